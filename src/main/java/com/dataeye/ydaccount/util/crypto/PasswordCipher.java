package com.dataeye.ydaccount.util.crypto;

import android.util.Base64;

import com.dataeye.ydaccount.util.CryptoUtils;
import com.dataeye.ydaccount.util.ScreenUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps saved passwords out of plain text: AES-CBC with a random IV under a key made from the SDK's
 * key, stored as Base64 of the IV followed by the ciphertext.
 */
public class PasswordCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String password) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(password.getBytes(CryptoUtils.UTF_8));
            byte[] stored = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A value not made by encrypt was saved before passwords were encrypted, and comes back as it is.
     */
    public static String decrypt(String stored) {
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(bytes, 0, 16));
            return new String(cipher.doFinal(bytes, 16, bytes.length - 16), CryptoUtils.UTF_8);
        } catch (Exception e) {
            return stored;
        }
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(ScreenUtils.getFallbackKey().getBytes(CryptoUtils.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
