/*
 * Drives the language screen from the main screen's settings tab and checks three things. Picking
 * a language changes the activity's locale at once. The choice survives the forced restart into a
 * fresh main screen and is stored under "Language" in the "Locale" preferences. Choosing auto
 * afterwards removes the stored value and falls back to the system locale. open and restart are
 * used in pairs: open walks settings to the language screen, and restart backs out and collects
 * the relaunched main screen whose resources the locale checks read.
 */
package com.project.aimotech.m110.setting.language;

import static com.project.aimotech.m110.AppTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Selects the settings tab, clicks the settings row at index 4 and returns the activity that
     * click started, here the language screen.
     */
    private static LanguageActivity open(MainActivity main) throws Exception {
        main.findViewById(R.id.rb_setting).performClick();
        row(main.findViewById(R.id.rv_setting), 4).performClick();
        return AppTestKit.next(main);
    }

    /** Leaves the language screen and gives the main screen it restarts. */
    private static MainActivity restart(LanguageActivity language) throws Exception {
        language.onBackPressed();
        assertTrue(language.isFinishing());
        Intent intent = shadowOf(language).peekNextStartedActivity();
        // Both flags together relaunch the main screen in a cleared task, so the old main activity
        // is not kept with the previous locale.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        return AppTestKit.next(language);
    }

    /**
     * The first entry of the configuration's locale list is the locale the activity's resources
     * were built with.
     */
    private static Locale locale(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void aLanguageIsAppliedAndKeptAfterTheRestartThenAutoAgain() throws Exception {
        // Read before anything changes, so the final auto step can be compared with it.
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        LanguageActivity language = open(AppTestKit.main());
        row(language.findViewById(R.id.rv_language), 3).performClick();
        assertEquals(new Locale("ko", "KR"), locale(language));

        MainActivity main = restart(language);
        assertEquals(new Locale("ko", "KR"), locale(main));
        assertEquals("ko", main.getSharedPreferences("Locale", 0).getString("Language", null));
        language = open(main);
        // The reopened screen marks row 3 and hides the auto mark, so the choice is read back
        // after the restart.
        assertEquals(View.VISIBLE, row(language.findViewById(R.id.rv_language), 3)
                .findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.iv_auto_check).getVisibility());

        // auto is called directly as a click handler, with no view.
        language.auto(null);
        main = restart(language);
        assertEquals(system, locale(main));
        // Auto removes the key instead of storing a value, so the getString default null comes
        // back.
        assertEquals(null, main.getSharedPreferences("Locale", 0).getString("Language", null));
    }
}
