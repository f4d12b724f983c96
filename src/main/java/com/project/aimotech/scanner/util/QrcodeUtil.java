/*
 * Turns a string into a QR-code Bitmap with ZXing. The string is UTF-8, the error-correction level
 * is picked from an int, and there is no quiet-zone margin. The module matrix is copied pixel by
 * pixel into an ARGB_8888 bitmap, with black modules on a transparent background. Any failure is
 * printed and null is returned, so callers must check the result.
 */
package com.project.aimotech.scanner.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * describe：二维码的生成
 */
public class QrcodeUtil {
    // 二维码尺寸
    private static final int QR_CODE_SIZE = 177;

    public static Bitmap createQRCode(String str, int errorLevel) {
        try {
            BitMatrix bitMatrix;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // 字符转码格式设置
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错率设置
            switch (errorLevel) {
                // 1→L, 2→M, 3→Q; any other value, 4 included, falls back to H.
                case 1:
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
                    break;
                case 2:
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                    break;
                case 3:
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
                    break;
                default:
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    break;
            }
            // A margin of 0 drops the quiet zone. Whole-module scaling can still leave a border: a
            // 21-module code scales by 177/21=8 to 168 pixels, which leaves (177-168)/2=4 pixels
            // of padding on the left and top.
            hints.put(EncodeHintType.MARGIN, 0);
            // 生成二维码矩阵信息
            QRCodeWriter writer = new QRCodeWriter();
            bitMatrix = writer.encode(str, BarcodeFormat.QR_CODE, QR_CODE_SIZE,
                    QR_CODE_SIZE, hints);
            int width = bitMatrix.getWidth(); // 二维码矩阵信息宽度
            int height = bitMatrix.getHeight(); // 二维码矩阵信息高度
            // 开始画二维码
            int[] pixels = new int[width * height];
            // The pixels are filled row by row at i*width+j. bitMatrix.get takes the column first,
            // then the row.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (bitMatrix.get(j, i)) {
                        pixels[i * width + j] = 0xFF000000; // 二维码是黑色的
                    } else {
                        // 0 is fully transparent in ARGB, so the code shows on whatever lies
                        // behind it.
                        pixels[i * width + j] = 0; // 二维码背景色是透明色。
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
