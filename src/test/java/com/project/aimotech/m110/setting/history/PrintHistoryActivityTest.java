package com.project.aimotech.m110.setting.history;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.AppTestKit.io;
import static com.project.aimotech.m110.AppTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintHistoryActivityTest {

    private static TempletDo templet(long id, int tag) {
        TempletDo templet = new TempletDo(id, "t" + id, null, null, "40", "30", "0", tag, null, null);
        templet.createMillis = id * 86_400_000L;
        return templet;
    }

    @Test
    public void pagesOfFiveReopenInTheEditorAndSelectAllKeepsTheOtherTemplets() throws Exception {
        AppHost.freshProcess();
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        io(() -> {
            for (long id = 1; id <= 7; id++) db.templetDao().insert(templet(id, TempletDo.TAG_HISTORY));
            db.templetDao().insert(templet(20, TempletDo.TAG_SAVED));
            db.templetDao().insert(templet(21, TempletDo.TAG_DOWNLOADED));
            return null;
        });
        MainActivity main = AppTestKit.main();
        main.findViewById(R.id.rb_setting).performClick();
        row(main.findViewById(R.id.rv_setting), 1).performClick();
        PrintHistoryActivity history = AppTestKit.next(main);
        RecyclerView rows = history.findViewById(R.id.rv_history);

        // five rows and the footer, whose showing loads the next page
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6);
        row(rows, 5);
        await(() -> rows.getAdapter().getItemCount() == 8);
        row(rows, 0).performClick();
        Intent editor = shadowOf(history).getNextStartedActivity();
        assertEquals(7L, editor.getLongExtra("TEMPLET_PATH", 0));

        AppTestKit.rightIcon(history, 0).performClick();
        history.findViewById(R.id.cb_all).performClick();
        history.findViewById(R.id.tv_delete).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1);
        List<Long> left = new ArrayList<>();
        await(() -> {
            try {
                left.clear();
                for (TempletDo t : io(db.templetDao()::getAll)) left.add(t.id);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return left.size() == 2;
        });
        assertEquals("[20, 21]", left.toString());
    }
}
