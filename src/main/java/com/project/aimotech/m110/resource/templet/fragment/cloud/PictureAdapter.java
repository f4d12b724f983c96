/*
 * Shows a fixed number of picture slots, where the caller's list length sets the count. Chosen
 * paths fill positions 0 to mSelectedSize - 1 in order, and the null entries after them are empty
 * slots. An empty slot shows an add icon and calls selectPicture when tapped; a filled slot shows
 * the image and a delete button. Deleting removes the entry and appends a null, so the list length
 * never changes and filled entries stay packed at the front.
 */
package com.project.aimotech.m110.resource.templet.fragment.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈图片列表
 */
public abstract class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureHolder> {

    private LayoutInflater mInflater;
    private List<String> mData;
    /**
     * Number of filled slots at the front of mData; it is also the index of the first empty slot.
     */
    private int mSelectedSize = 0;


    public PictureAdapter(Context context, List<String> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }


    /**
     * 新增地址
     */
    public void add(List<String> data) {
        // Example: with 2 filled slots, adding 3 paths writes positions 2, 3 and 4, and the count
        // becomes 5. More paths than free slots would make set run past the list.
        for (int i = 0; i < data.size(); i++) {
            mData.set(mSelectedSize + i, data.get(i));
        }
        notifyItemRangeChanged(mSelectedSize, data.size());
        mSelectedSize += data.size();
    }


    public int getSelectedSize() {
        return mSelectedSize;
    }


    public List<String> getSelectedList() {
        // Returns null rather than an empty list when nothing is chosen; FeedbackActivity checks
        // for that null.
        if (mSelectedSize == 0) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < mSelectedSize; i++) {
            result.add(mData.get(i));
        }
        return result;
    }


    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureHolder(mInflater.inflate(R.layout.templet_feedback_item_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
        if (mData.get(position) == null) {
            holder.ivPreview.setImageResource(R.mipmap.common_icon_add_picture);
            holder.btnDelete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                selectPicture();
            });
            holder.ivPreview.setBackground(null);
        } else {
            GlideUtil.loadFromUrl(mData.get(position), holder.ivPreview);
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnDelete.setOnClickListener(v -> {
                // Removing the entry shifts later entries left, and the appended null keeps the
                // size. Rebinding from this position to 8 refreshes the shifted rows and the
                // positions their delete listeners captured. Example: deleting position 1 of [a,
                // b, c, null...] gives [a, c, null...] and rebinds rows 1 to 7.
                mData.remove(position);
                mData.add(null);
                mSelectedSize--;
                notifyItemRangeChanged(position, 8 - position);
            });
            // Clears any add listener left on a recycled holder, so tapping a filled slot does not
            // open the picker.
            holder.itemView.setOnClickListener(null);
            holder.ivPreview.setBackgroundResource(R.drawable.common_bg_picture);
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    protected abstract void selectPicture();


    public class PictureHolder extends RecyclerView.ViewHolder {

        private ImageButton btnDelete;
        private ImageView ivPreview;


        public PictureHolder(View view) {
            super(view);
            btnDelete = view.findViewById(R.id.btn_delete);
            ivPreview = view.findViewById(R.id.iv_preview);
        }
    }

}
