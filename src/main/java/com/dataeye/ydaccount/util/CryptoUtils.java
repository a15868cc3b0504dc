/*
 * Signing helpers: HMAC-SHA256 over the UTF-8 bytes of key and text, and lower-case hex encoding
 * of bytes.
 */
package com.dataeye.ydaccount.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * HMAC-SHA256 of text under key, as lower-case hex.
     */
    public static String sign(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(text.getBytes(UTF_8)));
        } catch (Exception e) {
            // Any failure, such as a null text or key, becomes an unchecked exception, so callers
            // need no try.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns a negative byte into its unsigned value, so -1 becomes 255 and prints
            // as ff, always two digits per byte.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
