/*
 * Shows the cloud template library: a list of industries fetched from the server, the templates of
 * the chosen industry, and a path that opens a template in the editor. initData fetches the
 * industries and moves those whose parentId matches an id in the local user-industry table to the
 * front. It then installs a SortAdapter, whose constructor calls onSortSelected(0), so loadSort
 * fetches the first industry's templates as soon as the list is built. A failed fetch shows the
 * error tip and arms a refresh button that spins an icon and calls initData again. A tapped
 * template goes through showLoading, an optional thumbnail download, downloadTemplet, a database
 * insert and showTemplet, and each end path hides the loading dialog.
 */
package com.project.aimotech.m110.resource.templet.fragment.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basicres.dialog.LoadingDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.editor.EditorActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 模板库-云端
 */
public class CloudFragment extends Fragment {

    /**
     * Industry list; initData gives it a new SortAdapter after every successful fetch.
     */
    private RecyclerView mRvSort;
    private RecyclerView mRvTemplet;
    LinearLayout mLlTipContainer; // 提示容器
    private LinearLayout mLlRefresh;
    private ImageView mIvRefresh;
    View mViewError, mViewEmpty; // 错误提示、无数据提示视图
    /**
     * Null until the first onError. After that it holds the spin started by the refresh button,
     * which the next fetch result cancels.
     */
    Animation refreshAnimation;
    /**
     * Created again by each initData call; loadSort uses it, so loadSort only works after initData
     * has run.
     */
    private ResourceApi mResourceApi;
    private TempletAdapter mAdapterTemplet;
    /**
     * Created on first use by showLoading and reused for every later template.
     */
    private LoadingDialog mDialogLoading;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.templet_fragment_cloud, null);
        mRvSort = view.findViewById(R.id.rv_sort);
        mRvSort.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvTemplet = view.findViewById(R.id.rv_templet);
        mLlTipContainer = view.findViewById(R.id.ll_tip_container);
        mLlRefresh = view.findViewById(R.id.ll_refresh);
        mIvRefresh = view.findViewById(R.id.iv_refresh);
        mViewError = view.findViewById(R.id.view_error);
        mViewEmpty = view.findViewById(R.id.ll_tip_empty);
        mRvTemplet.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.tv_feedback).setOnClickListener(v ->
                startActivity(new Intent(getContext(), FeedbackActivity.class)));
        // Routes a tap on a template row to openTemplet.
        mAdapterTemplet = new TempletAdapter(getContext()) {
            @Override
            protected void onSelected(Templet templet) {
                openTemplet(templet);
            }
        };
        mRvTemplet.setAdapter(mAdapterTemplet);
        // Starts the industry fetch once the views it writes to have been found.
        initData();
        return view;
    }


    private void initData() {
        mResourceApi = new ResourceApi();
        mResourceApi.getSubIndustryList(new ApiCallback<List<Industry>>() {
            @Override
            public void onSuccess(List<Industry> entity) {
                // No industries: show the tip container with the empty view instead of the error
                // view, and build no sort list, so no templates load.
                if (entity.size() == 0) {
                    mLlTipContainer.setVisibility(View.VISIBLE);
                    mViewError.setVisibility(View.GONE);
                    mViewEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                // A retry is in progress, so stop the refresh icon's spin now that the fetch has
                // answered.
                if (refreshAnimation != null) {
                    mLlTipContainer.setVisibility(View.VISIBLE);
                    refreshAnimation.cancel();
                }
                mLlTipContainer.setVisibility(View.GONE);
                // The local industry ids are read on the io scheduler and handled on the main
                // thread, where the adapter is set.
                AppDatabase.getInstance(getContext())
                        .userIndustryDao()
                        .getAll()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(localList -> {
                            // Example: server parentIds [5, 7, 9] and local ids [9, 5] give data
                            // [5, 9, 7]. Matched items keep their server order and unmatched ones
                            // follow in server order.
                            List<Industry> data = new ArrayList<>();
                            for (int i = 0; i < entity.size(); i++) {
                                for (int j = localList.size() - 1; j >= 0; j--) {
                                    if (entity.get(i).parentId == localList.get(j).longValue()) {
                                        // 本地已存在的行业优先排在前面
                                        data.add(entity.get(i));
                                        // Nulling the entry marks it as already placed, so the
                                        // loop below skips it. This changes the list the server
                                        // callback received.
                                        entity.set(i, null);
                                        break;
                                    }
                                }
                            }
                            // 其余项排后面
                            for (Industry each : entity) {
                                if (each == null) {
                                    continue;
                                }
                                data.add(each);
                            }
                            mRvSort.setAdapter(new SortAdapter(getContext(), data) {
                                @Override
                                protected void onSortSelected(int position) {
                                    // Passes the industry's own id, not its parentId, as the group
                                    // id for the template query.
                                    loadSort(data.get(position).id);
                                }
                            });
                        }, throwable -> mLlTipContainer.setVisibility(View.VISIBLE));
            }

            @Override
            public void onFailed(int errorCode) {
                onError();
            }

            @Override
            public void onException(Throwable e) {
                onError();
            }
        });
    }

    /**
     * Shows the error tip on the view's message queue, then builds a fresh spin animation and sets
     * a refresh listener that starts the spin and calls initData. A later success cancels the spin
     * in onSuccess. A later failure comes back here, and the posted task cancels the spin that was
     * running.
     */
    final void onError() {
        // The spin to stop is the one running now, before a new animation replaces the field.
        Animation running = refreshAnimation;
        mLlTipContainer.post(() -> {
            if (running != null) {
                running.cancel();
            }
            mLlTipContainer.setVisibility(View.VISIBLE);
            mViewEmpty.setVisibility(View.GONE);
        });
        // One full turn about the icon's centre every 2000 ms, with linear speed, repeating until
        // cancelled, starting 10 ms after it is started, and holding the last frame when it ends.
        refreshAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        refreshAnimation.setInterpolator(interpolator);
        refreshAnimation.setDuration(2000);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setFillAfter(true);
        refreshAnimation.setStartOffset(10);
        // The listener is replaced on each failure so that each click starts the newest animation
        // object.
        mLlRefresh.setOnClickListener(v -> {
            mIvRefresh.startAnimation(refreshAnimation);
            initData();
        });
    }


    /**
     * 按分组id查询模板列表
     */
    final void loadSort(long id) {
        // On success the adapter's list is replaced. Failure and exception leave the previous
        // templates on screen.
        mResourceApi.queryTemplateByGroupId(
                id,
                new ApiCallback<List<Templet>>() {
                    @Override
                    public void onSuccess(List<Templet> entity) {
                        mAdapterTemplet.update(entity);
                        // Returns to the top so that a newly chosen category starts at its first
                        // template.
                        mRvTemplet.smoothScrollToPosition(0);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                    }

                    @Override
                    public void onException(Throwable e) {
                    }
                });
    }


    /**
     * A template with a thumbnail URL first saves the thumbnail to the file FileManager gives for
     * its id, and only then downloads the template. If the thumbnail fails, the flow stops with a
     * toast. A null thumbnail URL goes straight to the template download.
     */
    private void openTemplet(Templet templet) {
        showLoading();
        if (templet.thumbUrl != null) {
            GlideUtil.download(
                    templet.thumbUrl,
                    FileManager.getTempletThumbFile(templet.id),
                    new GlideUtil.DownloadStateChangeListener() {
                        @Override
                        public void onComplete(String filePath) {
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
     * Downloads the template URL into the file FileManager gives for the id.
     * setPassIfAlreadyCompleted(false) makes it download again even if that file was completed
     * before.
     */
    private void downloadTemplet(Templet templet) {
        File templetFile = FileManager.getTemplateFile(templet.id);
        new DownloadTask.Builder(templet.templateUrl, templetFile.getParentFile())
                .setFilename(templetFile.getName())
                .setPassIfAlreadyCompleted(false)
                .build()
                .enqueue(new DownloadListener2() {
                    @Override
                    public void taskStart(@NonNull DownloadTask task) {

                    }

                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception e) {
                        // Only COMPLETED and ERROR have branches; other end causes pass through
                        // the switch with no action.
                        switch (cause) {
                            case COMPLETED:
                                // Records the template's id, name, width, height and print
                                // direction, tagged as downloaded.
                                TempletDo templetDo = new TempletDo(
                                        templet.id,
                                        templet.name,
                                        null,
                                        null,
                                        templet.width,
                                        templet.height,
                                        templet.printDirection,
                                        TempletDo.TAG_DOWNLOADED,
                                        null,
                                        null);
                                templetDo.isDownLoaded = true;
                                // The insert must run off the main thread. showTemplet is called
                                // only after the insert returns and hops back to the UI thread
                                // itself. This Observable never emits or completes; a failed
                                // insert is told on the main thread.
                                Observable.create(emitter -> {
                                    AppDatabase.getInstance(getContext())
                                            .templetDao()
                                            .insert(templetDo);
                                    showTemplet(templet.id);
                                }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(o -> {
                                        }, error -> {
                                            // A failed insert hides the dialog and shows the
                                            // load-failed toast on the main thread.
                                            hideLoading();
                                            Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                                        });
                                break;
                            case ERROR:
                                // A failed download ends the flow with a toast; no database row is
                                // written.
                                hideLoading();
                                Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
    }


    private void showTemplet(long id) {
        /* 在UI线程中打开编辑页面, unless the screen was left meanwhile */
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, and then the editor is not started.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            hideLoading();
            Intent intent = new Intent(getContext(), EditorActivity.class);
            // The extra under the key TEMPLET_PATH holds the long template id.
            intent.putExtra("TEMPLET_PATH", id);
            startActivity(intent);
        });
    }


    /**
     * The message is set on every call because the same dialog instance is reused.
     */
    private void showLoading() {
        if (mDialogLoading == null) {
            mDialogLoading = new LoadingDialog(getContext());
        }
        mDialogLoading.setMessage(R.string.downloading);
        mDialogLoading.show();
    }


    /**
     * Does nothing if no template was ever opened and so the dialog was never created.
     */
    private void hideLoading() {
        if (mDialogLoading != null) {
            mDialogLoading.dismiss();
        }
    }

}
