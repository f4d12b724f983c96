/*
 * Checks the print history screen against rows stored straight into the database of a fresh
 * process. open inserts the rows and navigates from settings, and stored reads back the ids left
 * after deletes. One test narrows the list with the date picker and deletes all rows in range. The
 * other pages through history rows, reopens one in the editor and exercises select all, single
 * selection and delete, while saved and downloaded templets stay.
 */
package com.project.aimotech.m110.setting.history;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.AppTestKit.io;
import static com.project.aimotech.m110.AppTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.AppHost;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintHistoryActivityTest {

    private static TempletDo templet(long id, int tag) {
        // createMillis is id days after the epoch, so a higher id is a later time; id 7 is a week
        // after the epoch.
        TempletDo templet = new TempletDo(id, "t" + id, null, null, "40", "30", "0", tag, null, null);
        templet.createMillis = id * 86_400_000L;
        return templet;
    }

    /** A history row printed at noon of today's date the years ago. */
    private static TempletDo printed(int yearsAgo) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.YEAR, -yearsAgo);
        at.set(Calendar.HOUR_OF_DAY, 12);
        // The id is yearsAgo + 1, so printed(0), printed(1), printed(2) and printed(4) store ids
        // 1, 2, 3 and 5.
        TempletDo templet = templet(yearsAgo + 1, TempletDo.TAG_HISTORY);
        templet.createMillis = at.getTimeInMillis();
        return templet;
    }

    /** Drags the wheel of seven rows slowly down by the rows, as a user picks an earlier item. */
    private static void dragDown(View wheel, int rows) {
        // The wheel shows seven rows, so one row is a seventh of its height: on a 700 high wheel,
        // three rows move the finger from 350 to 650. The events span two seconds, so the move
        // reads as a slow drag.
        float y = wheel.getHeight() / 2f, to = y + rows * wheel.getHeight() / 7f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** The ids of the templets stored now. */
    private static String stored() {
        List<Long> ids = new ArrayList<>();
        try {
            // The query runs through io, off the main thread, and any failure becomes an assertion
            // error; sorting makes the text independent of storage order.
            for (TempletDo t : io(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).templetDao()::getAll)) ids.add(t.id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Collections.sort(ids);
        return ids.toString();
    }

    /** Starts as a new process with these rows stored and opens print history from the settings list. */
    private static PrintHistoryActivity open(TempletDo... stored) throws Exception {
        // The fresh process comes first, so the inserted rows are what the app finds when the main
        // screen starts.
        AppHost.freshProcess();
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        io(() -> {
            for (TempletDo templet : stored) db.templetDao().insert(templet);
            return null;
        });
        MainActivity main = AppTestKit.main();
        main.findViewById(R.id.rb_setting).performClick();
        row(main.findViewById(R.id.rv_setting), 1).performClick();
        return AppTestKit.next(main);
    }

    @Test
    public void aDateRangeListsOnlyTheRowsPrintedInIt() throws Exception {
        PrintHistoryActivity history = open(printed(0), printed(1), printed(2), printed(4));
        RecyclerView rows = history.findViewById(R.id.rv_history);
        // Four rows and the footer make five items.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);

        // from three years ago to one year ago, that last day included
        history.findViewById(R.id.tv_data_picker).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View year = picker.findViewById(com.project.aimotech.basicres.R.id.loopview_year);
        picker.findViewById(com.project.aimotech.basicres.R.id.tv_start).performClick();
        // The start wheel goes three years back and the end wheel one year, taking in the rows
        // from one and two years ago.
        dragDown(year, 3);
        picker.findViewById(com.project.aimotech.basicres.R.id.tv_end).performClick();
        dragDown(year, 1);
        picker.findViewById(com.project.aimotech.basicres.R.id.btn_positive).performClick();
        // Two rows and the footer remain, newest first: year now-1, then now-2.
        await(() -> rows.getAdapter().getItemCount() == 3);
        int now = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 2; i++) {
            String date = ((TextView) row(rows, i).findViewById(R.id.tv_date)).getText().toString();
            assertEquals(String.valueOf(now - 1 - i), date.substring(0, 4));
        }

        // all selected within the range: the rows printed outside it stay
        AppTestKit.rightIcon(history, 0).performClick();
        // Select all and delete remove ids 2 and 3 only, while ids 1 and 5, outside the range,
        // stay stored.
        history.findViewById(R.id.cb_all).performClick();
        history.findViewById(R.id.tv_delete).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1);
        await(() -> "[1, 5]".equals(stored()));
    }

    @Test
    public void pagesOfFiveReopenInTheEditorAndSelectAllKeepsTheOtherTemplets() throws Exception {
        List<TempletDo> stored = new ArrayList<>();
        for (long id = 1; id <= 7; id++) stored.add(templet(id, TempletDo.TAG_HISTORY));
        stored.add(templet(20, TempletDo.TAG_SAVED));
        stored.add(templet(21, TempletDo.TAG_DOWNLOADED));
        PrintHistoryActivity history = open(stored.toArray(new TempletDo[0]));
        RecyclerView rows = history.findViewById(R.id.rv_history);

        // five rows and the footer, whose showing loads the next page
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6);
        // Bringing the footer row on screen loads the second page, giving seven rows and the
        // footer, which then reads load_no_more.
        row(rows, 5);
        await(() -> rows.getAdapter().getItemCount() == 8);
        assertEquals(history.getString(R.string.load_no_more),
                ((TextView) row(rows, 7).findViewById(R.id.tv_load_tip)).getText().toString());
        // Rows run newest first, so row 0 is templet 7, whose id the editor receives as
        // TEMPLET_PATH.
        row(rows, 0).performClick();
        Intent editor = shadowOf(history).getNextStartedActivity();
        assertEquals(7L, editor.getLongExtra("TEMPLET_PATH", 0));

        // all selected, select mode left and entered again: select all selects them all once more
        View select = AppTestKit.rightIcon(history, 0), all = history.findViewById(R.id.cb_all);
        View delete = history.findViewById(R.id.tv_delete);
        // Enter select mode, select all, leave, enter again and select all: delete must then be
        // selected, showing that something is chosen.
        select.performClick();
        all.performClick();
        select.performClick();
        select.performClick();
        all.performClick();
        assertTrue(delete.isSelected());
        // one row deleted alone; a row selected and unselected after it leaves nothing to delete
        all.performClick();
        row(rows, 0).performClick();
        delete.performClick();
        await(() -> rows.getAdapter().getItemCount() == 7);
        row(rows, 0).performClick();
        row(rows, 0).performClick();
        assertFalse(delete.isSelected());

        // Select all covers the history rows only, so templets 20 and 21 remain.
        all.performClick();
        delete.performClick();
        await(() -> rows.getAdapter().getItemCount() == 1);
        await(() -> "[20, 21]".equals(stored()));
    }
}
