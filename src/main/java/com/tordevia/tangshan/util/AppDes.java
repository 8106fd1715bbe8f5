package com.tordevia.tangshan.util;

import java.security.MessageDigest;

/**
 * 签名摘要
 */
public class AppDes {

    /**
     * MD5 摘要，返回32位小写十六进制
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
