package com.fenneLin.net;

import com.torvivo.commom.utils.crypto.MD5;

public class Codec {
    /**
     * MD5 of the text, in lower-case hex.
     */
    public static String encode(String text) {
        return MD5.MD5(text);
    }
}
