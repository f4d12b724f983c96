/*
 * Prints a bitmap as one raster job over the inherited Bluetooth link, but only while
 * PrinterInfo.isPrinting is set. The image is rotated by mDegree and encoded with img2Nv. A margin
 * is sent first, based on how much narrower than 72 bytes the image is. Jobs with more than one
 * copy are wrapped in repeat start and end commands that carry the copy count.
 */
package com.project.aimotech.printer;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.lens.XNvUtil;

public class M200Printer extends M110Printer {
	public static final int MAX_PRINT_WIDTH = 72;
	public static final int MAX_PRINT_WIDTH_DOT = 576;
	protected static final byte[] PRINT_REPEAT = new byte[]{0x1f, 0x11, 0x21};
	protected static final byte[] PRINT_REPEAT_END = new byte[]{0x1f, 0x11, 0x22};

	@Override
	protected void printBitmapx(PrintTask task) {
		if (!PrinterInfo.isPrinting) {
			return;
		}
		if (mDegree != 0) {
			task.bitmap = BitmapUtil.rotateBitmap(task.bitmap, mDegree);
		}
		byte[] printData = XNvUtil.img2Nv(task.bitmap, 127);
		//设置边距
		int bitmapWidthBytes = task.bitmap.getWidth() / 8;
		// For example, a 384-dot bitmap is 48 bytes wide, so the margin is 72 - 48 = 24. Widths of
		// 72 bytes or more send 0. Integer division drops a partial last byte.
		if (bitmapWidthBytes < MAX_PRINT_WIDTH) {
			setMargin(MAX_PRINT_WIDTH - bitmapWidthBytes);
		} else {
			setMargin(0);
		}

		if (task.amount > 1) {
			mBluetooth.send(INS_PRINTER_INIT);
			// The copy count travels as a single byte between the repeat header and the picture
			// data.
			mBluetooth.send(PRINT_REPEAT, new byte[]{(byte) task.amount}, INS_PRINT_PICTURE, printData, PRINT_REPEAT_END);
		} else {
			mBluetooth.send(INS_PRINTER_INIT, INS_PRINT_PICTURE, printData);
		}
	}

	private void setMargin(int margin) {
		byte[] ins = new byte[]{0x1f, 0x11, 0x24, (byte) margin};
		mBluetooth.send(ins);
	}

	@Override
	int getModel() {
		return MODEL_M200;
	}
}
