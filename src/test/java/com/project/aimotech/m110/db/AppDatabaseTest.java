/*
 * Exercises the Room database: template pages by tag, history by date range, name search and
 * deletion, the capped search history, and opening a version-1 file through migration. setUp
 * clears the singleton so getInstance builds a fresh database, and every Room call runs inside io
 * together with its assertions. An assertion that fails on the worker comes back from Future.get
 * wrapped in an ExecutionException, which still fails the test.
 */
package com.project.aimotech.m110.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.project.aimotech.m110.db.table.SearchHistoryDo;
import com.project.aimotech.m110.db.table.TempletDo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The database is a process-wide singleton; each test opens its own file.
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Setting the static to null makes the next getInstance build and open a new database
        // instead of reusing one left by an earlier test.
        instance.set(null, null);
    }

    /** Room refuses the main thread, which is the test's own thread under Robolectric. */
    private static <T> T io(Callable<T> work) throws Exception {
        // A fresh single-thread executor per call; shutdown in finally lets its thread end after
        // the one task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // get blocks until the work is done and rethrows anything it threw, wrapped in an
            // ExecutionException.
            return executor.submit(work).get();
        } finally {
            executor.shutdown();
        }
    }

    private static TempletDo templet(long id, String name, int tag, long millis) {
        // Only id, name and tag vary per row; createMillis is set apart, and it drives the
        // newest-first order checked below.
        TempletDo templet = new TempletDo(id, name, null, null, "40", "30", "0", tag, null, null);
        templet.createMillis = millis;
        return templet;
    }

    private static List<String> names(List<TempletDo> templets) {
        List<String> names = new ArrayList<>();
        for (TempletDo templet : templets) {
            names.add(templet.name);
        }
        return names;
    }

    @Test
    public void templetsByTagFiveAPageNewestFirst() throws Exception {
        io(() -> {
        AppDatabase db = AppDatabase.getInstance(context);
        // Creation times 1000 to 7000 make saved7 the newest saved row; the downloaded row at
        // 50000 is newer still but has another tag.
        for (int i = 1; i <= 7; i++) {
            db.templetDao().insert(templet(i, "saved" + i, TempletDo.TAG_SAVED, i * 1000L));
        }
        db.templetDao().insert(templet(100, "downloaded", TempletDo.TAG_DOWNLOADED, 50_000L));

        // Page 0 holds the five newest saved rows and page 1 the remaining two, so a page is five
        // rows and pages count from zero.
        assertEquals(Arrays.asList("saved7", "saved6", "saved5", "saved4", "saved3"),
                names(db.templetDao().getTemplet(TempletDo.TAG_SAVED, 0).blockingGet()));
        assertEquals(Arrays.asList("saved2", "saved1"),
                names(db.templetDao().getTemplet(TempletDo.TAG_SAVED, 1).blockingGet()));
        // The tag filter keeps the downloaded row out of the saved pages and alone in its own.
        assertEquals(Arrays.asList("downloaded"),
                names(db.templetDao().getTemplet(TempletDo.TAG_DOWNLOADED, 0).blockingGet()));
            return null;
        });
    }

    @Test
    public void historyByDateRangeAndSearchByName() throws Exception {
        io(() -> {
        AppDatabase db = AppDatabase.getInstance(context);
        db.templetDao().insertAll(
                templet(1, "milk", TempletDo.TAG_HISTORY, 1000L),
                templet(2, "bread", TempletDo.TAG_HISTORY, 2000L),
                templet(3, "milk tea", TempletDo.TAG_HISTORY, 3000L),
                templet(4, "milk saved", TempletDo.TAG_SAVED, 2500L));

        // The range 2000 to 3000 includes both ends: milk tea at 3000 and bread at 2000 come back
        // newest first, and milk at 1000 falls outside. Milk saved at 2500 lies in range but is
        // not returned, as the only non-history row.
        assertEquals(Arrays.asList("milk tea", "bread"),
                names(db.templetDao().getHistoryTempletDate(0, 2000L, 3000L).blockingGet()));
        // The pattern carries its own % wildcards, and the search ignores the tag: milk, milk tea
        // and milk saved all match.
        assertEquals(3, db.templetDao().searchTemplet("%milk%").blockingGet().size());

        // Every row whose id is not 1 or 4 is deleted, leaving milk and milk saved.
        db.templetDao().deleteNotIn(Arrays.asList(1L, 4L));
        assertEquals(Arrays.asList("milk", "milk saved"), names(db.templetDao().getAll()));
            return null;
        });
    }

    @Test
    public void searchHistoryKeepsNewestTwentyOneRowAWord() throws Exception {
        io(() -> {
        AppDatabase db = AppDatabase.getInstance(context);
        // Times 0 to 24 go to word0 to word24, so twenty-five rows are more than the list keeps.
        for (int i = 0; i < 25; i++) {
            SearchHistoryDo history = new SearchHistoryDo("word" + i);
            history.time = i;
            db.searchHistoryDao().insert(history);
        }
        SearchHistoryDo again = new SearchHistoryDo("word0");
        again.time = 100;
        // Inserting word0 again with time 100 must replace its row, not add a second, and makes it
        // the newest.
        db.searchHistoryDao().insert(again);

        List<SearchHistoryDo> all = db.searchHistoryDao().getAll().blockingGet();
        // Of 26 inserts only 20 rows remain: word0 at time 100, then word24 down to word6. Word1
        // to word5, the oldest once word0 moved up, are gone.
        assertEquals(20, all.size());
        assertEquals("word0", all.get(0).value);
        assertEquals("word24", all.get(1).value);
        assertEquals("word6", all.get(19).value);
            return null;
        });
    }

    @Test
    public void versionOneFileOpensThroughMigration() throws Exception {
        // The file is made by hand at the path Room uses, with version-1 tables and one templet
        // row, before Room ever opens it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(AppDatabase.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE printhistory (id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE industry (id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE oauth (id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE IF NOT EXISTS `templet` (`id` INTEGER NOT NULL, `name` TEXT, `is_downLoaded` INTEGER NOT NULL, `template_url` TEXT, `thumb_url` TEXT, `width` TEXT, `height` TEXT, `print_direction` TEXT, `tag` INTEGER NOT NULL, `template_path` TEXT, `thumb_path` TEXT, `create_millis` INTEGER NOT NULL, `isSelect` INTEGER NOT NULL, `create_date_time` TEXT, `support_heat_sensitive` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `searchhistory` (`value` TEXT NOT NULL, `time_long` INTEGER NOT NULL, PRIMARY KEY(`value`))");
        old.execSQL("INSERT INTO templet (id, name, is_downLoaded, tag, create_millis, isSelect) VALUES (9, 'kept', 1, 0, 1, 0)");
        // Version 1 makes Room migrate the file when getInstance opens it.
        old.setVersion(1);
        old.close();

        io(() -> {
            AppDatabase db = AppDatabase.getInstance(context);
            // The row written before migration survives it, and the typeface table, absent from
            // the old file, exists and is empty.
            assertEquals(Arrays.asList("kept"), names(db.templetDao().getAll()));
            assertEquals(0, db.typefaceDao().getAll().blockingGet().size());
            return null;
        });
    }
}
