/*
 * Checks rows of the settings list in MainActivity's settings tab, each reached by position
 * through AppTestKit.row: row 9 opens the server choice, rows 6 and 7 open the store link and the
 * tutorial, and row 8 shows the version. PrinterInfo.serial is static and read by the tutorial
 * page, so it is reset in a finally block along with stopping the server.
 */
package com.project.aimotech.m110.main.fragment;

import static com.project.aimotech.m110.AppTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.setting.TutorialActivity;
import com.project.aimotech.m110.setting.server.ServerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static MainActivity settings() {
        MainActivity main = AppTestKit.main();
        main.findViewById(R.id.rb_setting).performClick();
        return main;
    }

    @Test
    public void serverChoiceIsStoredAndUsedAtTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = settings();
        // Row 9 opens ServerActivity, where row 0 starts checked.
        row(main.findViewById(R.id.rv_setting), 9).performClick();
        ServerActivity server = AppTestKit.next(main);
        RecyclerView rows = server.findViewById(R.id.rv_server);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.iv_check).getVisibility());

        // Choosing row 1 toasts success and moves the check mark to it.
        row(rows, 1).performClick();
        assertEquals(context.getString(com.project.aimotech.basiclib.R.string.set_server_success),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.iv_check).getVisibility());
        // as QuinApplication starts
        LibraryKit.init(context);
        assertEquals("http://127.0.0.1:18080", ServerRepository.HOST_MAIN);
    }

    /** Rebound, the version row's holder may come back for a row without info. */
    @Test
    public void reboundRowsShowOnlyTheirOwnInfo() {
        RecyclerView rows = settings().findViewById(R.id.rv_setting);
        // Laying out row 0 first, then calling notifyDataSetChanged, makes rows rebind onto
        // holders that may have shown another row.
        row(rows, 0);
        rows.getAdapter().notifyDataSetChanged();
        for (int i = 0; i < 10; i++) {
            TextView info = row(rows, i).findViewById(R.id.tv_info);
            // Only row 8 shows the version text and only it lacks the end drawable, index 2 of the
            // relative drawables; every other row must have an empty text and keep the drawable.
            assertEquals(i == 8 ? "2.0.2" : "", info.getText().toString());
            assertEquals(i != 8, info.getCompoundDrawablesRelative()[2] != null);
        }
    }

    @Test
    public void theTutorialComesFromTheServerAndTheStoreLinkWithNoStoreToasts() throws Exception {
        StubServer server = AppTestKit.startServer(null);
        // The tutorial URL carries this serial; the field is static, so it is reset in the finally
        // block.
        PrinterInfo.serial = "M002-0001";
        try {
            MainActivity main = settings();
            // With checkActivities on, starting an activity that nothing resolves throws, as on a
            // device without a store, and row 6 must then toast market_not_found.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            row(main.findViewById(R.id.rv_setting), 6).performClick();
            assertEquals(main.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

            row(main.findViewById(R.id.rv_setting), 7).performClick();
            TutorialActivity tutorial = AppTestKit.next(main);
            ShadowWebView web = shadowOf((WebView) tutorial.findViewById(R.id.wv_content));
            String url = web.getLastLoadedUrl();
            // The tutorial page is loaded from the chosen server with the serial as sn and a lang
            // header of us.
            assertEquals("http://127.0.0.1:18080/product/v1/tutorial?sn=M002-0001", url);
            assertEquals("us", web.getLastAdditionalHttpHeaders().get("lang"));
        } finally {
            PrinterInfo.serial = null;
            server.stop();
        }
    }
}
