package com.example.magiclinejar.util;

/**
 * Bytes as upper-case hex, two digits a byte with nothing between, as hexStr2Str decodes it.
 */
public class HexDumpML {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] array) {
        char[] buf = new char[array.length * 2];
        for (int i = 0; i < array.length; i++) {
            buf[2 * i] = HEX_DIGITS[(array[i] >> 4) & 0x0F];
            buf[2 * i + 1] = HEX_DIGITS[array[i] & 0x0F];
        }
        return new String(buf);
    }
}
