/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.utils;

/**
 * Byte to text conversions for printer commands.
 */
public class BinaryConversionUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * The byte as two upper-case hex digits: (byte) 0x0A gives "0A".
     */
    public static String byteToHexFun_1(byte b) {
        return new String(new char[]{HEX[(b >> 4) & 0x0F], HEX[b & 0x0F]});
    }
}
