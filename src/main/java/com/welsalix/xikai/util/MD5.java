/*
 * Hashes a string with MD5 and writes the 16-byte digest as hex.
 */
package com.welsalix.xikai.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*MD5加密*/

public class MD5 {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters; "xikai" gives the sign of a request.
     */
    public static String Md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0–255 so that %02x prints exactly two
                // digits. For example, byte -1 becomes "ff" rather than a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
