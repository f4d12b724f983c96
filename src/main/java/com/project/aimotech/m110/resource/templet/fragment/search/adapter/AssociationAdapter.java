/*
 * Shows keyword suggestions: each row is a title plus up to three small text chips built at bind
 * time from the string array stored under that title. update turns a map into two lists that are
 * kept in step by index, and the abstract click receives a tapped row's title.
 */
package com.project.aimotech.m110.resource.templet.fragment.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AssociationAdapter extends RecyclerView.Adapter<AssociationAdapter.AssociationHolder> {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Parallel lists: the array at index i belongs to the title at index i. Both are null until
     * the first update.
     */
    private List<String> mTitles;
    private List<String[]> mContents;
    /**
     * Chip padding and right margin in pixels from dp values; mLpContent is one shared set of
     * layout params used for every chip.
     */
    private int mPaddingTB = ScreenUtil.dp2px(6);
    private int mPaddingLR = ScreenUtil.dp2px(10);
    private int mMarginR = ScreenUtil.dp2px(4);
    private LinearLayout.LayoutParams mLpContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public AssociationAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLpContent.setMargins(0, 0, mMarginR, 0);
    }

    /**
     * Rows follow the map's key iteration order. A null map leaves both lists empty, so
     * getItemCount returns 0 and isEmpty returns true.
     */
    public void update(Map<String, String[]> res) {
        mTitles = new ArrayList<>();
        mContents = new ArrayList<>();
        if (res != null) {
            for (String key : res.keySet()) {
                mTitles.add(key);
                mContents.add(res.get(key));
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        // Also true before the first update, while mTitles is still null.
        return mTitles == null ? true : mTitles.isEmpty();
    }

    public abstract void click(String name);

    @NonNull
    @Override
    public AssociationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AssociationHolder(mInflater.inflate(R.layout.templet_search_item_association, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AssociationHolder holder, int position) {
        holder.tvName.setText(mTitles.get(position));
        // Rows are recycled, so chips from an earlier binding are cleared before new ones are
        // added.
        holder.llContainer.removeAllViews();

        /* 关联只显示3个 */
        holder.itemView.setOnClickListener((v) -> click(mTitles.get(position)));
        // i <= 2 limits the chips to indices 0, 1 and 2: an array of five strings gives three
        // chips, and an array of two gives two.
        for (int i = 0; i < mContents.get(position).length && i <= 2; ++i) {
            TextView tv = new TextView(mContext);
            tv.setBackgroundResource(R.drawable.searchview_bg);
            tv.setPadding(mPaddingLR, mPaddingTB, mPaddingLR, mPaddingTB);
            tv.setText(mContents.get(position)[i]);
            tv.setTextSize(12f);
            tv.setTextColor(Color.BLACK);
            holder.llContainer.addView(tv, mLpContent);
        }
    }

    @Override
    public int getItemCount() {
        return mTitles == null ? 0 : mTitles.size();
    }

    public class AssociationHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private LinearLayout llContainer;

        public AssociationHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            llContainer = itemView.findViewById(R.id.ll_container);
        }
    }
}
