/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.velnetec.interfaceCall.PrintfResultCallBack;
import com.velnetec.model.TSPLPrinterModel;
import com.velnetec.model.TSPLSmallBitmapModel;
import com.velnetec.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Turns a TSPLPrinterModel into a TSPL program (SIZE, GAP, DIRECTION, CLS, BITMAP..., PRINT),
 * writes it to the printer and watches the printer's status until the label is out.
 */
public class PrintfTSPLManager {
    private static final int DOTS_PER_MM = 8;
    /**
     * Status bits of ESC ! ?: head open, paper jam, paper out, ribbon out, paused, printing, error.
     */
    private static final int STATUS_FAULTS = 0x01 | 0x02 | 0x04 | 0x08 | 0x10 | 0x80;
    private static final int STATUS_PRINTING = 0x20;
    private static final long PRINT_TIMEOUT_MS = 20000;
    private static final long POLL_MS = 50;

    private static PrintfTSPLManager sInstance;

    private final Context mContext;

    private PrintfTSPLManager(Context context) {
        mContext = context;
    }

    public static synchronized PrintfTSPLManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PrintfTSPLManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Prints the label on a worker thread. The callback, on that thread, hears 1 when printed,
     * 2 when the printer reported a fault or did not answer, 3 when not connected and 4 for no
     * label.
     */
    public void printfLabelAsync(final TSPLPrinterModel model, final PrintfResultCallBack callBack) {
        ThreadExecutorManager.getInstance(mContext).getCachedThreadPool().execute(() -> {
            int result = printfLabel(model);
            if (callBack != null) {
                callBack.callBack(result);
            }
        });
    }

    private int printfLabel(TSPLPrinterModel model) {
        if (model == null) {
            return 4;
        }
        BluetoothManager bluetoothManager = BluetoothManager.getInstance(mContext);
        // One job at a time on the link, the same lock the CPCL jobs take.
        synchronized (BluetoothManager.class) {
            if (!bluetoothManager.isConnect() || !bluetoothManager.write(buildLabel(model))) {
                return 3;
            }
            long end = BluetoothManager.now() + PRINT_TIMEOUT_MS;
            while (BluetoothManager.now() < end) {
                byte[] reply = bluetoothManager.request(PrintfInfoManager.STATUS_QUERY, 1, PrintfInfoManager.REPLY_TIMEOUT_MS);
                if (reply == null) {
                    return 3;
                }
                if (reply.length < 1 || (reply[0] & STATUS_FAULTS) != 0) {
                    return 2;
                }
                if ((reply[0] & STATUS_PRINTING) == 0) {
                    return 1;
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return 2;
                }
            }
            return 2;
        }
    }

    /**
     * The label's TSPL program. 180 degrees is left to the printer (DIRECTION 1); for 90 and 270
     * the label and its bitmaps are turned here and SIZE gives the turned size.
     */
    private byte[] buildLabel(TSPLPrinterModel model) {
        int direction = ((model.getPrintfDirection() % 360) + 360) % 360;
        boolean turned = direction == 90 || direction == 270;
        int labelW = model.getLabelW() * DOTS_PER_MM;
        int labelH = model.getLabelH() * DOTS_PER_MM;

        ByteArrayOutputStream job = new ByteArrayOutputStream();
        StringBuilder head = new StringBuilder();
        head.append("SIZE ").append(turned ? model.getLabelH() : model.getLabelW()).append(" mm,")
                .append(turned ? model.getLabelW() : model.getLabelH()).append(" mm\r\n");
        head.append(PrintfInfoManager.gapCommand(PrintfInfoManager.isGapPaper()));
        head.append("DIRECTION ").append(direction == 180 ? 1 : 0).append("\r\n");
        head.append("CLS\r\n");
        ascii(job, head.toString());

        for (TSPLSmallBitmapModel item : model.getPrintfModels()) {
            if (item.getBitmap() == null || item.getBitmapW() <= 0 || item.getBitmapH() <= 0) {
                continue;
            }
            int x = item.getX() * DOTS_PER_MM;
            int y = item.getY() * DOTS_PER_MM;
            int w = item.getBitmapW() * DOTS_PER_MM;
            int h = item.getBitmapH() * DOTS_PER_MM;
            Bitmap bitmap = ImageUtil.handleBitmap(item.getBitmap(), w, h, turned ? direction : 0);
            if (direction == 90) {
                int newX = labelH - (y + h);
                y = x;
                x = newX;
            } else if (direction == 270) {
                int newY = labelW - (x + w);
                x = y;
                y = newY;
            }
            int widthBytes = (bitmap.getWidth() + 7) / 8;
            ascii(job, "BITMAP " + x + "," + y + "," + widthBytes + "," + bitmap.getHeight() + ",0,");
            byte[] rows = rows(bitmap, widthBytes);
            job.write(rows, 0, rows.length);
            ascii(job, "\r\n");
        }
        ascii(job, "PRINT " + Math.max(1, model.getPrintfNumber()) + "\r\n");
        return job.toByteArray();
    }

    /**
     * TSPL bitmap rows, leftmost dot in the high bit. In TSPL a 0 bit prints a dot: dark pixels
     * (luminance below 128) give 0, light or mostly transparent ones and the row padding give 1.
     */
    private static byte[] rows(Bitmap bitmap, int widthBytes) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] data = new byte[widthBytes * height];
        int[] line = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(line, 0, width, 0, y, width, 1);
            for (int bx = 0; bx < widthBytes; bx++) {
                int value = 0xFF;
                for (int bit = 0; bit < 8; bit++) {
                    int x = bx * 8 + bit;
                    if (x < width && isDark(line[x])) {
                        value &= ~(0x80 >> bit);
                    }
                }
                data[y * widthBytes + bx] = (byte) value;
            }
        }
        return data;
    }

    private static boolean isDark(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128 * 1000;
    }

    private static void ascii(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
