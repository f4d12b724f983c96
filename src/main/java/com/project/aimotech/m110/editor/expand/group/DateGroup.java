/*
 * Builds the date/time property panel for a DragTime view and routes each edit through mEditor.
 * showProperty binds the panel to one DragTime and fills the format, date, offset and time fields
 * from it. The click listeners then open format, date or time picker dialogs seeded with that
 * view's current values. Each dialog callback first hands the choice to mEditor and then reads the
 * refreshed string back from the DragTime, so the labels show what the view now holds rather than
 * the raw pick. Time format index 0 hides the time adjustment row, both when binding and when the
 * format changes.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.project.aimotech.basicres.dialog.DatePickerDialog;
import com.project.aimotech.basicres.dialog.FormatDialog;
import com.project.aimotech.basicres.dialog.TimePickerDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragTime;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;

public class DateGroup extends Group {
    private ConstraintLayout mClTime;
    /**
     * The date/time view being edited. It is assigned only in showProperty and read by every
     * listener below, so the panel must be bound before any row is clicked.
     */
    private DragTime mDragTime;
    private NumberAdjuster mNumAdjDateOffset;
    private TextView mTvDate;
    private TextView mTvDateFormat;
    private TextView mTvTime;
    private TextView mTvTimeFormat;

    public DateGroup(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.editor_expand_layout_date, null, true);
        mTvDateFormat = mView.findViewById(R.id.tv_date_format);
        mTvDate = mView.findViewById(R.id.tv_date_adjust);
        mNumAdjDateOffset = mView.findViewById(R.id.numadj_date_offset);
        mTvTimeFormat = mView.findViewById(R.id.tv_time_format);
        mTvTime = mView.findViewById(R.id.tv_time_adjust);
        mClTime = mView.findViewById(R.id.cl_time_adjust);

        mView.findViewById(R.id.cl_date_format)
                .setOnClickListener(view -> {
                    FormatDialog dialog = new FormatDialog(mContext, R.array.format_date);
                    dialog.setSelectIndex(mDragTime.getDateFormatIndex());
                    // The label gets the chosen format text, but the date string is read back from
                    // the view after mEditor applies the index, since that string depends on the
                    // new format.
                    dialog.setSelectedListener((index, s) -> {
                        mTvDateFormat.setText(s);
                        mEditor.setDateFormat(mDragTime, index);
                        mTvDate.setText(mDragTime.getDateString());
                    });
                    dialog.show();
                });
        mView.findViewById(R.id.cl_date_adjust)
                .setOnClickListener(view -> {
                    DatePickerDialog dialog = new DatePickerDialog(mContext, mDragTime.getDate());
                    dialog.setFormat(mDragTime.getDateFormat());
                    dialog.setDate(mDragTime.getDate());
                    dialog.setPickCompleteListener(date -> {
                        mEditor.setDate(mDragTime, date);
                        mTvDate.setText(mDragTime.getDateString());
                        // A freshly picked date becomes the new base, so the offset adjuster is
                        // shown as 0.
                        mNumAdjDateOffset.setValue(0);
                    });
                    dialog.show();
                });
        // The adjuster reports a float, which is truncated to a whole number before reaching
        // mEditor, so 2.7 becomes 2.
        mNumAdjDateOffset.setValueChangeListener(f -> mEditor.setOffset(mDragTime,(int) f));
        mView.findViewById(R.id.cl_time_format)
                .setOnClickListener(view -> {
                    FormatDialog dialog = new FormatDialog(mContext, R.array.format_time);
                    dialog.setSelectIndex(mDragTime.getTimeFormatIndex());
                    dialog.setSelectedListener((index, s) -> {
                        mTvTimeFormat.setText(s);
                        mEditor.setTimeFormat(mDragTime, index);
                        // Index 0 of the time formats hides the time row. Any other index shows
                        // it, with the time re-read in the new format.
                        if (index == 0) {
                            mClTime.setVisibility(View.GONE);
                        } else {
                            mClTime.setVisibility(View.VISIBLE);
                            mTvTime.setText(mDragTime.getTimeString());
                        }
                    });
                    dialog.show();
                });
        mView.findViewById(R.id.cl_time_adjust)
                .setOnClickListener(view -> {
                    TimePickerDialog dialog = new TimePickerDialog(mContext, mDragTime.getTime(), mDragTime.getTimeFormat());
                    dialog.setTime(mDragTime.getTime());
                    dialog.setPickCompleteListener(time -> {
                        mEditor.setTime(mDragTime, time);
                        mTvTime.setText(mDragTime.getTimeString());
                    });
                    dialog.show();
                });
    }

    @Override
    int getHeight() {
        // The panel takes the same height as the soft keyboard height reported by the manager.
        return mManager.getKeyboardHeight();
    }

    @Override
    public void showProperty(DragView v) {
        // Rebinding is skipped for the view already shown, and a view of any other type leaves the
        // panel as it was.
        if (v != mDragTime) {
            // type 9 is the date/time view
            if (v.getType() == DragTime.TYPE) {
                mDragTime = (DragTime) v;
                mTvDateFormat.setText(mDragTime.getDateFormat());
                mTvDate.setText(mDragTime.getDateString());
                mNumAdjDateOffset.setValue(mDragTime.getOffset());
                mTvTimeFormat.setText(mDragTime.getTimeFormat());
                if (mDragTime.getTimeFormatIndex() == 0) {
                    mClTime.setVisibility(View.GONE);
                } else {
                    mClTime.setVisibility(View.VISIBLE);
                    mTvTime.setText(mDragTime.getTimeString());
                }
            }
        }
    }
}
