package com.torvivo.commom.utils.crypto;

import com.torvivo.commom.http.network.MD5Util;

public class MD5 {

    /**
     * MD5 of the UTF-8 text, as lower-case hex
     */
    public static String MD5(String text) {
        return MD5Util.MD5Encode(text, "UTF-8");
    }
}
