package com.project.aimotech.scanner.util;

import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.project.aimotech.basiclib.constant.BarcodeFormat;

import java.util.Locale;

/**
 * describe：一维条码的生成
 * <p>
 * Formats are the values of basiclib's BarcodeFormat: 0 CODE_128, 1 CODE_39, 2 CODABAR,
 * 3 EAN_8, 4 EAN_13, 5 UPC_A.
 */
public class BarcodeUtil {
    /**
     * What CODE_39 holds. ZXing would take other characters as pairs of the full-ASCII mode,
     * which a scanner reads back as those pairs.
     */
    private static final String CODE_39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

    /**
     * Encodes the content to its modules, without quiet zone; true is a bar.
     *
     * @return one entry per module, or null when the format cannot hold the content
     */
    public static boolean[] encode(String content, int format) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        OneDimensionalCodeWriter writer;
        switch (format) {
            case BarcodeFormat.CODE_128:
                writer = new Code128Writer();
                break;
            case BarcodeFormat.CODE_39:
                for (int i = 0; i < content.length(); i++) {
                    if (CODE_39_CHARS.indexOf(content.charAt(i)) < 0) {
                        return null;
                    }
                }
                writer = new Code39Writer();
                break;
            case BarcodeFormat.CODABAR:
                writer = new CodaBarWriter();
                break;
            case BarcodeFormat.EAN_8:
                writer = new EAN8Writer();
                break;
            case BarcodeFormat.EAN_13:
                writer = new EAN13Writer();
                break;
            case BarcodeFormat.UPC_A:
                // A UPC-A code is an EAN-13 code whose first digit is 0.
                writer = new EAN13Writer();
                content = "0" + content;
                break;
            default:
                return null;
        }
        try {
            return writer.encode(content);
        } catch (IllegalArgumentException e) {
            // Bad characters, a wrong length or a wrong check digit.
            return null;
        }
    }

    /**
     * CODE_39 holds upper-case letters only, so lower-case letters are raised.
     */
    public static String toCode39(String content) {
        return content.toUpperCase(Locale.ROOT);
    }

    /**
     * CODABAR's start and stop characters are A to D; lower-case ones are raised.
     */
    public static String toCodabar(String content) {
        return content.toUpperCase(Locale.ROOT);
    }

    /**
     * Pads the content with zeros on the right, or cuts it, to n characters: the data part of an
     * EAN/UPC code before its check digit.
     */
    public static String toEAN(String content, int n) {
        if (content.length() >= n) {
            return content.substring(0, n);
        }
        StringBuilder sb = new StringBuilder(content);
        while (sb.length() < n) {
            sb.append('0');
        }
        return sb.toString();
    }

    /**
     * The EAN/UPC check digit of the data digits; -1 when they hold a non-digit.
     */
    public static int getVeriCode(String content) {
        return VerifyUtil.getVc(content);
    }
}
