/*
 * Adapts the Printer contract to the vendor TSPL SDK. connect registers result callbacks and then
 * pairs. A successful link starts an asynchronous info query that records the serial and paper
 * state in the shared PrinterInfo. printBitmap rotates the bitmap by the stored direction, wraps
 * it in a label model and hands it to the SDK asynchronously. The outcome is reported through
 * mPrintResultListener. That listener must be set before the first print, because the result
 * callback calls it without a null check.
 */
package com.project.aimotech.printer;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.util.Log;

import com.velnetec.manager.BluetoothManager;
import com.velnetec.manager.PrintfInfoManager;
import com.velnetec.manager.PrintfTSPLManager;
import com.velnetec.model.PrinterInfo;
import com.velnetec.model.TSPLPrinterModel;
import com.velnetec.model.TSPLSmallBitmapModel;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.bluetooth.BluetoothKit;

import java.io.File;

/**
 * Drives the printer through the com.velnetec TSPL SDK. Power, speed, density, battery and update
 * calls do nothing here.
 */
public class M210Printer extends Printer {
    /**
     * Rotation in degrees applied to every bitmap in printBitmap. It stays 0 until
     * setPrintDirection is called.
     */
    private int mDirection;
    private PrintResultListener mPrintResultListener;

    @Override
    void connect(final String mac, final BluetoothKit.ConnectStateListener listener) {
        // Registered before pairBluetooth is called, so the outcome of that pairing reaches these
        // handlers.
        BluetoothManager.getInstance(LibraryKit.getContext()).addConnectResultCallBack(new BluetoothManager.ConnectResultCallBack() {
            @Override
            public void success(final BluetoothDevice bluetoothDevice) {
                // The connection is reported before the printer info query completes. At that
                // moment PrinterInfo.hasPaper may still hold its previous value.
                listener.onConnected(bluetoothDevice.getName(), mac);
                PrintfInfoManager printfInfoManager = PrintfInfoManager.getInstance(LibraryKit.getContext());
                printfInfoManager.beginGetPrinterInfoAsync(new PrintfInfoManager.GetAllPrinterInfoCallBack() {

                                                               @Override
                                                               public void getSuccess() {

                                                               }

                                                               @Override
                                                               public void getComplete() {
                                                                   // Only the completion callback acts. A missing-paper
                                                                   // state sets hasPaper to false, and any other state
                                                                   // sets it to true.
                                                                   PrinterInfo printerInfo = printfInfoManager.getPrinterInfo();
                                                                   // The serial recorded is the Bluetooth device name,
                                                                   // not a value read from the printer.
                                                                   com.project.aimotech.basiclib.printer.PrinterInfo.serial = bluetoothDevice.getName();
                                                                   if (printerInfo.getPaperState() == PrinterInfo.PaperState.MISSING_PAPER_STATE) {
                                                                       com.project.aimotech.basiclib.printer.PrinterInfo.hasPaper = false;
                                                                   } else {
                                                                       com.project.aimotech.basiclib.printer.PrinterInfo.hasPaper = true;
                                                                   }
                                                               }

                                                               @Override
                                                               public void getError(int error) {

                                                               }
                                                           }
                );
            }

            @Override
            public void fail(BluetoothDevice bluetoothDevice) {
                // A failed connection is reported as onDisconnected rather than
                // onConnectionFailed. PrinterKit's listeners therefore see a disconnect, not a
                // failure.
                listener.onDisconnected();
            }

            @Override
            public void close(BluetoothDevice bluetoothDevice) {
                // PrinterKit's wrapping listener also calls PrinterInfo.disconnected, so the clear
                // happens twice.
                com.project.aimotech.basiclib.printer.PrinterInfo.disconnected();
                listener.onDisconnected();
            }
        });
        BluetoothManager.getInstance(LibraryKit.getContext()).pairBluetooth(mac);
    }

    @Override
    void disconnect() {
        BluetoothManager.getInstance(LibraryKit.getContext()).close();
    }

    @Override
    void setAutoPower(int value) {

    }

    @Override
    void getAutoPower(IntegerCallBack back) {

    }

    @Override
    void setConcentration(int concentration) {

    }

    @Override
    void setSpeed(int speed) {

    }

    @Override
    void getBattery(IntegerCallBack back) {

    }

    @Override
    void setPaperType(int type) {
        // Any nonzero type selects gap paper, and 0 selects continuous paper. The SDK results are
        // ignored.
        if (type != 0) {
            PrintfInfoManager.getInstance(LibraryKit.getContext()).changePaperToGAPPaperAsync(result -> {
            });
        } else {
            PrintfInfoManager.getInstance(LibraryKit.getContext()).changePaperToContinuityPaperAsync(result -> {
            });
        }
    }

    @Override
    void update(File file, PrinterKit.UpdateListener listener) {

    }

    @Override
    void cancelUpdate() {

    }

    @Override
    void printBitmap(Bitmap bitmap, int amount) {
        // Rotation is baked into the bitmap here, which is why the SDK direction below is fixed at
        // zero.
        bitmap = BitmapUtil.rotateBitmap(bitmap, mDirection);
        TSPLPrinterModel printerModel = new TSPLPrinterModel();
        // Label and bitmap sizes are the pixel counts divided by 8, the factor Printer.mm2dot
        // uses. For example, a 400x240 bitmap gives 50 by 30. Integer division drops any
        // remainder.
        printerModel.setLabelH(bitmap.getHeight() / 8);
        printerModel.setLabelW(bitmap.getWidth() / 8);
        printerModel.setPrintfDirection(TSPLPrinterModel.DirectionAngle.ZERO_ANGLE);
        // The copy count goes to the SDK unchanged, so the SDK itself repeats the label.
        printerModel.setPrintfNumber(amount);

        //构建位图模型数据
        TSPLSmallBitmapModel bitmapModel = new TSPLSmallBitmapModel();
        bitmapModel.setBitmapH(bitmap.getHeight() / 8);
        bitmapModel.setBitmap(bitmap);
        bitmapModel.setBitmapW(bitmap.getWidth() / 8);
        bitmapModel.setY(0);
        // The bitmap is placed at the label's origin and given the same size as the label, so it
        // fills the label.
        bitmapModel.setX(0);
        printerModel.addPrintfModel(bitmapModel);

        PrintfTSPLManager.getInstance(LibraryKit.getContext()).printfLabelAsync(printerModel, result -> {
            Log.i("M210Test", "result:" + result);
            // Only a result of 1 counts as success. Every other value goes to onError.
            if (result == 1) {
                mPrintResultListener.onComplete();
            } else {
                mPrintResultListener.onError();
            }
        });
    }

    @Override
    void setPrintDirection(int direction) {
        // The direction is only stored, and it takes effect on the next printBitmap.
        mDirection = direction;
    }

    @Override
    void setPrintResultListener(PrintResultListener listener) {
        mPrintResultListener = listener;
    }

    @Override
    int getPrintResourceId() {
        return R.mipmap.printer_icon_m210;
    }

    @Override
    int getModel() {
        return MODEL_YCN_M210;
    }
}
