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

    private List<String> mListYear;
    private List<String> mListMonth;
    private List<String> mListDay;

    private LoopView mLoopViewYear;
    private LoopView mLoopViewMonth;
    private LoopView mLoopViewDay;

    private Button mBtnPositive;
    private Button mBtnNegative;

    /**
     * Hour, minute and second in that order; the year, month and day wheels hold them.
     */
    private int[] select;
    /**
     * True for a 24-hour list of 0 to 23, false for a 12-hour list of 1 to 12.
     */
    private boolean mIsH;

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

        mLoopViewYear = findViewById(R.id.loopview_year);
        mLoopViewYear.setItemsVisibleCount(7);
        mLoopViewYear.setLoopEnable(false);

        mLoopViewMonth = findViewById(R.id.loopview_month);
        mLoopViewMonth.setItemsVisibleCount(7);
        mLoopViewMonth.setLoopEnable(false);

        mLoopViewDay = findViewById(R.id.loopview_day);
        mLoopViewDay.setItemsVisibleCount(7);
        mLoopViewDay.setLoopEnable(false);
    }

    private void initData(String dataTimeFormat) {
        // A format with "H" gives 24-hour items, "h" 12-hour items, and neither hides the hour
        // wheel.
        if (dataTimeFormat.contains("H")) {//24
            mListYear = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                mListYear.add(i + getContext().getResources().getString(R.string.unit_h));
            }
            mLoopViewYear.setItems(mListYear);
            mIsH = true;
            setSelectedYear(select[0]);
        } else if (dataTimeFormat.contains("h")) {//12
            mListYear = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                mListYear.add(i + getContext().getResources().getString(R.string.unit_h));
            }
            mLoopViewYear.setItems(mListYear);
            setSelectedYear(select[0]);
            mIsH = false;
        } else {
            mLoopViewYear.setVisibility(View.GONE);
        }

        mListMonth = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mListMonth.add(i + getContext().getResources().getString(R.string.unit_min));
        }
        mLoopViewMonth.setItems(mListMonth);
        setSelectedMonth(select[1]);

        mListDay = new ArrayList<>();
        // Second items run from 0 to 59, so index equals the second.
        for (int i = 0; i < 60; i++) {
            mListDay.add(i + getContext().getResources().getString(R.string.unit_s));
        }
        mLoopViewDay.setItems(mListDay);
        setSelectedDay(select[2]);

    }

    private void initEvent() {
        mBtnNegative.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
                // The dialog closes before the listener gets the time.
                if (pickCompleteListener != null){
                    if (mIsH){
                        int[] time = new int[]{mLoopViewYear.getSelectedItem(), mLoopViewMonth.getSelectedItem(), mLoopViewDay.getSelectedItem()};
                        pickCompleteListener.onPickComplete(time);
                    }else {
                        // 12-hour index i shows hour i+1; the last item, 12, is reported as hour
                        // 0, e.g. index 11 gives 0 and index 2 gives 3.
                        int hour = mLoopViewYear.getSelectedItem() + 1;
                        if (hour > 11){
                            hour = 0;
                        }
                        int[] time = new int[]{ hour, mLoopViewMonth.getSelectedItem(), mLoopViewDay.getSelectedItem()};
                        pickCompleteListener.onPickComplete(time);
                    }
                }
            }
        });
    }


    public void setTime(int[] time) {
        setSelectedYear(time[0]);
        setSelectedMonth(time[1]);
        setSelectedDay(time[2]);
    }

    /**
     * In 12-hour mode hour h sits at index h-1, and hour 0 maps to index 11, the "12" item.
     */
    private void setSelectedYear(int hour) {
        if (mIsH){
            mLoopViewYear.setCurrentPosition(hour);
        }else {
            hour = hour - 1;
            if (hour < 0){
                hour = 11;
            }
            mLoopViewYear.setCurrentPosition(hour);
        }

    }

    /**
     * Minute value equals its index, 0 to 59.
     */
    private void setSelectedMonth(int minute) {
        mLoopViewMonth.setCurrentPosition(minute);
    }

    private void setSelectedDay(int second) {
        if (second >= mListDay.size()) {
            mLoopViewDay.setCurrentPosition(mListDay.size() - 1);
        } else {
            mLoopViewDay.setCurrentPosition(second);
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
