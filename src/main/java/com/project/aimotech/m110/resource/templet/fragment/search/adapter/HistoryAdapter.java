/*
 * Lists search history entries, newest at the top, each with a delete button. Subclasses supply
 * delete, which is called before the row is dropped from the adapter's own list, and click, which
 * gets the entry's text.
 */
package com.project.aimotech.m110.resource.templet.fragment.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.SearchHistoryDo;

import java.util.ArrayList;
import java.util.List;

public abstract class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {
    /**
     * Starts as an empty list so add works before update. After update it is the caller's list,
     * which add and removeFromList then change in place.
     */
    private List<SearchHistoryDo> mData;
    private LayoutInflater mInflater;

    public HistoryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
    }

    protected abstract void delete(SearchHistoryDo sh);

    protected abstract void click(String name);

    public void update(List<SearchHistoryDo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * An entry whose value equals an existing one is ignored. Otherwise it goes to index 0, and
     * the list is capped at 20: with 20 entries, adding one makes 21, and the entry pushed to
     * index 20, the oldest, is removed.
     */
    public void add(SearchHistoryDo sh) {
        for (int i = 0; i < mData.size(); ++i) {
            if (mData.get(i).value.equals(sh.value)) {
                return;
            }
        }
        mData.add(0, sh);
        notifyItemInserted(0);
        if (mData.size() > 20) {
            mData.remove(20);
            notifyItemRemoved(20);
        }
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryHolder(mInflater.inflate(R.layout.templet_search_item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {

        SearchHistoryDo shd = mData.get(position);
        holder.tvHistory.setText(shd.value);
        // The row is found again by an equals match on the bound object rather than by its
        // position, so the right row is removed even after other rows have shifted.
        holder.btnDelete.setOnClickListener(v -> {
            delete(shd);
            removeFromList(shd);
        });
        holder.itemView.setOnClickListener(v -> click(shd.value));
    }

    private void removeFromList(SearchHistoryDo shd) {
        int location = -1;
        for (int i = 0; i < mData.size(); ++i) {
            if (mData.get(i).equals(shd)) {
                location = i;
                break;
            }
        }
        if (location >= 0) {
            mData.remove(location);
            notifyItemRemoved(location);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {
        private TextView tvHistory;
        private ImageButton btnDelete;

        public HistoryHolder(@NonNull View itemView) {
            super(itemView);

            tvHistory = itemView.findViewById(R.id.tv_history);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
