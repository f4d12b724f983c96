package com.project.aimotech.m110.resource;

import static com.project.aimotech.m110.AppTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.m110.AppHost;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.editor.EditorActivity;
import com.project.aimotech.m110.resource.templet.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.BindException;

import stubs.server.StubServer;

/**
 * Shared steps of the resource tests: the stand-in server chosen as the app chooses it, the
 * template home opened from the main screen, and waits on work of other threads.
 */
public final class ResourceTestKit {

    private ResourceTestKit() {
    }

    /** Picks the server list's stand-in entry, re-inits the library and starts the stand-in. */
    public static StubServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.freshProcess();
        ServerRepository.setServer(context, 1);
        LibraryKit.init(context);
        // the port may still be held by another run on this machine: wait for it
        for (int i = 0; ; i++) {
            try {
                return new StubServer().start(StubServer.DEFAULT_PORT);
            } catch (BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Taps the main screen's template button and opens the HomeActivity it starts. */
    public static ActivityController<HomeActivity> openHome() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("FirstLauncher", Context.MODE_PRIVATE).edit()
                .putBoolean("Templet", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_template).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent);
        home.setup().visible();
        return home;
    }

    /** Opens the activity that the given one started last, which must be of the class. */
    public static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Opens the first cloud template of the home's Online tab; the editor it lands in. */
    public static EditorActivity openCloudTemplate(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.vp_templet);
        pager.setCurrentItem(2);
        Fragment cloud = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        RecyclerView list = cloud.getView().findViewById(R.id.rv_templet);
        await(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        EditorActivity editor = start(home, EditorActivity.class);
        TextView title = editor.findViewById(com.project.aimotech.basicres.R.id.tv_toolbar_title);
        await(() -> title.getText().toString().startsWith("("));
        return editor;
    }
}
