/*
 * Encodes text at each of the app's four error-correction levels, puts the bitmap on a white field
 * with a quiet zone, and decodes it with ZXing. It checks both the text and the level the reader
 * reports. Content beyond the capacity of the highest level must give null instead of a bitmap.
 */
package com.project.aimotech.scanner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrcodeUtilTest {

    /** Lays the bitmap on white with a quiet zone, as the label does, and reads it. */
    private static Result decode(Bitmap bitmap) throws Exception {
        // A 16 px white border serves as the quiet zone around the code.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), border = 16;
        int width = w + 2 * border, height = h + 2 * border;
        int[] pixels = new int[width * height];
        // Starting all white matters: RGBLuminanceSource ignores alpha, so an unset 0 would read
        // as black.
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = bitmap.getPixel(x, y);
                // Fully transparent pixels are left white for the same reason; every other pixel
                // is copied as it is.
                if ((p >>> 24) != 0) {
                    pixels[(y + border) * width + x + border] = p;
                }
            }
        }
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels))));
    }

    /** The app's levels 1..4 are L, M, Q and H. */
    @Test
    public void eachLevelDecodesBackWithItsLevel() throws Exception {
        String[] levels = {"L", "M", "Q", "H"};
        for (int level = 1; level <= 4; level++) {
            // The Chinese characters make the text multi-byte, so the round trip also checks that
            // their encoding survives.
            String text = "标签 label " + level;
            Result result = decode(QrcodeUtil.createQRCode(text, level));
            assertEquals(text, result.getText());
            // ZXing reports the level by its name, so level 1 must come back as "L".
            assertEquals(levels[level - 1],
                    result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        }
    }

    @Test
    public void contentTooLongForTheLevelGivesNull() {
        // Lower-case 'a' is outside the QR alphanumeric set, so 3000 of them need byte mode, one
        // byte each.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            sb.append('a');
        }
        // Version 40 at level H holds 1273 bytes.
        assertNull(QrcodeUtil.createQRCode(sb.toString(), 4));
    }
}
