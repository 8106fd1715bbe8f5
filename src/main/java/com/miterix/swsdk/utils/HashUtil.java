/*
 * Hashes a string's default-charset bytes with a named MessageDigest algorithm and returns the
 * digest as lowercase hex.
 */
package com.miterix.swsdk.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    /**
     * Get sha256 or other hash value according to algor
     */
    public static String digest(String text, String algor) {
        String strDes = null;

        // This runs before the try, so a null text throws NullPointerException to the caller.
        byte[] bt = text.getBytes();
        try {
            if (TextUtils.isEmpty(algor)) {
                algor = "SHA-256";
            }
            MessageDigest messageDigest = MessageDigest.getInstance(algor);
            messageDigest.update(bt);
            // to HexString
            StringBuilder des = new StringBuilder("");
            String tmp;
            for (byte aByte : messageDigest.digest()) {
                // Each byte is masked to 0–255 and padded to two hex digits: 0x0A gives "a" and
                // then "0a", so SHA-256 yields 64 characters.
                tmp = (Integer.toHexString(aByte & 0xFF));
                if (tmp.length() == 1) {
                    des.append("0");
                }
                des.append(tmp);
            }
            strDes = des.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return strDes;
    }
}
