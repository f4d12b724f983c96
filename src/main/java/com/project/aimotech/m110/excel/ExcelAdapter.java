/*
 * Binds a list of Excel file entries to rows that show the file name, an in-use marker and a
 * delete button. The in-use row is tracked by index, with -1 meaning none; it is set by name
 * through setSelectedFile and shifted when an earlier row is deleted. Deleting asks for
 * confirmation, removes the file from storage and from the list, and is refused for the in-use
 * row. Tapping a row that is not in use reports its entry through onItemClick, and removing the
 * last entry calls onEmpty; subclasses supply both callbacks.
 */
package com.project.aimotech.m110.excel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.util.FileUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.ConfirmDialog;
import com.project.aimotech.m110.R;

import java.io.File;
import java.util.List;

import com.project.aimotech.basiclib.manager.FileManager;

public abstract class ExcelAdapter extends RecyclerView.Adapter<ExcelAdapter.ExcelHolder> {

    /**
     * The caller's list is stored as given, and entries are removed from it in place on delete.
     */
    private List<String> mData;
    private Context mContext;
    private int mSelectedIndex = -1;
    private LayoutInflater mInflater;

    public ExcelAdapter(Context context, List<String> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @NonNull
    @Override
    public ExcelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ExcelHolder(mInflater.inflate(R.layout.excel_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExcelHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ExcelHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mClItem;
        private TextView mTvFileName;
        private TextView mTvUsing;
        private Button mBtnDelete;

        public ExcelHolder(@NonNull View itemView) {
            super(itemView);
            mClItem = itemView.findViewById(R.id.cl_item);
            mTvFileName = itemView.findViewById(R.id.tv_filename);
            mTvUsing = itemView.findViewById(R.id.tv_using);
            mBtnDelete = itemView.findViewById(R.id.btn_delete);
        }

        public void setData(int position) {
            // Rows show the entry through FileUtil.getFileName, while the callbacks and deletion
            // use the full entry.
            mTvFileName.setText(FileUtil.getFileName(mData.get(position)));
            if (mSelectedIndex == position) {
                mTvUsing.setVisibility(View.VISIBLE);
            } else {
                mTvUsing.setVisibility(View.GONE);
            }
            // These listeners capture the position at bind time. After a delete,
            // notifyDataSetChanged rebinds every row so the captured positions match the list
            // again.
            mBtnDelete.setOnClickListener(v -> {
                if (position != mSelectedIndex) {
                    ConfirmDialog dialog = new ConfirmDialog(mContext);
                    dialog.setTitle(R.string.delete_file);
                    dialog.setMessage(R.string.tip_delete_file);
                    dialog.setSelectListener(new ConfirmDialog.SelectListener() {
                        @Override
                        public void onNegative() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive() {
                            dialog.dismiss();
                            File excelFile = FileManager.getExcelFile(mData.get(position));
                            // If the file is already gone from storage, neither the list nor the
                            // display changes.
                            if (excelFile.exists()) {
                                excelFile.delete();
                                mData.remove(position);
                                // 删除前面的文件后，选中项的索引前移
                                if (position < mSelectedIndex) {
                                    // Example: with the in-use row at 3, deleting row 1 moves it
                                    // to 2, while deleting row 4 leaves it at 3.
                                    mSelectedIndex--;
                                }
                                notifyDataSetChanged();
                                if (mData.size() == 0) {
                                    onEmpty();
                                }
                            }
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtil.toastCenter(mContext, R.string.file_using);
                }
            });
            mClItem.setOnClickListener(v -> {
                // Tapping the row already in use does nothing, so the caller only hears of a
                // change of file.
                if (mSelectedIndex != position) {
                    onItemClick(mData.get(position));
                }
            });
        }
    }


    /* 回调方法 */

    public abstract void onEmpty();

    public abstract void onItemClick(String file);


    /**
     * The first exact match wins. With no match the index keeps its previous value, and the row at
     * that index is refreshed to show the marker.
     */
    public void setSelectedFile(String name) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).equals(name)) {
                mSelectedIndex = i;
                break;
            }
        }
        notifyItemChanged(mSelectedIndex);
    }
}
