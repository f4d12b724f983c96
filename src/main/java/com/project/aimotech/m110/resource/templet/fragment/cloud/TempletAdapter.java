/*
 * Lists the templates of one category, each with a thumbnail and a name, and passes a tapped row's
 * Templet to onSelected. update replaces the whole list and redraws every row. Until the first
 * update the list is null and the adapter shows no rows.
 */
package com.project.aimotech.m110.resource.templet.fragment.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.m110.R;

import java.util.List;

/**
 * 分类下的模板列表
 */
public abstract class TempletAdapter extends RecyclerView.Adapter<TempletAdapter.TempletHolder> {


    private List<Templet> mData;
    private LayoutInflater mInflater;


    public TempletAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public TempletHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TempletHolder(mInflater.inflate(R.layout.templet_cloud_item_templet, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull TempletHolder holder, int position) {
        Templet templet = mData.get(position);
        // Thumbnails are loaded through GlideUtil's cached-URL loader.
        GlideUtil.loadFromUrlCache(templet.thumbUrl, holder.ivPreview);
        holder.tvName.setText(templet.name);
        holder.itemView.setOnClickListener(v -> {
            onSelected(templet);
        });
    }

    @Override
    public int getItemCount() {
        // mData is null until the first update, so a null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }


    protected abstract void onSelected(Templet templet);


    /**
     * Stores the given list itself and redraws all rows, so later changes to that list show up
     * only after another notify.
     */
    public void update(List<Templet> data) {
        mData = data;
        notifyDataSetChanged();
    }


    public class TempletHolder extends RecyclerView.ViewHolder {

        private ImageView ivPreview;
        private TextView tvName;


        public TempletHolder(View view) {
            super(view);
            ivPreview = view.findViewById(R.id.iv_preview);
            tvName = view.findViewById(R.id.tv_name);
        }
    }

}
