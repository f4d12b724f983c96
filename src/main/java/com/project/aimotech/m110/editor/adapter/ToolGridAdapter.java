/*
 * Shows tool items in a RecyclerView, each cell with an icon and a name taken from resources.
 * Clicks go to the subclass through onItemClick with the cell's position. setEnable turns every
 * click on or off without rebinding, because the flag is read at click time.
 */
package com.project.aimotech.m110.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.editor.adapter.item.ToolItem;

import java.util.List;

public abstract class ToolGridAdapter extends RecyclerView.Adapter<ToolGridAdapter.ToolViewHolder>{
    private Context mContext;
    private List<ToolItem> mListTool;
    private boolean mEnable=true;

    public ToolGridAdapter(Context context, List<ToolItem> listTool) {
        mContext = context;
        mListTool = listTool;
    }

    @NonNull
    @Override
    public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the attach flag has no effect, and the item root's layout parameters
        // from XML are not kept.
        return new ToolViewHolder(LayoutInflater.from(mContext).inflate(R.layout.editor_toolgrid_item,null,true));
    }

    @Override
    public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
        ToolItem toolItem =mListTool.get(position);
        holder.ivIcon.setImageResource(toolItem.iconId);
        holder.tvName.setText(toolItem.nameId);
        // The position is captured when the cell is bound and stays as bound until the cell is
        // bound again.
        holder.itemView.setOnClickListener(v -> {
            if(mEnable){
                onItemClick(position);
            }
        });
    }

    public abstract void onItemClick(int position);

    @Override
    public int getItemCount() {
        return mListTool.size();
    }

    public void setEnable(boolean enable){
        this.mEnable=enable;
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder{

        public ImageView ivIcon;
        public TextView tvName;

        public ToolViewHolder(View itemView) {
            super(itemView);
            ivIcon=itemView.findViewById(R.id.iv_icon);
            tvName=itemView.findViewById(R.id.tv_name);
        }
    }
}
