/*
 * Runs the same kinds of checks for the printer PrinterKit identifies as Printer.MODEL_BWM_M3. A
 * StubServer on a free port is made ServerRepository.HOST_MAIN before PrinterKit.init runs. Unlike
 * M210PrinterTest, the print result listener is installed once in connect and read by every print,
 * so print returns once the test's first result has arrived. Density and paper type settings are
 * checked on the printer after a print, and a 180 degree direction flips the label.
 */
package com.project.aimotech.printer;

import static com.project.aimotech.printer.PrinterEvents.await;
import static com.project.aimotech.printer.M210PrinterTest.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.printer.PrinterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.printer.StandInPrinter;
import stubs.server.StubServer;

/**
 * The M3 family through PrinterKit, on the LPAPI stand-in and a stand-in printer. Connection
 * reports go to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M3PrinterTest {
    private List<String> events;
    /**
     * Starts as an empty list so it is never null, and connect replaces it with the list from
     * PrinterEvents.prints.
     */
    private List<String> results = new CopyOnWriteArrayList<>();
    private StubServer server;
    private StandInPrinter printer;

    @Before
    public void setUp() throws Exception {
        LibraryKit.init(RuntimeEnvironment.getApplication());
        // Port 0 asks for any free port, which getHost then reports.
        server = new StubServer().start(0);
        ServerRepository.HOST_MAIN = server.getHost();
        PrinterKit.init(RuntimeEnvironment.getApplication());
        events = PrinterEvents.connections();
        printer = new StandInPrinter("BWM-0001", "00:11:22:33:44:31", -50).register();
    }

    @After
    public void tearDown() {
        PrinterEvents.disconnect();
        printer.unregister();
        server.stop();
    }

    private void connect() {
        PrinterKit.connect(printer.getName(), printer.getMac());
        await(() -> events.contains("connected"));
        // The result listener is set here, after the connection, and kept for the whole test.
        results = PrinterEvents.prints();
    }

    private String print(Bitmap label, int copies) {
        PrinterKit.printBitmap(label, copies);
        await(() -> !results.isEmpty());
        // Returns the list's text, such as "[complete]", for direct comparison.
        return results.toString();
    }

    @Test
    public void connectsAndTellsTheModelByName() {
        connect();

        assertTrue(PrinterInfo.isConnect);
        assertEquals(Printer.MODEL_BWM_M3, PrinterInfo.model);
        assertEquals("BWM-0001", PrinterInfo.serial);
    }

    @Test
    public void printsTheLabelWithItsCopiesAndSettings() {
        connect();
        // Set before printing; the checks after the print read both back from the printer.
        PrinterKit.setConcentration(3);
        PrinterKit.setPaperType(2);

        assertEquals("[complete]", print(label(400, 240), 3));

        List<StandInPrinter.Page> pages = printer.getPages();
        assertEquals(3, pages.size());
        // Three copies give three pages and a single result; index 2 is the last page.
        StandInPrinter.Page page = pages.get(2);
        assertEquals(400, page.getWidth());
        assertEquals(240, page.getHeight());
        assertTrue(page.isBlack(50, 120));
        assertFalse(page.isBlack(350, 120));
        // density goes out one lower
        assertEquals(2, printer.getDensity());
        assertEquals(StandInPrinter.PAPER_GAP, printer.getPaperType());
    }

    @Test
    public void aHalfTurnedLabelComesOutTurned() {
        connect();
        // At 180 the size stays 400 x 240 but black and white swap sides: x 50 is white and x 350
        // black.
        PrinterKit.setPrintDirection(180);

        print(label(400, 240), 1);

        StandInPrinter.Page page = printer.getPages().get(0);
        assertFalse(page.isBlack(50, 120));
        assertTrue(page.isBlack(350, 120));
    }

    @Test
    public void disconnects() {
        connect();

        PrinterKit.disconnect();
        // Connection events arrive through the main looper, so await pumps it until the
        // disconnected event is recorded.
        await(() -> events.contains("disconnected"));

        assertFalse(PrinterInfo.isConnect);
    }

    @Test
    public void aPrinterWithoutPaperPrintsNothingAndReportsAnError() {
        connect();
        printer.hasPaper = false;

        assertEquals("[error]", print(label(80, 40), 1));
        assertTrue(printer.getPages().isEmpty());
    }
}
