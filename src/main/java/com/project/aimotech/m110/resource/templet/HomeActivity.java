/*
 * Shows templates in three swipeable tabs and lays a search overlay over them. The pager holds two
 * TypeFragments, for the saved and downloaded tags, plus a CloudFragment, with titles taken from a
 * string array. Touching the search box shows a HotwordFragment in fl_container. Submitting a
 * keyword stores it as search history, passes it to that fragment and swaps in a ResultFragment.
 * Because showFragment adds nothing to the back stack, mCurrentFragment records which overlay is
 * up, and onBackPressed steps back through it.
 */
package com.project.aimotech.m110.resource.templet;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.SearchHistoryDo;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.resource.templet.fragment.cloud.CloudFragment;
import com.project.aimotech.m110.resource.templet.fragment.result.ResultFragment;
import com.project.aimotech.m110.resource.templet.fragment.search.HotwordFragment;
import com.project.aimotech.m110.resource.templet.fragment.type.TypeFragment;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends StateActivity {

    private TabLayout mTlTile;
    private ViewPager mVpTemplet;

    /**
     * Page order fixes the tab order. getPageTitle reads mTitles at the same index, so the string
     * array needs an entry for each of the three pages.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    private EditText mEtSearch;
    private FrameLayout mFlContainer;
    private HotwordFragment mFragmentHotword;
    private ResultFragment mFragmentResult;

    /**
     * The overlay fragment in fl_container, or null when the overlay is closed; onBackPressed
     * branches on its type.
     */
    private Fragment mCurrentFragment;

    private boolean mIsFresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.templet_home_activity);
        initToolBar();
        initView();
        initSearch();
        initFragment();
    }

    @Override
    protected void initToolBar() {
        // mToolbar and mIvLeftIcon are fields of StateActivity. A layout without a toolbar skips
        // the action-bar setup and the back button.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar == null) {
            return;
        }

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        mIvLeftIcon = mToolbar.findViewById(R.id.iv_back);
        mIvLeftIcon.setOnClickListener(view -> onBackPressed());
    }

    private void initView() {
        mEtSearch = findViewById(R.id.et_search);
        mTlTile = findViewById(R.id.tl_title);
        mVpTemplet = findViewById(R.id.vp_templet);
        mVpTemplet.setOffscreenPageLimit(0);
        mFlContainer = findViewById(R.id.fl_container);
    }

    private void initSearch() {
        // Returning false lets the EditText still handle the touch for focus and the keyboard.
        // Meanwhile the hot-word overlay is created once and shown.
        mEtSearch.setOnTouchListener((v, event) -> {
            if (mFragmentHotword == null) {
                mFragmentHotword = new HotwordFragment();
            }
            mFlContainer.setVisibility(View.VISIBLE);
            showFragment(mFragmentHotword);
            return false;
        });

        mEtSearch.setOnFocusChangeListener((v, hasFocus) -> {
        });

        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = mEtSearch.getText().toString();
                if (StringUtil.isEmpty(keyword)) {
                    return false;
                }
                SearchHistoryDo searchHistoryDo = new SearchHistoryDo(keyword);
                // Save the search history off the main thread
                Observable.create(emitter ->
                    AppDatabase.getInstance(getApplicationContext())
                            .searchHistoryDao().insert(searchHistoryDo))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
                mFragmentHotword.search(searchHistoryDo);
                // Clearing focus is posted so that it runs after this editor-action callback
                // returns.
                mEtSearch.post(() -> mEtSearch.clearFocus());
                showResult(keyword);
            }
            // The action is never consumed here, on either path.
            return false;
        });

        mEtSearch.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable == null || mIsFresh) {
                        return;
                    }
                    // Suggestions update only once the hot-word fragment exists. showResult's
                    // setText is skipped through mIsFresh.
                    if (mFragmentHotword != null) {
                        mFragmentHotword.showAssociation(editable.toString());
                    }
                }
            });
    }

    private void initFragment() {
        mFragments.add(new TypeFragment(TempletDo.TAG_SAVED));
        mFragments.add(new TypeFragment(TempletDo.TAG_DOWNLOADED));
        mFragments.add(new CloudFragment());
        mTitles = getResources().getStringArray(R.array.templets_title);
        mVpTemplet.setAdapter(
                new FragmentPagerAdapter(getSupportFragmentManager()) {

                    @NonNull
                    @Override
                    public Fragment getItem(int position) {
                        return mFragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return mFragments.size();
                    }

                    @Nullable
                    @Override
                    public CharSequence getPageTitle(int position) {
                        return mTitles[position];
                    }
                });

        mTlTile.setupWithViewPager(mVpTemplet);
    }

    public void showResult(String keyword) {
        // setText fires afterTextChanged at once, while the flag is still true. Because of that,
        // the result keyword is not fed back as a suggestion query.
        mIsFresh = true;
        mEtSearch.setText(keyword);
        mIsFresh = false;
        InputMethodManager imm = (InputMethodManager) HomeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
        // An existing ResultFragment is reused and only given the new keyword. Pressing back from
        // a result nulls it, so the next search builds a new one.
        if (mFragmentResult == null) {
            mFragmentResult = new ResultFragment();
        }
        showFragment(mFragmentResult);
        mFragmentResult.search(keyword);
    }

    private void showFragment(Fragment fragment) {
        // Replaces whatever overlay is in fl_container without adding to the back stack, so back
        // navigation depends on mCurrentFragment. commit is asynchronous, so the fragment may not
        // be attached yet when the caller continues.
        mCurrentFragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment == null) {
            super.onBackPressed();
        } else if (mCurrentFragment instanceof HotwordFragment) {
            // From the hot-word overlay, back returns to a previous result if one exists;
            // otherwise it hides the overlay.
            if (mFragmentResult != null) {
                mEtSearch.clearFocus();
                showFragment(mFragmentResult);
            } else {
                mEtSearch.clearFocus();
                mFlContainer.setVisibility(View.GONE);
                mCurrentFragment = null;
            }
        } else if (mCurrentFragment instanceof ResultFragment) {
            // Closing a result drops the fragment and its views and empties the box. Since
            // mIsFresh is false here, that setText reaches afterTextChanged and, if the hot-word
            // fragment exists, calls showAssociation with an empty string.
            mFlContainer.setVisibility(View.GONE);
            ((ViewGroup)findViewById(R.id.fl_container)).removeAllViews();
            mEtSearch.setText(null);
            mFragmentResult = null;
            mCurrentFragment = null;
        }
    }
}
