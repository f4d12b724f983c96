/*
 * Flattens a list of property filter groups into one RecyclerView list, putting a title row before
 * each group's filters, and lets the user switch filters on and off. Title rows are recognised
 * only by an id of 0, which sets both the view type and, in the fragment's grid, the span size.
 * Selection is stored on the filter objects themselves. getSelected and reset therefore read and
 * write the same objects that are shown, and those objects are also the ones held in the group
 * lists passed in.
 */
package com.project.aimotech.m110.resource.templet.fragment.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.api.resource.dto.PropertyFilter;
import com.project.aimotech.basiclib.http.api.resource.dto.PropertyFilterGroup;
import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选Adapter
 */
public class FilterAdapter extends RecyclerView.Adapter {

    /**
     * title view
     */
    public static final int VIEW_TYPE_HEADER = 0;

    /**
     * content view
     */
    public static final int VIEW_TYPE_CONTENT = 1;

    private LayoutInflater mInflater;
    private List<PropertyFilterGroup> mGroup;

    //数据源
    private List<PropertyFilter> mData;

    public FilterAdapter(Context context, List<PropertyFilterGroup> group) {
        mInflater = LayoutInflater.from(context);
        mGroup = group;

        // The flat list mixes both kinds of row. For two groups of 3 and 2 filters it holds 7
        // entries: title, 3 filters, title, 2 filters. A group with an empty list still gets its
        // title row.
        mData = new ArrayList<>();
        for (PropertyFilterGroup item : group) {
            //添加分类
            mData.add(new PropertyFilter(0L, 0L, item.getKey()));
            //添加详情
            for (PropertyFilter filter : item.getList()) {
                mData.add(filter);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry whose id is 0 is drawn as a title, so real filters need nonzero ids.
        return mData.get(position).getId() == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderHolder(mInflater.inflate(R.layout.templet_search_item_filter_title, parent, false));
        } else {
            return new FilterHolder(mInflater.inflate(R.layout.templet_search_item_filter, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PropertyFilter filter = mData.get(position);
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.tvTitle.setText(filter.getPropertyValue());
            headerHolder.tvTitle.setOnClickListener(v -> filter.isSelect());
        } else {
            FilterHolder filterHolder = (FilterHolder) holder;
            filterHolder.tvName.setText(filter.getPropertyValue());
            filterHolder.tvName.setSelected(filter.isSelect());
            // A tap flips this filter's own flag and rebinds only this row, so its selected state
            // is redrawn.
            filterHolder.itemView.setOnClickListener(v -> {
                filter.setSelect(!filter.isSelect());
                notifyItemChanged(position);
            });
        }
    }

    /**
     * Collects the ids of every flagged entry in list order, and returns an empty list when
     * nothing is chosen.
     */
    public List<Long> getSelected() {
        List<Long> selected = new ArrayList<>();
        for (PropertyFilter item : mData) {
            if (item.isSelect()) {
                selected.add(item.getId());
            }
        }
        return selected;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Clears every flag and then redraws the whole list, since any row may have changed.
     */
    public void reset() {
        for (PropertyFilter item : mData) {
            item.setSelect(false);
        }
        notifyDataSetChanged();
    }

    private void addGroup() {

    }

    private void removeGroup() {

    }


    /**
     * 内容
     */
    public class FilterHolder extends RecyclerView.ViewHolder {

        public TextView tvName;

        public FilterHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
