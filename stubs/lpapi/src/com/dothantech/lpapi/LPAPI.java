/*
 * Stand-in for the Dothantech LPAPI printer SDK, written for this project from its calls: opens
 * a printer by name over Android Bluetooth (RFCOMM, Serial Port Profile), draws a page and sends
 * it as 1-bit rows in a small framing of its own (below), and reports states and progress.
 */
package com.dothantech.lpapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

import com.dothantech.printer.IDzPrinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One printer at a time. Opening and printing run on the instance's own worker thread, and the
 * Callback hears states and progress from that thread (Disconnected after closePrinter from the
 * caller's thread).
 * <p>
 * Framing: every frame is 7E 44, a command byte, the payload length (4 bytes, little-endian),
 * the payload and the XOR of the payload bytes. Commands: 01 asks the printer who it is, answered
 * by 81 with "name\nversion" (UTF-8); 02 is a page: density, speed (signed bytes, -1 for the
 * printer's own), gap type, copies (2 bytes), width in bytes (2 bytes), height in dots (2 bytes),
 * then the rows, leftmost dot in the high bit and 1 for a printed dot. The printer answers a page
 * with 82: a status byte (0 ok, else its fault bits) and the copies printed (2 bytes).
 */
public class LPAPI {
    private static final byte FRAME_START_1 = 0x7E;
    private static final byte FRAME_START_2 = 0x44;
    private static final byte CMD_INFO = 0x01;
    private static final byte CMD_PAGE = 0x02;
    private static final byte REPLY_INFO = (byte) 0x81;
    private static final byte REPLY_PAGE = (byte) 0x82;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int DOTS_PER_MM = 8;
    private static final long INFO_TIMEOUT_MS = 3000;
    private static final long PAGE_TIMEOUT_MS = 10000;
    private static final long COPY_TIMEOUT_MS = 2000;
    private static final int CHUNK = 4096;

    private final Callback mCallback;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "lpapi-worker");
        thread.setDaemon(true);
        return thread;
    });

    private volatile IDzPrinter.PrinterState mState = IDzPrinter.PrinterState.Disconnected;
    private Link mLink;
    private Bitmap mPage;
    private int mOrientation;

    private LPAPI(Callback callback) {
        mCallback = callback;
    }

    public static class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    /**
     * True while a printer is open and answering.
     */
    public boolean isPrinterOpened() {
        return mState == IDzPrinter.PrinterState.Connected;
    }

    /**
     * Starts opening the bonded printer with this name (or address). False when it cannot start:
     * Bluetooth is off or no bonded printer has that name. Otherwise the Callback hears Connected
     * once the printer has answered who it is, or Disconnected when it could not be opened.
     */
    public boolean openPrinter(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (name == null || adapter == null || !adapter.isEnabled()) {
            return false;
        }
        BluetoothDevice found = null;
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (name.equals(device.getName()) || name.equalsIgnoreCase(device.getAddress())) {
                    found = device;
                    break;
                }
            }
        } catch (SecurityException e) {
            return false;
        }
        if (found == null) {
            return false;
        }
        synchronized (this) {
            if (mState != IDzPrinter.PrinterState.Disconnected) {
                return true;
            }
            mState = IDzPrinter.PrinterState.Connecting;
        }
        final BluetoothDevice device = found;
        final IDzPrinter.PrinterAddress address = new IDzPrinter.PrinterAddress(name);
        mWorker.execute(() -> open(adapter, device, address));
        return true;
    }

    private void open(BluetoothAdapter adapter, BluetoothDevice device, IDzPrinter.PrinterAddress address) {
        mCallback.onStateChange(address, IDzPrinter.PrinterState.Connecting);
        mCallback.onProgressInfo(IDzPrinter.ProgressInfo.DeviceConnecting, address.shownName);
        BluetoothSocket socket = null;
        Link link = null;
        try {
            adapter.cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            link = new Link(address, socket);
            send(link, CMD_INFO, new byte[0], false);
            receive(link, REPLY_INFO, INFO_TIMEOUT_MS);
            synchronized (this) {
                if (mState != IDzPrinter.PrinterState.Connecting) {
                    // closePrinter came first.
                    throw new IOException("closed while opening");
                }
                mLink = link;
                mState = IDzPrinter.PrinterState.Connected;
            }
            mCallback.onPrinterDiscovery(address, new IDzPrinter.PrinterInfo());
            mCallback.onStateChange(address, IDzPrinter.PrinterState.Connected);
        } catch (IOException | SecurityException e) {
            if (link != null) {
                link.shut();
            } else if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            synchronized (this) {
                mState = IDzPrinter.PrinterState.Disconnected;
            }
            mCallback.onStateChange(address, IDzPrinter.PrinterState.Disconnected);
        }
    }

    /**
     * Closes the open printer; the Callback hears Disconnected.
     */
    public void closePrinter() {
        Link link;
        synchronized (this) {
            link = mLink;
            if (link == null) {
                if (mState == IDzPrinter.PrinterState.Connecting) {
                    // The opening worker sees this and reports Disconnected itself.
                    mState = IDzPrinter.PrinterState.Disconnected;
                }
                return;
            }
        }
        end(link);
    }

    /**
     * Ends the link once, however many parts notice that it is gone.
     */
    private void end(Link link) {
        synchronized (this) {
            if (mLink != link) {
                return;
            }
            mLink = null;
            mState = IDzPrinter.PrinterState.Disconnected;
        }
        link.shut();
        mCallback.onStateChange(link.address, IDzPrinter.PrinterState.Disconnected);
    }

    /**
     * Starts a white page of width x height mm; orientation (clockwise degrees) turns it when it
     * is committed.
     */
    public boolean startJob(double width, double height, int orientation) {
        int w = (int) Math.round(width * DOTS_PER_MM);
        int h = (int) Math.round(height * DOTS_PER_MM);
        if (w <= 0 || h <= 0) {
            return false;
        }
        Bitmap page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        synchronized (this) {
            mPage = page;
            mOrientation = orientation;
        }
        return true;
    }

    /**
     * Draws the bitmap scaled into the box at (x, y) of width x height, all in mm.
     */
    public boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        Bitmap page;
        synchronized (this) {
            page = mPage;
        }
        if (page == null || bitmap == null) {
            return false;
        }
        RectF box = new RectF((float) (x * DOTS_PER_MM), (float) (y * DOTS_PER_MM),
                (float) ((x + width) * DOTS_PER_MM), (float) ((y + height) * DOTS_PER_MM));
        new Canvas(page).drawBitmap(bitmap, null, box, new Paint(Paint.FILTER_BITMAP_FLAG));
        return true;
    }

    /**
     * Sends the page with the parameters PRINT_DENSITY, PRINT_SPEED (-1 or absent: the printer's
     * own), GAP_TYPE, PRINT_DIRECTION (clockwise degrees) and PRINT_COPIES (default 1). The
     * Callback hears DataEnded once it is sent, then Success or Failed (with the printer's
     * status, or null when the link failed). False, with Failed, when no page or no printer is
     * open.
     */
    public boolean commitJobWithParam(Bundle param) {
        final Bitmap page;
        final int orientation;
        final Link link;
        synchronized (this) {
            page = mPage;
            orientation = mOrientation;
            link = mLink;
            mPage = null;
        }
        final Bundle bundle = param == null ? new Bundle() : param;
        if (page == null || link == null) {
            mCallback.onPrintProgress(link == null ? null : link.address, bundle, IDzPrinter.PrintProgress.Failed, null);
            return false;
        }
        mWorker.execute(() -> print(link, page, orientation, bundle));
        return true;
    }

    private void print(Link link, Bitmap page, int orientation, Bundle param) {
        int degrees = ((orientation + param.getInt("PRINT_DIRECTION", 0)) % 360 + 360) % 360;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            page = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), matrix, false);
        }
        int copies = Math.max(1, param.getInt("PRINT_COPIES", 1));
        int widthBytes = (page.getWidth() + 7) / 8;
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(param.getInt("PRINT_DENSITY", -1));
        payload.write(param.getInt("PRINT_SPEED", -1));
        payload.write(param.getInt("GAP_TYPE", 0));
        writeShort(payload, copies);
        writeShort(payload, widthBytes);
        writeShort(payload, page.getHeight());
        byte[] rows = rows(page, widthBytes);
        payload.write(rows, 0, rows.length);
        try {
            send(link, CMD_PAGE, payload.toByteArray(), true);
            mCallback.onPrintProgress(link.address, param, IDzPrinter.PrintProgress.DataEnded, null);
            byte[] reply = receive(link, REPLY_PAGE, PAGE_TIMEOUT_MS + COPY_TIMEOUT_MS * copies);
            int status = reply.length > 0 ? reply[0] & 0xFF : 0xFF;
            int printed = reply.length > 2 ? (reply[1] & 0xFF) | (reply[2] & 0xFF) << 8 : 0;
            if (status == 0 && printed == copies) {
                mCallback.onPrintProgress(link.address, param, IDzPrinter.PrintProgress.Success, printed);
            } else {
                mCallback.onPrintProgress(link.address, param, IDzPrinter.PrintProgress.Failed, status);
            }
        } catch (IOException e) {
            mCallback.onPrintProgress(link.address, param, IDzPrinter.PrintProgress.Failed, null);
            end(link);
        }
    }

    /**
     * 1-bit rows: a pixel prints when mostly opaque with luminance below 128.
     */
    private static byte[] rows(Bitmap page, int widthBytes) {
        int width = page.getWidth();
        int height = page.getHeight();
        byte[] data = new byte[widthBytes * height];
        int[] line = new int[width];
        for (int y = 0; y < height; y++) {
            page.getPixels(line, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = line[x];
                if (Color.alpha(c) >= 128 && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128 * 1000) {
                    data[y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    private void send(Link link, byte command, byte[] payload, boolean report) throws IOException {
        byte check = 0;
        for (byte b : payload) {
            check ^= b;
        }
        int length = payload.length;
        link.output.write(new byte[]{FRAME_START_1, FRAME_START_2, command,
                (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)});
        for (int offset = 0; offset < length; offset += CHUNK) {
            int n = Math.min(CHUNK, length - offset);
            link.output.write(payload, offset, n);
            if (report) {
                mCallback.onProgressInfo(IDzPrinter.ProgressInfo.DataSending, (offset + n) * 100 / length);
            }
        }
        link.output.write(check);
        link.output.flush();
    }

    /**
     * Waits for a frame with this command and returns its payload; other frames are skipped.
     */
    private byte[] receive(Link link, byte command, long timeoutMs) throws IOException {
        long end = now() + timeoutMs;
        while (true) {
            byte[] header = read(link, 7, end);
            if (header[0] != FRAME_START_1 || header[1] != FRAME_START_2) {
                throw new IOException("bad frame");
            }
            int length = (header[3] & 0xFF) | (header[4] & 0xFF) << 8 | (header[5] & 0xFF) << 16 | (header[6] & 0xFF) << 24;
            byte[] payload = read(link, length, end);
            read(link, 1, end);
            if (header[2] == command) {
                return payload;
            }
        }
    }

    /**
     * Exactly n received bytes, waiting for them until the deadline.
     */
    private static byte[] read(Link link, int n, long end) throws IOException {
        byte[] data = link.take(n, end);
        if (data.length < n) {
            throw new IOException(link.ended ? "closed" : "no answer");
        }
        return data;
    }

    /**
     * Milliseconds of a monotonic clock, for timeouts.
     */
    private static long now() {
        return System.nanoTime() / 1000000;
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }

    /**
     * An open link to a printer and the bytes received on it. A reader thread takes in what the
     * printer sends; the end of that stream ends the link.
     */
    private class Link {
        final IDzPrinter.PrinterAddress address;
        final BluetoothSocket socket;
        final InputStream input;
        final OutputStream output;
        volatile boolean ended;
        private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

        Link(IDzPrinter.PrinterAddress address, BluetoothSocket socket) throws IOException {
            this.address = address;
            this.socket = socket;
            this.input = socket.getInputStream();
            this.output = socket.getOutputStream();
            Thread reader = new Thread(this::read, "lpapi-link");
            reader.setDaemon(true);
            reader.start();
        }

        private void read() {
            byte[] buffer = new byte[256];
            try {
                int n;
                while ((n = input.read(buffer)) >= 0) {
                    synchronized (this) {
                        mReceived.write(buffer, 0, n);
                        notifyAll();
                    }
                }
            } catch (IOException ignored) {
                // the link broke or was closed
            }
            synchronized (this) {
                ended = true;
                notifyAll();
            }
            end(this);
        }

        /**
         * Up to n received bytes, waiting for them until the deadline or the link's end.
         */
        synchronized byte[] take(int n, long deadline) {
            long left;
            while (mReceived.size() < n && !ended && (left = deadline - now()) > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            byte[] all = mReceived.toByteArray();
            int count = Math.min(n, all.length);
            mReceived.reset();
            mReceived.write(all, count, all.length - count);
            return Arrays.copyOf(all, count);
        }

        /**
         * Closes both ways: the output first, which tells the printer the link is over.
         */
        void shut() {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Hears the printer's state changes, what it told about itself, and progress.
     */
    public interface Callback {
        void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state);

        void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info);

        void onProgressInfo(IDzPrinter.ProgressInfo info, Object addiInfo);

        void onPrintProgress(IDzPrinter.PrinterAddress address, Object printData, IDzPrinter.PrintProgress progress, Object addiInfo);
    }
}
