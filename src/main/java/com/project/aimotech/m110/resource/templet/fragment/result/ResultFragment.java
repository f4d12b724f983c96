/*
 * Shows template search results for a keyword, with a right-hand filter drawer and an empty-state
 * panel that offers hot search words. search only records the keyword and sets mNeedRefresh.
 * loadResult runs when the view is created and after a hot-word tap; it clears the list, loads
 * matching templates from the local database and lets the adapter's footer fetch server pages of
 * 10 through loadFromServer. Confirming the drawer replaces the list with a single server query of
 * up to 100 templates for the selected filter ids. Tapping a cloud template downloads its
 * thumbnail and file, saves it as downloaded and opens the editor; other templates open directly.
 */
package com.project.aimotech.m110.resource.templet.fragment.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.HotPropertyValue;
import com.project.aimotech.basiclib.http.api.resource.dto.PropertyFilterGroup;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.http.dto.ResultPagerDto;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basicres.dialog.LoadingDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.editor.EditorActivity;
import com.project.aimotech.m110.resource.templet.HomeActivity;
import com.project.aimotech.m110.resource.templet.fragment.search.adapter.HotwordAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 结果页面
 */
public class ResultFragment extends Fragment {

    /*-----------------------------------view------------------------------------*/
    private RecyclerView mRvResult;
    /**
     * The filter grid. Title rows span all four columns through the lookup set in initFilter.
     */
    private RecyclerView mRvFilter;

    /**
     * 筛选框，搜索框(DrawerLayout的回弹效果)
     */
    private DrawerLayout mDlFilter;

    /**
     * 筛选按钮
     */
    private ImageButton mBtnFilter;

    /**
     * The empty-result panel, shown by showNull and hidden by hideNull.
     */
    private LinearLayout mLlNull;

    private RecyclerView mRvHotword;
    private ImageView mIvRefresh;

    /**
     * 找找其他模板
     */
    private View mViewFind;

    /**
     * 筛选分类为空
     */
    private LinearLayout mLlFilterEmpty;

    /*-----------------------------------数据------------------------------------*/
    ResultAdapter mAdapterResult;
    /**
     * Created only when the filter list request succeeds, so it stays null before then or after a
     * failure. The reset and confirm handlers check for that.
     */
    private FilterAdapter mAdapterFilter;
    private HotwordAdapter mAdapterHotword;
    /**
     * Shared by the result, filter and hot-word requests. initResult and initFilter each create an
     * instance.
     */
    private ResourceApi mApiResource;
    private LoadingDialog mDialogLoading;

    /*-----------------------------------自定义------------------------------------*/

    private String mKeyword;

    /**
     * 旋转动画
     */
    private Animation refreshAnimation;
    /**
     * The hot-word paging flag from the last response. Once it is false, the next hot-word load
     * starts again from the first page, so repeated refreshes cycle through the pages.
     */
    private boolean mHasNextPage = true;

    /**
     * 当前页码
     */
    private int mCurrentPageNum;

    /**
     * 服务器分页查询当前页码
     */
    private int mCurrentPage;

    /**
     * 热词当前页码
     */
    private int mPageNumHotword;

    /**
     * 关键字有效(有搜索结果)
     */
    private boolean mIsValid;

