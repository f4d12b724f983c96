/*
 * Lists industries and highlights exactly one as selected, with an indicator, bold text, a
 * transparent background and no click listener. Other rows are white with normal text. The
 * constructor calls onSortSelected(0), so a subclass acts on the default selection before any row
 * is drawn. Tapping an unselected row reports its position, moves mSelectedIndex and rebinds both
 * the old and the new row.
 */
package com.project.aimotech.m110.resource.templet.fragment.cloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.m110.R;

import java.util.List;

/**
 * 模板分类列表
 */
public abstract class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortHolder> {


    private List<Industry> mData;
    /**
     * Starts at 0 to match the onSortSelected(0) call in the constructor.
     */
    private int mSelectedIndex = 0;
    private LayoutInflater mInflater;
    private Context mContext;


    public SortAdapter(Context context, List<Industry> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
        // Runs inside the constructor, so an override that reads the list needs an entry at index
        // 0. CloudFragment's override reads it, and its caller returns early on an empty list.
        onSortSelected(0);
    }


    @NonNull
    @Override
    public SortHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortHolder(mInflater.inflate(R.layout.templet_cloud_item_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        Industry data = mData.get(position);
        holder.tvSortName.setText(data.name);
        if (position == mSelectedIndex) {
            holder.viewIndicator.setVisibility(View.VISIBLE);
            holder.tvSortName.setSelected(true);
            holder.tvSortName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            // Tapping the row that is already selected does nothing, so the same category is not
            // loaded twice.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.viewIndicator.setVisibility(View.INVISIBLE);
            holder.tvSortName.setSelected(false);
            holder.itemView.setOnClickListener(v -> {
                // Example: with row 0 selected, tapping row 3 reports 3, then rows 0 and 3 rebind
                // to swap their styles. The captured position stays valid because the list never
                // changes after construction.
                onSortSelected(position);
                int pre = mSelectedIndex;
                mSelectedIndex = position;
                notifyItemChanged(pre);
                notifyItemChanged(position);
            });
            holder.tvSortName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    protected abstract void onSortSelected(int pos);


    public class SortHolder extends RecyclerView.ViewHolder {

        private View viewIndicator;
        private TextView tvSortName;


        public SortHolder(View view) {
            super(view);
            viewIndicator = view.findViewById(R.id.view_indicator);
            tvSortName = view.findViewById(R.id.tv_sort_name);
        }
    }

}
