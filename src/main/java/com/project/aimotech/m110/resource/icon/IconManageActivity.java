/*
 * Lets the user pick an icon. Icon categories load from ResourceApi into an expandable list, and
 * choosing a child loads that category's icons into a RecyclerView. When an icon download
 * completes with a path, the activity returns the path as its result and finishes. A failed
 * category load shows a tip with a refresh control, which spins an animation and calls initData
 * again. onCreate finds views and builds both adapters before initData, because the load callbacks
 * use mAdapterIconSort and mAdapterIcon.
 */
package com.project.aimotech.m110.resource.icon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.Icon;
import com.project.aimotech.basiclib.http.api.resource.dto.IconSort;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.resource.icon.adapter.IconAdapter;
import com.project.aimotech.m110.resource.icon.adapter.IconSortAdapter;

import java.util.List;

public class IconManageActivity extends StateActivity {

    private ExpandableListView mElvSort;
    private RecyclerView mRvIcon;
    private ResourceApi mResouceApi;
    private Animation refreshAnimation;

    private LinearLayout mLlIconList;
    private LinearLayout mLlTipContainer;

    private IconSortAdapter mAdapterIconSort;
    private IconAdapter mAdapterIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_manage_activity);

        initToolBar();

        initView();
        initIconSortList();
        initIconList();

        // Runs last because its callbacks call into both adapters. It also creates mResouceApi,
        // which shownIconList needs.
        initData();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.icon);
    }

    /**
     * Failures and exceptions are ignored here, so the icon list keeps its previous contents.
     */
    private void shownIconList(long id) {
        mResouceApi.getIconList(id, new ApiCallback<List<Icon>>() {
            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable e) {

            }

            @Override
            public void onSuccess(List<Icon> iconList) {
                mAdapterIcon.update(iconList);
            }
        });
    }

    private void initView() {
        mLlIconList = findViewById(R.id.ll_icon_list);
        mElvSort = findViewById(R.id.elv_sort);
        mRvIcon = findViewById(R.id.rv_icon);
        mLlTipContainer = findViewById(R.id.ll_tip_container);
    }

    private void initData() {
        // A new ResourceApi is created on each call, including every retry from the refresh
        // control.
        mResouceApi = new ResourceApi();

        mResouceApi.getIconSortList(new ApiCallback<List<IconSort>>() {
            @Override
            public void onSuccess(List<IconSort> list) {
                // After a successful retry, this hides the error tip and stops the spinning
                // refresh icon.
                if (mLlTipContainer.getVisibility() == View.VISIBLE) {
                    mLlTipContainer.setVisibility(View.GONE);
                    refreshAnimation.cancel();
                }
                mAdapterIconSort.updata(list);
                // Opens the first group and shows its first child's icons, where the server lists
                // any; an empty list stays empty.
                if (list.size() > 0 && list.get(0).getList().size() > 0) {
                    mElvSort.expandGroup(0);

                    shownIconList(list.get(0).getList().get(0).getId());
                }
            }

            @Override
            public void onFailed(int code) {
                onError();
            }

            @Override
            public void onException(Throwable e) {
                onError();
            }
        });
    }

    public void initIconSortList() {
        mAdapterIconSort = new IconSortAdapter(this);
        mElvSort.setAdapter(mAdapterIconSort);

        mElvSort.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // A returned id of -1 leaves both lists as they are. Any other id redraws the category
            // list and loads that category's icons.
            long seletedId = mAdapterIconSort.setSelected(groupPosition, childPosition);
            if (seletedId != -1L) {
                mAdapterIconSort.notifyDataSetChanged();

                shownIconList(seletedId);
            }
            // Returning true marks the child click as handled.
            return true;
        });

        // Collapses the group index the adapter reports as last expanded, so opening one group
        // closes that one.
        mElvSort.setOnGroupExpandListener(groupPosition -> {
            int index = mAdapterIconSort.getLastExpandIndex();
            mElvSort.collapseGroup(index);
        });
    }

    private void initIconList() {
        mAdapterIcon = new IconAdapter(this) {
            @Override
            public void downloadCompleted(String localPath, Throwable t) {
                // A null path means nothing was saved, so the activity stays open and the
                // Throwable is not used.
                if (localPath != null) {
                    returnData(localPath);
                }
            }
        };

        mRvIcon.setLayoutManager(new LinearLayoutManager(this));
        mRvIcon.setAdapter(mAdapterIcon);
    }

    /**
     * The caller receives RESULT_OK with the local file path in the "path" extra.
     */
    private void returnData(String path) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each failure cancels any earlier animation and builds a new one. It turns a full 360 degrees
     * every 2000 ms around the view's centre at a constant rate, repeats forever, and starts after
     * 10 ms. It only starts when the refresh control is tapped.
     */
    private void onError() {
        if (refreshAnimation != null)
            refreshAnimation.cancel();

        mLlTipContainer.setVisibility(View.VISIBLE);
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);
        refreshAnimation.setDuration(2000);// 设置动画持续时间
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setFillAfter(true);
        refreshAnimation.setStartOffset(10);

        ImageView ivRefresh = findViewById(R.id.iv_refresh);

        // The click listener is set again on every failure, replacing the earlier one, so each tap
        // uses the newest animation.
        findViewById(R.id.ll_refresh).setOnClickListener(v -> {
            ivRefresh.startAnimation(refreshAnimation);
            initData();
        });
    }
}
