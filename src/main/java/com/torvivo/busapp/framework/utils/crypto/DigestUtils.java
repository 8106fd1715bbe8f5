/*
 * Passes the given bytes straight to MD5Util.MD5Encode and returns its string.
 */
package com.torvivo.busapp.framework.utils.crypto;

import com.torvivo.commom.http.network.MD5Util;

public class DigestUtils {

    public static String MD5toHex(byte[] data) {
        return MD5Util.MD5Encode(data);
    }
}