    /**
     * 是否需要刷新界面
     */
    private boolean mNeedRefresh;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first, since the later steps use the views it looks up. initResult
        // runs before initFilter and may already start loading results.
        View view = inflater.inflate(R.layout.templet_search_layout_result, container, false);
        initView(view);
        initResult();
        initFilter();
        return view;
    }

    private void initView(View view) {
        mRvResult = view.findViewById(R.id.rv_result);
        mRvFilter = view.findViewById(R.id.rv_filter);
        mDlFilter = view.findViewById(R.id.dl_filter);
        mBtnFilter = view.findViewById(R.id.btn_filter);
        mLlFilterEmpty = view.findViewById(R.id.ll_filter_empty);

        mBtnFilter.setOnClickListener(v -> mDlFilter.openDrawer(Gravity.END));

        mLlNull = view.findViewById(R.id.ll_null);
        //刷新
        mIvRefresh = view.findViewById(R.id.iv_refresh);
        mViewFind = view.findViewById(R.id.btn_find);
        mRvHotword = view.findViewById(R.id.rv_hotword);

        //重置 (the filter list may not have come)
        view.findViewById(R.id.btn_reset).setOnClickListener(v -> {
            if (mAdapterFilter != null) {
                mAdapterFilter.reset();
            }
        });

        //确定
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The keyword goes with the filter only when the last server search returned results;
            // otherwise only the selected filters are searched, none while the filter list has
            // not come.
            String keyword = mIsValid ? mKeyword : "";

            mDlFilter.closeDrawer(Gravity.END);

            //按筛选分类从服务器加载
            mApiResource.search(keyword, mAdapterFilter == null ? null : mAdapterFilter.getSelected(), 0, 100, new ApiCallback<ResultPagerDto<List<Templet>>>() {
                @Override
                public void onSuccess(ResultPagerDto<List<Templet>> data) {
                    mAdapterResult.setNoMore(true);
                    //显示无结果
                    if (data.getData().size() == 0) {
                        showNull();
                    } else {
                        List<TempletDo> list = new ArrayList<>();
                        for (Templet templet : data.getData()) {
                            list.add(TempletDo.templet2Do(templet));
                        }
                        mAdapterResult.update(list);
                        hideNull();
                    }
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable error) {

                }
            });
        });
    }

    /**
     * 搜索模板
     *
     * @param keyword 关键字
     */
    public void search(String keyword) {
        //判断关键词是否相同
        if (!keyword.equals(mKeyword)) {
            //关键字不同 刷新界面
            mNeedRefresh = true;
            //重置页码
            mCurrentPageNum = 0;
            //保存新的关键字
            mKeyword = keyword;
            //重置当前页码
            mCurrentPageNum = 0;
        } else {
            // The keyword is the same, so loadResult keeps the current list instead of reloading
            // it.
            mNeedRefresh = false;
        }
    }

    private void initFilter() {
        //初始化筛选分类
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows fill a whole row of four columns, and filters take one column each.
                // The lookup is only consulted once an adapter is attached, which happens after
                // mAdapterFilter is set.
                return mAdapterFilter.getItemViewType(position) == FilterAdapter.VIEW_TYPE_HEADER ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        mRvFilter.setLayoutManager(gridLayoutManager);

        // When the view is recreated with the adapter already loaded, the adapter is reattached
        // instead of being requested again.
        if (mAdapterFilter == null) {
            mApiResource = new ResourceApi();
            mApiResource.getFilterList(new ApiCallback<List<PropertyFilterGroup>>() {
                @Override
                public void onSuccess(List<PropertyFilterGroup> data) {
                    //显示筛选按钮
                    if (data.size() > 0) {
                        mLlFilterEmpty.setVisibility(View.GONE);
                    } else {
                        mLlFilterEmpty.setVisibility(View.VISIBLE);
                    }
                    mAdapterFilter = new FilterAdapter(getContext(), data);
                    mRvFilter.setAdapter(mAdapterFilter);
                }

                @Override
                public void onFailed(int code) {
                    mLlFilterEmpty.setVisibility(View.VISIBLE);
                }

                @Override
                public void onException(Throwable error) {
                    mLlFilterEmpty.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (mAdapterFilter.getItemCount() > 0) {
                mLlFilterEmpty.setVisibility(View.GONE);
                mRvFilter.setAdapter(mAdapterFilter);
            } else {
                mLlFilterEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化搜索结果界面
     */
    private void initResult() {
        // The adapter outlives view recreation. On a later call it is only reattached, and its
        // rows are kept.
        if (mAdapterResult == null) {
            mAdapterResult = new ResultAdapter(getContext()) {
                @Override
                public void loadTemplet(TempletDo templetDo) {
                    // Only TAG_CLOUD templates need a download before opening. Every other tag is
                    // opened by id.
                    if (templetDo.tag == TempletDo.TAG_CLOUD) {
                        openTemplet(templetDo);
                    } else {
                        showTemplet(templetDo.id);
                    }
                }

                @Override
                protected void loadMore() {
                    loadFromServer();
                }
            };
            mApiResource = new ResourceApi();
            mRvResult.setAdapter(mAdapterResult);
        } else {
            mRvResult.setAdapter(mAdapterResult);
        }

        loadResult();
    }

    /**
     * 加载搜索结果
     */
    private void loadResult() {
        //判断关键字是否相同，更新界面
        if (mNeedRefresh) {
            //清空数据
            mAdapterResult.update(null);
            //加载更多可见
            mAdapterResult.setNoMore(false);
            //从数据库中获取数据
            AppDatabase.getInstance(getContext()).templetDao().searchTemplet("%" + mKeyword + "%")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(templets -> {
                        // Local hits come first; the footer row then asks the server page by page.
                        mAdapterResult.update(templets);
                        // This runs even when the local query returns nothing. The footer row then
                        // triggers the first server page, and its callback shows the empty panel
                        // if still nothing was found.
                        hideNull();
                    }, throwable -> {
                        //数据库加载失败从服务器中加载
                        loadFromServer();
                    });

            // Cleared at once so that a later loadResult without a new keyword does not wipe the
            // list again.
            mNeedRefresh = false;
        } else {
            // There is no reload here; the empty panel appears if the kept list has no rows.
            if (mAdapterResult.getDataCount() == 0) {
                //显示无结果
                showNull();
            }
        }
    }

    /**
     * 服务器加载
     */
    private void loadFromServer() {
        // The page counter is pre-incremented, so after a reset to 0 the first request asks for
        // page 1. mIsValid ends up true whenever the list holds any row after appending, local
        // rows included.
        mApiResource.search(mKeyword, null, ++mCurrentPageNum, 10, new ApiCallback<ResultPagerDto<List<Templet>>>() {
            @Override
            public void onSuccess(ResultPagerDto<List<Templet>> data) {
                if (!data.hasNextPage()) {
                    mAdapterResult.setNoMore(true);
                }
                mAdapterResult.add(data.getData());

                //显示无结果
                if (mAdapterResult.getDataCount() == 0) {
                    mIsValid = false;
                    showNull();
                } else {
                    mIsValid = true;
                    hideNull();
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable error) {

            }
        });
    }

    /**
     * 打开模板(在线模板)
     */
    private void openTemplet(TempletDo templet) {
        // The loading dialog stays up across both downloads. It is dismissed by the failure
        // handlers or by showTemplet.
        showLoading();

        //下载预览图，模板
        if (templet.thumbUrl != null) {
            //下载预览图
            GlideUtil.download(templet.thumbUrl, FileManager.getTempletThumbFile(templet.id), new GlideUtil.DownloadStateChangeListener() {
                // The template file is fetched only after the thumbnail has been written. A
                // thumbnail failure stops the whole open.
                @Override
                public void onComplete(String path) {
                    //下载模板
                    downloadTemplet(templet);
                }

                @Override
                public void onException(Throwable e) {
                    hideLoading();
                    Toast.makeText(getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            downloadTemplet(templet);
        }
    }

    /**
     * Downloads the template file to the path FileManager gives for this id, fetching it again
     * rather than skipping an earlier completed copy. On success it stores a downloaded record in
     * the database and opens the template.
     */
    private void downloadTemplet(TempletDo templet) {
        File file = FileManager.getTemplateFile(templet.id);
        new DownloadTask.Builder(templet.templateUrl, file.getParentFile())
                .setFilename(file.getName())
                .setPassIfAlreadyCompleted(false)
                .build().enqueue(new DownloadListener2() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                switch (cause) {
                    case COMPLETED:
                        // The new record is tagged TAG_DOWNLOADED and flagged isDownLoaded. Later
                        // result lists therefore label it as downloaded and open it by id without
                        // downloading.
                        TempletDo templetDo = new TempletDo(templet.id, templet.name, null, null,
                                templet.width, templet.height, templet.printDirection, TempletDo.TAG_DOWNLOADED, null, null);
                        templetDo.isDownLoaded = true;
                        //保存到数据库
                        Observable.create(emitter -> {
                            // Runs on an IO thread, which is why showTemplet posts its work to the
                            // UI thread. An insert error reaches the error consumer on the main
                            // thread.
                            AppDatabase.getInstance(getContext()).templetDao().insert(templetDo);
                            showTemplet(templet.id);
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(o -> {
                                }, e -> {
                                    hideLoading();
                                    Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                                });
                        break;
                    case ERROR:
                        hideLoading();
                        Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void showTemplet(long id) {
        // May be called from a background thread, so the work is posted to the UI thread; nothing
        // opens once the screen is left. The id is passed as a long under "TEMPLET_PATH".
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            //关闭载入进度条
            hideLoading();
            Intent intent = new Intent(getContext(), EditorActivity.class);
            intent.putExtra("TEMPLET_PATH", id);
            startActivity(intent);
        });
    }

    /**
     * 展示载入进度
     */
    private void showLoading() {
        // The dialog is created once and reused for later downloads.
        if (mDialogLoading == null) {
            mDialogLoading = new LoadingDialog(getContext());
        }
        mDialogLoading.setMessage(R.string.downloading);
        mDialogLoading.show();
    }

    /**
     * 隐藏载入进度
     */
    private void hideLoading() {
        if (mDialogLoading != null) {
            mDialogLoading.dismiss();
        }
    }

    /**
     * 分类下无模板 提示用户寻找其他模板
     */
    final void showNull() {
        // The filter button is hidden along with the empty list, and hideNull shows both again.
        mRvResult.setVisibility(View.GONE);
        mLlNull.setVisibility(View.VISIBLE);
        mBtnFilter.setVisibility(View.GONE);

        //判断是否需要更新推热词搜索
        if (!mHasNextPage) {
            mPageNumHotword = 0;
        }

        //刷新
        mIvRefresh.setOnClickListener(v -> {
            loadHotword();
            mIvRefresh.startAnimation(refreshAnimation);
        });

        //找找其他模板
        mViewFind.setOnClickListener(v -> mDlFilter.openDrawer(Gravity.END));

        // A new hot-word adapter is built each time the empty panel is shown.
        mAdapterHotword = new HotwordAdapter(getContext()) {

            @Override
            public void click(String keyword) {
                ((HomeActivity) getActivity()).showResult(keyword);
                // A hot-word tap relies on the host being HomeActivity. loadResult then reloads
                // only if mNeedRefresh was set, for example by search with a changed keyword.
                loadResult();
            }
        };
        mRvHotword.setAdapter(mAdapterHotword);
        //加载热词
        loadHotword();
    }

    /**
     * The filter button comes back only when the list was hidden, which pairs with showNull.
     */
    final void hideNull() {
        //显示数据
        if (mRvResult.getVisibility() == View.GONE) {
            mRvResult.setVisibility(View.VISIBLE);
            mBtnFilter.setVisibility(View.VISIBLE);
        }

        //隐藏无结果tip
        mLlNull.setVisibility(View.GONE);
    }

    private void loadHotword() {
        // Rebuilds the spin animation first, so refreshAnimation exists before any callback
        // cancels it. It also sets the refresh button's click action, replacing the one set in
        // showNull.
        initRefresh();

        //判断是否需要重置热词页码
        if (!mHasNextPage) {
            mPageNumHotword = 0;
        }

        // Requests 10 hot words per page. The page counter is pre-incremented, so after a reset
        // the request is for page 1.
        mApiResource.getHotwordList(10, ++mPageNumHotword, new ApiCallback<ResultPagerDto<List<HotPropertyValue>>>() {
            @Override
            public void onSuccess(ResultPagerDto<List<HotPropertyValue>> data) {
                //是否还有更多数据
                mHasNextPage = data.hasNextPage();
                mAdapterHotword.update(data.getData());
                //滑到顶部
                mRvHotword.smoothScrollToPosition(0);
                refreshAnimation.cancel();
            }

            @Override
            public void onFailed(int code) {
                refreshAnimation.cancel();
            }

            @Override
            public void onException(Throwable error) {
                refreshAnimation.cancel();
            }
        });
    }

    /**
     * 初始化刷新功能
     */
    private void initRefresh() {
        // 让刷新按钮绕自身中心旋转
        refreshAnimation =
                new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // 匀速变化
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);

        // 动画持续时间，每次旋转一周用时2000ms
        refreshAnimation.setDuration(2000);
        // 操作动画的次数
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        // 是否完成动画后保持状态
        refreshAnimation.setFillAfter(true);
        // 动画之间时间空隙
        refreshAnimation.setStartOffset(10);

        mIvRefresh.setOnClickListener(v -> {
            //刷新热词列表
            loadHotword();
            mIvRefresh.startAnimation(refreshAnimation);
        });
    }
}
