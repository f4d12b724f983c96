/*
 * Static facade over a single current driver. scan reports found Bluetooth devices whose names
 * carry a known prefix. connect picks a driver class from the device name and forwards that
 * driver's connection events to PrinterInfo and to the registered listeners. Every other call
 * forwards to the current driver. init must run first, because it creates the listener list that
 * add, remove and every connection event use. Any forwarding call needs a prior connect, because
 * mPrinter starts null.
 */
package com.project.aimotech.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.bluetooth.BluetoothKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrinterKit {
	/**
	 * Result codes for UpdateListener.onUpdateResult.
	 */
	public static final int UPDATE_RESULT_COMPLETE = 0;
	public static final int UPDATE_RESULT_DATA_ERROR = 1;
	public static final int UPDATE_REUSLT_MODEL_ERROR = 2;
	/**
	 * Replaced on each connect. The previous driver is not disconnected here.
	 */
	private static Printer mPrinter;
	private static List<ConnectStateListener> mConnectStateListeners;
	public static void init(Context context) {
		BluetoothKit.init(context);
		mConnectStateListeners = new ArrayList<>();
	}

	public static void scan(OnPrinterFoundListener l) {
		BluetoothKit.scan((device, rssi) -> {
			// Devices with no name, or a name shorter than three characters, are skipped.
			if (device.getName() != null && device.getName().length() >= 3) {
				int model;
				// The model numbers here only decide whether to report the device, and unknown
				// prefixes get -1. For example, "M006..." matches "M00" and is reported.
				switch (device.getName().substring(0, 3)) {
					case "D68":
						model = 4;
						break;
					case "Q00":
						model = 1;
						break;
					case "M00":
						model = 0;
						break;
					case "YCN":
						model = 2;
						break;
					case "BWM":
						model = 3;
						break;
					default:
						model = -1;
				}
				if (model == 0 || model == 1 || model == 2 || model == 3 || model == 4)
					l.onPrinterFound(new PrinterDevice(device.getAddress(), device.getName(), rssi));
			}
		});
	}

	public static void connect(String name, String mac) {
		// Prefixes are checked in order. "YCN-M210" selects M210Printer, while other YCN names,
		// D68 and BWM devices, and any unmatched name fall to M3Printer.
		if (name.startsWith("M002") || name.startsWith("Q002")) {
			mPrinter = new M110Printer();
		} else if(name.startsWith("M006")||name.startsWith("Q006")){
			mPrinter = new M200Printer();
		}else if(name.startsWith("YCN-M210")){
			mPrinter=new M210Printer();
		}else{
			mPrinter = new M3Printer();
		}
		mPrinter.connect(mac, new BluetoothKit.ConnectStateListener() {
			@Override
			public void onConnected(String name, String mac) {
				// The model is read from the driver when the connection is made. For M3Printer it
				// depends on the device name.
				PrinterInfo.connected(name, mac, mPrinter.getModel());
				for (ConnectStateListener l : mConnectStateListeners) l.onConnected();
			}

			@Override
			public void onDisconnected() {
				PrinterInfo.disconnected();
				for (ConnectStateListener l : mConnectStateListeners) l.onDisconnected();
			}

			@Override
			public void onConnectionFailed() {
				// A failed connection leaves PrinterInfo untouched and only notifies the
				// listeners.
				for (ConnectStateListener l : mConnectStateListeners) l.onConnectFailed();
			}
		});
	}

	public static void setAutoPower(int time) {
		mPrinter.setAutoPower(time);
	}

	public static void getAutoPower(Printer.IntegerCallBack back) {
		mPrinter.getAutoPower(back);
	}

	public static void getVersion() {
		mPrinter.getVersion();
	}


	public static void setConcentration(int concentration) {
		mPrinter.setConcentration(concentration);
	}

	public static void getBatter(Printer.IntegerCallBack back) {
		mPrinter.getBattery(back);
	}

	public static void setPaperType(int type) {
		mPrinter.setPaperType(type);
	}

	public static void update(File file, UpdateListener listener) {
		mPrinter.update(file, listener);
	}

	public static void cancelUpdate() {
		mPrinter.cancelUpdate();
	}

	public static int getPrinterResourceId() {
		return mPrinter.getPrintResourceId();
	}

	public static void disconnect() {
		mPrinter.disconnect();
	}

	public static void printBitmap(Bitmap bitmap, int amount) {
		mPrinter.printBitmap(bitmap, amount);
	}

	public static void setPrintResultListener(Printer.PrintResultListener l) {
		mPrinter.setPrintResultListener(l);
	}

	public static void setPrinterStateListener(Printer.PrinterStateChangeListener l) {
		Printer.setPrinterStateChangeListener(l);
	}

	public static void setPrintDirection(int direction) {
		mPrinter.setPrintDirection(direction);
	}

	public static void cancelScan() {
		BluetoothKit.cancelScan();
	}

	public static int mm2dot(float mm) {
		// Rounds instead of truncating. For example, 2.99 mm gives 24 dots, where Printer.mm2dot
		// gives 23.
		return Math.round(8F * mm);
	}

	public static void addConnectStateListener(ConnectStateListener l) {
		mConnectStateListeners.add(l);
	}

	public static void removeConnectStateListener(ConnectStateListener l) {
		mConnectStateListeners.remove(l);
	}

	public static float dot2mm(int dot) {
		// Float division keeps fractions. For example, 203 dots gives 25.375.
		return dot / 8f;
	}

	public interface UpdateListener {
		void onUpdateResult(int result);
	}

	public interface OnPrinterFoundListener {
		void onPrinterFound(PrinterDevice device);
	}

	public interface ConnectStateListener {
		void onConnected();

		void onDisconnected();

		void onConnectFailed();
	}
}
