/*
 * Defines the contract each driver fulfils for PrinterKit: connection, settings, firmware update,
 * bitmap printing and result reporting. It also holds the model codes and listener interfaces. The
 * state-change listener is one static field shared by all drivers, so setting it replaces the
 * previous listener for every instance. getVersion does nothing unless a driver overrides it, and
 * getModel returns 0 unless a driver overrides it.
 */
package com.project.aimotech.printer;

import android.graphics.Bitmap;

import com.project.aimotech.bluetooth.BluetoothKit;

import java.io.File;

public abstract class Printer {
	/**
	 * Drivers return these codes from getModel, and PrinterKit records them through
	 * PrinterInfo.connected.
	 */
	public static final int MODEL_D68 = 1519617;//德佟
	public static final int MODEL_YCN_M3 = 1519618;
	public static final int MODEL_BWM_M3 = 1519619;
	public static final int MODEL_YCN_M210 = 2379777;
	public static final int MODEL_M110 = 5345281;
	public static final int MODEL_M200 = 5345282;

	protected static PrinterStateChangeListener mStateListener;

	public static void setPrinterStateChangeListener(PrinterStateChangeListener l) {
		mStateListener = l;
	}

	abstract void connect(String mac, BluetoothKit.ConnectStateListener l);

	abstract void disconnect();

	abstract void setAutoPower(int time);

	abstract void getAutoPower(IntegerCallBack back);

	abstract void setConcentration(int concentration);

	abstract void setSpeed(int speed);

	void getVersion() {
	}

	abstract void getBattery(IntegerCallBack back);

	abstract void setPaperType(int type);

	abstract void update(File file, PrinterKit.UpdateListener listener);

	abstract void cancelUpdate();

	abstract void printBitmap(Bitmap bitmap, int amount);

	abstract void setPrintDirection(int direction);

	abstract void setPrintResultListener(PrintResultListener listener);

	public int mm2dot(float mm) {
		// Uses 8 dots per millimetre and truncates. For example, 2.99 mm gives 23.92, which
		// becomes 23, whereas PrinterKit.mm2dot rounds it to 24.
		return (int) (8F * mm);
	}

	abstract int getPrintResourceId();

	int getModel() {
		return 0;
	}

	public interface PrinterStateChangeListener {
		void onPaperStateChange(boolean hasPaper);

		void onOverheaStatetChange(boolean isOverHeat);

		void onCoverStateChange(boolean isClosed);

		void onGetVersion(String version);

		void onLowBattery(int battery);
	}

	public interface PrintResultListener {
		void onComplete();

		void onError();

		void onOverHeat();

		void onCancel();
	}

	public interface IntegerCallBack {
		void onResult(int value);
	}
}
