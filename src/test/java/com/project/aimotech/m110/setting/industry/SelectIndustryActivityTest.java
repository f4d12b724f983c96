/*
 * Checks the industry chooser in its two roles against a stub server listing three industries.
 * Reached from the first template tap, it runs as a guide, stores the chosen ids and starts the
 * template home. Reached from settings, it shows the stored choice and saves changes. Once
 * industries are stored either way, the template tap goes straight to the home screen.
 */
package com.project.aimotech.m110.setting.industry;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.AppTestKit.io;
import static com.project.aimotech.m110.AppTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.resource.templet.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TreeSet;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectIndustryActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub server, stopped after it.
        server = AppTestKit.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the rows once the server's industries are listed, and confirms. */
    private static void choose(SelectIndustryActivity screen, int... rows) {
        RecyclerView list = screen.findViewById(R.id.rv_industry);
        // Rows are tapped only after the server's three industries are listed; after the confirm
        // tap, the helper waits until the screen is finishing.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        for (int position : rows) row(list, position).performClick();
        screen.findViewById(R.id.btn_next).performClick();
        await(screen::isFinishing);
    }

    private static String stored(MainActivity main) throws Exception {
        // getAll yields a single list, taken with blockingGet inside io, and the TreeSet sorts the
        // ids for a stable text.
        List<Long> ids = io(() -> AppDatabase.getInstance(main).userIndustryDao().getAll().blockingGet());
        return new TreeSet<>(ids).toString();
    }

    private static void assertStarted(Class<?> type, android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theFirstTemplateTapGuidesToTheIndustriesThenToTheTemplates() throws Exception {
        MainActivity main = AppTestKit.main();
        main.findViewById(R.id.tv_template).performClick();
        SelectIndustryActivity guide = AppTestKit.next(main);
        // The Guide extra marks this start as the guide rather than the settings screen.
        assertTrue(guide.getIntent().getBooleanExtra("Guide", false));
        // a tap before the list has come does nothing
        guide.findViewById(R.id.btn_next).performClick();
        assertFalse(guide.isFinishing());

        // Rows 0 and 2 store industries 1 and 3.
        choose(guide, 0, 2);
        assertStarted(HomeActivity.class, guide);
        assertEquals("[1, 3]", stored(main));
        // With industries stored, the same tap now opens the home directly.
        main.findViewById(R.id.tv_template).performClick();
        assertStarted(HomeActivity.class, main);
    }

    @Test
    public void fromSettingsTheStoredChoiceIsShownChangedAndEndsTheGuide() throws Exception {
        // as on a fresh install
        io(() -> {
            // Clearing the stored industries leaves nothing chosen before settings are opened.
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).userIndustryDao().deleteAll();
            return null;
        });
        MainActivity main = AppTestKit.main();
        main.findViewById(R.id.rb_setting).performClick();
        row(main.findViewById(R.id.rv_setting), 5).performClick();
        SelectIndustryActivity settings = AppTestKit.next(main);
        // From settings, the confirm button reads R.string.complete.
        assertEquals(settings.getString(R.string.complete),
                ((TextView) settings.findViewById(R.id.btn_next)).getText().toString());
        choose(settings, 1);
        assertEquals("[2]", stored(main));

        row(main.findViewById(R.id.rv_setting), 5).performClick();
        settings = AppTestKit.next(main);
        RecyclerView list = settings.findViewById(R.id.rv_industry);
        // Reopened, row 1 shows as selected from the stored choice; tapping it again unselects it,
        // and row 0 selects industry 1.
        await(() -> list.getAdapter() != null && row(list, 1).isSelected());
        choose(settings, 1, 0);
        assertEquals("[1]", stored(main));

        // the guide is not shown once industries were chosen in settings
        main.findViewById(R.id.tv_template).performClick();
        assertStarted(HomeActivity.class, main);
    }
}
