/*
 * Drives the date, time, format, term and input dialogs as a user would: show the dialog, drag its
 * wheels, press the positive button, then check what reached the listener and whether the dialog
 * closed. Every helper idles the main looper after acting so posted layout, scrolling and
 * dismissal finish before the asserts. Wheel ids are shared between dialogs, so a wheel with a
 * month or year id may hold minutes or hours.
 */
package com.project.aimotech.basicres.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.widget.loopview.LoopView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogTest {

    private AppCompatActivity activity;
    /**
     * Receives the array the date or time listener hands back.
     */
    private int[] picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void show(Dialog dialog) {
        dialog.show();
        shadowOf(getMainLooper()).idle();
    }

    /** Drags the wheel by a number of rows (positive: later items) a little past them, then lets it settle. */
    private static void scroll(Dialog dialog, int id, int rows) {
        LoopView wheel = dialog.findViewById(id);
        // The row height assumes the wheel shows seven rows in its height.
        float rowHeight = wheel.getHeight() / 7f;
        // A negative dy drags upward toward later items. The extra 0.3 row goes a little past the
        // target so the wheel settles onto it. For example, 2 rows with 70 px rows give dy = -(2.3
        // × 70) = -161 px.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -(rows + 0.3f) * rowHeight;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves are half a second apart, which keeps the drag slow and steady.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One second of looper time lets the wheel finish settling and report its selection.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void datePickerReturnsTheDateScrolledTo() {
        // Months are zero-based, so {2024, 0, 31} is January 31, 2024, and the expected {2025, 1,
        // 28} is February 28, 2025.
        DatePickerDialog dialog = new DatePickerDialog(activity, new int[]{2024, 0, 31});
        dialog.setFormat("yyyy-MM-dd");
        dialog.setPickCompleteListener(date -> picked = date);
        show(dialog);

        // January 31 -> February: the day list shrinks to 29 days in 2024 and the day follows.
        scroll(dialog, R.id.loopview_month, 1);
        // 2024 -> 2025: February has 28 days again.
        scroll(dialog, R.id.loopview_year, 1);
        click(dialog, R.id.btn_positive);

        assertArrayEquals(new int[]{2025, 1, 28}, picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void datePickerKeepsOutOfRangeDatesOnTheLastItems() {
        // Year 2500 and month index 12 lie past the ends of the wheels. Each wheel is expected to
        // rest on its last item: year 2499, month index 11, day 31.
        DatePickerDialog dialog = new DatePickerDialog(activity, new int[]{2500, 12, 31});
        dialog.setPickCompleteListener(date -> picked = date);
        show(dialog);
        click(dialog, R.id.btn_positive);

        assertArrayEquals(new int[]{2499, 11, 31}, picked);
    }

    @Test
    public void timePickerIn24Hours() {
        // The values are hour, minute and second. The minute wheel carries the month id, so two
        // rows take minute 5 to 7 and leave the others alone.
        TimePickerDialog dialog = new TimePickerDialog(activity, new int[]{13, 5, 59}, "HH:mm:ss");
        dialog.setPickCompleteListener(time -> picked = time);
        show(dialog);
        scroll(dialog, R.id.loopview_month, 2);
        click(dialog, R.id.btn_positive);

        assertArrayEquals(new int[]{13, 7, 59}, picked);
    }

    @Test
    public void timePickerIn12Hours() {
        TimePickerDialog dialog = new TimePickerDialog(activity, new int[]{0, 30, 0}, "hh:mm");
        dialog.setPickCompleteListener(time -> picked = time);
        show(dialog);
        // Hour 0 shows as 12, the last item; one row up is 11.
        scroll(dialog, R.id.loopview_year, -1);
        click(dialog, R.id.btn_positive);

        assertArrayEquals(new int[]{11, 30, 0}, picked);
    }

    @Test
    public void formatDialogReturnsTheChosenEntry() {
        // The format wheel starts at index 1, so two rows down land on index 3, EAN13. The
        // listener gets both the index and the text.
        FormatDialog dialog = new FormatDialog(activity, Arrays.asList("CODE128", "CODE39", "EAN8", "EAN13"));
        dialog.setSelectIndex(1);
        String[] chosen = new String[1];
        dialog.setSelectedListener((index, format) -> chosen[0] = index + " " + format);
        show(dialog);
        scroll(dialog, R.id.loopview_barcode_format, 2);
        click(dialog, R.id.btn_positive);

        assertEquals("3 EAN13", chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void termPickerReturnsARangeAndRefusesAnEndBeforeTheStart() {
        TermPickerDialog dialog = new TermPickerDialog(activity);
        String[] range = new String[1];
        // The stored string records whether start comes before end, followed by the dialog's text.
        dialog.setOnTermPickCompleteListener((start, end, text) -> range[0] = (start < end) + " " + text);
        show(dialog);

        // Both ends start on today; the end moves a year back.
        click(dialog, R.id.tv_end);
        scroll(dialog, R.id.loopview_year, -1);
        // An end before the start is expected to be refused with a toast. The listener is not
        // called and the dialog stays open.
        click(dialog, R.id.btn_positive);
        assertEquals(activity.getString(R.string.tip_term_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(range[0]);
        assertTrue(dialog.isShowing());

        click(dialog, R.id.tv_start);
        // Moving the start two years back makes a valid range, from two years ago to one year ago.
        scroll(dialog, R.id.loopview_year, -2);
        click(dialog, R.id.btn_positive);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH), day = today.get(Calendar.DAY_OF_MONTH);
        if (month == 1) {
            // February 29 becomes the 28th in the years before.
            day = Math.min(day, 28);
        }
        // Month and day have no zero padding. For example, if today were 2024-03-05, the expected
        // text would be "true 2022-3-5 to 2023-3-5".
        String date = "-" + (month + 1) + "-" + day;
        assertEquals("true " + (year - 2) + date + " to " + (year - 1) + date, range[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void termPickerEditsTheStartDateTheCallerSet() {
        TermPickerDialog dialog = new TermPickerDialog(activity);
        String[] range = new String[1];
        dialog.setOnTermPickCompleteListener((start, end, text) -> range[0] = text);
        // The start year is 2020 and the end year 2023. The year wheel shown edits the start, so
        // one row makes it 2021 while the end stays 2023.
        dialog.setSelectedYear(2020, 2023);
        show(dialog);
        scroll(dialog, R.id.loopview_year, 1);
        click(dialog, R.id.btn_positive);

        // String.valueOf turns a listener that never ran into "null", which the assertion message
        // then shows.
        String text = String.valueOf(range[0]);
        assertTrue(text, text.startsWith("2021-") && text.contains(" 2023-"));
    }

    @Test
    public void inputDialogRefusesAnEmptyName() {
        InputDialog dialog = new InputDialog(activity);
        String[] name = new String[1];
        dialog.setCompleteListener(content -> name[0] = content);
        show(dialog);

        click(dialog, R.id.btn_positive);
        assertEquals(activity.getString(R.string.label_name_left_blank), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((android.widget.EditText) dialog.findViewById(R.id.et_content)).setText("Shelf A");
        // With text in the field, the same press is expected to deliver it unchanged and close the
        // dialog.
        click(dialog, R.id.btn_positive);
        assertEquals("Shelf A", name[0]);
        assertFalse(dialog.isShowing());
    }
}
