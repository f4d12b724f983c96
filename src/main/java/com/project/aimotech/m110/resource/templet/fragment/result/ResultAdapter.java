/*
 * Shows template search results in a list that, once data is set, always ends with one extra
 * footer row, and uses that footer to page in more results. Binding the footer calls the
 * subclass's loadMore unless setNoMore(true) was called, so scrolling to the end is what starts
 * the next request. update replaces the list wholesale, while add appends server results to that
 * same list and skips ids already present. Subclasses decide what a tapped row does through
 * loadTemplet.
 */
package com.project.aimotech.m110.resource.templet.fragment.result;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.TempletDo;

import java.util.List;

public abstract class ResultAdapter extends RecyclerView.Adapter {

    /**
     * ITEM
     */
    private static final int TYPE_DATA = 0;

    /**
     * 加载更多
     */
    private static final int TYPE_MORE = 1;

    private LayoutInflater mInflater;

    /**
     * 模板分类
     */
    private String[] mTags;

    /**
     * 数据源
     */
    private List<TempletDo> mData;

    /**
     * 是否无更多数据
     */
    private boolean mNoMore;

    public ResultAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        //资源文件中获取tag对应文本
        mTags = context.getResources().getStringArray(R.array.templets_title);
    }

    /**
     * 更新数据
     *
     * @param data
     */
    public void update(List<TempletDo> data) {
        // The list is kept by reference, not copied. add later appends to it, so it must accept
        // additions. Null is allowed and gives an empty adapter with no footer.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param data
     */
    public void add(List<Templet> data) {
        // Requires update to have set a non-null list. Duplicates are checked by id against every
        // row already held, including rows added earlier in this loop. Example: with 3 rows held
        // and 4 incoming, one of them a repeat, beginAt is 3 and addNum is 3. Rows 3 to 5 are
        // inserted and the footer moves to position 6.
        int beginAt = mData.size();
        int addNum = 0;
        boolean isRepeat;
        for (int i = 0; i < data.size(); i++) {
            isRepeat = false;
            for (int j = 0; j < mData.size(); j++) {
                if (mData.get(j).id == data.get(i).id) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                mData.add(TempletDo.templet2Do(data.get(i)));
                ++addNum;
            }
        }
        notifyItemRangeInserted(beginAt, addNum);
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last data row is the footer.
        return position == mData.size() ? TYPE_MORE : TYPE_DATA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new LoadHolder(mInflater.inflate(R.layout.common_item_load, parent, false));
        } else {
            return new ResultHolder(mInflater.inflate(R.layout.templet_fragment_result_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultHolder) {
            ResultHolder resultHolder = ((ResultHolder) holder);
            TempletDo data = mData.get(position);
            String thumbPath;
            // The thumbnail source is picked in this order: the stored path, then the server URL,
            // then the local thumbnail path derived from the id.
            if (!StringUtil.isEmpty(data.thumbPath)) {
                //数据库路径
                thumbPath = data.thumbPath;
            } else if (!StringUtil.isEmpty(data.thumbUrl)) {
                //服务端路径
                thumbPath = data.thumbUrl;
            } else {
                //本地路径
                thumbPath = FileManager.getTempletThumbPath(data.id);
            }

            //设置tag
            switch (data.tag) {
                // Labels come from the string array read in the constructor, so that array needs
                // at least three entries. Downloaded templates are marked in red.
                case TempletDo.TAG_SAVED:
                    resultHolder.tvTag.setText(mTags[0]);
                    resultHolder.tvTag.setTextColor(Color.BLACK);
                    break;
                case TempletDo.TAG_DOWNLOADED:
                    resultHolder.tvTag.setText(mTags[1]);
                    resultHolder.tvTag.setTextColor(Color.RED);
                    break;
                default:
                    resultHolder.tvTag.setText(mTags[2]);
                    resultHolder.tvTag.setTextColor(Color.BLACK);
            }

            //设置预览图
            GlideUtil.loadFromUrl(thumbPath, resultHolder.ivPreview);

            resultHolder.tvName.setText(data.name);
            resultHolder.itemView.setOnClickListener(v -> loadTemplet(data));

            // Only the first row gets 25dp of top padding. The else branch resets it because
            // holders are reused for other positions.
            if (position == 0) {
                resultHolder.itemView.setPadding(0, ScreenUtil.dp2px(25), 0, 0);
            } else {
                resultHolder.itemView.setPadding(0, 0, 0, 0);
            }
        } else {
            LoadHolder loadHolder = (LoadHolder) holder;
            // While more pages are expected, every bind of the footer starts another load.
            if (mNoMore) {
                loadHolder.tvTip.setText(R.string.load_no_more);
            } else {
                loadHolder.tvTip.setText(R.string.loading);
                //获取另外一页数据
                loadMore();
            }
        }
    }

    /**
     * Rebinds only the footer, whose index equals the data count. When the list is null or empty,
     * no row is notified.
     */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        if (mData != null && mData.size() > 0) {
            notifyItemChanged(mData.size());
        }
    }

    @Override
    public int getItemCount() {
        //为更多按钮预留位置
        return mData == null ? 0 : mData.size() + 1;
    }

    /**
     * Counts data rows only, without the footer.
     */
    public int getDataCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 展示模板
     */
    public abstract void loadTemplet(TempletDo templetDo);

    /**
     * 获取下一页数据
     */
    protected abstract void loadMore();

    /**
     * 列表Item
     */
    public class ResultHolder extends RecyclerView.ViewHolder {

        private ImageView ivPreview;
        private TextView tvName;
        private TextView tvTag;

        public ResultHolder(View itemView) {
            super(itemView);

            ivPreview = itemView.findViewById(R.id.iv_preview);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTag = itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * 加载更多
     */
    private class LoadHolder extends RecyclerView.ViewHolder {

        private TextView tvTip;

        public LoadHolder(View itemView) {
            super(itemView);
            tvTip = itemView.findViewById(R.id.tv_load_tip);
        }
    }
}
