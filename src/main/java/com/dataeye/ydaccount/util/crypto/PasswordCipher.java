package com.dataeye.ydaccount.util.crypto;

import com.dataeye.ydaccount.util.CryptoUtils;

import java.security.MessageDigest;

public class PasswordCipher {

    /**
     * One-way: the MD5 of the password as lower-case hex.
     */
    public static String encrypt(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return CryptoUtils.toHex(md5.digest(password.getBytes(CryptoUtils.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
