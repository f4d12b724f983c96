/*
 * Keeps a sorted list of printer devices for a RecyclerView, and each row shows the device name
 * and a signal indicator fed with its RSSI. add and remove change the list in place, matching
 * entries by MAC address, and re-sort it. DiffUtil then compares a copy taken beforehand with the
 * new list, so only the rows that changed are updated. clear empties the list and redraws
 * everything. Row clicks go to the abstract onItemClick with the device itself rather than its
 * position.
 */
package com.project.aimotech.m110.setting.printer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basicres.widget.SignalIndicator;
import com.project.aimotech.m110.R;
import com.project.aimotech.printer.PrinterDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PrinterListAdapter extends RecyclerView.Adapter<PrinterListAdapter.PrinterHolder> {

    private LayoutInflater mInflater;
    private List<PrinterDevice> mData;

    public PrinterListAdapter(Context context,List<PrinterDevice> data){
        mInflater = LayoutInflater.from(context);
        // The sort uses PrinterDevice's natural ordering and works on the caller's own list, which
        // the adapter keeps and changes in later calls.
        Collections.sort(data);
        mData = data;
    }

    public void add(PrinterDevice printer){
        // The snapshot must be taken before any change, because DiffUtil needs the old contents to
        // work out inserts, removals and moves.
        List<PrinterDevice> oldData = new ArrayList<>(mData);
        for (int i = 0; i<mData.size();i++){
            PrinterDevice device = mData.get(i);
            // Any entry with the same MAC is dropped first, so adding a device already listed
            // replaces it instead of duplicating it. For example, a list holding A with RSSI -70
            // that receives A with RSSI -50 still has one A.
            if (device.getMac().equals(printer.getMac())){
                mData.remove(i);
                break;
            }
        }
        mData.add(printer);
        Collections.sort(mData);
        // Move detection is on, so a device whose new entry sorts into a different place is shown
        // as a move rather than a removal plus an insertion.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new PrinterListDiffCallback(oldData,mData),true);
        result.dispatchUpdatesTo(this);
    }

    public void remove(String mac){
        List<PrinterDevice> oldData = new ArrayList<>(mData);
        for (int i = 0; i<mData.size();i++){
            PrinterDevice device = mData.get(i);
            // If no entry has this MAC, the list is left as it was and the diff dispatches no
            // changes.
            if (device.getMac().equals(mac)){
                mData.remove(i);
                break;
            }
        }
        Collections.sort(mData);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new PrinterListDiffCallback(oldData,mData),true);
        result.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public PrinterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.setting_printer_list_item,parent,false);
        return new PrinterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrinterHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public class PrinterHolder extends RecyclerView.ViewHolder{

        private TextView tvName;
        private SignalIndicator csiRssi;

        public PrinterHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            csiRssi = itemView.findViewById(R.id.csi_rssi);
        }

        public void setData(PrinterDevice printer){
            tvName.setText(printer.getName());
            csiRssi.setRssi(printer.getRssi());
            // The listener holds the device bound here, so a click reports that device even after
            // DiffUtil moves the row.
            itemView.setOnClickListener(view -> onItemClick(printer));
        }

    }

    private class PrinterListDiffCallback extends DiffUtil.Callback {

        private List<PrinterDevice> mOldData,mNewData;

        public PrinterListDiffCallback(List<PrinterDevice> oldData,List<PrinterDevice> newData){
            mOldData = oldData;
            mNewData = newData;
        }

        @Override
        public int getOldListSize() {
            return mOldData.size();
        }

        @Override
        public int getNewListSize() {
            return mNewData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are matched by MAC, the same key that add and remove use.
            return mOldData.get(oldItemPosition).getMac().equals(mNewData.get(newItemPosition).getMac());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents are judged by RSSI alone, so a matched row is rebound when its signal value
            // differs.
            return mOldData.get(oldItemPosition).getRssi() == mNewData.get(newItemPosition).getRssi();
        }
    }

    public abstract void onItemClick(PrinterDevice printer);

}
