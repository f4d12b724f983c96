/*
 * Checks the printer family that PrinterKit identifies as Printer.MODEL_YCN_M210. Connecting fills
 * PrinterInfo and reads the paper state, each copy arrives as its own page with the label's
 * pixels, a 90 degree direction turns the label, and paper type commands reach the printer.
 * Printing reports an error after disconnecting or without paper. setUp registers one
 * StandInPrinter per test, and the PrinterEvents lists record listener calls that await polls
 * while pumping the main looper. tearDown drops the link and resets the static
 * PrinterInfo.hasPaper so it does not carry into later tests.
 */
package com.project.aimotech.printer;

import static com.project.aimotech.printer.PrinterEvents.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.printer.PrinterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.printer.StandInPrinter;

/**
 * The M210 family through PrinterKit, on the velnetec SDK stand-in and a stand-in printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M210PrinterTest {
    private List<String> events;
    private StandInPrinter printer;

    @Before
    public void setUp() {
        LibraryKit.init(RuntimeEnvironment.getApplication());
        PrinterKit.init(RuntimeEnvironment.getApplication());
        // The returned list fills as PrinterKit reports connection changes for the rest of the
        // test.
        events = PrinterEvents.connections();
        printer = new StandInPrinter("YCN-M210-0001", "00:11:22:33:44:21", -50).register();
    }

    @After
    public void tearDown() {
        PrinterEvents.disconnect();
        printer.unregister();
        PrinterInfo.hasPaper = true;
    }

    /**
     * Waits only for the connected event; other PrinterInfo fields such as the paper state may
     * arrive later.
     */
    private void connect() {
        PrinterKit.connect(printer.getName(), printer.getMac());
        await(() -> events.contains("connected"));
    }

    private List<String> print(Bitmap label, int copies) {
        // A fresh result listener is set before each print, so results from an earlier print
        // cannot satisfy the wait.
        List<String> results = PrinterEvents.prints();
        PrinterKit.printBitmap(label, copies);
        await(() -> !results.isEmpty());
        return results;
    }

    /** A white label of w x h dots, black on its left half. */
    static Bitmap label(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        new Canvas(bitmap).drawRect(0, 0, w / 2f, h, black);
        return bitmap;
    }


    @Test
    public void connectsAndReadsThePaperState() {
        printer.hasPaper = false;

        connect();
        // The paper state arrives after the connected event, so it has its own wait.
        await(() -> !PrinterInfo.hasPaper);

        assertTrue(PrinterInfo.isConnect);
        assertEquals(Printer.MODEL_YCN_M210, PrinterInfo.model);
        assertEquals("YCN-M210-0001", PrinterInfo.serial);
        assertEquals(printer.getMac(), PrinterInfo.mac);
    }

    @Test
    public void printsTheLabelWithItsCopies() {
        connect();

        // Two copies give one complete result but two pages; index 1 is the second page.
        assertEquals("[complete]", print(label(400, 240), 2).toString());

        List<StandInPrinter.Page> pages = printer.getPages();
        assertEquals(2, pages.size());
        StandInPrinter.Page page = pages.get(1);
        assertEquals(400, page.getWidth());
        assertEquals(240, page.getHeight());
        // x 50 lies in the black half of a 400 wide label and x 350 in the white one.
        assertTrue(page.isBlack(50, 120));
        assertFalse(page.isBlack(350, 120));
    }

    @Test
    public void aTurnedLabelIsTurnedBeforeItIsSent() {
        connect();
        // Set before printing; at 90 the 400 x 240 label arrives as 240 x 400.
        PrinterKit.setPrintDirection(90);

        print(label(400, 240), 1);

        StandInPrinter.Page page = printer.getPages().get(0);
        assertEquals(240, page.getWidth());
        assertEquals(400, page.getHeight());
        // the black left half is now the top
        assertTrue(page.isBlack(120, 50));
        assertFalse(page.isBlack(120, 350));
    }

    @Test
    public void switchesBetweenContinuousAndGapPaper() {
        connect();

        // Type 0 becomes continuous paper and type 2 gap paper on the printer; each is awaited
        // because the command is sent asynchronously.
        PrinterKit.setPaperType(0);
        await(() -> printer.getPaperType() == StandInPrinter.PAPER_CONTINUOUS);
        PrinterKit.setPaperType(2);
        await(() -> printer.getPaperType() == StandInPrinter.PAPER_GAP);
    }

    @Test
    public void disconnectsAndThenCannotPrint() {
        connect();

        PrinterKit.disconnect();
        await(() -> events.contains("disconnected"));

        assertFalse(PrinterInfo.isConnect);
        // A print after disconnecting still answers through the result listener, with error.
        assertEquals("[error]", print(label(80, 40), 1).toString());
    }

    @Test
    public void aPrinterWithoutPaperPrintsNothingAndReportsAnError() {
        connect();
        printer.hasPaper = false;

        assertEquals("[error]", print(label(80, 40), 1).toString());
        assertTrue(printer.getPages().isEmpty());
    }
}
