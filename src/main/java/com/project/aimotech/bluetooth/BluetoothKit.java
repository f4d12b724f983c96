package com.project.aimotech.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Static helper over the phone's Bluetooth adapter: discovery of nearby devices and serial (SPP)
 * links to them. Every callback arrives on the main thread.
 */
public class BluetoothKit {

    private static Context mContext;
    private static OnDeviceFoundListener mOnDeviceFoundListener;
    private static boolean mIsReceiverRegistered;

    /**
     * Delivers each device that discovery reports, with the signal strength it was heard at.
     */
    private static final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) return;
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
            OnDeviceFoundListener listener = mOnDeviceFoundListener;
            if (device != null && listener != null) {
                listener.onDeviceFound(device, rssi);
            }
        }
    };

    /**
     * Keeps the application context, which discovery needs for its receiver.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Starts a new discovery; devices found are passed to the listener until cancelScan or the
     * next scan. Nothing is found while Bluetooth is off.
     */
    public static void scan(OnDeviceFoundListener listener) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) return;
        mOnDeviceFoundListener = listener;
        if (!mIsReceiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The broadcast comes from the Bluetooth service, another process.
                mContext.registerReceiver(mFoundReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mFoundReceiver, filter);
            }
            mIsReceiverRegistered = true;
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static void cancelScan() {
        mOnDeviceFoundListener = null;
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * The device with this address; it need not have been found by a scan.
     */
    public static BluetoothDevice getDevice(String mac) {
        BluetoothAdapter adapter = getAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(mac);
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Opens a serial link to the device in the background. The listener hears whether it
     * connected, and later that it dropped; bytes the device sends go to onDataReceivedListener.
     */
    public static BluetoothSPP connect(String mac, BluetoothSPP.BluetoothConnectionListener listener,
                                       OnDataReceivedListener onDataReceivedListener) {
        BluetoothSPP spp = new BluetoothSPP(listener, onDataReceivedListener);
        spp.connect(mac);
        return spp;
    }

    static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public interface OnDeviceFoundListener {
        void onDeviceFound(BluetoothDevice device, int rssi);
    }

    public interface ConnectStateListener {
        void onConnected(String name, String mac);

        void onDisconnected();

        void onConnectionFailed();
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data);
    }
}
