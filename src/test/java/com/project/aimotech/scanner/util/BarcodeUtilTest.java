/*
 * Checks that the barcode encoder's modules make symbols ZXing can read back, one format index at
 * a time. The module array is painted into an image and decoded with the reader limited to the
 * expected format. The test then compares the format and text it reads. Content is first prepared
 * with the toCode39, toCodabar, toEAN and getVeriCode helpers. A second test shows encode
 * returning null for content or an index it cannot take.
 */
package com.project.aimotech.scanner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class BarcodeUtilTest {

    /** Draws the modules 3 px wide with a quiet zone and reads them back with ZXing. */
    static Result decode(boolean[] modules, BarcodeFormat format) throws Exception {
        // Each module is 3 px wide, and the quiet zone is 12 modules (36 px) on each side, so 100
        // modules make an image 372 px wide.
        int unit = 3, quiet = 12 * unit, width = modules.length * unit + 2 * quiet, height = 40;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Java division truncates toward zero, so x = 35 gives (35 - 36) / 3 = 0; the x >=
                // quiet test below keeps such quiet-zone pixels white instead of copying module 0.
                int m = (x - quiet) / unit;
                boolean bar = x >= quiet && m < modules.length && modules[m];
                pixels[y * width + x] = bar ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the reader to the one expected format keeps a symbol from passing as another
        // symbology.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader().decode(bitmap, hints);
    }

    private static void assertReadsBack(String expected, String content, int format,
            BarcodeFormat zxingFormat) throws Exception {
        // The int format is the app's index, paired by the calls below: 0 Code 128, 1 Code 39, 2
        // Codabar, 3 EAN-8, 4 EAN-13 and 5 UPC-A.
        Result result = decode(BarcodeUtil.encode(content, format), zxingFormat);
        assertEquals(zxingFormat, result.getBarcodeFormat());
        assertEquals(expected, result.getText());
    }

    /** Content prepared as the barcode element prepares it, then encoded and read back. */
    @Test
    public void eachFormatReadsBack() throws Exception {
        assertReadsBack("Label-01 x", "Label-01 x", 0, BarcodeFormat.CODE_128);
        // toCode39 upper-cases the letters, so "ab-12 $" comes back as "AB-12 $".
        assertReadsBack("AB-12 $", BarcodeUtil.toCode39("ab-12 $"), 1, BarcodeFormat.CODE_39);
        // Lower-case start and stop characters are taken; the reader drops them.
        assertReadsBack("123-45", BarcodeUtil.toCodabar("b123-45b"), 2, BarcodeFormat.CODABAR);

        // Short content is padded on the right with zeros up to the 7 data digits.
        String ean8 = BarcodeUtil.toEAN("123", 7);
        assertEquals("1230000", ean8);
        // Check digit of 1230000: weights 3,1,3,... give 3 + 2 + 9 = 14, and (10 - 4) % 10 = 6.
        assertReadsBack("12300006", ean8 + BarcodeUtil.getVeriCode(ean8), 3, BarcodeFormat.EAN_8);
        // Too long: cut to the data digits, and the check digit is worked out again.
        String ean13 = BarcodeUtil.toEAN("69012345678999", 12);
        // The weights 1,3,1,... over 690123456789 sum to 128, so the check digit is 2.
        assertReadsBack("6901234567892", ean13 + BarcodeUtil.getVeriCode(ean13), 4,
                BarcodeFormat.EAN_13);
        String upc = BarcodeUtil.toEAN("03600029145", 11);
        // UPC-A weights the odd places by 3: (0+6+0+2+1+5)*3 + (3+0+0+9+4) = 58, so the check
        // digit is 2.
        assertReadsBack("036000291452", upc + BarcodeUtil.getVeriCode(upc), 5, BarcodeFormat.UPC_A);
    }

    @Test
    public void contentAFormatCannotHoldIsRefused() {
        assertNull(BarcodeUtil.encode("", 0));
        // Chinese characters are outside Code 128's character set.
        assertNull(BarcodeUtil.encode("标签", 0));
        assertNull(BarcodeUtil.encode("a_b", 1));
        assertNull(BarcodeUtil.encode("12#4", 2));
        // EAN-8 takes eight digits, so nine are refused.
        assertNull(BarcodeUtil.encode("123456789", 3));
        // A wrong check digit.
        assertNull(BarcodeUtil.encode("6901234567891", 4));
        String letters = BarcodeUtil.toEAN("12ab", 11);
        // getVeriCode answers -1 for content with letters, so the content below ends in "-1" and
        // UPC-A refuses it.
        assertEquals(-1, BarcodeUtil.getVeriCode(letters));
        assertNull(BarcodeUtil.encode(letters + BarcodeUtil.getVeriCode(letters), 5));
        // Index 6 is past the six formats used above, so encode gives null.
        assertNull(BarcodeUtil.encode("123", 6));
    }
}
