/*
 * Lists the server names from a string array resource and marks one row as selected. Tapping a row
 * passes its position to ServerRepository.setServer and moves the check mark from the old row to
 * the new one by refreshing just those two rows. The creating screen must call setSelected with
 * the repository's current index first, because otherwise the first row is marked.
 */
package com.project.aimotech.m110.setting.server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.m110.R;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerHolder> {

    private LayoutInflater inflater;

    private Context mContext;

    private String[] mData;

    /**
     * Index of the row showing the check mark; it is 0 until setSelected is called.
     */
    private int currentPosition;

    public ServerAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        // The array's order defines the position passed to ServerRepository.setServer.
        this.mData = context.getResources().getStringArray(R.array.server_name);

    }

    @NonNull
    @Override
    public ServerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Reuses the typeface list item layout; the holder hides the download button it contains.
        return new ServerHolder(inflater.inflate(R.layout.typeface_manage_item_child, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServerHolder holder, int position) {
        holder.tvTypeface.setText(mData[position]);
        if (position == currentPosition) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            ServerRepository.setServer(mContext, position);
            // The old position is saved before being overwritten so both the previously checked
            // row and the new one are redrawn. Tapping the current row refreshes it twice with no
            // visible change.
            int pos = currentPosition;
            currentPosition = position;
            notifyItemChanged(pos);
            notifyItemChanged(currentPosition);
        });
    }

    public void setSelected(int position) {
        this.currentPosition = position;
    }

    @Override
    public int getItemCount() {
        return mData.length;
    }

    public class ServerHolder extends RecyclerView.ViewHolder{

        public TextView tvTypeface;
        public ImageView ivCheck;

        public ServerHolder(View view){
            super(view);
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift.
            view.findViewById(R.id.btn_download).setVisibility(View.INVISIBLE);
            tvTypeface = view.findViewById(R.id.tv_typeface);
            ivCheck = view.findViewById(R.id.iv_check);
        }

    }

}
