/*
 * Single-choice list of language names that tracks one checked position, with -1 meaning none, and
 * leaves what a tap means to the subclass through onItemClick. A tap moves the check and redraws
 * only the old and new rows. setSelectedIndex sets the position from outside and redraws every
 * row.
 */
package com.project.aimotech.m110.setting.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.R;

public abstract class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    private String[] mData;
    private LayoutInflater mInflater;
    /**
     * -1 means no row is checked.
     */
    private int mCurrentSelectedIndex = -1;

    public LanguageAdapter(Context context, String[] data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageHolder(mInflater.inflate(R.layout.setting_language_item,
                parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageHolder holder, int position) {
        holder.tvLanguage.setText(mData[position]);
        // Both branches are needed because holders are recycled and may still show an old tick.
        if (mCurrentSelectedIndex == position) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(v -> {
            int previousIndex = mCurrentSelectedIndex;
            mCurrentSelectedIndex = position;
            // Rebinding the old row clears its tick and the new row shows it. onItemClick runs
            // after the index is updated, so getSelectedIndex inside it returns the new position.
            notifyItemChanged(previousIndex);
            notifyItemChanged(position);
            onItemClick(position);
        });
    }

    /**
     * Called on every tap, including a tap on the row that is already checked.
     */
    abstract  void  onItemClick(int position);

    public int getSelectedIndex() {
        return mCurrentSelectedIndex;
    }

    public void setSelectedIndex(int position) {
        mCurrentSelectedIndex = position;
        // Redraws everything because the old position is not kept here; passing -1 unchecks every
        // row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.length;
    }

    public class LanguageHolder extends RecyclerView.ViewHolder {

        private TextView tvLanguage;
        private ImageView ivCheck;

        public LanguageHolder(View itemView) {
            super(itemView);
            tvLanguage = itemView.findViewById(R.id.tv_language);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }
    }
}
