/*
 * Shows one rendered bitmap per page in a ViewPager, each inside a card view inflated from a
 * layout. Subclasses supply the bitmaps through getPage. setPage fixes the page count and sizes
 * the card list, which instantiateItem and destroyItem then fill and clear by position. A scroll
 * listener reads that card list, and the base elevation taken from the first inflated card,
 * through the CardAdapter methods. Each bitmap is dithered on a small worker pool and then set on
 * its image view from the main thread.
 */
package com.project.aimotech.m110.editor.preview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.lens.XBitmapUtil;
import com.project.aimotech.m110.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * One slot per page, holding the card currently inflated for that position, or null when the
     * page is not instantiated.
     */
    private List<CardView> mViews;
    private float mBaseElevation;
    private int page;
    /**
     * Three threads and a one-slot queue. With the handler set in the constructor, a task that
     * arrives while all three threads are busy and the slot is taken pushes out the oldest queued
     * task, so that page is never dithered or shown.
     */
    private ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 5, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(1));
    //背景图
    private Drawable drawable;


    public CardPagerAdapter() {
        mViews = new ArrayList<>();
        pool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Must run before the pager instantiates any item, because instantiateItem writes into the
     * list by position and needs that many slots; each call appends more null slots.
     */
    public void setPage(int page) {
        this.page = page;
        for (int i = 0; i < page; i++) {
            mViews.add(null);
        }
    }


    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return page;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.editor_preview_adapter, container, false);

        container.addView(view);
        bind(position, view);
        CardView cardView = view.findViewById(R.id.cardView);

        // The elevation is read once, from the first card inflated. The maximum is set to four
        // times it because the scroll listener raises a card up to base plus three times base.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    private void bind(int index, View view) {
        ImageView iv = view.findViewById(R.id.iv_preview);
        Bitmap bitmap = getPage(index);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        //根据内容调整宽高
        if (bitmap.getWidth() > bitmap.getHeight()) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // A custom background applies only to pages bound after setBackground; otherwise the
        // default resource is used.
        if (drawable != null) {
            iv.setBackground(drawable);
        } else {
            iv.setBackgroundResource(R.drawable.searchview_bg_white_line);
        }
        // Dithering changes the bitmap off the main thread; the image view is only touched inside
        // the observable, which runs on the main thread.
        pool.submit(() -> {
            //抖动处理
            XBitmapUtil.dither(bitmap);
            Observable.create(emitter -> {
                iv.setImageBitmap(bitmap);
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        });
    }

    public abstract Bitmap getPage(int index);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    /**
     * 设置背景图
     *
     * @param path 路径
     */
    public void setBackground(String path) {
        // A null path leaves any earlier background in place.
        if (path != null) {
            drawable = new BitmapDrawable(LibraryKit.getContext().getResources()
                    , BitmapUtil.loadBitmap(path, 500));
        }
    }
}
