/*
 * Hashes text as UTF-8 bytes with MD5 and keeps a 16-character slice of its lowercase hex form.
 */
package com.android.ad.impl;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * The middle 16 of the 32 hex digits of the string's MD5.
     */
    public static String md5Short(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops bytes above 127 from printing as negative, so each byte
                // gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(8, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
