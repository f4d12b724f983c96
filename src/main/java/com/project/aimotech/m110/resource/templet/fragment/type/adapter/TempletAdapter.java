/*
 * Backs a RecyclerView of templates with one extra footer row that both shows the loading state
 * and drives paging. The list holds the rows given to the constructor plus each page passed to
 * loadMore(List). Binding the footer while more pages may exist calls the abstract loadMore, and
 * the subclass answers by calling loadMore(List). Row taps and delete icons go to the abstract
 * loadTemplet and delete(TempletDo), while delete(long) removes a row and calls onNull once none
 * are left.
 */
package com.project.aimotech.m110.resource.templet.fragment.type.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.TempletDo;

import java.util.List;

public abstract class TempletAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_TEMPLET = 0;
    private static final int VIEW_TYPE_TIP = 1;

    /**
     * Expected page length; a later page of any other size, or a first list shorter than this,
     * marks the end of the data.
     */
    public static final int PAGE_SIZE = 5;

    private LayoutInflater mInflater;
    private List<TempletDo> mData;
    /**
     * True while another page may exist; the footer text and the next fetch both depend on it, and
     * nothing sets it back to true.
     */
    private boolean mHasmore = true;

    public TempletAdapter(Context context, List<TempletDo> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        // Example: a first list of 3 rows stops paging at once, so the footer shows the no-more
        // text without any fetch.
        if (mData.size() < PAGE_SIZE) {
            mHasmore = false;
        }
    }

    public void loadMore(List<TempletDo> list) {
        // A null list means the fetch failed or returned nothing; the footer at position
        // mData.size() is rebound to show the no-more text.
        if (list == null) {
            //没有更多了
            mHasmore = false;
            notifyItemChanged(mData.size());
        } else {
            if (list.size() != PAGE_SIZE) {
                //没有更多了
                mHasmore = false;
            }
            mData.addAll(list);
            // Example: 5 rows plus 5 new ones gives an insert at positions 5 to 9, and the footer
            // moves to 10; after a last page it is rebound to show its text.
            notifyItemRangeInserted(mData.size() - list.size(), list.size());
            if (!mHasmore) {
                notifyItemChanged(mData.size());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TEMPLET) {
            return new TempletHolder(mInflater.inflate(R.layout.templet_fragment_type_item, parent, false));
        } else {
            return new LoadHolder(mInflater.inflate(R.layout.common_item_load, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always sits right after the last template row.
        return position == mData.size() ? VIEW_TYPE_TIP : VIEW_TYPE_TEMPLET;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TempletHolder) {
            TempletHolder tempHolder = (TempletHolder) holder;
            TempletDo td = mData.get(position);

            String loadPath = null;
            // Thumbnail source order: thumbUrl, then thumbPath, then a path FileManager derives
            // from the template id.
            if (!StringUtil.isEmpty(td.thumbUrl)) {
                loadPath = td.thumbUrl;
            } else if (!StringUtil.isEmpty(td.thumbPath)) {
                loadPath = td.thumbPath;
            } else {
                loadPath = FileManager.getTempletThumbPath(td.id);
            }
            GlideUtil.loadFromUrlNotCache(loadPath, tempHolder.ivPreview);
            tempHolder.tvName.setText(td.name);

            // Listeners are set again on every bind, so a recycled holder acts on its current row.
            tempHolder.ivDelete.setOnClickListener(v -> {
                delete(td);
            });

            tempHolder.itemView.setOnClickListener(v -> {
                loadTemplet(td.id);
            });
        } else {
            LoadHolder loadHolder = (LoadHolder) holder;
            // Binding the footer while more pages may exist is what triggers the next fetch; the
            // subclass has to answer through loadMore(List) so the footer is rebound with its
            // final text.
            if (mHasmore) {
                loadHolder.tvLoadTip.setText(R.string.loading);
                loadMore();
            } else {
                loadHolder.tvLoadTip.setText(R.string.load_no_more);
            }
        }
    }

    public abstract void loadTemplet(long templetId);

    /**
     * Removes the first row whose id matches; an unknown id changes nothing. The footer stays, so
     * an emptied list still has one item.
     */
    public void delete(long templetId) {
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id == templetId) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            mData.remove(index);
            notifyItemRemoved(index);
            if (mData.size() == 0) {
                onNull();
            }
        }
    }

    protected abstract void loadMore();

    protected abstract void onNull();

    protected abstract void delete(TempletDo td);

    @Override
    public int getItemCount() {
        // One more than the rows, for the footer, so even an empty list reports 1.
        return mData.size() + 1;
    }

    public class TempletHolder extends RecyclerView.ViewHolder {
        private ImageView ivDelete;
        private ImageView ivPreview;
        private TextView tvName;

        public TempletHolder(View view) {
            super(view);
            ivDelete = view.findViewById(R.id.iv_delete);
            ivPreview = view.findViewById(R.id.iv_preview);
            tvName = view.findViewById(R.id.tv_name);
        }
    }

    public class LoadHolder extends RecyclerView.ViewHolder {
        public TextView tvLoadTip;

        public LoadHolder(View itemView) {
            super(itemView);
            tvLoadTip = itemView.findViewById(R.id.tv_load_tip);
        }
    }
}
