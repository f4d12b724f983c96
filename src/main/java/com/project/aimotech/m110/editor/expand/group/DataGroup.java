/*
 * Edits where a data element's content comes from, for a single element or a grid's current cell,
 * in three modes: manual text, a progress value, or a column of a loaded Excel sheet. showProperty
 * keeps only one of mIProgress and mDragGrid set, and every listener branches on that to pick the
 * editor overload. mIsInit is cleared around programmatic setText and setValue calls, so the text
 * watcher and adjuster act only on user input, and a user text edit forces manual mode. Each mode
 * toggles three panels: Excel file, column name and progress.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.FormatDialog;
import com.project.aimotech.basicres.widget.LongAdjuster;
import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.dragview.DragGridLayout;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.editor.expand.ExpandManager;
import com.project.aimotech.m110.excel.ExcelActivity;

public class DataGroup extends MulGroup implements IContentGroup {
    private EditText mEtContent;
    private TextView mTvExcel;
    private TextView mTvColName;
    private LongAdjuster mAdjusterProgress;

    /**
     * The single element being edited; it is null when a grid is shown instead.
     */
    private IProgress mIProgress;
    /**
     * The grid whose current cell is edited; it is null when a single element is shown.
     */
    private DragGridLayout mDragGrid;

    private RadioGroup mRgDataType;

    /**
     * While this is false, the adjuster and text listeners ignore changes, so values loaded from
     * the model are neither written back nor treated as manual edits.
     */
    private boolean mIsInit;

    public DataGroup(Context context) {
        super(context);
    }

    /**
     * Reloads the widgets from the grid's current cell, so mDragGrid must be set. With no current
     * cell, the radio is cleared, all three panels are hidden and progress resets to 1.
     */
    @Override
    public void refresh() {
        mIsInit = false;
        IProgress dragView = (IProgress) mDragGrid.getView();
        if(dragView != null) {
            showDataType();
            mEtContent.setText(dragView.getContent());
            // data type 2: progress, 3: excel
            if(dragView.getDataType() == 2)
                mAdjusterProgress.setValue(dragView.getProgress());
            else if(dragView.getDataType() == 3)
                mTvColName.setText(mEditor.getColName(mDragGrid));
        } else {
            mRgDataType.check(View.NO_ID);
            mEtContent.setText(null);
            mView.findViewById(R.id.cl_excel).setVisibility(View.GONE);
            mView.findViewById(R.id.cl_col_name).setVisibility(View.GONE);
            mView.findViewById(R.id.cl_progress).setVisibility(View.GONE);
            mAdjusterProgress.setValue(1L);
        }
        mIsInit = true;
    }

    /**
     * For a grid, cell fields are loaded only if a cell is current, but the data type is always
     * shown, so an empty grid clears the radio. Any other element's own view is taken as the
     * IProgress. Content text is not set here; show and setContent fill it.
     */
    @Override
    public void showProperty(DragView dragView) {
        if (dragView instanceof DragGridLayout) {
            mIProgress = null;
            mDragGrid = (DragGridLayout) dragView;
            IProgress currentCell = (IProgress) dragView.getView();
            if(currentCell != null) {
                mEtContent.setInputType(currentCell.getInputType());
                mAdjusterProgress.setValue(currentCell.getProgress());
                mTvColName.setText(mEditor.getColName(currentCell));
            }
            showDataType();
        } else {
            mDragGrid = null;
            mIProgress = (IProgress) dragView.getView();
            mAdjusterProgress.setValue(mIProgress.getProgress());
            mEtContent.setInputType(mIProgress.getInputType());
            mTvColName.setText(mEditor.getColName(mIProgress));
            showDataType();
        }
        mTvExcel.setText(mEditor.getExcelName());
    }

    @Override
    void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.editor_expand_layout_data, null, false);
        mRgDataType = mView.findViewById(R.id.rg_data_type);
        mTvExcel = mView.findViewById(R.id.tv_excel);
        mTvColName = mView.findViewById(R.id.tv_col_name);
        mEtContent = mView.findViewById(R.id.et_content);

        // Manual mode is applied without a result check, so all three panels are hidden. Only the
        // grid path records rb_manual as the radio to fall back to.
        mView.findViewById(R.id.rb_manual).setOnClickListener(view -> {
            if (mIProgress != null) mEditor.setManualMode(mIProgress);
            else {
                mEditor.setManualMode(mDragGrid);
                mLastSelectedId = R.id.rb_manual;
            }
            mView.findViewById(R.id.cl_excel).setVisibility(View.GONE);
            mView.findViewById(R.id.cl_col_name).setVisibility(View.GONE);
            mView.findViewById(R.id.cl_progress).setVisibility(View.GONE);
        });
        mView.findViewById(R.id.rb_progress).setOnClickListener(view -> {
            // A single element already in progress mode is left alone. setProgressMode's boolean
            // result decides whether the progress panel is shown.
            if(mIProgress != null && mIProgress.getDataType() == 2) return;
            if((mIProgress != null && mEditor.setProgressMode(mIProgress)) ||
                    (mIProgress == null && mEditor.setProgressMode(mDragGrid))) {
                mView.findViewById(R.id.cl_excel).setVisibility(View.GONE);
                mView.findViewById(R.id.cl_col_name).setVisibility(View.GONE);
                mView.findViewById(R.id.cl_progress).setVisibility(View.VISIBLE);
                mLastSelectedId = R.id.rb_progress;
            } else {
                // On refusal the radio is put back. A single element redisplays its stored type, a
                // grid restores mLastSelectedId (for example rb_manual after an earlier manual
                // click), and a centred toast shows tip_progress_none.
                if(mIProgress != null) showDataType();
                else mRgDataType.check(mLastSelectedId);
                ToastUtil.toastCenter(mContext, R.string.tip_progress_none);
            }
        });
        // Opens the Excel picker with the current workbook name in the NAME extra. The result goes
        // back to the hosting activity under REQUEST_CODE_EXCEL.
        mView.findViewById(R.id.cl_excel).setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ExcelActivity.class);
            intent.putExtra("NAME", mEditor.getExcelName());
            ((Activity) mContext).startActivityForResult(intent, RequestCode.REQUEST_CODE_EXCEL);
        });
        // Only a single element preselects its current column. After a pick, the column label and
        // content are refreshed with mIsInit cleared, so the new text does not flip the mode to
        // manual.
        mView.findViewById(R.id.cl_col_name).setOnClickListener(view -> {
            FormatDialog dialog = new FormatDialog(mContext, mEditor.getExcelColNames());
            if(mIProgress != null)
                dialog.setSelectIndex(mIProgress.getExcelColIndex());
            dialog.setSelectedListener((index, content) -> {
                mIsInit = false;
                if(mIProgress != null) {
                    mEditor.setExcelColIndex(mIProgress, index);
                    mTvColName.setText(mEditor.getColName(mIProgress));
                    mEtContent.setText(mIProgress.getContent());
                } else {
                    mEditor.setExcelColIndex(mDragGrid, index);
                    mTvColName.setText(mEditor.getColName(mDragGrid));
                    mEtContent.setText(mEditor.getContent(mDragGrid));
                }
                mIsInit = true;
            });
            dialog.show();
        });

        mAdjusterProgress = mView.findViewById(R.id.numadj_progress);
        // Touching the number field opens input through the manager and returns false, so the
        // field still handles the touch.
        mAdjusterProgress.getEdit().setOnTouchListener((v, event) -> {
            mManager.showInputIn(null);
            return false;
        });
        // A value is written, as a long, to the element or grid only while mIsInit is true.
        mAdjusterProgress.setValueChangeListener(newValue -> {
            if(mIsInit) {
                if(mIProgress != null)
                    mEditor.setProgress(mIProgress, (long) newValue);
                else
                    mEditor.setProgress(mDragGrid, (long) newValue);
            }
        });

        mView.findViewById(R.id.rb_excel).setOnClickListener(view -> {
            // With no workbook loaded, the picker opens and the radio is reverted, since Excel
            // mode was not applied. With one loaded, the mode switches, the column name and
            // content reload, and the Excel panels appear.
            if (mEditor.getExcelName() == null)  {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, ExcelActivity.class), RequestCode.REQUEST_CODE_EXCEL);
                if(mIProgress != null) showDataType();
                else mRgDataType.check(mLastSelectedId);
            }
            else {
                if(mIProgress != null) {
                    mEditor.setExcelMode(mIProgress);
                    mTvColName.setText(mEditor.getColName(mIProgress));
                    mIsInit = false;
                    mEtContent.setText(mIProgress.getContent());
                    mIsInit = true;
                }
                else {
                    mEditor.setExcelMode(mDragGrid);
                    mTvColName.setText(mEditor.getColName(mDragGrid));
                    mIsInit = false;
                    mEtContent.setText(mEditor.getContent(mDragGrid));
                    mIsInit = true;
                }
                mView.findViewById(R.id.cl_excel).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.cl_col_name).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.cl_progress).setVisibility(View.GONE);
                mTvExcel.setText(mEditor.getExcelName());
            }
        });

        // Each touch installs a keyboard listener that removes itself when the keyboard hides.
        // Returning false lets the text field handle the touch as usual.
        mEtContent.setOnTouchListener((v, event) -> {
            mManager.showInputIn(null);
            mManager.setKeyboardListener(new ExpandManager.KeyboardListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onHide() {
                    mManager.setKeyboardListener(null);
                }
            });
            return false;
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A user edit moves a progress or Excel element back to manual before the text is
                // saved. check() changes only the radio, so the rb_manual click listener does not
                // run here.
                if(mIsInit) {
                    if(mRgDataType.getCheckedRadioButtonId() != R.id.rb_manual) {
                        mRgDataType.check(R.id.rb_manual);
                        mView.findViewById(R.id.cl_excel).setVisibility(View.GONE);
                        mView.findViewById(R.id.cl_col_name).setVisibility(View.GONE);
                        mView.findViewById(R.id.cl_progress).setVisibility(View.GONE);
                    }
                    if(mIProgress != null) mEditor.setContent(mIProgress, s.toString());
                    else mEditor.setContent(mDragGrid, s.toString());
                }
            }
        });
    }

    @Override
    int getHeight() {
        return mManager.getKeyboardHeight();
    }

    /**
     * Applies a named workbook. A single element switches to Excel mode only if it is not already
     * in it, while the grid is always switched. Both then reload the column name and content with
     * mIsInit cleared and show only the Excel panels.
     */
    public void setExcel(String name) {
        mTvExcel.setText(name);
        if (mIProgress != null) {
            if (mIProgress.getDataType() != 3) {
                mRgDataType.check(R.id.rb_excel);
                mEditor.setExcelMode(mIProgress);
            }
            mTvColName.setText(mEditor.getColName(mIProgress));
            mIsInit = false;
            mEtContent.setText(mIProgress.getContent());
            mIsInit = true;
            mView.findViewById(R.id.cl_progress).setVisibility(View.GONE);
            mView.findViewById(R.id.cl_excel).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cl_col_name).setVisibility(View.VISIBLE);
        } else {
            mRgDataType.check(R.id.rb_excel);
            mEditor.setExcelMode(mDragGrid);
            mTvColName.setText(mEditor.getColName(mDragGrid));
            mIsInit = false;
            mEtContent.setText(mEditor.getContent(mDragGrid));
            mIsInit = true;
            mView.findViewById(R.id.cl_progress).setVisibility(View.GONE);
            mView.findViewById(R.id.cl_excel).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cl_col_name).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the type from the single element, or else from the grid's current cell, using -1 when
     * the grid has no cell. It then syncs the radio and panels and records the checked id. For
     * example, a grid with no cell ends with no radio checked and mLastSelectedId equal to
     * View.NO_ID.
     */
    private void showDataType() {
        int dataType;
        if (mIProgress != null) dataType = mIProgress.getDataType();
        else {
            IProgress dragView = (IProgress) mDragGrid.getView();
            if (dragView != null) dataType = dragView.getDataType();
            else dataType = -1;
        }
        // data type 1: manual, 2: progress, 3: excel
        switch (dataType) {
            case 1:
                mRgDataType.check(R.id.rb_manual);
                mView.findViewById(R.id.cl_excel).setVisibility(View.GONE);
                mView.findViewById(R.id.cl_col_name).setVisibility(View.GONE);
                mView.findViewById(R.id.cl_progress).setVisibility(View.GONE);
                break;
            case 2:
                mRgDataType.check(R.id.rb_progress);
                mView.findViewById(R.id.cl_excel).setVisibility(View.GONE);
                mView.findViewById(R.id.cl_col_name).setVisibility(View.GONE);
                mView.findViewById(R.id.cl_progress).setVisibility(View.VISIBLE);
                break;
            case 3:
                mRgDataType.check(R.id.rb_excel);
                mView.findViewById(R.id.cl_progress).setVisibility(View.GONE);
                mView.findViewById(R.id.cl_excel).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.cl_col_name).setVisibility(View.VISIBLE);
                break;
            default:
                mRgDataType.check(View.NO_ID);
                mView.findViewById(R.id.cl_excel).setVisibility(View.GONE);
                mView.findViewById(R.id.cl_col_name).setVisibility(View.GONE);
                mView.findViewById(R.id.cl_progress).setVisibility(View.GONE);
                break;
        }
        mLastSelectedId = mRgDataType.getCheckedRadioButtonId();
    }

    /**
     * The radio id to restore when a grid refuses a mode change; it starts as View.NO_ID, meaning
     * none checked.
     */
    private int mLastSelectedId = View.NO_ID;

    @Override
    public void hide(ViewGroup contentView) {
        super.hide(contentView);
    }

    @Override
    public void show(ViewGroup contentView, DragView dragView) {
        // Clearing mIsInit before the parent show keeps everything set up to the end of this
        // method, including the content and hint below, from reaching the editor. A grid with no
        // current cell gets empty text and hint.
        mIsInit = false;
        super.show(contentView, dragView);
        if(mIProgress != null) {
            mEtContent.setText(mIProgress.getContent());
            mEtContent.setHint(mIProgress.getDefaultContent());
        } else {
            IProgress currentCell = (IProgress) mDragGrid.getView();
            if(currentCell != null) {
                mEtContent.setText(currentCell.getContent());
                mEtContent.setHint(currentCell.getDefaultContent());
            } else {
                mEtContent.setText("");
                mEtContent.setHint("");
            }
        }
        mIsInit = true;
    }

    /**
     * Rewrites the text field from the model without sending the change back or switching to
     * manual mode. For a grid, the text comes from the editor rather than from a cell.
     */
    @Override
    public void setContent() {
        mIsInit = false;
        if(mIProgress != null)
            mEtContent.setText(mIProgress.getContent());
        else
            mEtContent.setText(mEditor.getContent(mDragGrid));
        mIsInit = true;
    }
}
