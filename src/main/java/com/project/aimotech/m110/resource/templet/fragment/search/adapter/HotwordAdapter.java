/*
 * Shows a list of hot words and passes the value of a tapped word to the abstract click. update
 * replaces the whole list at once.
 */
package com.project.aimotech.m110.resource.templet.fragment.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.api.resource.dto.HotPropertyValue;
import com.project.aimotech.m110.R;

import java.util.List;

public abstract class HotwordAdapter extends RecyclerView.Adapter<HotwordAdapter.HotwordHolder> {

    /**
     * Null until the first update; getItemCount treats null as no rows.
     */
    private List<HotPropertyValue> mData;
    private LayoutInflater mInflater;

    public HotwordAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public abstract void click(String name);

    public void update(List<HotPropertyValue> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HotwordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotwordHolder(mInflater.inflate(R.layout.templet_search_item_hotword, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HotwordHolder holder, int position) {
        holder.tvHotword.setText(mData.get(position).getValue());
        // The value is read when the row is tapped, from whatever list is current at that moment,
        // at the position this row was bound to.
        holder.itemView.setOnClickListener(v -> click(mData.get(position).getValue()));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    public class HotwordHolder extends RecyclerView.ViewHolder {
        private TextView tvHotword;

        public HotwordHolder(View itemView) {
            super(itemView);
            tvHotword = itemView.findViewById(R.id.tv_hotword);
        }
    }
}
