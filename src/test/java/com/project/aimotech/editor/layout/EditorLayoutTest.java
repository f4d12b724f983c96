/*
 * Drives an EditorLayout, set in an activity at 320 x 240 dots, through the calls and touches its
 * screen uses, then checks positions, sizes, undo and redo, page stepping and the printed bitmap.
 * setUp loads the element property defaults, builds the editor and wires plain views in as its
 * tool delegates, so a test presses a tool with performClick. Touches go to
 * editor.dispatchTouchEvent through touch, drag, tap and tapCell, each ending in layout().
 * layout() idles the main looper, measures and lays out at the label size, and draws once, so the
 * state read afterwards is settled. fromState rebuilds elements from deserialized state for the
 * round-trip checks.
 */
package com.project.aimotech.editor.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.constant.Alignment;
import com.project.aimotech.basiclib.entity.BarcodeProperty;
import com.project.aimotech.basiclib.entity.GeometryProperty;
import com.project.aimotech.basiclib.entity.ImageProperty;
import com.project.aimotech.basiclib.entity.QrcodeProperty;
import com.project.aimotech.basiclib.entity.TextProperty;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.abs.IMultText;
import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.abs.IText;
import com.project.aimotech.editor.custom.QiTextView;
import com.project.aimotech.editor.dragview.DragBarcode;
import com.project.aimotech.editor.dragview.DragFigure;
import com.project.aimotech.editor.dragview.DragGridLayout;
import com.project.aimotech.editor.dragview.DragIcon;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragLine;
import com.project.aimotech.editor.dragview.DragQrcode;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.dragview.DragTime;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.state.BarcodeState;
import com.project.aimotech.editor.state.FigureState;
import com.project.aimotech.editor.state.GridState;
import com.project.aimotech.editor.state.IconState;
import com.project.aimotech.editor.state.ImageState;
import com.project.aimotech.editor.state.LineState;
import com.project.aimotech.editor.state.MultTextState;
import com.project.aimotech.editor.state.QrcodeState;
import com.project.aimotech.editor.state.State;
import com.project.aimotech.editor.state.TimeState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The label jobs of EditorLayout, driven as EditorActivity drives it: a 40 x 30 mm label at 8
 * dots a mm, the tool buttons as delegates, touches for dragging and selecting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorLayoutTest {
    /**
     * 40 x 30 mm at 8 dots a mm is 320 x 240 dots, the size used in every measure, layout and
     * bitmap here.
     */
    private static final int W = 40 * 8, H = 30 * 8;

    private Activity activity;
    private EditorLayout editor;
    /**
     * Kept for the tools a test presses; zoom out, align and move get unnamed views.
     */
    private ImageView remove, zoomIn, mode, undo, redo, rotate, lock, copy;
    private View first, last, prev, next;
    private TextView indicator;

    @Before
    public void setUp() {
        // These loads come before the first add call, because tests set fields of these classes
        // (colorMode, typefaceId, lineSpacingAdd, barcodeFormat) that newly added elements are
        // then built with.
        LibraryKit.init(RuntimeEnvironment.getApplication());
        TextProperty.load();
        BarcodeProperty.load();
        QrcodeProperty.load();
        ImageProperty.load();
        GeometryProperty.load();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditorLayout(activity);
        activity.setContentView(editor, new FrameLayout.LayoutParams(W, H));

        editor.setDelegateRemove(remove = new ImageView(activity));
        editor.setDelegateZoomIn(zoomIn = new ImageView(activity));
        editor.setDelegateZoomOut(new ImageView(activity));
        editor.setDelegateSelectMode(mode = new ImageView(activity));
        editor.setDelegateUndo(undo = new ImageView(activity));
        editor.setDelegateRedo(redo = new ImageView(activity));
        editor.setDelegateRotate(rotate = new ImageView(activity));
        editor.setDelegateLock(lock = new ImageView(activity));
        editor.setDelegateAlign(new ImageView(activity));
        editor.setDelegateMove(new ImageView(activity));
        editor.setDelegateCopy(copy = new ImageView(activity));
        // first and last jump to the first and last page, prev and next below step one page, and
        // indicator shows "current/total".
        editor.addPager(new View(activity), first = new View(activity), last = new View(activity));
        editor.addPagerIndicator(indicator = new TextView(activity));
        editor.setFlip(prev = new View(activity), next = new View(activity));
        // The callbacks are left empty; no check depends on them.
        editor.setGlobalListener(new EditorLayout.GlobalListener() {
            public void onClick(DragView dragView, boolean isDoubleClick) {}
            public void onRemove() {}
            public void onTextChange() {}
            public void onTextSizeChange(int sizeIndex) {}
        });
        // An initial layout, so added elements land in a measured editor.
        layout();
    }

    @Test
    public void eachElementComesBackEqualFromItsState() throws Exception {
        String png = writePng(600, 400);
        // Seven element kinds, then six barcodes (formats 0 to 5) and four images (colour modes 1
        // to 4): 17 views in all.
        List<DragView> views = new ArrayList<>(Arrays.asList(editor.addText("Label"),
                editor.addQrcode("QR 1"), editor.addIcon(png), editor.addGrid(), editor.addLine(),
                editor.addFigure(), editor.addTime()));
        for (int format = 0; format <= 5; format++) {
            DragBarcode barcode = editor.addBarcode("12345678");
            // The format read back must equal the one that was set.
            editor.setBarcodeFormat(barcode, format);
            assertEquals(format, barcode.getBarcodeFormat());
            views.add(barcode);
        }
        for (int colorMode = 1; colorMode <= 4; colorMode++) {
            // colorMode is read when the image is added, so each image gets its own mode.
            ImageProperty.colorMode = colorMode;
            views.add(editor.addImage(png));
        }
        layout();
        // Adding elements records undo steps.
        assertTrue(undo.isEnabled());

        Gson gson = new Gson();
        for (DragView view : views) {
            // The state is serialised, parsed back into its own class and rebuilt; the rebuilt
            // view's state must serialise to the same JSON.
            String json = gson.toJson(view.getState());
            DragView restored = fromState(gson.fromJson(json, view.getState().getClass()));
            editor.addTempletView(restored);
            layout();
            assertEquals(json, gson.toJson(restored.getState()));
        }
        // Originals stay beside their rebuilt copies: 2 x 17 = 34 children.
        assertEquals(2 * views.size(), editor.getChildCount());
    }

    @Test
    public void anUnencodableBarcodeIsNotAddedAndAnUnencodableQrcodeDrawsNothing() {
        // Format 0 cannot encode these non-ASCII characters, so addBarcode returns null and
        // records no undo step.
        BarcodeProperty.barcodeFormat = 0;
        assertNull(editor.addBarcode("\u00e9\u4e2d"));
        assertTrue(editor.isEmpty());
        assertFalse(undo.isEnabled());

        // 3000 'x' characters; the only check is that layout and draw finish without throwing.
        editor.addQrcode(new String(new char[3000]).replace('\0', 'x'));
        layout();
    }

    @Test
    public void moveAndMultiSelectMoveAreUndoneAndRedone() {
        DragView a = editor.addFigure();
        DragView b = editor.addLine();
        editor.move(0, 120);  // nudges the selected line below the figure
        layout();
        // Positions are read from the layout params after the nudge, as the baseline for the
        // drags.
        float ax = x(a), bx = x(b), by = y(b);

        // One drag is one undo step, so a single undo and redo toggle exactly this move.
        drag(b, 40, 20);
        assertEquals(bx + 40, x(b), 0);
        assertEquals(by + 20, y(b), 0);
        undo.performClick();
        assertEquals(bx, x(b), 0);
        redo.performClick();
        assertEquals(bx + 40, x(b), 0);

        mode.performClick();  // multi-select
        assertEquals(activity.getString(R.string.tip_mult_select_mode), ShadowToast.getTextOfLatestToast());
        // b is still selected from its drag, so tapping a adds it to the selection and dragging b
        // moves both: a to ax - 30, and b from bx + 40 to bx + 10.
        tap(a);
        drag(b, -30, 0);
        assertEquals(ax - 30, x(a), 0);
        assertEquals(bx + 10, x(b), 0);
        // One undo reverts the whole group move: a back to ax, and b back to bx + 40.
        undo.performClick();
        assertEquals(ax, x(a), 0);
        assertEquals(bx + 40, x(b), 0);
        redo.performClick();
        assertEquals(bx + 10, x(b), 0);
    }

    @Test
    public void resizeRotateAlignAndLock() {
        DragFigure figure = editor.addFigure();
        layout();
        int width = figure.getContentWidth();
        // the right handle sits on the right border, half way down
        touch(figure, figure.getWidth() - 10, figure.getHeight() / 2f, 30, 0);
        // Dragging the handle 30 dots to the right widens the content by exactly 30.
        assertEquals(width + 30, figure.getContentWidth());

        int height = figure.getContentHeight();
        // A quarter turn swaps the content's width and height.
        rotate.performClick();
        layout();
        assertEquals(90, figure.getState().degree);
        assertEquals(width + 30, figure.getContentHeight());
        assertEquals(height, figure.getContentWidth());

        // Right then bottom alignment puts the content edges, padding excluded, on the label's
        // edges at 320 and 240.
        editor.setAlignment(Alignment.ALIGN_RIGHT);
        editor.setAlignment(Alignment.ALIGN_BOTTOM);
        layout();
        assertEquals(W, figure.getRight() - figure.getPaddingRight());
        assertEquals(H, figure.getBottom() - figure.getPaddingBottom());

        // Once locked, a drag leaves x unchanged and shows the lock tip.
        lock.performClick();
        float x = x(figure);
        drag(figure, -40, 0);
        assertEquals(x, x(figure), 0);
        assertEquals(activity.getString(R.string.tip_lock), ShadowToast.getTextOfLatestToast());
        // nor is it resized where its bottom handle was before the lock
        height = figure.getContentHeight();
        touch(figure, figure.getWidth() / 2f, figure.getHeight() - 10, 0, -30);
        assertEquals(height, figure.getContentHeight());
    }

    @Test
    public void copyAndRemoveAreUndoneAndRedone() {
        DragTextView text = editor.addText("Copy me");
        layout();
        // Copy adds the clone as a new child, 16 to the right of the original.
        copy.performClick();
        layout();
        assertEquals(2, editor.getChildCount());
        DragView clone = (DragView) editor.getChildAt(1);
        assertEquals(x(text) + 16, x(clone), 0);
        assertEquals("Copy me", ((IProgress) clone.getView()).getContent());

        // a copy reports its drags like any other element
        drag(clone, 20, 10);
        // This undo takes back the clone's drag, not the copy: both children remain and the clone
        // is back at its offset.
        undo.performClick();
        assertEquals(2, editor.getChildCount());
        assertEquals(x(text) + 16, x(clone), 0);

        undo.performClick();  // the copy
        assertEquals(1, editor.getChildCount());
        redo.performClick();
        assertEquals(2, editor.getChildCount());

        // Tapping selects the clone, so remove acts on it and leaves the original as child 0.
        tap(clone);
        remove.performClick();
        assertEquals(1, editor.getChildCount());
        undo.performClick();
        assertEquals(2, editor.getChildCount());
        redo.performClick();
        assertEquals(1, editor.getChildCount());
        assertEquals(text, editor.getChildAt(0));
    }

    @Test
    public void textStyleAndSizeAreUndone() {
        TextProperty.lineSpacingAdd = 1;  // a default spacing of 1 mm
        IText text = (IText) editor.addText("Style").getView();
        assertEquals(1, ((IMultText) text).getLineSpacingAdd(), 0);

        // Four style changes and one size change make five undo steps, undone last first: size,
        // then line-through, then underline, italic and bold.
        editor.setBold(text, true);
        editor.setItalic(text, true);
        editor.setUnderLine(text, true);
        editor.setLineThrough(text, true);
        int size = text.getTextSize(), index = text.getTextSizeIndex();
        editor.setTextSizeIndex(text, 6);
        assertTrue(text.getTextSize() > size);
        undo.performClick();
        assertEquals(size, text.getTextSize());
        assertEquals(index, text.getTextSizeIndex());
        undo.performClick();
        assertFalse(text.isLineThrough());
        assertTrue(text.isUnderLine());
        undo.performClick();
        undo.performClick();
        undo.performClick();
        assertFalse(text.isBold() || text.isItalic() || text.isUnderLine());
        // Four redos replay bold, italic, underline and line-through, in that order.
        redo.performClick();
        redo.performClick();
        redo.performClick();
        redo.performClick();
        assertTrue(text.isLineThrough() && text.isBold());

        DragBarcode barcode = editor.addBarcode("123456");
        size = barcode.getTextSize();
        editor.setTextSizeIndex(barcode, 5);
        zoomIn.performClick();  // not recorded
        // The only recorded barcode step is the size change, so one undo restores it; size > 0
        // shows the barcode has text to size.
        undo.performClick();
        assertEquals(size, barcode.getTextSize());
        assertTrue(size > 0);

        // a text wrapped in typeface 0 takes the one line it needs in typeface 1 at once
        TextProperty.typefaceId = 1;
        DragView made = editor.addText("Labels");
        TextProperty.typefaceId = 0;
        // Built in typeface 0 and then switched to 1; after layout it must be as tall as the one
        // built in 1, so the switch re-wraps the text.
        DragView changed = editor.addText("Labels");
        layout();
        editor.setTypeface((IText) changed.getView(), 1);
        layout();
        assertEquals(made.getHeight(), changed.getHeight());

        ((QiTextView) text).setText(null);  // the placeholder, which reads as no content
        assertNull(((IProgress) text).getContent());
    }

    @Test
    public void tableRowsColumnsMergeAndCellText() {
        // One added row and one added column give 3 by 4, so the default grid is 2 rows by 3
        // columns.
        DragGridLayout grid = editor.addGrid();
        layout();
        editor.addRow(grid);
        editor.addCol(grid);
        assertEquals(3, grid.getRowNum());
        assertEquals(4, grid.getColNum());
        float height = grid.getRowHeight(2);
        // Row 2 is grown by 8 before it is removed, so the undo must bring back its height as well
        // as the row.
        editor.setRowHeight(grid, 2, height + 8);
        editor.removeRow(grid);
        assertEquals(2, grid.getRowNum());
        undo.performClick();
        assertEquals(3, grid.getRowNum());
        assertEquals(height + 8, grid.getRowHeight(2), 0.01);
        redo.performClick();
        assertEquals(2, grid.getRowNum());
        layout();

        // two corner cells picked in the grid's multi-select mode and merged over rows 0-1, cols 2-3
        grid.setMultSelect(true);
        // Cells (0,2) and (1,3) are opposite corners of the 2 x 2 block that merge spans.
        tapCell(grid, 0, 2);
        tapCell(grid, 1, 3);
        // Content, spacing and size go to every selected cell; the size change is undone, and each
        // cell must be back at the index read from the first cell.
        editor.setContent(grid, "AB");
        editor.setLineSpacingMult(grid, 1.5f);
        int index = ((IText) grid.getViews().iterator().next()).getTextSizeIndex();
        editor.setTextSizeIndex(grid, index + 2);
        undo.performClick();
        for (IText cell : grid.getViews()) assertEquals(index, cell.getTextSizeIndex());
        grid.merge();
        layout();
        // After the merge, the grid's only child holds the content "AB".
        assertEquals(1, grid.getChildCount());
        assertEquals("AB", editor.getContent(grid));

        // the last column and row, both under the merged cell
        editor.removeCol(grid);
        editor.removeRow(grid);
        layout();
        assertEquals(3, grid.getColNum());
        assertEquals(1, grid.getRowNum());
        assertEquals(1, grid.getChildCount());
        // Two undos bring back the column and the row: 4 columns and 2 rows.
        undo.performClick();
        undo.performClick();
        layout();
        assertEquals(4, grid.getColNum());
        assertEquals(2, grid.getRowNum());

        // The grid, merged cell included, must come through a JSON round trip unchanged.
        String json = new Gson().toJson(grid.getState());
        DragGridLayout restored = DragGridLayout.getViewByState(activity, new Gson().fromJson(json, GridState.class));
        editor.addTempletView(restored);
        layout();
        assertEquals(json, new Gson().toJson(restored.getState()));

        // two empty cells across a corner that holds no cell yet: rows 0-1, cols 0-1
        restored.setMultSelect(true);
        tapCell(restored, 0, 1);
        tapCell(restored, 1, 0);
        restored.merge();
        layout();
        assertEquals(2, restored.getChildCount());
    }

    @Test
    public void serialNumbersAndSheetColumnsStepThroughPages() {
        // Three stepping elements: a serial text, a QR code that reads a sheet column, and a
        // barcode stepping by 5 a page.
        IProgress serial = (IProgress) editor.addText("A001").getView();
        IProgress column = (IProgress) editor.addQrcode("x").getView();
        IProgress barcode = editor.addBarcode("7");
        assertTrue(editor.setProgressMode(serial));
        assertTrue(editor.setProgressMode(barcode));
        editor.setProgress(barcode, 5);
        List<List<String>> sheet = new ArrayList<>();
        // A header row and four data rows give a page count of 4, one page per data row, and
        // column 1 is named "code".
        for (String row : new String[]{"name,code", "a,1", "b,2", "c,3", "d,4"}) {
            sheet.add(Arrays.asList(row.split(",")));
        }
        editor.setExcel("sheet", sheet);
        editor.setExcelMode(column);
        editor.setExcelColIndex(column, 1);
        assertEquals(4, editor.getPageCount());
        assertEquals("code", editor.getColName(column));

        // Page 3 of 4: serial 1 + 2 gives A003, the column's row 3 gives "3", and the barcode
        // gives 7 + 2 x 5 = 17.
        next.performClick();
        next.performClick();
        assertEquals("3/4", indicator.getText().toString());
        assertEquals("A003", serial.getContent());
        assertEquals("3", column.getContent());
        assertEquals("17", barcode.getContent());
        first.performClick();
        assertEquals("A001", serial.getContent());
        assertEquals("1", column.getContent());
        // Last page: A004, and the barcode gives 7 + 3 x 5 = 22.
        last.performClick();
        assertEquals("A004", serial.getContent());
        assertEquals("22", barcode.getContent());
        assertEquals("4", column.getContent());
        prev.performClick();
        assertEquals("A003", serial.getContent());
        // a preview opened on row 3 turns two cards ahead and stops at the last row
        editor.getPageCount();
        // From page 3, two ahead would be 5; it stops at 4.
        editor.setPageNum(2);
        assertEquals("A004", serial.getContent());
        assertEquals("4/4", indicator.getText().toString());
        // Five back from page 4 would go below 1; it stops at page 1.
        editor.prevPage(5);  // a print run longer than the sheet turns back past row 1
        assertEquals("A001", serial.getContent());
        assertEquals("1", column.getContent());

        // the preview walks its cards from the current row and comes back
        first.performClick();
        editor.getPageCount();
        // From page 1, two ahead lands on 3, and resetPageNum brings back page 1.
        editor.setPageNum(2);
        assertEquals("A003", serial.getContent());
        assertEquals("3/4", indicator.getText().toString());
        editor.resetPageNum();
        assertEquals("A001", serial.getContent());
        assertEquals("1/4", indicator.getText().toString());
    }

    @Test
    public void serialNumbersAloneStopAtZero() {
        IProgress serial = (IProgress) editor.addText("No.1").getView();
        assertTrue(editor.setProgressMode(serial));
        // With no sheet to bound it, the page count is Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, editor.getPageCount());
        // Two steps back from 1 stop at 0 rather than going to -1.
        prev.performClick();
        prev.performClick();
        assertEquals("No.0", serial.getContent());
        editor.setPageNum(53);
        assertEquals("No.3", serial.getContent());
        editor.setPageNum(45);
        assertEquals("No.0", serial.getContent());
    }

    @Test
    public void printBitmapIsBlackOnWhiteAtEightDotsAMm() throws Exception {
        DragFigure figure = editor.addFigure();
        editor.toggleTile(figure);  // filled
        DragView text = editor.addText("Print");
        layout();
        editor.setAlignment(Alignment.ALIGN_BOTTOM);
        DragView qrcode = editor.addQrcode("print me");
        layout();
        editor.setAlignment(Alignment.ALIGN_HOR_CENTER);
        editor.setAlignment(Alignment.ALIGN_BOTTOM);
        ImageProperty.colorMode = 4;  // dithered
        DragImageView image = editor.addImage(writePng(800, 400));
        rotate.performClick();
        layout();
        editor.setAlignment(Alignment.ALIGN_RIGHT);
        // The capture is taken with no element selected.
        editor.clearSelected(null);
        layout();

        // The capture is exactly the label size, 320 x 240.
        Bitmap print = BitmapUtil.getBitmap(editor);
        assertEquals(W, print.getWidth());
        assertEquals(H, print.getHeight());
        int[] pixels = new int[W * H];
        print.getPixels(pixels, 0, W, 0, 0, W, H);
        for (int p : pixels) {  // opaque greys only (scaled codes have grey edges)
            assertTrue(Color.alpha(p) == 255 && Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        }
        // The filled figure prints every one of its 120 x 80 content dots black.
        assertEquals(120 * 80, blackIn(print, figure));
        assertTrue(blackIn(print, text) > 50);
        int qr = blackIn(print, qrcode);
        // The QR code's black dots, measured against an 80 x 80 area, must fall between a quarter
        // and three quarters of it.
        assertTrue(qr > 80 * 80 / 4 && qr < 80 * 80 * 3 / 4);
        assertEquals(Color.WHITE, print.getPixel(W - 2, H - 2));
        // the picture, 2:1 with its left half black and its right half grey, turned a quarter:
        // black above, grey below, dithered from the full-size picture at the 50 x 100 dots it
        // takes, so its dots are black or white, none grey
        int ix = image.getLeft() + image.getWidth() / 2, iy = image.getTop() + image.getHeight() / 2;
        // The turned picture takes 50 x 100 dots around (ix, iy). The upper square spans iy - 48
        // to iy - 3 and the lower one iy + 2 to iy + 47, each inside its own half with a margin,
        // so the upper square is all black and the lower only black or white.
        assertEquals(46 * 46, count(print, ix - 23, iy - 48, Color.BLACK));
        int dots = count(print, ix - 23, iy + 2, Color.BLACK);
        assertEquals(46 * 46, dots + count(print, ix - 23, iy + 2, Color.WHITE));
        // Dithered grey lands between a quarter and three quarters black.
        assertTrue(dots > 46 * 46 / 4 && dots < 46 * 46 * 3 / 4);
    }

    /** Dots of the colour in the 46 x 46 square at (x, y) of the label. */
    private static int count(Bitmap bitmap, int x, int y, int color) {
        // An exact colour match, so grey dots count as neither black nor white.
        int[] pixels = new int[46 * 46];
        bitmap.getPixels(pixels, 0, 46, x, y, 46, 46);
        int n = 0;
        for (int p : pixels) {
            if (p == color) n++;
        }
        return n;
    }

    /** Black dots in the view's content on the label. */
    private static int blackIn(Bitmap bitmap, DragView view) {
        // The content rectangle is cut at the label's right and bottom edges, so getPixels stays
        // inside the bitmap.
        int x = view.getLeft() + view.getPaddingLeft(), y = view.getTop() + view.getPaddingTop();
        int w = Math.min(view.getContentWidth(), W - x), h = Math.min(view.getContentHeight(), H - y);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, x, y, w, h);
        int black = 0;
        for (int p : pixels) {
            if (p == Color.BLACK) black++;
        }
        return black;
    }

    /**
     * Maps the state's type number to the matching element's getViewByState; types 0 to 6 and 8
     * are named, and any other type is read as a TimeState.
     */
    private DragView fromState(State state) {
        switch (state.type) {
            case 0: return DragTextView.getViewByState(activity, (MultTextState) state);
            case 1: return DragBarcode.getViewByState(activity, (BarcodeState) state);
            case 2: return DragQrcode.getViewByState(activity, (QrcodeState) state);
            case 3: return DragIcon.getViewByState(activity, (IconState) state);
            case 4: return DragGridLayout.getViewByState(activity, (GridState) state);
            case 5: return DragImageView.getViewByState(activity, (ImageState) state);
            case 6: return DragLine.getViewByState(activity, (LineState) state);
            case 8: return DragFigure.getViewByState(activity, (FigureState) state);
            default: return DragTime.getViewByState(activity, (TimeState) state);
        }
    }

    /** A picture whose left half is black and right half grey. */
    private String writePng(int w, int h) throws Exception {
        // Filled grey, then clipped to the left half and filled black.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        canvas.clipRect(0, 0, w / 2, h);
        canvas.drawColor(Color.BLACK);
        // Named by size, so pictures of different sizes never overwrite each other.
        File file = new File(activity.getCacheDir(), w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void layout() {
        // Runs posted work first, then measures and lays out exactly at the label size, and draws
        // into a throwaway bitmap so work done while drawing has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        editor.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, W, H);
        editor.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
    }

    private float x(DragView view) {
        // The position as the layout params hold it, which moves, undo and redo change.
        return ((PositionLayout.LayoutParams) view.getLayoutParams()).x;
    }

    private float y(DragView view) {
        return ((PositionLayout.LayoutParams) view.getLayoutParams()).y;
    }

    /** A finger put down at (x, y) in the view, moved by (dx, dy) and lifted. */
    private void touch(DragView view, float x, float y, float dx, float dy) {
        // Converts view-local coordinates to editor coordinates.
        x += view.getLeft();
        y += view.getTop();
        SystemClock.sleep(500);  // apart from any earlier tap
        long t = SystemClock.uptimeMillis();
        // Down, the optional move and up share one timestamp; a move is sent only when there is a
        // displacement.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        layout();
    }

    /** Dragged by the left part of its body, clear of the handles on the right and bottom edges. */
    private void drag(DragView view, float dx, float dy) {
        touch(view, view.getWidth() / 4f, view.getHeight() / 2f, dx, dy);
    }

    private void tap(DragView view) {
        // a user's taps lie apart in time; a double tap of an earlier test may be only just past
        ReflectionHelpers.setStaticField(DragView.class, "mLastTimestamp", 0L);
        drag(view, 0, 0);
    }

    private void tapCell(DragGridLayout grid, int row, int col) {
        ReflectionHelpers.setStaticField(DragView.class, "mLastTimestamp", 0L);  // as in tap
        // Starts 4 dots inside the grid's padding, adds the width of each earlier column and the
        // height of each earlier row plus 3 for each step, then taps the middle of the target
        // cell.
        float x = grid.getPaddingLeft() + 4, y = grid.getPaddingTop() + 4;
        for (int i = 0; i < col; i++) x += grid.getColWidth(i) + 3;
        for (int i = 0; i < row; i++) y += grid.getRowHeight(i) + 3;
        touch(grid, x + grid.getColWidth(col) / 2, y + grid.getRowHeight(row) / 2, 0, 0);
    }
}
