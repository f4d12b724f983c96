/*
 * Lets the user pick a date range with one set of year, month and day wheels shared by the start
 * and end dates. mType selects which side the wheels edit: tapping the start or end label loads
 * that side's stored date into the wheels, and each wheel change writes the wheels back into that
 * side's array through refreshDate and updates its label. A year or month change first rebuilds
 * the day list to fit the month. On confirm both dates become timestamps with hour, minute and
 * second zeroed; an inverted range shows a toast and keeps the dialog open, otherwise any listener
 * receives both times and a text form.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.project.aimotech.basiclib.util.DateUtil;
import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date
 *
 */
public class TermPickerDialog extends BottomDialog {

    /**
     * Year items cover 1900 up to 2499, since END_YEAR is exclusive in the list loop, so a year's
     * wheel index is year minus 1900: 2024 is index 124.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2500;

    /**
     * 0 while the start date is being edited, 1 for the end date; it starts at 0 to match the
     * start label being selected.
     */
    private int mType;
    private List<String> mListYear;
    private List<String> mListMonth;
    private List<String> mListDay;

    private View mLineStart;
    private TextView mTvStart;
    private View mLineEnd;
    private TextView mTvEnd;

    private LoopView mLoopViewYear;
    private LoopView mLoopViewMonth;
    private LoopView mLoopViewDay;

    private Button mBtnPositive;
    private Button mBtnNegative;

    private boolean mIsYearEnable = true;
    /**
     * Each side is held as {year, zero-based month, day of month}; labels and the confirm handler
     * read these arrays, not the wheels.
     */
    private int[] mSelectedDateStart;
    private int[] mSelectedDateEnd;

    private OnTermPickCompleteListener mOnTermPickCompleteListener;

