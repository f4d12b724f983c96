/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.manager;

import android.content.Context;

import com.velnetec.interfaceCall.PrintfResultCallBack;
import com.velnetec.model.PrinterInfo;

import java.nio.charset.StandardCharsets;

/**
 * Reads the printer's state and switches its paper type, over the link of BluetoothManager.
 * Results arrive on the SDK's worker threads.
 */
public class PrintfInfoManager {
    /**
     * TSPL status query; the printer answers one status byte.
     */
    static final byte[] STATUS_QUERY = {0x1B, '!', '?'};
    static final long REPLY_TIMEOUT_MS = 3000;

    private static PrintfInfoManager sInstance;
    /**
     * The paper the SDK last set: gap labels (true) or continuous paper. Each TSPL job states it.
     */
    private static volatile boolean sGapPaper = true;

    private final Context mContext;
    private volatile PrinterInfo mPrinterInfo = new PrinterInfo();

    private PrintfInfoManager(Context context) {
        mContext = context;
    }

    public static synchronized PrintfInfoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PrintfInfoManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Reads the printer's status. getSuccess when it answered, getError(3) when not connected
     * and getError(2) when it did not answer; getComplete comes last either way.
     */
    public void beginGetPrinterInfoAsync(final GetAllPrinterInfoCallBack callBack) {
        ThreadExecutorManager.getInstance(mContext).getCachedThreadPool().execute(() -> {
            int error = readInfo();
            if (error == 0) {
                callBack.getSuccess();
            } else {
                callBack.getError(error);
            }
            callBack.getComplete();
        });
    }

    private int readInfo() {
        BluetoothManager bluetoothManager = BluetoothManager.getInstance(mContext);
        synchronized (BluetoothManager.class) {
            if (!bluetoothManager.isConnect()) {
                return 3;
            }
            byte[] reply = bluetoothManager.request(STATUS_QUERY, 1, REPLY_TIMEOUT_MS);
            if (reply == null) {
                return 3;
            }
            if (reply.length < 1) {
                return 2;
            }
            mPrinterInfo = new PrinterInfo(reply[0] & 0xFF);
            return 0;
        }
    }

    /**
     * The info last read; its paper state is unknown until a read succeeds.
     */
    public PrinterInfo getPrinterInfo() {
        return mPrinterInfo;
    }

    /**
     * Sets gap labels (2 mm gaps); the callback hears 1 once sent, 3 when not connected.
     */
    public void changePaperToGAPPaperAsync(PrintfResultCallBack callBack) {
        changePaperAsync(true, callBack);
    }

    /**
     * Sets continuous paper (no gap); the callback hears 1 once sent, 3 when not connected.
     */
    public void changePaperToContinuityPaperAsync(PrintfResultCallBack callBack) {
        changePaperAsync(false, callBack);
    }

    private void changePaperAsync(final boolean gap, final PrintfResultCallBack callBack) {
        ThreadExecutorManager.getInstance(mContext).getCachedThreadPool().execute(() -> {
            int result;
            synchronized (BluetoothManager.class) {
                if (BluetoothManager.getInstance(mContext).write(gapCommand(gap).getBytes(StandardCharsets.US_ASCII))) {
                    sGapPaper = gap;
                    result = 1;
                } else {
                    result = 3;
                }
            }
            if (callBack != null) {
                callBack.callBack(result);
            }
        });
    }

    static boolean isGapPaper() {
        return sGapPaper;
    }

    /**
     * The TSPL GAP line: a 2 mm gap, or 0,0 for continuous paper.
     */
    static String gapCommand(boolean gap) {
        return gap ? "GAP 2 mm,0 mm\r\n" : "GAP 0,0\r\n";
    }

    public interface GetAllPrinterInfoCallBack {
        void getSuccess();

        void getComplete();

        void getError(int error);
    }
}
