/*
 * Checks that after the library is initialised and nothing has been stored yet, loading the text,
 * QR-code and geometry settings and asking for the default label gives fixed starting values.
 */
package com.project.aimotech.basiclib.entity;

import static org.junit.Assert.assertEquals;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.constant.ErrorCorrection;
import com.project.aimotech.basiclib.constant.PaperType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

    @Test
    public void aFreshInstallLoadsTheDefaults() {
        // The loads below run only after initialisation with the Robolectric application.
        LibraryKit.init(RuntimeEnvironment.getApplication());

        // nothing saved yet: the documented defaults
        TextProperty.load();
        QrcodeProperty.load();
        GeometryProperty.load();
        LabelProperty label = LabelProperty.getDafaultProperty();
        assertEquals(3, TextProperty.textSize);
        // Line spacing is expected to stay at the INVALID_VALUE marker rather than a real spacing,
        // and the delta of 0 demands an exact float match.
        assertEquals(TextProperty.INVALID_VALUE, TextProperty.lineSpacingAdd, 0f);
        assertEquals(ErrorCorrection.M, QrcodeProperty.errorCorrection);
        assertEquals(0.4f, GeometryProperty.lineWidth, 0f);
        assertEquals(40, label.width);
        assertEquals(30, label.height);
        assertEquals(PaperType.PAPER_TYPE_INTERMITTENT, label.paperType);
    }
}
