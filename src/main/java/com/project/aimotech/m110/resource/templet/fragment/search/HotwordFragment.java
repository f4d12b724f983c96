/*
 * Drives a search panel made of three lists: hot words fetched from the server ten at a time,
 * search history read from the local database, and keyword suggestions fetched for a given text. A
 * tap on an entry in any list passes that entry's text to HomeActivity.showResult. The adapters
 * are held in fields, so when the view is recreated the existing adapters and their data are
 * reattached instead of being built and loaded again. initView must run first in onCreateView,
 * because every later step uses the views it looks up.
 */
package com.project.aimotech.m110.resource.templet.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.HotPropertyValue;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.http.dto.ResultPagerDto;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.SearchHistoryDo;
import com.project.aimotech.m110.resource.templet.HomeActivity;
import com.project.aimotech.m110.resource.templet.fragment.search.adapter.AssociationAdapter;
import com.project.aimotech.m110.resource.templet.fragment.search.adapter.HistoryAdapter;
import com.project.aimotech.m110.resource.templet.fragment.search.adapter.HotwordAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class HotwordFragment extends Fragment {
    private ResourceApi mApiResource;

    private RecyclerView mRvHotword;
    private RecyclerView mRvHistory;
    private RecyclerView mRvAssociation;
    private ImageView mIvRefresh;
    private Animation refreshAnimation;
    private HotwordAdapter mAdapterHotword;
    private HistoryAdapter mAdapterHistory;
    private AssociationAdapter mAdapterAssociation;

    /**
     * Number of the last hot word page requested; it is pre-incremented before each request, so
     * the first request asks for page 1.
     */
    private int mPageNumHotword;

    /**
     * Set from each successful hot word response; when false, the next load starts over from page
     * 1.
     */
    private boolean mHasNextPage = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.templet_fragment_layout_hotword, null);
        // initView runs before the other steps because they use the views it finds.
        initView(view);
        initRefresh();
        initEvent();
        initHotword();
        loadHistory();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initRefresh() {

        // Turns the refresh icon one full circle about its own centre, since both pivots are at
        // 0.5 of the view's size.
        refreshAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);
        refreshAnimation.setDuration(2000);
        // Repeats without end; only the cancel calls in loadHotword's callbacks stop it.
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setFillAfter(true);
        refreshAnimation.setStartOffset(10);


        // Each tap requests the next hot word page and spins the icon until that request ends.
        mIvRefresh.setOnClickListener(v -> {
            loadHotword();
            mIvRefresh.startAnimation(refreshAnimation);
        });
    }

    private void initView(View view) {
        mIvRefresh = view.findViewById(R.id.iv_refresh);
        mRvHotword = view.findViewById(R.id.rv_hotword);
        mRvHistory = view.findViewById(R.id.rv_history);
        mRvAssociation = view.findViewById(R.id.rv_association);
    }

    private void initEvent() {
        // On first creation the adapter is built. On later view creation it is kept, and the list
        // is shown again if it still holds suggestions.
        if (mAdapterAssociation == null)
            mAdapterAssociation = new AssociationAdapter(getContext()) {
                @Override
                public void click(String name) {
                    ((HomeActivity) getActivity()).showResult(name);
                }
            };
        else if (!mAdapterAssociation.isEmpty())
            mRvAssociation.setVisibility(View.VISIBLE);
        // The RecyclerView is newly inflated each time, so it needs its layout manager and adapter
        // set again.
        mRvAssociation.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvAssociation.setAdapter(mAdapterAssociation);

        // Only the layout manager is set here; loadHistory attaches the history adapter.
        mRvHistory.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    private void initHotword() {

        // Only the first call creates the adapter and fetches page 1; later calls reattach the
        // adapter with the words it already holds.
        if (mAdapterHotword == null) {
            mAdapterHotword = new HotwordAdapter(getContext()) {
                @Override
                public void click(String name) {
                    ((HomeActivity) getActivity()).showResult(name);
                }

            };
            loadHotword();
        }
        mRvHotword.setAdapter(mAdapterHotword);
    }

    private void loadHotword() {
        if (mApiResource == null)
            mApiResource = new ResourceApi();
        // Wraps around: after the last page, the counter goes back to 0 and the pre-increment
        // below asks for page 1 again.
        if (!mHasNextPage)
            mPageNumHotword = 0;

        // Ten words per page. For example, after page 2 with more pages left, the next refresh
        // requests page 3.
        mApiResource.getHotwordList(10, ++mPageNumHotword, new ApiCallback<ResultPagerDto<List<HotPropertyValue>>>() {
            @Override
            public void onSuccess(ResultPagerDto<List<HotPropertyValue>> result) {
                // The new page replaces the shown words, the list scrolls back to the top, and the
                // spin stops.
                mHasNextPage = result.hasNextPage();
                mAdapterHotword.update(result.getData());
                mRvHotword.smoothScrollToPosition(0);
                refreshAnimation.cancel();
            }

            @Override
            public void onFailed(int errcode) {
                // The page counter stays advanced, so the next refresh asks for the page after the
                // one that failed.
                refreshAnimation.cancel();
            }

            @Override
            public void onException(Throwable throwable) {
                refreshAnimation.cancel();
            }
        });
    }

    private void loadHistory() {
        /* 加载历史记录 */
        if (mAdapterHistory == null) {
            mAdapterHistory = new HistoryAdapter(getContext()) {
                @Override
                protected void delete(SearchHistoryDo sh) {
                    // The database delete runs on the IO scheduler with no result handling; the
                    // adapter removes the row from its own list.
                    Observable.create(emit -> {
                        AppDatabase database = AppDatabase.getInstance(getContext());
                        database.searchHistoryDao().delete(sh);
                    }).subscribeOn(Schedulers.io()).subscribe();
                }

                @Override
                protected void click(String name) {
                    ((HomeActivity) getActivity()).showResult(name);
                }
            };
            mRvHistory.setAdapter(mAdapterHistory);
            AppDatabase database = AppDatabase.getInstance(getContext());
            // The query runs on the IO scheduler and its result is delivered on the main thread to
            // fill the adapter; errors are dropped by the empty handler.
            database.searchHistoryDao().getAll()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> mAdapterHistory.update(data), ex -> {
                    });
        } else mRvHistory.setAdapter(mAdapterHistory);
    }

    /**
     * Puts the entry at the top of the history list in memory; the adapter skips it if an entry
     * with the same value is already there.
     */
    public void search(SearchHistoryDo searchHistoryDo) {
        mAdapterHistory.add(searchHistoryDo);
    }

    public void showAssociation(String name) {
        // Empty text hides the suggestion list without a server request.
        if (StringUtil.isEmpty(name)) {
            mRvAssociation.setVisibility(View.GONE);
        } else {
            mApiResource.matchSearchKeyWord(name, new ApiCallback<Map<String, String[]>>() {
                @Override
                public void onSuccess(Map<String, String[]> result) {
                    // A non-empty map shows the suggestions; an empty one hides the list and
                    // clears the adapter through update(null).
                    if (result.size() > 0) {
                        mRvAssociation.setVisibility(View.VISIBLE);
                        mAdapterAssociation.update(result);
                    } else {
                        mRvAssociation.setVisibility(View.GONE);
                        mAdapterAssociation.update(null);
                    }
                }

                @Override
                public void onFailed(int errcode) {
                    // On failure the list is hidden, but the adapter keeps its previous
                    // suggestions.
                    mRvAssociation.setVisibility(View.GONE);
                }

                @Override
                public void onException(Throwable throwable) {
                    mRvAssociation.setVisibility(View.GONE);
                }
            });
        }
    }
}
