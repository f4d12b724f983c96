/*
 * Checks that a DragImageView built from a 1000 x 500 PNG swaps in a print bitmap while print mode
 * is on, and brings back its preview bitmap when print mode is turned off. The view is measured,
 * laid out and drawn at 120 x 120 before print mode, so it has a drawn size when the print bitmap
 * is made.
 */
package com.project.aimotech.editor.dragview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.project.aimotech.basiclib.LibraryKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragImageViewTest {

    @Test
    public void leavingPrintModeBringsBackThePreviewBitmap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // LibraryKit is initialised before the view reads the file.
        LibraryKit.init(context);
        File file = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // previewWidth records the bitmap in use before print mode.
        DragImageView image = new DragImageView(context, file.getPath(), false);
        int previewWidth = image.mBitmap.getWidth();
        int spec = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
        image.measure(spec, spec);
        image.layout(0, 0, 120, 120);
        image.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));

        image.setPrintMode(true);
        assertEquals(100, image.mBitmap.getWidth());  // full size, cut to the drawn size
        image.setPrintMode(false);
        // Guards the last check: if the preview were also 100 wide, bringing it back could not be
        // told apart from keeping the print bitmap.
        assertNotEquals(100, previewWidth);
        assertEquals(previewWidth, image.mBitmap.getWidth());
    }
}
