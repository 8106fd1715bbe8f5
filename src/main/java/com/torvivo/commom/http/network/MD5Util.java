package com.torvivo.commom.http.network;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * MD5 of the text in the given charset (platform default when empty), as lower-case hex
     */
    public static String MD5Encode(String text, String charset) {
        try {
            return MD5Encode(charset == null || charset.isEmpty() ? text.getBytes() : text.getBytes(charset));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * MD5 of the bytes, as lower-case hex
     */
    public static String MD5Encode(byte[] bytes) {
        try {
            return byteArrayToHexString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
