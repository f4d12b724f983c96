package com.project.aimotech.printer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.project.aimotech.basiclib.printer.PrinterInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Records what PrinterKit's listeners hear, and waits for it on the main looper. */
public final class PrinterEvents {

    private PrinterEvents() {
    }

    /** Listens to connection changes as the screens do: "connected", "disconnected", "failed". */
    static List<String> connections() {
        List<String> events = new CopyOnWriteArrayList<>();
        PrinterKit.addConnectStateListener(new PrinterKit.ConnectStateListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onConnectFailed() {
                events.add("failed");
            }
        });
        return events;
    }

    /** Listens to print results as PrintService does: "complete", "error", "overheat", "cancel". */
    static List<String> prints() {
        List<String> results = new CopyOnWriteArrayList<>();
        PrinterKit.setPrintResultListener(new Printer.PrintResultListener() {
            @Override
            public void onComplete() {
                results.add("complete");
            }

            @Override
            public void onError() {
                results.add("error");
            }

            @Override
            public void onOverHeat() {
                results.add("overheat");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        return results;
    }

    /** Drops the link to the printer, if any, and waits until the app has heard it. */
    public static void disconnect() {
        if (PrinterInfo.isConnect) {
            PrinterKit.disconnect();
            await(() -> !PrinterInfo.isConnect);
        }
    }

    /** Runs the main looper, where Bluetooth callbacks arrive, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
