/*
 * Shows a full-screen, swipeable sequence of three guide images and, when start is triggered,
 * opens MainActivity and closes itself. The ViewPager's adapter hands out GuideFragment instances
 * built up front in a local list, so page order is list order.
 */
package com.project.aimotech.m110.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.main.fragment.GuideFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends StateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before the layout is inflated, so the guide is laid out without the status bar
        // from its first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_guide_activity);

        ViewPager viewPager = findViewById(R.id.vp_guide);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GuideFragment().setPage(R.mipmap.main_bg_guide_1, false));
        fragments.add(new GuideFragment().setPage(R.mipmap.main_bg_guide_2, false));
        // Only this last page passes true to setPage; the first two pass false.
        fragments.add(new GuideFragment().setPage(R.mipmap.main_bg_guide_3, true));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler; finish() removes the guide from the back
     * stack, so Back from the main screen does not return here.
     */
    public void start(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
