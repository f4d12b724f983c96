package com.project.aimotech.basiclib.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void defaultSettingsRoundTrip() {
        LibraryKit.init(RuntimeEnvironment.getApplication());

        // fresh install: the documented defaults
        TextProperty.load();
        QrcodeProperty.load();
        GeometryProperty.load();
        LabelProperty label = LabelProperty.getDafaultProperty();
        assertEquals(3, TextProperty.textSize);
        assertEquals(TextProperty.INVALID_VALUE, TextProperty.lineSpacingAdd, 0f);
        assertEquals(ErrorCorrection.M, QrcodeProperty.errorCorrection);
        assertEquals(0.4f, GeometryProperty.lineWidth, 0f);
        assertEquals(40, label.width);
        assertEquals(30, label.height);
        assertEquals(PaperType.PAPER_TYPE_INTERMITTENT, label.paperType);

        TextProperty.typefaceId = 1234567890123L;
        TextProperty.underline = true;
        TextProperty.letterSpacing = 1.5f;
        BarcodeProperty.barcodeFormat = 4;
        BarcodeProperty.textPosition = 1;
        QrcodeProperty.errorCorrection = ErrorCorrection.H;
        ImageProperty.colorMode = 3;
        ImageProperty.fitXY = true;
        GeometryProperty.figure = 4;
        GeometryProperty.lineWidth = 1.2f;
        label.width = 50;
        label.height = 25;
        label.paperType = 0;
        LabelProperty.speed = 2;
        TextProperty.save();
        BarcodeProperty.save();
        QrcodeProperty.save();
        ImageProperty.save();
        GeometryProperty.save();
        LabelProperty.setDefaultProperty(label);

        TextProperty.typefaceId = 0;
        TextProperty.underline = false;
        BarcodeProperty.textPosition = 0;
        ImageProperty.fitXY = false;
        LabelProperty.speed = 0;
        TextProperty.load();
        BarcodeProperty.load();
        QrcodeProperty.load();
        ImageProperty.load();
        GeometryProperty.load();
        label = LabelProperty.getDafaultProperty();

        assertEquals(1234567890123L, TextProperty.typefaceId);
        assertTrue(TextProperty.underline);
        assertEquals(1.5f, TextProperty.letterSpacing, 0f);
        assertEquals(4, BarcodeProperty.barcodeFormat);
        assertEquals(1, BarcodeProperty.textPosition);
        assertEquals(ErrorCorrection.H, QrcodeProperty.errorCorrection);
        assertEquals(3, ImageProperty.colorMode);
        assertTrue(ImageProperty.fitXY);
        assertEquals(4, GeometryProperty.figure);
        assertEquals(1.2f, GeometryProperty.lineWidth, 0f);
        assertEquals(50, label.width);
        assertEquals(25, label.height);
        assertEquals(0, label.paperType);
        assertEquals(2, LabelProperty.speed);
    }
}
