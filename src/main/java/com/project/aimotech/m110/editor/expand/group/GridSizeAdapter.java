/*
 * Shows one editable size per grid row or column. Each item has a numbered title and a
 * NumberAdjuster that shows the size in millimetres, converted from the dot values passed to
 * update. Edits are passed to the abstract onValueChange with the item's position, and the owning
 * panel applies them. update swaps in a whole new list and redraws every item.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.m110.R;

import java.util.List;

public  abstract class GridSizeAdapter extends RecyclerView.Adapter<GridSizeAdapter.GridSizeHolder>{
    /**
     * Sizes in dots, one per row or column; null until the first update, which getItemCount treats
     * as an empty list.
     */
    private List<Float> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Format string that receives the item's 1-based number.
     */
    private String mTitle;

    public GridSizeAdapter(Context context, String title){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mTitle = title;
    }

    /**
     * Keeps the caller's list reference and redraws every item, not just the changed ones.
     */
    public void update(List<Float> data){
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GridSizeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridSizeHolder(mInflater.inflate(R.layout.editor_expand_grid_row_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull GridSizeHolder holder, int position) {
        // Positions start at zero, so the first item is titled with number 1, formatted by
        // i18nNumber.
        holder.tvIndex.setText(String.format(mTitle,StringUtil.i18nNumber(mContext,position + 1)));
        // The dot value is rounded to a whole number before conversion, e.g. 12.6 dots becomes 13
        // before dot2mm.
        holder.numAdjSize.setValue(DimenUtil.dot2mm(Math.round(mData.get(position))));
        // Each bind replaces the holder's listener, so a recycled holder reports the position it
        // is bound to now.
        holder.numAdjSize.setValueChangeListener(value -> {
            onValueChange(position,value);
        });
    }

    abstract void onValueChange(int index,float value);

    @Override
    public int getItemCount() {
        return mData == null?0:mData.size();
    }

    public class GridSizeHolder extends RecyclerView.ViewHolder {
        private TextView tvIndex;
        private NumberAdjuster numAdjSize;

        public GridSizeHolder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index);
            numAdjSize = itemView.findViewById(R.id.numadj_size);
        }
    }

    /**
     * Matches items by index alone, so a row at the same position is treated as the same item even
     * when its size changed.
     */
    private class DiffCallback extends DiffUtil.Callback{
        private List<Float> oldData;
        private List<Float> newData;

        public DiffCallback(List<Float> oldData, List<Float> newData) {
            this.oldData = oldData;
            this.newData = newData;
        }

        @Override
        public int getOldListSize() {
            return oldData.size();
        }

        @Override
        public int getNewListSize() {
            return newData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItemPosition == newItemPosition;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldData.get(oldItemPosition) == newData.get(newItemPosition);
        }
    }

}
