package com.project.aimotech.m110.resource.templet;

import static com.project.aimotech.m110.resource.ResourceTestKit.await;
import static com.project.aimotech.m110.resource.ResourceTestKit.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.db.table.UserIndustryDo;
import com.project.aimotech.m110.editor.EditorActivity;
import com.project.aimotech.m110.resource.ResourceTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static RecyclerView list(HomeActivity home, int page, int id) {
        ViewPager pager = home.findViewById(R.id.vp_templet);
        pager.setCurrentItem(page);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return fragment.getView().findViewById(id);
    }

    private static void layout(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
    }

    @Test
    public void tabsListAndCloudTemplateOpensInEditor() throws Exception {
        StubServer server = ResourceTestKit.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            AppDatabase db = AppDatabase.getInstance(context);
            io(() -> {
                db.userIndustryDao().insertAll(Collections.singletonList(new UserIndustryDo(3, "Food")));
                for (int i = 1; i <= 6; i++) {
                    db.templetDao().insert(new TempletDo(i, "Saved " + i, null, null, "40", "30", "0", 0, null, null));
                }
                return null;
            });
            ActivityController<HomeActivity> controller = ResourceTestKit.openHome();
            HomeActivity home = controller.get();
            TabLayout tabs = home.findViewById(R.id.tl_title);
            assertEquals(3, tabs.getTabCount());
            assertEquals("Online", tabs.getTabAt(2).getText().toString());

            // saved: five a page, the footer fetches the sixth; delete asks first
            RecyclerView saved = list(home, 0, R.id.rv_templet);
            await(() -> saved.getAdapter() != null);
            saved.scrollToPosition(5);
            await(() -> saved.getAdapter() != null && saved.getAdapter().getItemCount() == 7);
            saved.scrollToPosition(0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.project.aimotech.basicres.R.id.btn_positive).performClick();
            assertEquals(6, saved.getAdapter().getItemCount());
            await(() -> {
                try {
                    return io(() -> db.templetDao().getAll().size()) == 5;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });

            // cloud: the groups of the user's industry first; opening one downloads it
            RecyclerView sorts = list(home, 2, R.id.rv_sort);
            await(() -> sorts.getAdapter() != null);
            layout(sorts);
            assertEquals("Food dates", ((TextView) sorts.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.tv_sort_name)).getText().toString());
            RecyclerView cloud = list(home, 2, R.id.rv_templet);
            await(() -> cloud.getAdapter().getItemCount() == 1);
            layout(cloud);
            cloud.findViewHolderForAdapterPosition(0).itemView.performClick();
            await(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(3001L, intent.getLongExtra(EditorActivity.KEY_TEMPLET_ID, 0));
            assertTrue(FileManager.getTemplateFile(3001).length() > 0);
            assertTrue(FileManager.getTempletThumbFile(3001).length() > 0);
            EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
            TextView title = editor.findViewById(com.project.aimotech.basicres.R.id.tv_toolbar_title);
            await(() -> title.getText().toString().endsWith("Use-by date"));

            // back from the editor, the downloaded page lists it
            controller.pause().resume();
            RecyclerView downloaded = list(home, 1, R.id.rv_templet);
            await(() -> downloaded.getAdapter() != null && downloaded.getAdapter().getItemCount() == 2);
            layout(downloaded);
            assertEquals("Use-by date", ((TextView) downloaded.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.tv_name)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
