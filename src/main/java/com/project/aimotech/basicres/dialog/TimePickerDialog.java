/*
 * Lets the user pick an hour, minute and second on three wheels, reusing the date-picker layout's
 * wheel ids, and returns the choice as an int array of hour, minute and second through
 * PickCompleteListener. The format string chooses a 24-hour wheel, a 12-hour wheel or no hour
 * wheel, and mIsH records which hour mapping setSelectedHour and the confirm handler use. Wheel
 * positions are set once from the constructor's array and can be moved later with setTime.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * TimePicker
 *
 */
public class TimePickerDialog extends BottomDialog {

    private List<String> mListHour;
    private List<String> mListMinute;
    private List<String> mListSecond;

    private LoopView mLoopViewHour;
    private LoopView mLoopViewMinute;
    private LoopView mLoopViewSecond;

    private Button mBtnPositive;
    private Button mBtnNegative;

    /**
     * Hour, minute and second in that order; the layout's year, month and day wheels hold them.
     */
    private int[] select;
    /**
     * True when the hour wheel holds 0 to 23, so index equals hour; false for the 1 to 12 wheel,
     * where index is hour minus one.
     */
    private boolean mIsH;

    /**
     * select must have at least three elements, read as hour, minute and second, and
     * dataTimeFormat must be non-null because contains is called on it.
     */
    public TimePickerDialog(Context context, int[] select, String dataTimeFormat) {
        super(context);
        this.select = select;
        setContentView(R.layout.dialog_date_picker);
        initView();
        initData(dataTimeFormat);
        initEvent();
    }

    private void initView() {
        mBtnNegative = findViewById(R.id.btn_negative);
        mBtnPositive = findViewById(R.id.btn_positive);

        mLoopViewHour = findViewById(R.id.loopview_year);
        mLoopViewHour.setItemsVisibleCount(7);
        mLoopViewHour.setLoopEnable(false);

        mLoopViewMinute = findViewById(R.id.loopview_month);
        mLoopViewMinute.setItemsVisibleCount(7);
        mLoopViewMinute.setLoopEnable(false);

        mLoopViewSecond = findViewById(R.id.loopview_day);
        mLoopViewSecond.setItemsVisibleCount(7);
        mLoopViewSecond.setLoopEnable(false);
    }

    private void initData(String dataTimeFormat) {
        // "H" is checked first, so a format holding both letters gets the 24-hour wheel.
        if (dataTimeFormat.contains("H")) {//24
            mListHour = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                mListHour.add(i + getContext().getResources().getString(R.string.unit_h));
            }
            mLoopViewHour.setItems(mListHour);
            // mIsH must be set before setSelectedHour, which reads it to map the hour to an index.
            mIsH = true;
            setSelectedHour(select[0]);
        } else if (dataTimeFormat.contains("h")) {//12
            mListHour = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                mListHour.add(i + getContext().getResources().getString(R.string.unit_h));
            }
            mLoopViewHour.setItems(mListHour);
            // mIsH is still false from its default here, so the 12-hour mapping applies.
            setSelectedHour(select[0]);
            mIsH = false;
        } else {
            mLoopViewHour.setVisibility(View.GONE);
        }

        mListMinute = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mListMinute.add(i + getContext().getResources().getString(R.string.unit_min));
        }
        mLoopViewMinute.setItems(mListMinute);
        setSelectedMinute(select[1]);

        mListSecond = new ArrayList<>();
        // Second items run from 0 to 59, so index equals the second.
        for (int i = 0; i < 60; i++) {
            mListSecond.add(i + getContext().getResources().getString(R.string.unit_s));
        }
        mLoopViewSecond.setItems(mListSecond);
        setSelectedSecond(select[2]);

    }

    private void initEvent() {
        mBtnNegative.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(v -> {
            // The listener fires only when the dialog was showing, and only after it has been
            // dismissed.
            if (isShowing()) {
                dismiss();
                if (pickCompleteListener != null){
                    if (mIsH){
                        int[] time = new int[]{mLoopViewHour.getSelectedItem(), mLoopViewMinute.getSelectedItem(), mLoopViewSecond.getSelectedItem()};
                        pickCompleteListener.onPickComplete(time);
                    }else {
                        // The 12-hour wheel maps back to an hour from 0 to 11: index 2 (item 3)
                        // gives 3, and index 11 (item 12) gives 0.
                        int hour = mLoopViewHour.getSelectedItem() + 1;
                        if (hour > 11){
                            hour = 0;
                        }
                        int[] time = new int[]{ hour, mLoopViewMinute.getSelectedItem(), mLoopViewSecond.getSelectedItem()};
                        pickCompleteListener.onPickComplete(time);
                    }
                }
            }
        });
    }


    /**
     * Moves the wheels only; the constructor's select array is left unchanged.
     */
    public void setTime(int[] time) {
        setSelectedHour(time[0]);
        setSelectedMinute(time[1]);
        setSelectedSecond(time[2]);
    }

    private void setSelectedHour(int hour) {
        if (mIsH){
            mLoopViewHour.setCurrentPosition(hour);
        }else {
            // Inverse of the confirm mapping: hour 3 goes to index 2, and hour 0 becomes -1 and
            // wraps to index 11, the 12 item.
            hour = hour - 1;
            if (hour < 0){
                hour = 11;
            }
            mLoopViewHour.setCurrentPosition(hour);
        }

    }

    private void setSelectedMinute(int minute) {
        mLoopViewMinute.setCurrentPosition(minute);
    }

    private void setSelectedSecond(int second) {
        // Seconds above 59 are clamped to the last item.
        if (second >= mListSecond.size()) {
            mLoopViewSecond.setCurrentPosition(mListSecond.size() - 1);
        } else {
            mLoopViewSecond.setCurrentPosition(second);
        }
    }

    private PickCompleteListener pickCompleteListener;

    public void setPickCompleteListener(PickCompleteListener pickCompleteListener) {
        this.pickCompleteListener = pickCompleteListener;
    }

    public interface PickCompleteListener {
        void onPickComplete(int[] time);
    }

}
