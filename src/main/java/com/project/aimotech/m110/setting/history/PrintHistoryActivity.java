/*
 * Shows the print history as a paged list of history-tagged templates, with an optional date-range
 * filter and select-and-delete. initData reads page 0. If any rows exist, it builds an anonymous
 * HistoryAdapter whose hooks fetch later pages, open a record in the editor and show the empty
 * tip. mCurrentPage, mStartDate and mEndDate are shared by the paging hook, the date picker and
 * the delete handler. Database work runs on the IO scheduler, and read results come back on the
 * main thread.
 */
package com.project.aimotech.m110.setting.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basicres.dialog.TermPickerDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.editor.EditorActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PrintHistoryActivity extends StateActivity {
    TextView mTvSelectMode;
    private TextView mTvDatePicker;
    private CheckBox mCbSelectAll;
    private TextView mTvDelete;
    private ConstraintLayout mClNavbar;
    private RecyclerView mRvHistory;
    private TermPickerDialog mPickerDialog;
    LinearLayout mLlTipContainer;

    /**
     * Null until initData receives a non-empty first page.
     */
    HistoryAdapter mAdapterHistory;

    /**
     * Index of the last page requested: loadMore pre-increments it, and a new date range resets it
     * to 0.
     */
    int mCurrentPage = 0;
    /**
     * Range bounds in milliseconds. A start of 0 means no range is picked, and that test chooses
     * the query in loadMore and the range check in the all-select delete.
     */
    long mStartDate = 0;
    long mEndDate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_history_activity);

        initToolBar();
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        mTvSelectMode = new TextView(this);
        mTvSelectMode.setText(R.string.select);
        mTvSelectMode.setTextColor(getResources().getColor(R.color.theme_text_accent));
        mTvSelectMode.setTextSize(14);
        addRightIcon(mTvSelectMode);

        mTvTitle.setText(R.string.history);
    }

    private void initView() {
        mTvDatePicker = findViewById(R.id.tv_data_picker);
        mCbSelectAll = findViewById(R.id.cb_all);
        mTvDelete = findViewById(R.id.tv_delete);
        mRvHistory = findViewById(R.id.rv_history);
        mClNavbar = findViewById(R.id.cl_navbar);
        mLlTipContainer = findViewById(R.id.ll_tip_container);
    }

    private void initEvent() {
        mTvSelectMode.setOnClickListener(v -> {
            if (mAdapterHistory != null) {
                // toggleMode leaves the mode unchanged on an empty list, so the labels follow
                // isSelectMode rather than assuming a flip.
                mAdapterHistory.toggleMode();
                if (mAdapterHistory.isSelectMode()) {
                    mTvSelectMode.setText(R.string.cancel);
                    mClNavbar.setVisibility(View.VISIBLE);
                    // Disabling the picker keeps both the loaded list and the range used by the
                    // all-select delete fixed while rows are being selected.
                    mTvDatePicker.setEnabled(false);
                } else {
                    mTvSelectMode.setText(R.string.select);
                    mClNavbar.setVisibility(View.GONE);
                    // toggleMode has already cleared all-select in the adapter, so the checkbox is
                    // reset to match.
                    mCbSelectAll.setChecked(false);
                    mTvDatePicker.setEnabled(true);

                }
            }
        });

        mCbSelectAll.setOnClickListener(v -> {
            if (mAdapterHistory != null) {
                // The checkbox's checked state is never read; the adapter's flag simply flips on
                // each click.
                mAdapterHistory.toggleSelectMode();
            }
        });

        mTvDelete.setOnClickListener(v -> {
            // The button is marked selected only while the adapter reports a positive count, so a
            // click with nothing selected does nothing.
            if (mTvDelete.isSelected()) {
                List<TempletDo> datadelete = mAdapterHistory.deleteSelected();
                // In all-select mode the returned list holds the history rows to keep; the other
                // templates and the history rows outside a picked date range are kept too, and
                // every other row goes, including pages not yet loaded.
                if (mAdapterHistory.isAllSelecMode()) {//全选模式从数据库找
                    // The adapter has already dropped the rows in deleteSelected. This block only
                    // deletes from the database, and the emitter never emits.
                    Observable.create(emitter -> {
                        List<Long> idAll = new ArrayList<>();
                        for (TempletDo data : datadelete) {
                            idAll.add(data.id);
                        }
                        for (TempletDo data : AppDatabase.getInstance(getApplicationContext()).templetDao().getAll()) {
                            // Example: with a range picked, a history row created before
                            // mStartDate is kept; with mStartDate 0, only non-history templates
                            // are added.
                            if (data.tag != TempletDo.TAG_HISTORY || (mStartDate != 0
                                    && (data.createMillis < mStartDate || data.createMillis > mEndDate))) idAll.add(data.id);
                        }
                        AppDatabase.getInstance(getApplicationContext()).templetDao().deleteNotIn(idAll);
                    })
                            .subscribeOn(Schedulers.io())
                            .subscribe();
                } else {
                    Observable.create(emitter -> {
                        // Outside all-select mode, only the checked loaded rows returned by
                        // deleteSelected are deleted.
                        AppDatabase.getInstance(getApplicationContext()).templetDao().delete(datadelete);
                    })
                            .subscribeOn(Schedulers.io())
                            .subscribe();
                }
            }

        });

        mTvDatePicker.setOnClickListener(v -> {
            // The dialog and its listener are built once and reused on later clicks.
            if (mPickerDialog == null) {
                mPickerDialog = new TermPickerDialog(this);
                mPickerDialog.setOnTermPickCompleteListener((start, end, text) -> {
                    mStartDate = start;
                    // Adds 86,400,000 ms, one day, to the picked end value, so rows created up to
                    // a day past it count as inside the range.
                    mEndDate = end + 24 * 60 * 60 * 1000;
                    mCurrentPage = 0;
                    mTvDatePicker.setText(text);
                    AppDatabase.getInstance(this)
                            .templetDao()
                            .getHistoryTempletDate(mCurrentPage, mStartDate, mEndDate)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(templets -> {
                                // update replaces the list and recomputes whether more pages
                                // follow; an empty or failed read clears the list and shows the
                                // tip.
                                if (templets.size() != 0) {
                                    mLlTipContainer.setVisibility(View.GONE);
                                    mAdapterHistory.update(templets);
                                } else {
                                    mAdapterHistory.update(null);
                                    mLlTipContainer.setVisibility(View.VISIBLE);
                                }
                            }, throwable -> {//数据库有问题
                                mAdapterHistory.update(null);
                                mLlTipContainer.setVisibility(View.VISIBLE);
                            });

                });
            }
            mPickerDialog.show();
        });
    }

    /**
     * The record id travels as a long extra under this key.
     */
    final void showTemplet(long templetId) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("TEMPLET_PATH", templetId);
        startActivity(intent);
    }

    private void initData() {
        AppDatabase.getInstance(this)
                .templetDao()
                .getTemplet(TempletDo.TAG_HISTORY, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(templets -> {
                    // With no history at all, no adapter is created and the select and date
                    // controls are hidden.
                    if (templets.size() == 0) {
                        mLlTipContainer.setVisibility(View.VISIBLE);
                        mTvSelectMode.setVisibility(View.GONE);
                        mTvDatePicker.setVisibility(View.GONE);
                    } else {
                        mAdapterHistory = new HistoryAdapter(this, templets) {
                            @Override
                            protected void loadMore() {
                                // The next page uses the same query as the list on screen.
                                // Example: after page 0, the first footer bind requests page 1. A
                                // failed read passes null, which ends paging.
                                if (mStartDate != 0) {//数据分页加载
                                    AppDatabase.getInstance(getApplicationContext()).templetDao().getHistoryTempletDate(++mCurrentPage, mStartDate, mEndDate)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(templetDos -> mAdapterHistory.loadMore(templetDos),
                                                    e -> mAdapterHistory.loadMore(null));
                                } else {
                                    AppDatabase.getInstance(getApplicationContext()).templetDao().getTemplet(TempletDo.TAG_HISTORY, ++mCurrentPage)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(templetDos -> mAdapterHistory.loadMore(templetDos),
                                                    e -> mAdapterHistory.loadMore(null));
                                }
                            }

                            @Override
                            protected void loadHistory(long id) {
                                showTemplet(id);
                            }

                            @Override
                            protected void onNull() {
                                // Called by deleteSelected once no loaded rows remain.
                                mLlTipContainer.setVisibility(View.VISIBLE);
                                mTvSelectMode.setVisibility(View.GONE);
                            }
                        };
                        // The count only decides whether the delete button is marked selected,
                        // which the delete handler checks.
                        mAdapterHistory.setSelectedCountListener(count -> {
                            if (count > 0) {
                                mTvDelete.setSelected(true);
                            } else {
                                mTvDelete.setSelected(false);
                            }
                        });
                        mRvHistory.setLayoutManager(new LinearLayoutManager(this));
                        mRvHistory.setAdapter(mAdapterHistory);
                    }
                }, throwable -> {
                    // A failed first read shows the empty tip and hides the select control, and no
                    // adapter is created.
                    mLlTipContainer.setVisibility(View.VISIBLE);
                    mTvSelectMode.setVisibility(View.GONE);
                });
    }
}
