package com.project.aimotech.printer;

import static com.project.aimotech.printer.PrinterEvents.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.project.aimotech.basiclib.printer.PrinterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.printer.StandInPrinter;

// Native graphics, like the editor's tests: the XBitmap library that prints go through loads into
// one sandbox of the test JVM only.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterKitTest {

    private final List<StandInPrinter> printers = new ArrayList<>();
    private List<String> events;

    @Before
    public void setUp() {
        // as QuinApplication does
        PrinterKit.init(RuntimeEnvironment.getApplication());
        events = PrinterEvents.connections();
    }

    @After
    public void tearDown() {
        PrinterEvents.disconnect();
        for (StandInPrinter printer : printers) printer.unregister();
        PrinterInfo.isPrinting = false;
        PrinterInfo.hasPaper = true;
    }

    private StandInPrinter printer(String name, String mac, int rssi) {
        StandInPrinter printer = new StandInPrinter(name, mac, rssi).register();
        printers.add(printer);
        return printer;
    }

    private StandInPrinter connected(String name) {
        StandInPrinter printer = printer(name, "00:11:22:33:44:55", -50);
        PrinterKit.connect(printer.getName(), printer.getMac());
        await(() -> events.contains("connected"));
        return printer;
    }


    @Test
    public void scanListsThePrintersOfEachFamilyWithTheirRssi() {
        printer("M002-0001", "00:11:22:33:44:01", -71);
        printer("Q006-0002", "00:11:22:33:44:02", -45);
        printer("Speaker-3", "00:11:22:33:44:03", -30);
        List<PrinterDevice> found = new ArrayList<>();

        PrinterKit.scan(found::add);
        await(() -> found.size() == 2);
        PrinterKit.cancelScan();

        java.util.Collections.sort(found);
        assertEquals("Q006-0002 00:11:22:33:44:02 -45", describe(found.get(0)));
        assertEquals("M002-0001 00:11:22:33:44:01 -71", describe(found.get(1)));
    }

    private static String describe(PrinterDevice device) {
        return device.getName() + " " + device.getMac() + " " + device.getRssi();
    }

    /**
     * The paper query sent on connect is answered "no paper"; the first such answer is kept in
     * PrinterInfo without raising an error.
     */
    @Test
    public void connectAndDisconnectReachTheListenersAndFillPrinterInfo() {
        StandInPrinter printer = printer("M002-0001", "00:11:22:33:44:01", -60);
        printer.hasPaper = false;

        PrinterKit.connect(printer.getName(), printer.getMac());
        await(() -> events.contains("connected") && !PrinterInfo.hasPaper);
        assertTrue(PrinterInfo.isConnect);
        assertEquals("M002-0001", PrinterInfo.name);
        assertEquals("00:11:22:33:44:01", PrinterInfo.mac);
        assertEquals("M002-0001", PrinterInfo.serial);
        assertEquals(Printer.MODEL_M110, PrinterInfo.model);
        assertTrue(PrinterInfo.isPaperInit);

        PrinterKit.disconnect();
        await(() -> events.contains("disconnected"));
        assertFalse(PrinterInfo.isConnect);
        assertNull(PrinterInfo.name);
        assertEquals(Arrays.asList("connected", "disconnected"), events);
    }

    /** A 40 x 30 mm label, white with a black bar. */
    private static Bitmap label() {
        Bitmap label = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        label.eraseColor(0xFFFFFFFF);
        int[] bar = new int[100 * 40];
        Arrays.fill(bar, 0xFF000000);
        label.setPixels(bar, 0, 100, 30, 50, 100, 40);
        return label;
    }

    private static boolean labelIsBlack(int x, int y) {
        return x >= 30 && x < 130 && y >= 50 && y < 90;
    }

    /**
     * Prints as PrintService does, waits for the pages and the completion, then lets go of the
     * listener as PrintService does.
     */
    private static void print(StandInPrinter printer, Bitmap bitmap, int copies) {
        PrinterInfo.isPrinting = true;
        List<String> results = PrinterEvents.prints();
        PrinterKit.printBitmap(bitmap, copies);
        await(() -> printer.getPages().size() == copies && !results.isEmpty());
        PrinterInfo.isPrinting = false;
        PrinterKit.setPrintResultListener(null);
        // one completion for all the copies, as PrintService counts them
        assertEquals(Arrays.asList("complete"), results);
    }

    /**
     * The M110 pads each row to its 48 mm head and sends each copy as a job; the M200 sets a
     * margin on its 72 mm head and sends the copies as one repeat block. On both the label lies
     * against the right edge of the head.
     */
    private void assertTwoPagesOfTheLabel(String name, int head) {
        StandInPrinter printer = connected(name);

        print(printer, label(), 2);

        for (StandInPrinter.Page page : printer.getPages()) {
            assertEquals(head, page.getWidth());
            assertEquals(240, page.getHeight());
            assertTrue(page.getFile().isFile());
            for (int y = 0; y < 240; y += 5) {
                for (int x = 0; x < head; x += 5) {
                    int lx = x - (head - 320);
                    assertEquals(x + "," + y, lx >= 0 && labelIsBlack(lx, y), page.isBlack(x, y));
                }
            }
        }
    }

    @Test
    public void aLabelPrintedTwiceOnAnM110ArrivesAsTwoPagesBlackWhereTheLabelIsBlack() {
        assertTwoPagesOfTheLabel("M002-0001", 384);
    }

    @Test
    public void aLabelPrintedTwiceOnAnM200ArrivesAsTwoPagesBlackWhereTheLabelIsBlack() {
        assertTwoPagesOfTheLabel("M006-0002", 576);
    }

    @Test
    public void batteryAutoPowerAndVersionQueriesReturnThePrintersValues() {
        StandInPrinter printer = connected("Q002-0001");
        printer.battery = 64;
        printer.version = new int[]{2, 1, 9};
        List<Object> answers = new ArrayList<>();
        PrinterKit.setPrinterStateListener(new Printer.PrinterStateChangeListener() {
            @Override
            public void onPaperStateChange(boolean hasPaper) {
            }

            @Override
            public void onOverheaStatetChange(boolean isOverHeat) {
            }

            @Override
            public void onCoverStateChange(boolean isClosed) {
            }

            @Override
            public void onGetVersion(String version) {
                answers.add(version);
            }

            @Override
            public void onLowBattery(int battery) {
            }
        });

        PrinterKit.getBatter(answers::add);
        await(() -> answers.size() == 1);
        // a low battery is reported as a code
        printer.battery = 0xA2;
        PrinterKit.getBatter(answers::add);
        await(() -> answers.size() == 2);
        PrinterKit.setAutoPower(6);
        PrinterKit.getAutoPower(answers::add);
        await(() -> answers.size() == 3);
        PrinterKit.getVersion();
        await(() -> answers.size() == 4);
        PrinterKit.setPrinterStateListener(null);

        assertEquals(Arrays.asList(64, 5, 6, "2.1.9"), answers);
        assertEquals("2.1.9", PrinterInfo.version);
        assertEquals(6, printer.autoPower);
    }

    /**
     * Density 0 leaves the printer's density as it was, and so does hole paper (type 1, which
     * has no command) leave its paper type. (The direction turns the label before it is sent;
     * Robolectric's legacy graphics cannot turn a bitmap's pixels, so it is not printed here.)
     */
    @Test
    public void paperTypeAndDensityReachThePrinter() {
        StandInPrinter printer = connected("M002-0001");

        PrinterKit.setPaperType(3);
        PrinterKit.setPaperType(1);
        PrinterKit.setConcentration(6);
        PrinterKit.setConcentration(0);
        PrinterKit.setPaperType(2);
        await(() -> printer.getPaperType() == StandInPrinter.PAPER_GAP);

        assertEquals(6, printer.getDensity());
        assertEquals(Arrays.asList(StandInPrinter.PAPER_BLACK_MARK, StandInPrinter.PAPER_GAP), printer.getPaperTypes());
    }

    private static File firmware(String dir, String printer, byte[] bin) throws IOException {
        File folder = Files.createTempDirectory(dir).toFile();
        File zip = new File(folder, "firmware.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("update.log"));
            out.write(("Version=1.0.7\nPrinter=" + printer + "\n").getBytes());
            out.putNextEntry(new ZipEntry("update.bin"));
            out.write(bin);
        }
        return zip;
    }

    /** Runs the update off the main thread, as StateActivity does, and waits for its result. */
    private static int update(File zip) {
        List<Integer> results = new ArrayList<>();
        new Thread(() -> PrinterKit.update(zip, result -> {
            synchronized (results) {
                results.add(result);
            }
        })).start();
        await(() -> {
            synchronized (results) {
                return !results.isEmpty();
            }
        });
        return results.get(0);
    }

    @Test
    public void aFirmwareZipIsSentAndTheCrcHandshakeEndsWithResult0() throws IOException {
        StandInPrinter printer = connected("M002-0001");
        byte[] bin = new byte[4096];
        new Random(7).nextBytes(bin);
        // once the link's first replies are in, no query they start can fall inside the image
        List<Integer> battery = new ArrayList<>();
        PrinterKit.getBatter(battery::add);
        await(() -> !battery.isEmpty());

        // a cancel before the image goes out ends that update alone
        List<Integer> cancelled = new ArrayList<>();
        PrinterKit.cancelUpdate();
        PrinterKit.update(firmware("fw", "M110", bin), cancelled::add);
        assertTrue(cancelled.isEmpty());

        assertEquals(0, update(firmware("fw", "M110", bin)));
        await(() -> printer.getInstalledFirmware() != null);
        assertArrayEquals(bin, printer.getInstalledFirmware());
    }

    /** A reply cut short by the end of its packet, here a version reply, ends that packet. */
    @Test
    public void aReplyCutShortByItsPacketEndsTheParsing() throws Exception {
        Field field = QuinPrinter.class.getDeclaredField("mProcess");
        field.setAccessible(true);
        Object processor = field.get(new M110Printer());
        Method process = processor.getClass().getMethod("process", byte[].class);
        process.setAccessible(true);
        Thread receiver = new Thread(() -> {
            try {
                process.invoke(processor, (Object) new byte[]{0x07, 0x02, 0x01});
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        receiver.setDaemon(true);
        receiver.start();

        receiver.join(5000);
        assertFalse(receiver.isAlive());
    }

    /**
     * A damaged archive gives 2, a package for another printer or an image whose length is not
     * a multiple of 4 gives 1; nothing reaches the printer.
     */
    @Test
    public void aBadFirmwarePackageGivesItsErrorResult() throws IOException {
        StandInPrinter printer = connected("M002-0001");
        byte[] bin = new byte[4096];
        new Random(7).nextBytes(bin);
        File good = firmware("fw", "M110", bin);
        byte[] zip = Files.readAllBytes(good.toPath());
        File damaged = new File(Files.createTempDirectory("bad").toFile(), "firmware.zip");
        Files.write(damaged.toPath(), Arrays.copyOf(zip, zip.length / 2));

        assertEquals(2, update(damaged));
        assertEquals(1, update(firmware("other", "M3", new byte[4096])));
        assertEquals(1, update(firmware("odd", "M110", new byte[4094])));
        assertNull(printer.getInstalledFirmware());
    }
}
