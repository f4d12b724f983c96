package com.project.aimotech.basiclib.util;

/**
 * Splits a serial-number content into its number and a format that writes the next number in
 * its place.
 */
public class ProgressUtil {

    /**
     * Longest digit run that Long.parseLong always reads.
     */
    private static final int MAX_DIGITS = 18;

    /**
     * Takes the last run of digits: "A0012B" gives number "0012" and format "A%04dB". Leading
     * zeros keep the width; literal '%' becomes "%%". False, with nothing appended, when the
     * content has no digit.
     */
    public static boolean parse(String content, StringBuilder outNumber, StringBuilder outFormat) {
        if (content == null) return false;
        int end = content.length();
        while (end > 0 && !isAsciiDigit(content.charAt(end - 1))) end--;
        if (end == 0) return false;
        int start = end;
        while (start > 0 && end - start < MAX_DIGITS && isAsciiDigit(content.charAt(start - 1))) start--;
        if (start == end) return false;
        String number = content.substring(start, end);
        // a run cut at MAX_DIGITS, or one with leading zeros, keeps its width
        boolean keepWidth = number.charAt(0) == '0' || (start > 0 && isAsciiDigit(content.charAt(start - 1)));
        outNumber.append(number);
        outFormat.append(content.substring(0, start).replace("%", "%%"))
                .append(keepWidth ? "%0" + number.length() + "d" : "%d")
                .append(content.substring(end).replace("%", "%%"));
        return true;
    }

    private static boolean isAsciiDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
