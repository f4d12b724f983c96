package com.project.aimotech.m110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.project.aimotech.m110.main.GuideActivity;
import com.project.aimotech.m110.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void guidePagesLeadToTheMainScreenWithItsTabs() throws Exception {
        Activity guide = host.launch().get();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        assertEquals(3, pages.getAdapter().getCount());
        // The start button stays hidden on the first page; only the last page, index 2, shows it.
        assertEquals(View.GONE, guide.findViewById(R.id.tv_start).getVisibility());

        pages.setCurrentItem(2, false);
        AppHost.idle(100);
        // Each page holds its own tv_start, so an activity-wide lookup finds an earlier page's
        // hidden one; the search starts from the pager's last child instead.
        View start = pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.tv_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());

        // The guide finished itself and left its next intent with the shadow; the main screen is
        // built from that same intent, as the system would.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.idle(500);
        List<String> texts = AppHost.snapshot(main, "main");
        // texts.toString() is the failure message, so a miss lists every visible text from the
        // main.png snapshot.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.app_name)));
        assertTrue(main.findViewById(R.id.tv_new).isShown());
        assertTrue(main.findViewById(R.id.tv_template).isShown());

        ((RadioButton) main.findViewById(R.id.rb_setting)).setChecked(true);
        // Checking the settings tab moves the content pager to page 1 and retitles the toolbar
        // once the looper has run.
        AppHost.idle(100);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(main.getString(R.string.setting),
                ((TextView) main.findViewById(com.project.aimotech.basicres.R.id.tv_toolbar_title)).getText());
        RecyclerView settings = main.findViewById(R.id.rv_setting);
        assertTrue(settings.getAdapter().getItemCount() > 0);
    }
}
