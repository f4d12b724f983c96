/*
 * Shows a fixed array of strings as a RecyclerView list where at most one row, the one at
 * mSelectedIndex, shows a visible check image. Row clicks go to the subclass through onItemClick
 * with the row position. The subclass decides what a click means, and it can call setSelectedIndex
 * to move the check mark.
 */
package com.project.aimotech.m110.setting.printer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.R;

public abstract class AutoPowerAdapter extends RecyclerView.Adapter<AutoPowerAdapter.AutoPowerHolder> {

    private LayoutInflater mInflater;
    private String[] mData;
    /**
     * Starts at -1, which matches no position, so no row shows the check image until
     * setSelectedIndex is called.
     */
    private int mSelectedIndex = -1;

    public AutoPowerAdapter(Context context,String[] data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public void setSelectedIndex(int index){
        mSelectedIndex = index;
        notifyItemChanged(mSelectedIndex);
    }

    @NonNull
    @Override
    public AutoPowerAdapter.AutoPowerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AutoPowerHolder(mInflater.inflate(R.layout.setting_auto_power_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AutoPowerHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.length;
    }

    public abstract void onItemClick(int position);

    public class AutoPowerHolder extends RecyclerView.ViewHolder {
        private ImageView mIvSelected;
        private TextView mTvAutoPower;

        public AutoPowerHolder(@NonNull View itemView) {
            super(itemView);
            mIvSelected = itemView.findViewById(R.id.iv_selected);
            mTvAutoPower = itemView.findViewById(R.id.tv_auto_power);
        }

        public void setData(int position) {
            // INVISIBLE rather than GONE keeps the space the image takes in the row's layout
            // whether or not the row is selected.
            mIvSelected.setVisibility(position == mSelectedIndex ? View.VISIBLE : View.INVISIBLE);
            mTvAutoPower.setText(mData[position]);
            // Each bind replaces the listener, so a recycled holder reports the position it
            // currently shows.
            itemView.setOnClickListener(v -> onItemClick(position));
        }
    }
}
