/*
 * Encrypts and decrypts strings through two native methods in the ccpay library, which the static
 * block loads when the class initializes. encrypt passes the string's platform-charset bytes to
 * doEncrypt and returns the result as uppercase hex; decrypt parses hex back to bytes with toByte
 * and decodes doDecrypt's output as a string. keyIndex passes to the native side unchanged.
 */
package com.valriza.util;

import com.valriza.LogTag;

public class PBAESUtils {

    static {
        load();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(b & 0x0f));
    }

    /**
     * 加密
     *
     * @param value   要加密的数据
     * @return 加密的结果
     */
    public static String encrypt(int keyIndex, String value) {
        if (value == null) {
            throw new IllegalArgumentException("plainText is null!");
        }

        return toHex(doEncrypt(keyIndex, value.getBytes()));
    }


    /**
     * 解密
     *
     * @param value   要解密的数据
     * @return 解密的结果
     */
    public static String decrypt(int keyIndex, String value) {
        if (value == null) {
            throw new IllegalArgumentException("cipherText is null!");
        }

        return new String(doDecrypt(keyIndex, toByte(value)));
    }

    private static native byte[] doEncrypt(int keyIndex, byte[] data);

    private static native byte[] doDecrypt(int keyIndex, byte[] data);

    /**
     * 加载库
     */

    private static void load() {
        long start = System.currentTimeMillis();
        try {
            // A load failure is only logged, so a later native call throws UnsatisfiedLinkError.
            System.loadLibrary("ccpay");
        } catch (UnsatisfiedLinkError e) {
            LogTag.warn("load lib error: " + e);
        }
        LogTag.debug("load custom lib cost: " + (System.currentTimeMillis() - start) + "ms");
    }


    private static byte[] toByte(String hex) {
        byte[] bytes;
        // Each byte comes from two hex digits, e.g. "0AFF" gives 0x0A and (byte) 0xFF; an odd
        // trailing digit is ignored and a non-hex pair throws NumberFormatException.
        bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16)).byteValue();
        }
        return bytes;
    }


    private static String toHex(byte[] bytes) {
        String data = "";
        // A null native result becomes an empty string.
        if (bytes != null) {
            StringBuffer sb = new StringBuffer(bytes.length * 2);

            for (int i = 0; i < bytes.length; ++i) {
                appendHex(sb, bytes[i]);
            }

            data = sb.toString();
        }
        return data;
    }
}
