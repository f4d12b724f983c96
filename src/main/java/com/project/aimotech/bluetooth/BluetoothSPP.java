/*
 * Runs one serial link on its own thread, which first connects and then reads until the stream
 * ends or fails. That thread posts each connection event and each received chunk to the main
 * looper. send and disconnect run on the caller's thread and share the socket, output stream and
 * closed flag with it. Closing the socket from either side ends the read loop, which then reports
 * a disconnect.
 */
package com.project.aimotech.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * A Bluetooth serial link (RFCOMM with the Serial Port Profile UUID). One background thread
 * connects and then reads; the connection events and the received bytes are handed to the main
 * thread in the order they happened.
 */
public class BluetoothSPP {
    private static final String TAG = "BluetoothSPP";
    public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final BluetoothConnectionListener mConnectionListener;
    private final BluetoothKit.OnDataReceivedListener mOnDataReceivedListener;
    /**
     * These three fields are volatile because the link thread writes them and send or disconnect
     * read them from another thread.
     */
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOutputStream;
    private volatile boolean mIsClosed;

    BluetoothSPP(BluetoothConnectionListener listener, BluetoothKit.OnDataReceivedListener onDataReceivedListener) {
        mConnectionListener = listener;
        mOnDataReceivedListener = onDataReceivedListener;
    }

    void connect(String mac) {
        new Thread(() -> run(mac), TAG).start();
    }

    private void run(String mac) {
        InputStream in;
        BluetoothDevice device;
        try {
            BluetoothAdapter adapter = BluetoothKit.getAdapter();
            device = adapter.getRemoteDevice(mac);
            // A running discovery slows the connection down.
            adapter.cancelDiscovery();
            // The socket is stored before the blocking connect so a disconnect from another thread
            // can close it. That makes connect throw, which is reported as a failed connection.
            mSocket = device.createRfcommSocketToServiceRecord(UUID_SPP);
            mSocket.connect();
            in = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "connect " + mac + " failed: " + e);
            close();
            mMainHandler.post(mConnectionListener::onDeviceConnectionFailed);
            return;
        }
        // The flag catches a disconnect that landed after connect returned but before the link was
        // announced.
        if (mIsClosed) {
            // disconnect was called while connecting
            close();
            mMainHandler.post(mConnectionListener::onDeviceConnectionFailed);
            return;
        }
        String name = device.getName();
        String address = device.getAddress();
        mMainHandler.post(() -> mConnectionListener.onDeviceConnected(name, address));

        byte[] buffer = new byte[1024];
        try {
            int n;
            // read blocks until bytes arrive. It returns -1 at end of stream, and it throws once
            // close has shut the socket.
            while ((n = in.read(buffer)) >= 0) {
                if (n > 0 && mOnDataReceivedListener != null) {
                    // The chunk is copied because the next read reuses the buffer while the main
                    // thread may still be handling the post.
                    byte[] data = Arrays.copyOf(buffer, n);
                    mMainHandler.post(() -> mOnDataReceivedListener.onDataReceived(data));
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "link closed: " + e.getMessage());
        }
        // Both ways out of the loop land here, so a failed send or a disconnect is reported once
        // as onDeviceDisconnected.
        close();
        mMainHandler.post(mConnectionListener::onDeviceDisconnected);
    }

    /**
     * Writes the bytes to the device; a failed write closes the link, which is then reported as
     * disconnected.
     */
    public void send(byte[] data) {
        OutputStream out = mOutputStream;
        if (out == null || data == null) return;
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "send failed: " + e);
            close();
        }
    }

    /**
     * Closes the link. The listener hears onDeviceDisconnected once the read thread has stopped.
     */
    public void disconnect() {
        mIsClosed = true;
        close();
    }

    /**
     * Callable from either thread. It sets the flag and closes the output stream and socket but
     * posts no event; the input stream ends through the socket.
     */
    private void close() {
        mIsClosed = true;
        OutputStream out = mOutputStream;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        BluetoothSocket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }
}
