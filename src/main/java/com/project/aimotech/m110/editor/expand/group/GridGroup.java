/*
 * Binds a property panel to a selected grid layout view, so its controls can edit the selection
 * mode, line width, row and column counts, and each row height and column width through the shared
 * editor. initView inflates the panel and wires its listeners once. showProperty then loads the
 * current grid's values into the controls and registers a size-change listener that pushes the
 * grid's new sizes back into the two size lists. mIsInit keeps the select-mode and count listeners
 * quiet while values are loaded. mIsLock drops one size refresh after the user edits a size, so
 * that list is not rebuilt under their edit.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragGridLayout;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;

import java.util.List;

public class GridGroup extends Group {
    /**
     * Set at the end of showProperty and cleared by hide, so the select-mode and row/column count
     * listeners ignore changes made while the controls are being filled.
     */
    private boolean mIsInit = false;
    private DragGridLayout mDragGridLayout;

    private RadioGroup mRgSelectMode;
    private RecyclerView mRvRowHeight;
    private RecyclerView mRvColWidth;
    private NumberAdjuster mNumAdjLineWidth;
    private NumberAdjuster mNumAdjRowNum;
    private NumberAdjuster mNumAdjColNum;

    private GridSizeAdapter mAdapterRow;
    private GridSizeAdapter mAdapterCol;

    /**
     * Set when the user edits a row height or column width; the next size callback from the grid
     * then clears it instead of reloading a list.
     */
    private boolean mIsLock;

    public GridGroup(Context context) {
        super(context);
    }

    @Override
    public void showProperty(DragView dragView) {
        // type 4 is the grid layout
        if(dragView.getType() == DragGridLayout.TYPE){
            // The cast is guarded by the type check; for any other view the controls keep their
            // previous values, but mIsInit is still set below.
            mDragGridLayout = (DragGridLayout) dragView;
            if(mDragGridLayout.isMultSelect()){
                mRgSelectMode.check(R.id.rb_mult_select);
            }else {
                mRgSelectMode.check(R.id.rb_single_select);
            }
            mNumAdjLineWidth.setValue(mDragGridLayout.getLineWidth());
            mNumAdjColNum.setValue(mDragGridLayout.getColNum());
            mNumAdjRowNum.setValue(mDragGridLayout.getRowNum());
            mAdapterRow.update(mDragGridLayout.getRowHeights());
            mAdapterCol.update(mDragGridLayout.getColWidths());

            // Replaces any listener from an earlier show; each update is posted to the list's
            // queue, so the adapter refresh runs later on the UI thread and not inside the grid's
            // callback.
            mDragGridLayout.setSizeChangeListener(new DragGridLayout.SizeChangeListener() {
                @Override
                public void onRowHeightChange(List<Float> heights) {
                    if(!mIsLock){
                        mRvRowHeight.post(() -> mAdapterRow.update(heights));
                    }else {
                        // The lock is shared by rows and columns, so whichever size callback
                        // arrives first after a user edit consumes it.
                        mIsLock = false;
                    }
                }

                @Override
                public void onColWidthChange(List<Float> widths) {
                    if(!mIsLock) {
                        mRvColWidth.post(() -> mAdapterCol.update(widths));
                    }else {
                        mIsLock = false;
                    }
                }
            });

        }
        mIsInit = true;
    }

    @Override
    void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.editor_expand_layout_grid,null,false);
        mRgSelectMode = mView.findViewById(R.id.rg_select_mode);
        mRvRowHeight = mView.findViewById(R.id.rv_row_height);
        mRvColWidth = mView.findViewById(R.id.rv_col_width);
        mNumAdjLineWidth = mView.findViewById(R.id.numadj_line_width);
        mNumAdjRowNum = mView.findViewById(R.id.numadj_row_num);
        mNumAdjColNum = mView.findViewById(R.id.numadj_col_num);
        // Only the multi-select id turns multi-select on; the single-select id and any other id
        // turn it off.
        mRgSelectMode.setOnCheckedChangeListener((group, checkedId) -> {
            if (!mIsInit) {
                return;
            }
            switch (checkedId) {
                case R.id.rb_mult_select:
                    mDragGridLayout.setMultSelect(true);
                    break;
                case R.id.rb_single_select:
                default:
                    mDragGridLayout.setMultSelect(false);
                    break;
            }
        });

        mView.findViewById(R.id.btn_merge).setOnClickListener(v -> {
            mDragGridLayout.merge();
        });
        mView.findViewById(R.id.btn_split).setOnClickListener(v -> {
            mDragGridLayout.split();
        });

        // Unlike the count listeners, this one does not check mIsInit before sending the width to
        // the editor.
        mNumAdjLineWidth.setValueChangeListener(lineWidth -> mEditor.setLineWidth(mDragGridLayout, lineWidth));
        // Only the direction of the change counts: a value below the grid's row count removes one
        // row, any other value adds one. With 3 rows, a value of 2 calls removeRow, while 4, or
        // even 3, calls addRow.
        mNumAdjRowNum.setValueChangeListener(num -> {
            if(!mIsInit){
                return;
            }
            if(mDragGridLayout.getRowNum() > num){
                mEditor.removeRow(mDragGridLayout);
            }else {
                mEditor.addRow(mDragGridLayout);
            }
        });
        mNumAdjColNum.setValueChangeListener(num -> {
            if(!mIsInit){
                return;
            }
            if(mDragGridLayout.getColNum() > num){
                mEditor.removeCol(mDragGridLayout);
            }else {
                mEditor.addCol(mDragGridLayout);
            }
        });

        // The adjuster shows millimetres, so each edited height is converted to dots with mm2dotx
        // before the editor applies it to row index.
        mAdapterRow = new GridSizeAdapter(mContext,mContext.getString(R.string.row_height_index)) {
            @Override
            void onValueChange(int index, float value) {
                mIsLock = true;
                mEditor.setRowHeight(mDragGridLayout,index, DimenUtil.mm2dotx(value));
            }
        };
        mRvRowHeight.setAdapter(mAdapterRow);

        mAdapterCol = new GridSizeAdapter(mContext,mContext.getString(R.string.col_width_index)) {
            @Override
            void onValueChange(int index, float value) {
                mIsLock = true;
                mEditor.setColWidth(mDragGridLayout,index,DimenUtil.mm2dotx(value));
            }
        };
        mRvColWidth.setAdapter(mAdapterCol);
    }

    @Override
    public void hide(ViewGroup parent) {
        super.hide(parent);
        mIsInit = false;
    }

    @Override
    int getHeight() {
        // The panel is as tall as the keyboard height the manager reports.
        return mManager.getKeyboardHeight();
    }
}
