package com.torvivo.commom.http.network;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * MD5 of the text in the given charset (platform default when empty), as lower-case hex
     */
    public static String MD5Encode(String text, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = charset == null || charset.isEmpty() ? text.getBytes() : text.getBytes(charset);
            return byteArrayToHexString(md.digest(bytes));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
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
