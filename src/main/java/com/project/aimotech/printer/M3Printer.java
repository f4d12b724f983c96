/*
 * Drives printers through LPAPI. connect pairs the Bluetooth device first if it is unbonded,
 * waiting on a bond-state receiver, and then opens the printer by its device name. LPAPI reports
 * connection state and print outcome through mCallback, which forwards them to the stored
 * listeners. Density, speed, paper type and direction are only stored by their setters. They take
 * effect when printBitmap builds the job's parameter bundle. mName is set in connect, and getModel
 * reads it, so connect must run before getModel.
 */
package com.project.aimotech.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.api.user.UserApi;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.bluetooth.BluetoothKit;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class M3Printer extends Printer {
    /**
     * Address passed to connect and reported back to the connect listener alongside mName.
     */
    public String mMac;
    /**
     * Bluetooth device name. It is used to open the printer and, through its first three
     * characters, to pick the model.
     */
    private String mName;
    private LPAPI api;
    /**
     * Density, speed and paper type start at 0 as plain int fields. For example, while density is
     * unset, getPrintParam sends a density of -1.
     */
    private int mConcentration;
    private int mSpeed;
    private int mPaperType;
    private int mDirection;
    private PrintResultListener mPrintResultListener;
    private BluetoothKit.ConnectStateListener mConnectStateListener;
    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor hands it to LPAPI.
     */
    private final LPAPI.Callback mCallback = new LPAPI.Callback() {
        public void onStateChange(final IDzPrinter.PrinterAddress printerAddress, final IDzPrinter.PrinterState printerState) {
            switch (printerState) {
                case Connected:
                case Connected2:
                    // The serial comes from the printer address's shown name, while the listener
                    // receives mName and mMac from connect.
                    PrinterInfo.serial = printerAddress.shownName;
                    if (mConnectStateListener != null) {
                        mConnectStateListener.onConnected(mName, mMac);
                    }
                    // User info is uploaded on every connect and disconnect. All three outcomes
                    // are ignored.
                    new UserApi().uploadUserInfo(new ApiCallback<String>() {
                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                    break;
                case Disconnected:
                    Log.i("M3_CONNECT", "连接已断开");
                    new UserApi().uploadUserInfo(new ApiCallback<String>() {
                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                    // PrinterKit's wrapping listener clears PrinterInfo as well, so the clear
                    // happens twice on this path.
                    PrinterInfo.disconnected();
                    if (mConnectStateListener != null) {
                        mConnectStateListener.onDisconnected();
                    }
                    break;
                default:
                    break;
            }
        }

        public void onPrinterDiscovery(final IDzPrinter.PrinterAddress printerAddress, final IDzPrinter.PrinterInfo printerInfo) {
        }

        public void onProgressInfo(final IDzPrinter.ProgressInfo progressInfo, final Object addiInfo) {
        }

        public void onPrintProgress(final IDzPrinter.PrinterAddress printerAddress, final Object printData, final IDzPrinter.PrintProgress printProgress, final Object addiInfo) {
            // Only Success and Failed reach the result listener. Other progress values are
            // ignored.
            switch (printProgress) {
                case Success:
                    if (mPrintResultListener != null) {
                        mPrintResultListener.onComplete();
                    }
                    break;
                case Failed:
                    if (mPrintResultListener != null) {
                        mPrintResultListener.onError();
                    }
                    break;
            }
        }
    };
    /**
     * Registered only when pairing is needed. It unregisters itself once bonding ends, either
     * bonded or failed. An intermediate bonding state leaves it registered.
     */
    private BroadcastReceiver boundDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (remoteDevice.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        if (mConnectStateListener != null) {
                            mConnectStateListener.onConnectionFailed();
                        }
                        context.unregisterReceiver(boundDeviceReceiver);
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        context.unregisterReceiver(boundDeviceReceiver);
                        // Bonding succeeded, so the printer is opened the same way as for an
                        // already bonded device.
                        connect();
                        break;
                }
            }
        }
    };

    public M3Printer() {
        // Each M3Printer gets its own LPAPI instance bound to mCallback.
        api = LPAPI.Factory.createInstance(mCallback);
    }

    void connect(String mac, BluetoothKit.ConnectStateListener l) {
        mConnectStateListener = l;
        mMac = mac;
        BluetoothDevice device = BluetoothKit.getDevice(mac);
        mName = device.getName();


        //connect
        synchronized (BluetoothManager.class) {
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                //注册广播接收器，接收配对状态变化
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                // The receiver is registered before createBond, so the resulting bond-state
                // broadcast is not missed.
                LibraryKit.getContext().registerReceiver(boundDeviceReceiver, filter);
                try {
                    // Pairing starts through reflection. If it throws, the exception is only
                    // printed and no connect listener is told.
                    Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                    createBondMethod.invoke(device);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                // Both bonded and still-bonding devices go straight to opening the printer.
                connect();
            }
        }
    }

    void disconnect() {
        // Closing an open printer leaves cleanup to LPAPI's state callback. If no printer is open,
        // PrinterInfo is only cleared locally and no listener is notified.
        if (api.isPrinterOpened()) {
            api.closePrinter();
        } else {
            PrinterInfo.disconnected();
        }
    }

    private void connect() {
        // Does nothing if a printer is already open. If openPrinter returns false, a failure is
        // reported. Otherwise success arrives later through onStateChange.
        if (!api.isPrinterOpened()) {
            if (!api.openPrinter(mName)) {
                if (mConnectStateListener != null) {
                    mConnectStateListener.onConnectionFailed();
                }
            }
        }
    }

    @Override
    void setAutoPower(int value) {

    }

    @Override
    void getAutoPower(IntegerCallBack back) {

    }

    @Override
    void setConcentration(int concentration) {
        mConcentration = concentration;
    }

    @Override
    void setSpeed(int speed) {
        mSpeed = speed;
    }

    @Override
    void getBattery(IntegerCallBack back) {

    }

    @Override
    void setPaperType(int type) {
        // Values 0, 1 and 3 are kept as they are, and every other value, including 2, is stored as
        // 2. For example, 5 becomes 2.
        switch (type) {
            case 0:
                mPaperType = 0;
                break;
            case 1:
                mPaperType = 1;
                break;
            case 3:
                mPaperType = 3;
                break;
            default:
                mPaperType = 2;
                break;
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
        // The size from DimenUtil.dot2mm is cut to a whole number by the int cast before it is
        // widened back to double, so fractions are dropped.
        double w = (int) DimenUtil.dot2mm(bitmap.getWidth());
        double h = (int) DimenUtil.dot2mm(bitmap.getHeight());
        api.startJob(w, h, 0);

        // The bitmap is drawn at the origin and scaled into the same w by h box the job was
        // started with.
        api.drawBitmap(bitmap, 0, 0, w , h);
        // The stored settings are applied only here, at commit time, so setter calls after this
        // point affect the next job.
        api.commitJobWithParam(getPrintParam(amount));

    }

    private Bundle getPrintParam(int amount) {
        Bundle bundle = new Bundle();
        if (mConcentration >= 0) {
            // Density and speed are sent one lower than stored. For example, a stored
            // concentration of 3 is sent as 2.
            bundle.putInt("PRINT_DENSITY", mConcentration - 1);
        }

        if (mSpeed >= 0) {
            bundle.putInt("PRINT_SPEED", mSpeed - 1);
        }
        if (mPaperType >= 0) {
            bundle.putInt("GAP_TYPE", mPaperType);
        }
        // Direction is only sent when it is nonzero, and copies only when there is more than one.
        if (mDirection != 0) {
            bundle.putInt("PRINT_DIRECTION", mDirection);
        }
        if (amount > 1) {
            bundle.putInt("PRINT_COPIES", amount);
        }
        return bundle;
    }

    @Override
    void setPrintDirection(int direction) {
        mDirection = direction;
    }

    @Override
    void setPrintResultListener(PrintResultListener listener) {
        mPrintResultListener = listener;
    }

    @Override
    int getPrintResourceId() {
        int resId;
        // The icon follows the global PrinterInfo.model, not this instance's name. MODEL_YCN_M3
        // and any other value fall to the YCN icon.
        switch (PrinterInfo.model) {
            case MODEL_D68:
                resId = R.mipmap.printer_icon_d68;
                break;
            case MODEL_BWM_M3:
                resId = R.mipmap.printer_icon_bwm;
                break;
            default:
                resId = R.mipmap.printer_icon_ycn;
        }
        return resId;
    }

    @Override
    int getModel() {
        int model;
        // For example, "BWM-xyz" gives MODEL_BWM_M3, and any prefix other than YCN or BWM gives
        // MODEL_D68. A name shorter than three characters makes substring throw.
        switch (mName.substring(0, 3)) {
            case "YCN":
                model = MODEL_YCN_M3;
                break;
            case "BWM":
                model = MODEL_BWM_M3;
                break;
            default:
                model = MODEL_D68;
                break;
        }
        return model;
    }
}
