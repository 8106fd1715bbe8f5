/*
 * Routes digest requests through one static method that hands the text to the shared MD5 helper
 * and returns its hex output.
 */
package com.tordevia.tangshan.util;

import com.torvivo.commom.utils.crypto.MD5;

/**
 * 签名摘要
 */
public class AppDes {

    /**
     * MD5 摘要，十六进制
     */
    public static String MD5(String text) {
        return MD5.MD5(text);
    }
}
