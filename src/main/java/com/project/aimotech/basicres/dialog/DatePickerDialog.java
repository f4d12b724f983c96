/*
 * A bottom dialog with three LoopView wheels that picks a date as an int array of year, zero-based
 * month and one-based day. The constructor fills the wheels in order: year, then month, then a day
 * list sized to that month. Later year or month changes rebuild the day list through initDay. The
 * positive button dismisses the dialog and reports the current selection in the same array form.
 * setFormat can hide wheels, but the result always has all three parts.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends BottomDialog {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2500;

    private LoopView mLoopViewYear;
    private LoopView mLoopViewMonth;
    private LoopView mLoopViewDay;
    private Button mBtnNegative;
    private Button mBtnPositive;
    private List<String> mListYear;
    private List<String> mListMonth;
    private List<String> mListDay;
    /**
     * Expected as {year, month 0–11, day from 1}; read only while the constructor runs.
     */
    private int[] mSelectedDate;
    private boolean mIsYearEnable = true;
    private int mType;
    private PickCompleteListener pickCompleteListener;

    public DatePickerDialog(Context context, int[] date) {
        super(context);
        mSelectedDate = date;
        setContentView(R.layout.dialog_date_picker);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBtnNegative = findViewById(R.id.btn_negative);
        mBtnPositive = findViewById(R.id.btn_positive);

        mLoopViewYear = findViewById(R.id.loopview_year);
        mLoopViewYear.setItemsVisibleCount(7);
        mLoopViewYear.setListener(index -> initDay());
        mLoopViewMonth = findViewById(R.id.loopview_month);
        mLoopViewMonth.setItemsVisibleCount(7);
        mLoopViewMonth.setLoopEnable(false);
        // A month or year change rebuilds the day list so its length fits that month.
        mLoopViewMonth.setListener(index -> initDay());
        mLoopViewDay = findViewById(R.id.loopview_day);
        mLoopViewDay.setItemsVisibleCount(7);
        mLoopViewDay.setLoopEnable(false);
    }

    /**
     * The order matters: getMaxDay reads the selected year and month, so both wheels must be set
     * before the day list is built.
     */
    private void initData() {

        mListYear = new ArrayList<>();
        // END_YEAR is exclusive, so the list holds 600 entries, from 1900 to 2499.
        for (int i = START_YEAR; i < END_YEAR; i++) {
            mListYear.add(i + getContext().getResources().getString(R.string.unit_year));
        }
        mLoopViewYear.setItems(mListYear);
        setSelectedYear(mSelectedDate[0]);

        mListMonth = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            mListMonth.add(i + getContext().getResources().getString(R.string.unit_month));
        }
        mLoopViewMonth.setItems(mListMonth);
        setSelectedMonth(mSelectedDate[1]);

        mListDay = new ArrayList<>();
        int maxDay = getMaxDay();
        for (int i = 1; i <= maxDay; i++) {
            mListDay.add(i + getContext().getResources().getString(R.string.unit_day));
        }
        mLoopViewDay.setItems(mListDay);
        setSelectedDay(mSelectedDate[2]);
    }

    /**
     * Keeps the old day index where the new month allows it, clamping it otherwise. For example,
     * day 31 (index 30) followed by a switch to a 30-day month becomes index 29, which is day 30.
     */
    private void initDay() {
        int oldDayPosition = mLoopViewDay.getSelectedItem();
        mListDay = new ArrayList<>();
        int maxDay = getMaxDay();
        for (int i = 1; i <= maxDay; i++) {
            mListDay.add(i + getContext().getResources().getString(R.string.unit_day));
        }
        mLoopViewDay.setItems(mListDay);
        oldDayPosition = oldDayPosition >= mListDay.size() ? mListDay.size() - 1 : oldDayPosition;
        mLoopViewDay.setCurrentPosition(oldDayPosition);
    }


    private void initEvent() {
        mBtnNegative.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
        // The listener gets a fresh array each time, and only while the dialog is showing.
        mBtnPositive.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
                if (pickCompleteListener != null) {
                    pickCompleteListener.onPickComplete(new int[]{getSelectedYear(), getSelectedMonth(), getSelectedDay()});
                }
            }
        });
    }

    /**
     * Years below START_YEAR select the first entry, so 1850 shows 1900. END_YEAR and above
     * select the last entry.
     */
    private void setSelectedYear(int selectedYear) {
        if (selectedYear < START_YEAR) {
            mLoopViewYear.setCurrentPosition(0);
        } else if (selectedYear >= END_YEAR) {
            mLoopViewYear.setCurrentPosition(mListYear.size() - 1);
        } else {
            mLoopViewYear.setCurrentPosition(selectedYear - START_YEAR);
        }
    }

    /**
     * Month is zero-based, as Calendar.MONTH expects; anything above 11 selects December, and
     * other values pass through to the wheel unchanged.
     */
    private void setSelectedMonth(int selectedMonth) {
        if (selectedMonth > 11) {
            mLoopViewMonth.setCurrentPosition(11);
        } else {
            mLoopViewMonth.setCurrentPosition(selectedMonth);
        }
    }

    /**
     * Takes a one-based day; a value beyond the current month's length selects the last day, so 31
     * with a 30-day list selects index 29.
     */
    private void setSelectedDay(int selectedDay) {
        if (selectedDay > mListDay.size()) {
            mLoopViewDay.setCurrentPosition(mListDay.size() - 1);
        } else {
            mLoopViewDay.setCurrentPosition(selectedDay - 1);
        }
    }

    public void setDate(int[] date) {
        setSelectedYear(date[0]);
        setSelectedMonth(date[1]);
        setSelectedDay(date[2]);
    }

    /**
     * Converts the wheel index back to a year: index 124 gives 2024.
     */
    public int getSelectedYear() {
        return mLoopViewYear.getSelectedItem() + START_YEAR;
    }

    public int getSelectedMonth() {
        return mLoopViewMonth.getSelectedItem();
    }

    /**
     * Converts the zero-based wheel index to a calendar day.
     */
    public int getSelectedDay() {
        return mLoopViewDay.getSelectedItem() + 1;
    }

    /**
     * Only shows or hides wheels: "y" or "Y" keeps year, "M" keeps month, and "d" keeps day, so
     * "yyyy-MM" hides the day wheel. Selection and the reported result are unchanged.
     */
    public void setFormat(String format) {
        if (format.contains("y") || format.contains("Y")) {
            mLoopViewYear.setVisibility(View.VISIBLE);
        } else {
            mLoopViewYear.setVisibility(View.GONE);
        }
        if (format.contains("M")) {
            mLoopViewMonth.setVisibility(View.VISIBLE);
        } else {
            mLoopViewMonth.setVisibility(View.GONE);
        }
        if (format.contains("d")) {
            mLoopViewDay.setVisibility(View.VISIBLE);
        } else {
            mLoopViewDay.setVisibility(View.GONE);
        }
    }

    /**
     * Sets DAY_OF_MONTH to 1 before the month so that today's date, for example the 31st, cannot
     * roll a shorter month over into the next; year 2024 with month 1 then gives 29.
     */
    private int getMaxDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        if (mIsYearEnable) {
            cal.set(Calendar.YEAR, getSelectedYear());
        } else {
            cal.set(Calendar.YEAR, 2008);
        }
        cal.set(Calendar.MONTH, getSelectedMonth());
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void setPickCompleteListener(PickCompleteListener pickCompleteListener) {
        this.pickCompleteListener = pickCompleteListener;
    }

    public interface PickCompleteListener {
        void onPickComplete(int[] selectedDate);
    }
}
