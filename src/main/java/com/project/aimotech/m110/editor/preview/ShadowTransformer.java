/*
 * Enlarges and raises the card nearest the center of a ViewPager while it scrolls, and shrinks the
 * neighbouring card back in step. It registers itself as the pager's page-change listener. On
 * every scroll callback it reads the cards and the base elevation from the CardAdapter, so that
 * adapter's card list must hold the visible pages. The only state kept between callbacks is the
 * last offset, which tells the scroll direction; the page-transform and selection callbacks do
 * nothing.
 */
package com.project.aimotech.m110.editor.preview;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private CardAdapter mAdapter;

    private boolean mScalingEnabled = true;

    private int mCurrentPosition;

    /**
     * Offset from the previous scroll callback; comparing it with the new one tells whether the
     * user is dragging back toward position.
     */
    private float mLastOffset;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        viewPager.addOnPageChangeListener(this);
        mAdapter = adapter;
    }

    @Override
    public void transformPage(View view, float v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float realOffset;
        int nextPosition;

        float baseElevation = mAdapter.getBaseElevation();

        // Example: with position 2 and the offset falling from 0.4 to 0.3, the current page is 3,
        // the other page is 2 and realOffset is 0.7. Page 3 then gets scale 1.015 and elevation
        // 1.9 times base, and page 2 gets scale 1.035 and 3.1 times base.
        if (mLastOffset > positionOffset) {
            // 偏移量减小时，当前页为 position + 1，另一页为 position
            mCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            mCurrentPosition = position;
            nextPosition = position + 1;
            realOffset = positionOffset;
        }

        // Avoid crash on overscroll
        if (nextPosition > mAdapter.getCount() - 1
                || mCurrentPosition > mAdapter.getCount() - 1) {
            return;
        }

        // Scale runs from 1.0 when realOffset is 1 up to 1.05 when it is 0, and elevation runs
        // from base up to four times base.
        CardView currentCard = mAdapter.getCardViewAt(mCurrentPosition);

        // This might be null if the view wasn't created yet
        if (currentCard != null) {
            if (mScalingEnabled) {
                currentCard.setScaleX((float) (1 + 0.05 * (1 - realOffset)));
                currentCard.setScaleY((float) (1 + 0.05 * (1 - realOffset)));
            }

            // 所有的 CardView 都 + baseElevation
            currentCard.setCardElevation((baseElevation * 3) * (1 - realOffset) + baseElevation);
        }

        currentCard = mAdapter.getCardViewAt(nextPosition);
        // This might be null if the view wasn't created yet
        if (currentCard != null) {
            if (mScalingEnabled) {
                // 另一页的缩放与当前页互补
                currentCard.setScaleX((float) (1 + 0.05 * (realOffset)));
                currentCard.setScaleY((float) (1 + 0.05 * (realOffset)));
            }
            currentCard.setCardElevation(baseElevation + (baseElevation * 3) * (realOffset));
        }

        mLastOffset = positionOffset;

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
