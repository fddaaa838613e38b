/*
 * Computes a file's MD5 digest as a lowercase hex string by streaming the file in 1 KB reads
 * through one static MessageDigest, then turning each digest byte into two hex characters in
 * toHex.
 */
package com.valriza.util;

import com.valriza.LogTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    protected static char hexChars[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Stays null if MD5 is unavailable, and md5 then throws NullPointerException; every call
     * shares this one instance.
     */
    protected static MessageDigest digest = null;
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogTag.verbose("MessageDigest error: " + e);
        }
    }

    public static String md5(File file) throws IOException {
        InputStream fis;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        fis = new FileInputStream(file);
        // drops what a call that failed partway left in the shared digest
        digest.reset();
        try {
            // read returns -1 at end of file; the > 0 test also stops on a zero-length read.
            while ((numRead = fis.read(buffer)) > 0) {
            	digest.update(buffer, 0, numRead);
            }
        } finally {
            fis.close();
        }
        byte[] hash = digest.digest();
        return toHex(hash, hash.length);
    }
    
    private static String toHex(byte bytes[], int len) {

        StringBuffer sb = new StringBuffer(len * 2);

        int end = 0 + len;
        for (int i = 0; i < end; i++) {
            // Masking with 0xff maps a negative byte into 0 to 255, e.g. byte -1 becomes 255,
            // giving 'f' then 'f'.
            int currByte = 0xff & bytes[i];
            char high = hexChars[(currByte & 0xf0) >> 4];
            char low = hexChars[currByte & 0x0f];
            sb.append(high);
            sb.append(low);
        }

        return sb.toString();
    }
}
