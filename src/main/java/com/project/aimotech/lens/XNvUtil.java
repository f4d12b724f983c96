/*
 * Turns a bitmap into one-bit-per-pixel bytes: the bitmap is first thresholded in place by native
 * code, then pixels are packed eight per byte, row by row, behind a four-byte size header.
 */
package com.project.aimotech.lens;

import android.graphics.Bitmap;

public class XNvUtil {

    /**
     * img转nv 格式数据
     * @param bitmap
     * @param threshold 阈值，红色分量小于该值的像素点记为1
     * @return
     */
    public static byte[] img2Nv(Bitmap bitmap,int threshold) {
        //先转成黑白图
        XBitmapUtil.threshold(bitmap);

        final int width =bitmap.getWidth();//得到图片的宽，高
        final int height = bitmap.getHeight();

        // Only whole bytes are kept: width 20 gives widthL 2 and widthT 16, dropping the last 4
        // columns of each row.
        int widthL = width / 8;
        int widthT = widthL * 8;
        final byte[] blackData = new byte[widthL * height + 4];//数据区为1位表示，但打印时，光头按照8位排布，故此计算数据区大小时需要用（width/8）

        // Pre-incremented before each store, so pixel data starts at index 4.
        int start = 3;
        byte grayByte = 0;
        int r = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < widthT; x++)
            {
                int pixel = bitmap.getPixel(x, y);

                int rgb[] = getRGB(pixel);
                //当灰度值小于阈值的时候,该像素点变成1
                if (rgb[0] < threshold)
                {
                    // The first pixel of a byte ends in bit 7, since the byte shifts after each of
                    // the first seven pixels.
                    grayByte += 1;
                }
                ++r;
                if (r == 8) {
                    blackData[++start] = grayByte;
                    grayByte = 0;
                    r = 0;
                } else {
                    grayByte = (byte) (grayByte << 1); //temp左移一位
                }
            }
        }

        // widthL and height as little-endian 16-bit values.
        blackData[0] = (byte) (widthL % 256);
        blackData[1] = (byte) (widthL / 256);
        blackData[2] = (byte) (height % 256);
        blackData[3] = (byte) (height / 256);

        return blackData;
    }

    /**
     * 通过位运算获取RGB值
     *
     * @param pixels
     * @return
     */
    public static int[] getRGB(int pixels) {
        int rgb[] = new int[3];
        rgb[0] = (pixels & 0xff0000) >> 16;//右移16位
        rgb[1] = (pixels & 0xff00) >> 8;//右移8位
        rgb[2] = (pixels & 0xff);//获取低8位
        return rgb;
    }
}