    public TermPickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_term_picker);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBtnNegative = findViewById(R.id.btn_negative);
        mBtnPositive = findViewById(R.id.btn_positive);

        mTvStart = findViewById(R.id.tv_start);
        mTvEnd = findViewById(R.id.tv_end);

        mLineStart = findViewById(R.id.v_line_start);
        mLineEnd = findViewById(R.id.v_line_end);

        mLoopViewYear = findViewById(R.id.loopview_year);
        mLoopViewYear.setItemsVisibleCount(7);
        // A year or month change can alter the month's length, so the day list is rebuilt before
        // the wheels are copied into the edited date.
        mLoopViewYear.setListener(index -> {
            initDay();
            refreshDate();
        });

        mLoopViewMonth = findViewById(R.id.loopview_month);
        mLoopViewMonth.setItemsVisibleCount(7);
        mLoopViewMonth.setLoopEnable(false);
        mLoopViewMonth.setListener(index -> {
            initDay();
            refreshDate();
        });

        mLoopViewDay = findViewById(R.id.loopview_day);
        mLoopViewDay.setItemsVisibleCount(7);
        mLoopViewDay.setLoopEnable(false);
        mLoopViewDay.setListener(index -> refreshDate());
    }

    private void initData() {
        int[] dateStart = DateUtil.getDateArray();
        int[] dateEnd = DateUtil.getDateArray();
        mSelectedDateStart = dateStart;
        mSelectedDateEnd = dateEnd;

        // The labels can be filled before the wheels get items, because refreshStartDate and
        // refreshEndDate read only the arrays.
        refreshStartDate();
        refreshEndDate();

        mListYear = new ArrayList<>();
        for (int i = START_YEAR; i < END_YEAR; i++) {
            mListYear.add(i + getContext().getResources().getString(R.string.unit_year));
        }
        mLoopViewYear.setItems(mListYear);
        setSelectedYear(dateStart[0], dateEnd[0]);

        mListMonth = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            mListMonth.add(i + getContext().getResources().getString(R.string.unit_month));
        }
        mLoopViewMonth.setItems(mListMonth);
        setSelectedMonth(dateStart[1], dateEnd[1]);

        // Year and month wheels must hold their positions before the day list is built, because
        // getMaxDay reads the selected year and month from them.
        mListDay = new ArrayList<>();
        int maxDay = getMaxDay();
        for (int i = 1; i <= maxDay; i++) {
            mListDay.add(i + getContext().getResources().getString(R.string.unit_day));
        }
        mLoopViewDay.setItems(mListDay);
        setSelectedDay(dateStart[2], dateEnd[2]);

    }

    private void initDay() {
        int selectedIndex = mLoopViewDay.getSelectedItem();
        mListDay = new ArrayList<>();
        int maxDay = getMaxDay();
        for (int i = 1; i <= maxDay; i++) {
            mListDay.add(i + getContext().getResources().getString(R.string.unit_day));
        }
        mLoopViewDay.setItems(mListDay);

        // The old day index is kept and clamped to the new length: day 31 (index 30) moving into a
        // 28-day February ends on index 27, day 28.
        if (selectedIndex >= mListDay.size()) {
            selectedIndex = mListDay.size() - 1;
        }
        mLoopViewDay.setCurrentPosition(selectedIndex);
    }

    private void initEvent() {
        mBtnNegative.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(v -> {

            Calendar cal = Calendar.getInstance();
            // Hour, minute and second are zeroed so each timestamp falls at the start of its day.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            cal.set(Calendar.YEAR, mSelectedDateStart[0]);
            // The stored month is already zero-based, matching Calendar.MONTH.
            cal.set(Calendar.MONTH, mSelectedDateStart[1]);
            cal.set(Calendar.DATE, mSelectedDateStart[2]);
            long start = cal.getTimeInMillis();

            cal.set(Calendar.YEAR, mSelectedDateEnd[0]);
            cal.set(Calendar.MONTH, mSelectedDateEnd[1]);
            cal.set(Calendar.DATE, mSelectedDateEnd[2]);
            long end = cal.getTimeInMillis();

            // Equal dates pass; a start after the end only shows a toast and the dialog stays
            // open.
            if (start > end) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.tip_term_invalid), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mOnTermPickCompleteListener != null) {
                mOnTermPickCompleteListener.onTermPickComplete(start, end, getDateString());
            }
            if (isShowing()) {
                dismiss();
            }
        });


        mTvStart.setSelected(true);
        mTvStart.setOnClickListener(v -> {
            // mType is set before the wheels move, so later wheel changes are written to this
            // side.
            mType = 0;
            setSelectedYear(mSelectedDateStart[0]);
            setSelectedMonth(mSelectedDateStart[1]);
            setSelectedDay(mSelectedDateStart[2]);
            mLineStart.setVisibility(View.VISIBLE);
            mLineEnd.setVisibility(View.INVISIBLE);
            mTvStart.setSelected(true);
            mTvEnd.setSelected(false);
        });
        mTvEnd.setOnClickListener(v -> {
            mType = 1;
            setSelectedYear(mSelectedDateEnd[0]);
            setSelectedMonth(mSelectedDateEnd[1]);
            setSelectedDay(mSelectedDateEnd[2]);
            mLineEnd.setVisibility(View.VISIBLE);
            mLineStart.setVisibility(View.INVISIBLE);
            mTvStart.setSelected(false);
            mTvEnd.setSelected(true);
        });
    }

    /**
     * Builds the text passed to the listener, with months shifted to one-based and no padding:
     * {2024, 0, 5} to {2024, 1, 10} gives "2024-1-5 <date_to text> 2024-2-10".
     */
    private String getDateString() {
        StringBuilder builder = new StringBuilder();
        builder.append(mSelectedDateStart[0]);
        builder.append("-");
        builder.append(mSelectedDateStart[1] + 1);
        builder.append("-");
        builder.append(mSelectedDateStart[2]);
        builder.append(" ");
        builder.append(getContext().getResources().getString(R.string.date_to));
        builder.append(" ");
        builder.append(mSelectedDateEnd[0]);
        builder.append("-");
        builder.append(mSelectedDateEnd[1] + 1);
        builder.append("-");
        builder.append(mSelectedDateEnd[2]);
        return builder.toString();
    }


    /**
     * Years below the range go to the first item and years from 2500 to the last.
     */
    private void setSelectedYear(int year) {
        if (year < START_YEAR) {
            mLoopViewYear.setCurrentPosition(0);
        } else if (year >= END_YEAR) {
            mLoopViewYear.setCurrentPosition(mListYear.size() - 1);
        } else {
            mLoopViewYear.setCurrentPosition(year - START_YEAR);
        }
    }

    /**
     * Month is already a zero-based index; above 11 goes to December, index 11.
     */
    private void setSelectedMonth(int month) {
        if (month > 11) {
            mLoopViewMonth.setCurrentPosition(11);
        } else {
            mLoopViewMonth.setCurrentPosition(month);
        }
    }

    /**
     * Day is one-based: day 5 goes to index 4, and a day beyond the list, such as 31 in a 30-day
     * list, goes to the last index, 29.
     */
    private void setSelectedDay(int day) {
        if (day > mListDay.size()) {
            mLoopViewDay.setCurrentPosition(mListDay.size() - 1);
        } else {
            mLoopViewDay.setCurrentPosition(day - 1);
        }
    }

    /**
     * Stores both years and positions the wheel at the year of the side being edited.
     */
    public void setSelectedYear(int yearStart, int yearEnd) {
        mSelectedDateStart[0] = yearStart;
        mSelectedDateEnd[0] = yearEnd;
        setSelectedYear(mType == 0 ? yearStart : yearEnd);
    }

    /**
     * Month values are zero-based indexes as in setSelectedMonth(int); the wheel shows the side
     * being edited.
     */
    public void setSelectedMonth(int monthStart, int monthEnd) {
        mSelectedDateStart[1] = monthStart;
        mSelectedDateEnd[1] = monthEnd;
        setSelectedMonth(mType == 0 ? monthStart : monthEnd);
    }

    public void setSelectedDay(int dayStart, int dayEnd) {
        mSelectedDateStart[2] = dayStart;
        mSelectedDateEnd[2] = dayEnd;
        setSelectedDay(mType == 0 ? dayStart : dayEnd);
    }

    public int getSelectedYear() {
        // Converts the wheel index back to a year, e.g. index 124 gives 2024.
        return mLoopViewYear.getSelectedItem() + START_YEAR;
    }

    public int getSelectedMonth() {
        return mLoopViewMonth.getSelectedItem();
    }

    public int getSelectedDay() {
        return mLoopViewDay.getSelectedItem() + 1;
    }

    public void refreshDate() {
        // Copies the three wheels into the side being edited and redraws only that side's label;
        // any other mType value changes nothing.
        switch (mType) {
            case 0:
                mSelectedDateStart[0] = getSelectedYear();
                mSelectedDateStart[1] = getSelectedMonth();
                mSelectedDateStart[2] = getSelectedDay();
                refreshStartDate();
                break;
            case 1:
                mSelectedDateEnd[0] = getSelectedYear();
                mSelectedDateEnd[1] = getSelectedMonth();
                mSelectedDateEnd[2] = getSelectedDay();
                refreshEndDate();
                break;
        }
    }

    private void refreshStartDate() {
        // The label joins year, month and day with em dashes, month made one-based and both padded
        // to two digits: {2024, 0, 5} shows 2024—01—05.
        mTvStart.setText(new StringBuilder()
                .append(mSelectedDateStart[0])
                .append("—")
                .append(digitFormat(mSelectedDateStart[1] + 1, 2))
                .append("—")
                .append(digitFormat(mSelectedDateStart[2], 2))
        );
    }

    private void refreshEndDate() {
        mTvEnd.setText(new StringBuilder()
                .append(mSelectedDateEnd[0])
                .append("—")
                .append(digitFormat(mSelectedDateEnd[1] + 1, 2))
                .append("—")
                .append(digitFormat(mSelectedDateEnd[2], 2))
        );
    }

    private int getMaxDay() {
        Calendar calendar = Calendar.getInstance();
        // Day is set to 1 before year and month so a current day such as 31 cannot roll a shorter
        // month over into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (mIsYearEnable) {
            calendar.set(Calendar.YEAR, getSelectedYear());
        } else {
            // 2008 is a leap year, so with the year ignored February gets 29 days.
            calendar.set(Calendar.YEAR, 2008);
        }
        calendar.set(Calendar.MONTH, getSelectedMonth());
        // For example year 2024 with month index 1 gives 29, and month index 3 gives 30.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void setOnTermPickCompleteListener(OnTermPickCompleteListener onTermPickCompleteListener) {
        mOnTermPickCompleteListener = onTermPickCompleteListener;
    }

    public interface OnTermPickCompleteListener {
        void onTermPickComplete(long selectedStart, long selectedEnd, String selectedStr);
    }

    private String digitFormat(int value, int len) {
        // Zero-pads value to len digits: len 2 builds "%02d", so 7 becomes "07" and 12 stays "12".
        String formatLen = "%0" + len + "d";
        return String.format(formatLen, value);
    }

}
