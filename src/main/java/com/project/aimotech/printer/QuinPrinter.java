/*
 * Drives a Bluetooth label printer over a queued Bluetooth link. Settings and queries go out as
 * short byte commands, and an inner processor parses each reply to update shared PrinterInfo
 * flags, answer one-shot callbacks and notify listeners. Print jobs queued by printBitmap are
 * taken one at a time by a background thread started in the constructor, which rotates, converts
 * and pads each bitmap before sending it. Firmware update unzips a package and checks that a .log
 * file names the expected model. It then announces the image length, waits, sends the image and
 * compares the printer's CRC reply with one computed locally.
 */
package com.project.aimotech.printer;

import android.graphics.Bitmap;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.basiclib.util.ByteUtil;
import com.project.aimotech.basiclib.util.FileUtil;
import com.project.aimotech.basiclib.util.ZipUtil;
import com.project.aimotech.bluetooth.BluetoothKit;
import com.project.aimotech.bluetooth.QueueBluetooth;
import com.project.aimotech.lens.XNvUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class QuinPrinter extends Printer {

    /**
     * Used below as the number of bytes in one printed row, at 8 dots per byte, so a full row is
     * 48 × 8 = 384 dots.
     */
    public static final int MAX_WIDTH_MM = 48;
    /**
     * Command byte sequences, sent alone or followed by an argument; the replies they cause are
     * told apart by their leading code byte in InstructionProcessor.
     */
    private static byte[] INS_BATTERY = new byte[]{0x1F, 0x11, 0x08};
    private static byte[] INS_PAPER_STATE = new byte[]{0x1F, 0x11, 0x11};
    private static byte[] INS_COVER_STATE = new byte[]{0x1F, 0x11, 0x12};
    private static byte[] INS_FIRMWARE_VERSION = new byte[]{0x1F, 0x11, 0x07};
    private static byte[] INS_GET_AUTO_POWER_TIME = new byte[]{0x1F, 0x11, 0x0E};
    private static byte[] INS_SET_AUTO_POWER_TIME = new byte[]{0x1B, 0x4E, 0x07};
    protected static byte[] INS_PRINT_PICTURE = new byte[]{0x1D, 0x76, 0x30, 0x00};
    protected static byte[] INS_PRINTER_INIT = new byte[]{0x1B, 0x40};
    private static byte[] INS_PRINT_DENSITY = new byte[]{0x1F, 0x11, 0x02};
    private static byte[] INS_SET_PAPER_TYPE = new byte[]{0x1F, 0x11};
    private static byte[] INS_SET_PRINT_SPEED = new byte[]{0x1F, 0x11, 0x23};
    private static byte[] INS_SPACE = new byte[]{0x1F, 0x11, 0x14};
    private static byte[] INS_BRUSH_DO = new byte[]{0x1F, 0x11, 0x15};
    private static byte[] INS_BRUSH_UNDO = new byte[]{0x1F, 0x11, 0x16};
    /**
     * One-shot: a second getBattery before the reply overwrites it, so only the latest caller is
     * answered.
     */
    private Printer.IntegerCallBack mBatteryCallBack;

    /**
     * Shared by caller threads and the worker thread that sends print data.
     */
    protected QueueBluetooth mBluetooth = new QueueBluetooth();
    private InstructionProcessor mProcess = new InstructionProcessor();
    private Printer.PrintResultListener mPrintResultListener;
    private PrinterKit.UpdateListener mUpdateListener;

    /**
     * Unbounded, so offer in printBitmap never rejects a task for lack of capacity.
     */
    private BlockingQueue<PrintTask> mBqTask = new LinkedBlockingQueue<>();
    private BitmapHanlder mBitmapHandler = new BitmapHanlder();

    protected int mDegree;
    private IntegerCallBack mAutoPowerCallBack;
    /**
     * Set by cancelUpdate and cleared by whichever of update or crc32 sees it first.
     */
    private boolean isCancel = false;

    /**
     * Each instance starts its own worker thread here, and that thread loops for the life of the
     * process.
     */
    public QuinPrinter() {
        mBitmapHandler.start();
    }

    /**
     * The worker may replace bitmap with a rotated copy before converting it.
     */
    protected class PrintTask {
        public Bitmap bitmap;
        public int amount;
        public long timestamp;

        public PrintTask(Bitmap bitmap, int amount) {
            this.bitmap = bitmap;
            this.amount = amount;
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * take blocks until a task arrives; an interrupt is only logged and the loop carries on, so
     * the thread never exits.
     */
    private class BitmapHanlder extends Thread {

        @Override
        public void run() {
            super.run();

            while (true) {
                PrintTask task = null;
                try {
                    task = mBqTask.take();
                    printBitmapx(task);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class InstructionProcessor {

        public void process(byte datas[]) {
            int i = 0;
            // Each call returns the index where the next reply frame starts, so several frames in
            // one packet are handled in turn; the loop stops once fewer than two bytes remain, or
            // at a frame that the packet's end cuts short.
            while (i < datas.length - 1) {
                try {
                    i = process(datas, i);
                } catch (ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
        }

        /**
         * Parses one reply frame starting at i, skipping an optional 0x1A lead byte, and returns
         * the index just past it. Most frames are a code byte plus one value byte. Reading past
         * the end throws, which the caller treats as a cut-short frame.
         */
        private int process(byte[] datas, int i) {

            if (datas[i] == 0x1A) {
                i++;
            }

            switch (datas[i]) {
                case 0x03: // overheat
                    // 0xA8 reports not overheated and 0xA9 overheated; any other value is ignored,
                    // but the two bytes are still consumed.
                    switch (datas[i + 1]) {
                        case (byte) 0xA8:
                            if (mStateListener != null) {
                                mStateListener.onOverheaStatetChange(false);
                            }
                            break;
                        case (byte) 0xA9:
                            if (mStateListener != null) {
                                mStateListener.onOverheaStatetChange(true);
                            }
                            break;
                    }
                    i += 2;
                    break;
                case 0x0A:   //crc
                    byte[] crc32result = new byte[4];

                    // Four CRC bytes follow the code and are stored in reverse order. For example,
                    // received 11 22 33 44 becomes 44 33 22 11 before the comparison in crc32; i
                    // ends just past the fourth byte.
                    i++;
                    for (int j = crc32result.length - 1; j >= 0; j--, i++) {
                        crc32result[j] = datas[i];
                    }

                    crc32(crc32result);
                    break;
                case 0x0F:
                    // Only the value 0x0C counts as a finished print job.
                    if (datas[i + 1] == 0x0C) {
                        if (mPrintResultListener != null) {
                            mPrintResultListener.onComplete();
                        }
                    }
                    i += 2;
                    break;
                case 0x0B:
                    // Clearing isPrinting makes the worker drop queued tasks and skip sending one
                    // it is converting. The Bluetooth queue is cleared only when a print listener
                    // is set.
                    if (datas[i + 1] == (byte) 0xB8) {
                        PrinterInfo.isPrinting = false;
                        if (mPrintResultListener != null) {
                            mBluetooth.clear();
                            mPrintResultListener.onCancel();
                        }
                    }
                    i += 2;
                    break;
                case 0x04:
                    byte data = 0;
                    // Codes 0xA1, 0xA2 and 0xA3 map to 3, 5 and 10; any other value is passed
                    // through as a signed byte, so raw values above 127 arrive negative. The
                    // callback is then cleared, so only the first reply is delivered.
                    switch (datas[i + 1]) {
                        case (byte) 0xA1:
                            data = 3;
                            break;
                        case (byte) 0xA2:
                            data = 5;
                            break;
                        case (byte) 0xA3:
                            data = 10;
                            break;
                        default:
                            data = datas[i + 1];
                            break;
                    }
                    if (mBatteryCallBack != null) {
                        mBatteryCallBack.onResult(data);
                        mBatteryCallBack = null;
                    }
                    i += 2;
                    break;
                case 0x05:
                    switch (datas[i + 1]) {
                        // Cover closed: the listener argument is true when open. Paper state is
                        // queried again so its reply refreshes the paper flag.
                        case (byte) 0x98:
                            PrinterInfo.isCoverClosed = true;
                            if (mStateListener != null) {
                                mStateListener.onCoverStateChange(false);
                            }
                            mBluetooth.send(INS_PAPER_STATE);
                            break;
                        case (byte) 0x99:
                            PrinterInfo.isCoverClosed = false;
                            if (mStateListener != null) {
                                mStateListener.onCoverStateChange(true);
                            }

                            // Opening the cover fails a pending print and drops queued Bluetooth
                            // data, but only when a print listener is registered.
                            if (mPrintResultListener != null) {
                                mPrintResultListener.onError();
                                mBluetooth.clear();
                            }
                            break;
                    }
                    i += 2;
                    break;
                case 0x06:
                    switch (datas[i + 1]) {
                        case (byte) 0x88:
                            PrinterInfo.hasPaper = false;
                            // isPaperInit is reset on every connect. The first paper reply after
                            // that answers the paper query sent on connect: "no paper" there only
                            // sets the flag and raises no error. Later ones do.
                            if (PrinterInfo.isPaperInit) {
                                if (mStateListener != null) {
                                    mStateListener.onPaperStateChange(false);
                                    mBluetooth.clear();
                                }
                                if (mPrintResultListener != null) {
                                    mPrintResultListener.onError();
                                }
                            } else {
                                PrinterInfo.isPaperInit = true;
                            }
                            break;
                        // Any value other than 0x88 counts as paper present and also ends the
                        // connect-time grace.
                        default:
                            PrinterInfo.hasPaper = true;
                            PrinterInfo.isPaperInit = true;
                            if (mStateListener != null) {
                                mStateListener.onPaperStateChange(true);
                            }
                            break;
                    }
                    i += 2;
                    break;
                case 0x09: // auto power
                    // ++i moves to the value byte for the callback, and the i++ below moves past
                    // it.
                    if (mAutoPowerCallBack != null) {
                        mAutoPowerCallBack.onResult(datas[++i]);
                        mAutoPowerCallBack = null;
                    }
                    i++;
                    break;
                case 0x07:
                    // Three signed bytes joined by dots; for example, 1, 4, 2 gives "1.4.2". The
                    // final i++ leaves i past the third byte.
                    int first = datas[++i];
                    StringBuilder version = new StringBuilder();
                    version.append(first);

                    for (int j = 0; j < 2; j++) {
                        int value = datas[++i];
                        version.append("." + value);
                    }
                    PrinterInfo.version = version.toString();
                    i++;
                    if (mStateListener != null) {
                        mStateListener.onGetVersion(PrinterInfo.version);
                    }
                    break;
                default:
                    // An unknown code abandons the rest of the packet, since its frame length
                    // cannot be known.
                    i = datas.length;
                    break;
            }

            return i;
        }
    }

    @Override
    void connect(String addr, BluetoothKit.ConnectStateListener listener) {

        mBluetooth.connect(addr, new BluetoothKit.ConnectStateListener() {
            @Override
            public void onConnected(String name, String mac) {
                PrinterInfo.model = getModel();
                PrinterInfo.isPaperInit = false;
                PrinterInfo.isNeedCheckVersion = true;

                mBluetooth.send(INS_PAPER_STATE);
                mBluetooth.send(INS_COVER_STATE);

                PrinterInfo.serial = name;
                listener.onConnected(name, mac);
            }

            @Override
            public void onDisconnected() {
                listener.onDisconnected();

                // A link lost during printing is reported as a print error when a listener is set.
                if (mPrintResultListener != null) {
                    mPrintResultListener.onError();
                }
            }

            @Override
            public void onConnectionFailed() {
                listener.onConnectionFailed();
            }
        }, data -> {
            mProcess.process(data);
        });
    }


    @Override
    void disconnect() {
        mBluetooth.disconnect();
    }

    @Override
    void setPaperType(int type) {
        // Only types 0, 2 and 3 have a command byte. Type 1 and any other type send nothing, since
        // the bare prefix would swallow the next command.
        byte[] data = null;
        switch (type) {
            case 0:
                data = new byte[]{0x0B};
                break;
            case 1:
                break;
            case 2:
                data = new byte[]{0x0A};
                break;
            case 3:
                data = new byte[]{0x26};
                break;
        }

        if (data == null) return;
        mBluetooth.send(INS_SET_PAPER_TYPE, data);
    }

    @Override
    void printBitmap(Bitmap bitmap, int amount) {
        PrintTask task = new PrintTask(bitmap, amount);
        mBqTask.offer(task);
    }

    @Override
    void getBattery(Printer.IntegerCallBack callBack) {
        // The callback is stored before the query is sent, so a fast reply still finds it.
        mBatteryCallBack = callBack;
        mBluetooth.send(INS_BATTERY);
    }

    @Override
    void setAutoPower(int second) {
        // The value is cast to one byte, so seconds above 255 wrap; for example, 300 is sent as
        // 44.
        mBluetooth.send(INS_SET_AUTO_POWER_TIME, new byte[]{(byte) second});
    }

    @Override
    void getAutoPower(IntegerCallBack callBack) {
        mAutoPowerCallBack = callBack;
        mBluetooth.send(INS_GET_AUTO_POWER_TIME);
    }

    @Override
    void setPrintResultListener(Printer.PrintResultListener listener) {
        mPrintResultListener = listener;
    }

    /**
     * CRC of the last firmware image, set in update and compared with the printer's reply in
     * crc32.
     */
    private byte[] crc32;

    /**
     * A pending cancel swallows this reply with no acknowledgement or result. Otherwise a match
     * sends the commit command and reports complete, and a mismatch sends the undo command and
     * reports a data error. The listener is cleared after one result.
     */
    private void crc32(byte[] data) {
        if (isCancel) {
            isCancel = false;
            return;
        }

        if (ByteUtil.equal(data, crc32)) {
            mBluetooth.send(INS_BRUSH_DO);
            if (mUpdateListener != null) {
                mUpdateListener.onUpdateResult(PrinterKit.UPDATE_RESULT_COMPLETE);
                mUpdateListener = null;
            }
        } else {
            mBluetooth.send(INS_BRUSH_UNDO);
            if (mUpdateListener != null) {
                mUpdateListener.onUpdateResult(PrinterKit.UPDATE_RESULT_DATA_ERROR);
                mUpdateListener = null;
            }
        }
    }

    /**
     * Runs on the worker thread, one task at a time.
     */
    protected void printBitmapx(PrintTask task) {

        if (!PrinterInfo.isPrinting)return;

        int degree = 0;
        // Only exactly 90, 180 or 270 rotates the image; any other value, including 360 or
        // negatives, prints unrotated.
        switch (mDegree) {
            case 90:
                degree = 90;
                break;
            case 180:
                degree = 180;
                break;
            case 270:
                degree = 270;
                break;
        }
        if (degree != 0) {
            task.bitmap = BitmapUtil.rotateBitmap(task.bitmap, degree);
        }

        // The padding below reads this output as a 4-byte header followed by rows of width/8 bytes
        // each.
        byte[] data = XNvUtil.img2Nv(task.bitmap, 127);

        // pad each row on the left to the full print width
        if (task.bitmap.getWidth() / 8 < MAX_WIDTH_MM) {
            // Header bytes 0–1 are rewritten to a row width of 48, and bytes 2–3 are kept. For
            // example, a 320-dot-wide bitmap has 40 bytes per row, so 8 blank bytes are put before
            // each row.
            byte[] paddedData = new byte[task.bitmap.getHeight() * MAX_WIDTH_MM + 4];
            paddedData[0] = MAX_WIDTH_MM;
            paddedData[1] = 0x00;
            paddedData[2] = data[2];
            paddedData[3] = data[3];

            int destIndex = 4;
            int srcIndex = 4;
            byte[] emptyBytes = new byte[MAX_WIDTH_MM - task.bitmap.getWidth() / 8];

            for (int j = 0; j < task.bitmap.getHeight(); j++, destIndex += MAX_WIDTH_MM, srcIndex += task.bitmap.getWidth() / 8) {
                System.arraycopy(emptyBytes, 0, paddedData, destIndex, emptyBytes.length);
                System.arraycopy(data, srcIndex, paddedData, destIndex + emptyBytes.length, task.bitmap.getWidth() / 8);
            }
            data = paddedData;
        }

        // Checked again because a cancel reply can arrive while the image is being converted.
        if (PrinterInfo.isPrinting) {
            mBluetooth.send(task.amount, INS_PRINTER_INIT, INS_PRINT_PICTURE, data);
        }
    }

    @Override
    void setConcentration(int value) {
        // A value of zero sends nothing, leaving the printer's density as it was.
        if (value != 0) {
            mBluetooth.send(INS_PRINT_DENSITY, new byte[]{(byte) value});
        }
    }

    @Override
    void setSpeed(int speed) {
        mBluetooth.send(INS_SET_PRINT_SPEED, new byte[]{(byte) speed});
    }

    @Override
    void setPrintDirection(int direction) {
        // Only stored; it takes effect on the next task the worker converts.
        mDegree = direction;
    }

    @Override
    void update(File firmwareFile, PrinterKit.UpdateListener updateListener) {
        try {
            // Extracts into the archive's own folder, so every file in that folder is scanned
            // below, not only the extracted ones.
            ZipUtil.UnZipFolder(firmwareFile, firmwareFile.getParentFile().getPath());
        } catch (Exception e) {
            e.printStackTrace();
            // Result code 2 means the archive could not be extracted; 1 below means no matching
            // model.
            updateListener.onUpdateResult(2);
            return;
        }

        File[] files = firmwareFile.getParentFile().listFiles();

        boolean isMatchPrinter = false;
        // Each .log file is read as key=value lines, and the package is accepted at the first one
        // whose Printer entry is M110.
        for (int i = 0; i < files.length; i++) {
            String[] parts = files[i].getName().split("\\.");
            if (parts.length > 0 && parts[parts.length - 1].equals("log")) {
                HashMap<String, String> property = getProperty(files[i]);
                String printer = property.get("Printer");
                if (property.get("Printer") != null && printer.equals("M110")) {
                    isMatchPrinter = true;
                    break;
                }
            }
        }

        if (!isMatchPrinter) {
            updateListener.onUpdateResult(1);
            return;
        }

        File binFile = null;
        // The first .bin file in listing order is taken as the image.
        for (int i = 0; i < files.length; i++) {
            String suffix = files[i].getName().split("\\.")[files[i].getName().split("\\.").length - 1];
            if (suffix.equals("bin")) {
                binFile = files[i];
                break;
            }
        }

        byte[] datas = FileUtil.getFileBytes(binFile);

        // The CRC is stored before the length check, so a rejected image still replaces the
        // previous value.
        crc32 = FileUtil.int2Bytes(FileUtil.getCRC32(datas));

        // The image must be a whole number of 4-byte words; space applies the same rule.
        if (datas.length % 4 != 0) {
            updateListener.onUpdateResult(PrinterKit.UPDATE_RESULT_DATA_ERROR);
            return;
        }

        if (isCancel) {
            isCancel = false;
            return;
        }

        // The length is announced first, and the fixed pause keeps that command apart from the
        // image data that follows.
        space(datas.length);

        try {
            Thread.sleep(4800L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Set just before sending, so the CRC reply processed by crc32 reports to this listener.
        mUpdateListener = updateListener;
        mBluetooth.send(datas);
    }

    @Override
    public void cancelUpdate() {
        // This is checked once before the image is sent, and it is consumed there or by the next
        // CRC reply.
        isCancel = true;
    }

    /**
     * Splits each line on '=' and keeps the first two trimmed parts, so later duplicate keys
     * overwrite earlier ones. On an IO error, the entries read so far are returned.
     */
    private HashMap<String, String> getProperty(File file) {
        BufferedReader reader = null;
        InputStream is = null;
        HashMap<String, String> map = new HashMap<>();
        try {
            is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is);

            reader = new BufferedReader(isr);
            String line = "";
            while ((line = reader.readLine()) != null) {
                String[] propertys = line.split("=");
                if (propertys.length > 1) {
                    String key = propertys[0].trim();
                    String value = propertys[1].trim();
                    map.put(key, value);
                }
            }
            is.close();
        } catch (IOException e) {

        }
        return map;
    }

    /**
     * Sends the image length with its four bytes reversed; for example, int2Bytes output A B C D
     * is sent as D C B A. Returns false without sending when the length is not a multiple of 4.
     */
    private boolean space(int length) {
        if (length % 4 != 0) {
            return false;
        }

        // reverse the byte order of the length
        byte[] lengthBytes = FileUtil.int2Bytes(length);
        byte b = lengthBytes[0];
        lengthBytes[0] = lengthBytes[3];
        lengthBytes[3] = b;

        b = lengthBytes[1];
        lengthBytes[1] = lengthBytes[2];
        lengthBytes[2] = b;
        mBluetooth.send(INS_SPACE, lengthBytes);
        return true;
    }

    @Override
    void getVersion() {
        // The reply is handled by the 0x07 case, which stores PrinterInfo.version and notifies the
        // state listener.
        mBluetooth.send(INS_FIRMWARE_VERSION);
    }
}
