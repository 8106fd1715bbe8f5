/*
 * Encrypts bytes and decrypts them back to text with DES, deriving the key from a string;
 * decryptString Base64-decodes its input, then decrypts it with a fixed key.
 */
package com.miterix.swsdk.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE. DESKeySpec needs at least 8 key bytes, and any failure, such
     * as a short key, returns null.
     */
    public static byte[] desEncrypt(byte[] data, String key) {
        try {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(1, secretKey, new SecureRandom());
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE, and the plaintext becomes a String in the default charset; an
     * exception gives an empty string, not null.
     */
    public static String desDecrypt(byte[] data, String key) {
        try {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKey, new SecureRandom());
            String result = new String(cipher.doFinal(data));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decryptString(String encryptedString) {
        // Null input gives null; malformed Base64 makes Base64.decode throw here, outside
        // desDecrypt's catch.
        return encryptedString == null ? null : desDecrypt(Base64.decode(encryptedString, 3), "DES_KEY_PLACEHOLDER");
    }
}
