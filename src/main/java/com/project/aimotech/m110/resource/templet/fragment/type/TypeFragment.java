/*
 * Shows the saved templates of one template type as a paged list read from the app database, and
 * opens a tapped template in the editor. Each resume runs loadData, which queries page 0 and, if
 * that page has rows, builds a fresh TempletAdapter whose callbacks fetch later pages, confirm and
 * perform deletes, and show the empty tip. mCurrentPage is shared between the first query and the
 * adapter's later page requests. The tip container is shown when the first page is empty or fails,
 * or when deletes empty the list.
 */
package com.project.aimotech.m110.resource.templet.fragment.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basicres.dialog.ConfirmDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.editor.EditorActivity;
import com.project.aimotech.m110.resource.templet.fragment.type.adapter.TempletAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TypeFragment extends Fragment {
    private RecyclerView mRvTemplet;
    TempletAdapter mAdapterTemplet;
    /**
     * Template type passed to every getTemplet query; it is 0 when the fragment was built without
     * arguments.
     */
    int mType;

    /**
     * Index of the last page requested; loadData resets it to 0 and each adapter loadMore
     * pre-increments it, so the first extra request asks for page 1.
     */
    int mCurrentPage;
    /**
     * Holds only the first-page subscription, so onPause cancels that query but not page requests
     * started by the adapter.
     */
    private Disposable mDisposable;

    public TypeFragment() {

    }

    /**
     * Sets the template type used by every page query. It is kept in the arguments too, since the
     * framework recreates fragments through the no-argument constructor.
     */
    public TypeFragment(int type) {
        mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments override the field, so a fragment recreated through the empty constructor
        // still gets its type back; without a "type" key getInt yields 0.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.templet_fragment_type, null);
        mRvTemplet = view.findViewById(R.id.rv_templet);
        mRvTemplet.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the list from page 0, so rows added or changed while
        // the fragment was paused show up when it returns.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The first page's query is made again on resume.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void loadData() {
        // Paging restarts from the first page, and a new adapter replaces any earlier one once
        // rows arrive.
        mCurrentPage = 0;
        // The query runs on the IO scheduler and its result is delivered on the main thread, where
        // the views are touched.
        mDisposable = AppDatabase.getInstance(getContext()).templetDao().getTemplet(mType, mCurrentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(templetDos -> {
                    // An empty first page or an error leaves the RecyclerView's current adapter as
                    // it is and shows the tip instead.
                    if (templetDos.size() != 0) {
                        getView().findViewById(R.id.ll_tip_container).setVisibility(View.GONE);
                        mAdapterTemplet = new TempletAdapter(getContext(), templetDos) {
                            @Override
                            public void loadTemplet(long templetId) {
                                showTemplet(templetId);
                            }

                            @Override
                            protected void loadMore() {
                                // Pre-increment: with mCurrentPage at 0 this asks for page 1, then
                                // 2, and so on; a failed request is handled like an empty one and
                                // ends paging through loadMore(null).
                                AppDatabase.getInstance(getContext()).templetDao().getTemplet(mType, ++mCurrentPage)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(templetDos -> {
                                            if (templetDos.size() != 0) {
                                                mAdapterTemplet.loadMore(templetDos);
                                            } else {
                                                mAdapterTemplet.loadMore(null);
                                            }
                                        }, throwable -> {
                                            mAdapterTemplet.loadMore(null);
                                        });
                            }

                            @Override
                            protected void onNull() {
                                // Called by the adapter once its last row has been deleted.
                                getView().findViewById(R.id.ll_tip_container).setVisibility(View.VISIBLE);
                            }

                            @Override
                            protected void delete(TempletDo td) {
                                ConfirmDialog dialog = new ConfirmDialog(getContext());
                                dialog.setTitle(R.string.delete_templet_tip);
                                dialog.setMessage(R.string.delete_templet_msg);
                                dialog.setSelectListener(new ConfirmDialog.SelectListener() {
                                    @Override
                                    public void onNegative() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onPositive() {
                                        // The database delete runs on the IO scheduler and is not
                                        // awaited; the row leaves the adapter right away.
                                        Observable.create(emitter -> {
                                            AppDatabase.getInstance(getContext()).templetDao().deleteTemplet(td);
                                        }).subscribeOn(Schedulers.io()).subscribe();
                                        dialog.dismiss();
                                        // Removes the first row with this id and calls onNull if
                                        // the list becomes empty.
                                        mAdapterTemplet.delete(td.id);
                                    }
                                });
                                dialog.show();
                            }
                        };
                        mRvTemplet.setAdapter(mAdapterTemplet);
                    } else {
                        getView().findViewById(R.id.ll_tip_container).setVisibility(View.VISIBLE);
                    }
                }, throwable -> {
                    getView().findViewById(R.id.ll_tip_container).setVisibility(View.VISIBLE);
                });
    }

    /**
     * Posts to the UI thread and starts EditorActivity, passing the template id as a long under
     * the "TEMPLET_PATH" extra.
     */
    final void showTemplet(long templetId) {
        getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(getContext(), EditorActivity.class);
            intent.putExtra("TEMPLET_PATH", templetId);
            startActivity(intent);
        });
    }
}
