/*
 * Shows one page of a guide: a drawable and, on the last page, a start label. setPage must run
 * before the view is created, because onCreateView reads resId and isLast once. setPage returns
 * this, so it can be chained onto the constructor.
 */
package com.project.aimotech.m110.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.project.aimotech.m110.R;

public class GuideFragment extends Fragment {
    private boolean isLast;
    private int resId;
    private ImageView ivGuide;
    private TextView tvStart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_guide_fragment, null);

        ivGuide = view.findViewById(R.id.iv_guide);
        tvStart = view.findViewById(R.id.tv_start);
        ivGuide.setImageResource(resId);
        // The label is only ever made visible here, so on other pages it keeps whatever visibility
        // the layout gives it.
        if (isLast)
            tvStart.setVisibility(View.VISIBLE);
        return view;
    }

    public GuideFragment setPage(@DrawableRes int id, boolean isLast) {
        resId = id;
        this.isLast = isLast;
        return this;
    }
}
