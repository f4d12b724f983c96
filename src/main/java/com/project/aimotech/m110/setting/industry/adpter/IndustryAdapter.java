/*
 * Shows industries as icon-and-name rows and keeps the selection on each Industry's isSelected
 * field rather than in the adapter. Tapping a row flips that field and the row's selected state.
 * setSelectedList marks rows by id, and getSelectedList collects the flagged items in list order.
 * The constructor keeps the caller's list itself, so the flags change that list's objects.
 */
package com.project.aimotech.m110.setting.industry.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.List;

public class IndustryAdapter extends RecyclerView.Adapter<IndustryAdapter.IndustryHolder> {

    private List<Industry> mData;
    private LayoutInflater mInflater;

    public IndustryAdapter(Context context, List<Industry> industryList) {
        mInflater = LayoutInflater.from(context);
        mData = industryList;
    }

    @NonNull
    @Override
    public IndustryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IndustryHolder(mInflater.inflate(R.layout.setting_selected_industry_item,
                parent,false));
    }

    @Override
    public void onBindViewHolder(final IndustryHolder holder, final int position) {
        GlideUtil.loadFromUrl(mData.get(position).url, holder.ivIcon);
        holder.tvName.setText(mData.get(position).name);
        // Set on every bind because a recycled view still carries the previous row's selected
        // state.
        holder.itemView.setSelected(mData.get(position).isSelected);
        holder.itemView.setOnClickListener(v -> {
            // The model flag is flipped before the view, so the choice survives scrolling and
            // rebinding.
            mData.get(position).isSelected = !mData.get(position).isSelected;
            holder.itemView.setSelected(mData.get(position).isSelected);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Only ever sets flags to true: an id that no item has is skipped, and items already selected
     * stay selected. Each match refreshes just its own row. The cost is ids times items, e.g. 3
     * ids over 20 items means at most 60 comparisons.
     */
    public void setSelectedList(List<Long> industryIds) {
        int size = mData.size();
        for (Long industryId : industryIds) {
            // Unboxed once per id; a null entry would throw NullPointerException here.
            long id = industryId;
            // look for item
            for (int i = 0; i < size; i++) {
                Industry item = mData.get(i);
                if (item.id == id) {
                    item.isSelected = true;
                    notifyItemChanged(i);
                    // Stops at the first match, so if two items share an id only the first is
                    // marked.
                    break;
                }
            }
        }
    }

    public List<Industry> getSelectedList() {
        // Null only when the adapter was built with a null list; the activity treats that like an
        // empty selection.
        if (mData == null) {
            return null;
        }
        // A new list on each call, holding the same Industry objects as mData.
        List<Industry> industries = new ArrayList<>();
        for (Industry item : mData) {
            if (item.isSelected) {
                industries.add(item);
            }
        }
        return  industries;
    }

    public class IndustryHolder extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvName;

        public IndustryHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
