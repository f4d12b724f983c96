/*
 * Shows a list of settings rows in setting_list_item views. Each row has an icon (unless
 * hiddenIcon was called), a title taken from a string resource, and either info text or an arrow
 * drawable. A subclass must implement onItemClick, which gets the tapped row's position in the
 * list passed to the constructor. getItemCount reads that same list on each call.
 */
package com.project.aimotech.m110.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.adapter.item.SettingItem;

import java.util.List;

public abstract class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.SettingHolder> {

    private List<SettingItem> mData;
    private LayoutInflater mInflater;
    /**
     * Starts true and only hiddenIcon changes it, with no way to turn it back on, so call
     * hiddenIcon before rows are bound; rows already on screen keep their icon until they are
     * bound again.
     */
    private boolean mIsShowIcon = true;

    public SettingListAdapter(Context context, List<SettingItem> list) {
        mInflater = LayoutInflater.from(context);
        mData = list;
    }

    @NonNull
    @Override
    public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.setting_list_item, parent, false);
        return new SettingHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingHolder holder, int position) {
        // The position always lies below mData.size(), because getItemCount reports that size.
        SettingItem item = mData.get(position);
        if (mIsShowIcon) {
            holder.ivIcon.setImageResource(item.getIconId());
        } else {
            holder.ivIcon.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(item.getTitle());
        // Rows with info show its text; rows without show the layout's arrow, also on a holder
        // that showed info before.
        if (item.getInfo() != null) {
            holder.tvInfo.setText(item.getInfo());
            // Items that show info text have no compound drawables
           holder.tvInfo.setCompoundDrawables(null, null, null, null);
        } else {
            holder.tvInfo.setText(null);
            holder.tvInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.setting_icon_arrow, 0);
        }

        // The lambda captures the position at bind time, so the click reports the row's index from
        // the last time it was bound.
        holder.itemView.setOnClickListener(v -> onItemClick(position));
    }

    public void hiddenIcon() {
        mIsShowIcon = false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Receives the index into the constructor's list, so a subclass maps indexes to actions by
     * that list's order.
     */
    protected abstract void onItemClick(int position);

    public class SettingHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvInfo;

        public SettingHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvInfo = itemView.findViewById(R.id.tv_info);
        }
    }
}
