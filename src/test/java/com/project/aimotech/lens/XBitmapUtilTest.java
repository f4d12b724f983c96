package com.project.aimotech.lens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Native graphics, like the editor's tests: the library loads into one sandbox of the test JVM only.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XBitmapUtilTest {

    /** Red, green, blue, yellow, and a half-transparent white, one pixel each. */
    private static final int[] COLOURS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0x80FFFFFF};

    private static Bitmap colours() {
        Bitmap bitmap = Bitmap.createBitmap(COLOURS.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(COLOURS, 0, COLOURS.length, 0, 0, COLOURS.length, 1);
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void bgr2GrayGivesEachColourItsLumaAndKeepsAlpha() {
        Bitmap bitmap = colours();
        XBitmapUtil.bgr2Gray(bitmap);
        assertArrayEquals(new int[]{0xFF4C4C4C, 0xFF969696, 0xFF1D1D1D, 0xFFE2E2E2, 0x80FFFFFF}, pixels(bitmap));
    }

    @Test
    public void thresholdTurnsDarkColoursBlackAndLightOnesWhite() {
        Bitmap bitmap = colours();
        XBitmapUtil.threshold(bitmap);
        assertArrayEquals(new int[]{0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0x80FFFFFF}, pixels(bitmap));
    }

    /**
     * A dark gray that threshold makes all black comes out as black and white dots in the gray's
     * proportion, on one thread or several.
     */
    @Test
    public void ditherKeepsTheShadeOfAGrayInBlackAndWhiteDots() {
        for (boolean multi : new boolean[]{false, true}) {
            Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF646464); // gray 100 of 255
            XBitmapUtil.dither(bitmap, multi);
            int black = 0;
            for (int pixel : pixels(bitmap)) {
                assertTrue(pixel == 0xFF000000 || pixel == 0xFFFFFFFF);
                if (pixel == 0xFF000000) black++;
            }
            assertEquals(1 - 100 / 255.0, black / 20000.0, 0.02);
        }
    }

    private static void assertArrayEquals(int[] expected, int[] actual) {
        assertEquals(java.util.Arrays.toString(hex(expected)), java.util.Arrays.toString(hex(actual)));
    }

    private static String[] hex(int[] values) {
        String[] hex = new String[values.length];
        for (int i = 0; i < values.length; i++) hex[i] = Integer.toHexString(values[i]);
        return hex;
    }
}
