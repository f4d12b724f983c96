package com.velnetec.manager;

import static com.project.aimotech.printer.PrinterEvents.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.printer.PrinterEvents;
import com.project.aimotech.printer.PrinterKit;
import com.velnetec.interfaceCall.MultiplePrintfResultCallBack;
import com.velnetec.model.CPCLPrinterModel;
import com.velnetec.model.CPCLSmallBitmapModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.printer.StandInPrinter;

/**
 * CPCL labels sent through PrintfCPCLManager over the link that PrinterKit opened to an M210
 * stand-in printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintfCPCLManagerTest {
    /**
     * Robolectric's application serves as the context for the kits and the manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInPrinter printer;

    @Before
    public void setUp() {
        LibraryKit.init(context);
        PrinterKit.init(context);
        printer = new StandInPrinter("YCN-M210-0002", "00:11:22:33:44:22", -50).register();
    }

    @After
    public void tearDown() {
        PrinterEvents.disconnect();
        printer.unregister();
    }

    private void connect() {
        PrinterKit.connect(printer.getName(), printer.getMac());
        // connect only starts the opening; the test waits here until PrinterInfo.isConnect turns
        // true.
        await(() -> PrinterInfo.isConnect);
    }

    /** A 400 x 240 dot label with a 200 x 120 bitmap in its top left corner, black on its left half. */
    private static CPCLPrinterModel label() {
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // Fills x 0 to 100 over the full height, so the left half of the bitmap is black and the
        // right half stays white.
        new Canvas(bitmap).drawRect(0, 0, 100, 120, black);
        CPCLSmallBitmapModel item = new CPCLSmallBitmapModel();
        item.setBitmap(bitmap);
        // The item's size is set to the bitmap's own 200 x 120.
        item.setWD(200);
        item.setHT(120);
        CPCLPrinterModel model = new CPCLPrinterModel();
        model.setLabelW(400);
        model.setLabelH(240);
        model.getCPCLSmallBitmapModels().add(item);
        return model;
    }

    @Test
    public void printsALabel() {
        connect();

        // The callback may run on another thread than the test, hence a list that is safe for
        // concurrent writes and reads.
        List<Integer> results = new CopyOnWriteArrayList<>();
        PrintfCPCLManager.getInstance(context).printfLabelAsync(label(), results::add);
        // Waits for both the page and the callback, as either may arrive first.
        await(() -> printer.getPages().size() == 1 && !results.isEmpty());
        assertEquals("[1]", results.toString());

        StandInPrinter.Page page = printer.getPages().get(0);
        assertEquals(400, page.getWidth());
        assertEquals(240, page.getHeight());
        // (20, 60) lies in the bitmap's black half, (150, 60) in its white half, and (20, 200)
        // below the bitmap's 120 rows, so only the first is black.
        assertTrue(page.isBlack(20, 60));
        assertFalse(page.isBlack(150, 60));
        assertFalse(page.isBlack(20, 200));
        assertEquals(StandInPrinter.PAPER_GAP, printer.getPaperType());
    }

    @Test
    public void printsABatch() {
        connect();
        List<Integer> complete = new CopyOnWriteArrayList<>();

        PrintfCPCLManager.getInstance(context).printfLabelsAsync(Arrays.asList(label(), label()), new MultiplePrintfResultCallBack() {
            @Override
            public void printfCompleteResult(int result) {
                complete.add(result);
            }

            @Override
            public void printfIndexResult(int result, int index, int code) {
                // Packs result and index into one number: result 1 for index 1 gives 11, so the
                // list shows both the order and the outcome.
                complete.add(result * 10 + index);
            }
        });
        // Three entries (one per label plus the batch completion) and two pages.
        await(() -> complete.size() == 3 && printer.getPages().size() == 2);

        // label 1 and label 2 printed (result 1), then the batch complete (1)
        assertEquals("[11, 12, 1]", complete.toString());
    }

    /** A graphic 83 dots wide goes as 10 bytes a row, and the line end follows its 8 rows at once. */
    @Test
    public void aGraphicNotAMultipleOf8WideCarriesOnlyTheRowsItDeclares() {
        // A new ARGB_8888 bitmap is transparent; only the command's length is checked, so its
        // content does not matter.
        Bitmap bitmap = Bitmap.createBitmap(83, 8, Bitmap.Config.ARGB_8888);

        byte[] command = PrintfCPCLManager.getInstance(context).conversionBitmapToByteCMD(bitmap, 0, 0, 83, 8);

        // The header "CG 10 8 0 0 " is 12 characters, then come 10 bytes for each of the 8 rows
        // and one line end: 12 + 80 + 1 = 93.
        assertEquals("CG 10 8 0 0 ".length() + 10 * 8 + 1, command.length);
        assertEquals('\n', command[command.length - 1]);
    }

    @Test
    public void withoutALinkNothingIsSent() {
        List<Integer> single = new CopyOnWriteArrayList<>();
        List<Integer> batch = new CopyOnWriteArrayList<>();

        PrintfCPCLManager.getInstance(context).printfLabelAsync(label(), single::add);
        PrintfCPCLManager.getInstance(context).printfLabelsAsync(Arrays.asList(label()), new MultiplePrintfResultCallBack() {
            @Override
            public void printfCompleteResult(int result) {
                batch.add(result);
            }

            @Override
            public void printfIndexResult(int result, int index, int code) {
                // A per-label report would show up as a negative number, so "[2]" alone shows the
                // batch reported only its completion.
                batch.add(-result);
            }
        });
        await(() -> !single.isEmpty() && !batch.isEmpty());

        // 3: no link for a single label; 2: no link for a batch, which reports at once
        assertEquals("[3]", single.toString());
        assertEquals("[2]", batch.toString());
        assertTrue(printer.getPages().isEmpty());
    }
}
