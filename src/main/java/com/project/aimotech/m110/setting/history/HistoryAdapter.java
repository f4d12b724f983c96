/*
 * Backs a paged RecyclerView of saved TempletDo records, each with a thumbnail and its creation
 * date and time, followed by one footer row that asks for the next page when bound. The subclass's
 * loadMore() hook fetches that page and feeds it back through loadMore(List). A page shorter than
 * PAGE_SIZE ends paging. In select mode each row has a checkbox. Selection lives in each record's
 * isSelect flag, and a running count goes to the SelectedCountListener. update and deleteSelected
 * use DiffUtil to animate inserts and removals, while mode switches rebind every row.
 */
package com.project.aimotech.m110.setting.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.TempletDo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * View types: TYPE_LOAD is used only for the footer, which sits at position mData.size().
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_LOAD = 1;
    /**
     * A page of exactly this many rows means more may follow, so the footer keeps asking.
     */
    public static final int PAGE_SIZE = 5;

    private LayoutInflater mInflater;
    private List<TempletDo> mData;
    /**
     * While true, each bind of the footer calls loadMore(); it is cleared once a short page or a
     * failed fetch arrives.
     */
    private boolean mHasmore = true;
    private boolean mIsSelectMode;
    /**
     * While set, rows appended by loadMore(List) arrive already checked, and deleteSelected keeps
     * the unchecked rows instead of removing the checked ones.
     */
    private boolean mIsAllSelectMode;

    private SelectedCountListener mSelectedCountListener;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Count of rows with isSelect set. The listener is called without a null check, so it must be
     * set before any select-mode click, toggleSelectMode or deleteSelected.
     */
    private int mSelectedCount;

    public HistoryAdapter(Context context, List<TempletDo> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        // Example: 3 initial rows mean there is no second page, so the footer shows the no-more
        // text instead of loading.
        if (mData.size() < PAGE_SIZE) {
            mHasmore = false;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTENT) {
            return new TempletHolder(mInflater.inflate(R.layout.print_history_item_templet, parent, false));
        } else {
            return new LoadHolder(mInflater.inflate(R.layout.common_item_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TempletHolder) {
            TempletHolder templetHolder = (TempletHolder) holder;
            TempletDo data = mData.get(position);

            // A stored thumbnail path wins; otherwise the path is derived from the record id.
            if (!StringUtil.isEmpty(data.thumbPath)) {
                GlideUtil.loadFromUrl(data.thumbPath, templetHolder.ivPreView);
            } else {
                GlideUtil.loadFromUrl(FileManager.getTempletThumbPath(data.id), templetHolder.ivPreView);
            }

            // Both formats read the same millisecond creation time, in the default time zone.
            templetHolder.tvDate.setText(mDateFormat.format(data.createMillis));
            templetHolder.tvTime.setText(mTimeFormat.format(data.createMillis));

            if (mIsSelectMode) {
                templetHolder.cbCheck.setVisibility(View.VISIBLE);
                templetHolder.cbCheck.setChecked(data.isSelect);
                // The listener is replaced on every bind because holders are recycled. It captures
                // this row's record, so a tap flips the flag and the checkbox without a rebind.
                // Example: two taps on one row move the count 0, 1, 0.
                templetHolder.itemView.setOnClickListener(v -> {
                    data.isSelect = !data.isSelect;
                    templetHolder.cbCheck.setChecked(data.isSelect);
                    if (data.isSelect) {
                        mSelectedCount++;
                    } else {
                        mSelectedCount--;
                    }
                    mSelectedCountListener.onSelectedCountChange(mSelectedCount);

                });
            } else {
                templetHolder.cbCheck.setVisibility(View.GONE);
                templetHolder.itemView.setOnClickListener(v -> loadHistory(data.id));
            }

        } else {
            LoadHolder loadHolder = (LoadHolder) holder;
            // Each footer bind while more pages remain starts another fetch; the rows arrive later
            // through loadMore(List).
            if (mHasmore) {
                loadHolder.tvLoadTip.setText(R.string.loading);
                loadMore();
            } else {
                loadHolder.tvLoadTip.setText(R.string.load_no_more);
            }
        }
    }

    /**
     * 更新数据
     */
    public void update(List<TempletDo> data) {
        // A null list makes getItemCount return 0, so even the footer disappears.
        if (data == null) {
            mData = null;
            notifyDataSetChanged();
        } else if (mData != null) {
            List<TempletDo> old = mData;
            mData = data;

            if (mData.size() < PAGE_SIZE) {
                mHasmore = false;
            } else {
                mHasmore = true;
            }

            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCall(old, mData), true);
            diffResult.dispatchUpdatesTo(this);
        } else {
            mData = data;
            if (mData.size() < PAGE_SIZE) {
                mHasmore = false;
            } else {
                mHasmore = true;
            }
            notifyDataSetChanged();
        }
    }


    /**
     * 刷新加载更多
     */
    public void loadMore(List<TempletDo> data) {
        // A failed fetch ends paging and rebinds the footer so it shows the no-more text.
        if (data == null) {
            mHasmore = false;
            notifyItemChanged(mData.size());
        } else {
            // Example: a page of 5 keeps paging on, while 3 rows or 0 rows end it.
            if (data.size() != PAGE_SIZE) {
                mHasmore = false;
            }
            // Example: with all-select on, 12 loaded rows plus a new page of 5 make the count 17.
            for (TempletDo element : data) {
                element.isSelect = mIsAllSelectMode;
            }
            if (mIsAllSelectMode) {
                mSelectedCount += data.size();
            }
            // Rows go in before the footer, which moves down by the page size; a last page
            // rebinds it to show the no-more text.
            int start = mData.size();
            mData.addAll(data);
            notifyItemRangeInserted(start, data.size());
            if (!mHasmore) {
                notifyItemChanged(mData.size());
            }
        }
    }

    /**
     * 切换选择模式
     */
    public void toggleMode() {
        // Nothing can be selected in an empty or missing list, so the mode stays unchanged.
        if (mData == null || mData.size() == 0) {
            return;
        }
        mIsSelectMode = !mIsSelectMode;
        // Leaving select mode clears every selection, the count and the all-select state.
        if (!mIsSelectMode) {
            for (TempletDo data : mData) {
                data.isSelect = false;
            }
            mSelectedCount = 0;
            mIsAllSelectMode = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 当前选择模式
     */
    public boolean isSelectMode() {
        return mIsSelectMode;
    }

    /**
     * 切换全选模式
     */
    public void toggleSelectMode() {
        // This touches only the rows loaded so far, so 12 loaded rows set the count to 12.
        mIsAllSelectMode = !mIsAllSelectMode;
        for (TempletDo data : mData) {
            data.isSelect = mIsAllSelectMode;
        }
        if (mIsAllSelectMode) {
            mSelectedCount = mData.size();
        } else {
            mSelectedCount = 0;
        }
        mSelectedCountListener.onSelectedCountChange(mSelectedCount);
        // A full rebind is needed because every checkbox may change and DiffCall never reports
        // content changes.
        notifyDataSetChanged();
    }

    public boolean isAllSelecMode() {
        return mIsAllSelectMode;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? TYPE_LOAD : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size() + 1;
    }

    /**
     * 加载跟多
     */
    protected abstract void loadMore();

    protected abstract void loadHistory(long id);

    /**
     * 已经全部删除
     */
    protected abstract void onNull();

    public void setSelectedCountListener(SelectedCountListener selectedCountListener) {
        mSelectedCountListener = selectedCountListener;
    }

    /**
     * 删除选中项
     */
    public List<TempletDo> deleteSelected() {
        // The copy is needed because the other branch removes from mData in place; diffing mData
        // against itself would find no change.
        List<TempletDo> dataold = new ArrayList<>(mData);
        List<TempletDo> datadelete = new ArrayList<>();
        // The unchecked rows become the new mData and are returned. Paging is switched off, so the
        // footer shows no-more on its next bind.
        if (mIsAllSelectMode) {
            mHasmore = false;
            for (TempletDo data : mData) {
                if (!data.isSelect) {
                    datadelete.add(data);
                }
            }
            mData = datadelete;
        } else {
            for (TempletDo data : mData) {
                if (data.isSelect) {
                    datadelete.add(data);
                }
            }
            // Otherwise the checked rows are removed from mData and returned.
            mData.removeAll(datadelete);
        }

        mSelectedCount = 0;
        mSelectedCountListener.onSelectedCountChange(mSelectedCount);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCall(dataold, mData), true);
        diffResult.dispatchUpdatesTo(this);

        // The footer row remains even when the list is empty, because mData is non-null.
        if (mData.size() == 0) {
            onNull();
        }
        return datadelete;
    }


    public class TempletHolder extends RecyclerView.ViewHolder {
        public ImageView ivPreView;
        public TextView tvDate;
        public TextView tvTime;
        private CheckBox cbCheck;

        public TempletHolder(View itemView) {
            super(itemView);

            ivPreView = itemView.findViewById(R.id.iv_preview);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvTime = itemView.findViewById(R.id.tv_time);
            cbCheck = itemView.findViewById(R.id.cb_check);
        }
    }

    private class DiffCall extends DiffUtil.Callback {
        private List<TempletDo> mOldData;
        private List<TempletDo> mNewData;

        public DiffCall(List<TempletDo> oldData, List<TempletDo> newData) {
            mOldData = oldData;
            mNewData = newData;
        }

        @Override
        public int getOldListSize() {
            return mOldData.size();
        }

        @Override
        public int getNewListSize() {
            return mNewData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return mOldData.get(oldItemPosition).id == mNewData.get(newItemPosition).id;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents always compare equal, so a diff never rebinds a surviving row; selection
            // changes rely on full refreshes instead.
            return true;
        }
    }

    public class LoadHolder extends RecyclerView.ViewHolder {
        public TextView tvLoadTip;

        public LoadHolder(View itemView) {
            super(itemView);
            tvLoadTip = itemView.findViewById(R.id.tv_load_tip);
        }
    }

    public interface SelectedCountListener {
        void onSelectedCountChange(int count);
    }
}
