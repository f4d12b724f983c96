package com.project.aimotech.basiclib.util;

import java.util.Arrays;

public class ByteUtil {

    /**
     * Joins the arrays in order; null arrays are skipped.
     */
    public static byte[] combin(byte[]... arrays) {
        int length = 0;
        for (byte[] a : arrays) {
            if (a != null) length += a.length;
        }
        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] a : arrays) {
            if (a == null) continue;
            System.arraycopy(a, 0, result, pos, a.length);
            pos += a.length;
        }
        return result;
    }

    /**
     * Same length and same bytes; two nulls are equal, one null is not.
     */
    public static boolean equal(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
