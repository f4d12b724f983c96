/*
 * Shows a formatted date, optionally followed by a time, as the text of the inherited text view.
 * The stored date array, time array, format indices and day offset are the only inputs. Every
 * setter and setState rebuild the displayed string through getDateTimeString, which reads the
 * pattern strings from resource arrays and formats a Calendar. getState saves these inputs
 * alongside the inherited text styling, without the displayed text, so restoring a state
 * regenerates the string.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;

import com.project.aimotech.editor.R;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.state.TimeState;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DragTime extends DragTextView implements IView {
    public static final int TYPE = 9;

    private int mFormatDateIndex = 0;
    private int mFormatTimeIndex = 0;
    /**
     * Holds year, month and day in that order. The month is as Calendar uses it, so January is 0.
     */
    private int[] mDateArray;
    private int[] mTimeArray;
    /**
     * A number of days added to the date after it is set, and it can be negative.
     */
    private int mOffset = 0;

    public DragTime(Context context) {
        super(context);
        String timestr = getDateTimeString();
        mTextView.setContent(timestr);
        // The default format indices and null arrays make the initial text today's date.
        setContentSize(mPadding + 120, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public DragTime copy() {
        TimeState state = getState();
        return DragTime.getViewByState(getContext(), state);
    }

    public void setDateFormat(int formatIndex) {
        mFormatDateIndex = formatIndex;
        String timestr = getDateTimeString();
        mTextView.setContent(timestr);
    }

    public void setTimeFormat(int formatIndex) {
        mFormatTimeIndex = formatIndex;
        // When no time is stored yet, the current hour, minute and second are captured once. This
        // freezes the time of day that later formatting shows.
        if (mTimeArray == null) {
            Calendar cal = Calendar.getInstance();
            mTimeArray = new int[3];
            mTimeArray[0] = cal.get(Calendar.HOUR_OF_DAY);
            mTimeArray[1] = cal.get(Calendar.MINUTE);
            mTimeArray[2] = cal.get(Calendar.SECOND);
        }
        String timestr = getDateTimeString();
        mTextView.setContent(timestr);
    }

    public void setDate(int[] dateArray) {
        // Choosing an explicit date clears any day offset.
        mOffset = 0;
        mDateArray = dateArray;
        String timestr = getDateTimeString();
        mTextView.setContent(timestr);
    }

    public void setTime(int[] timeArray) {
        mTimeArray = timeArray;
        String timestr = getDateTimeString();
        mTextView.setContent(timestr);
    }

    public int[] getDate() {
        return mDateArray;
    }

    public int[] getTime() {
        return mTimeArray;
    }

    public String getDateString() {
        // Time index 0 means no time part is shown, so the whole text is the date. Otherwise the
        // date is the text before the first space, which getDateTimeString inserts between date
        // and time.
        if (mFormatTimeIndex == 0) {
            return mTextView.getContent().toString();
        } else {
            return mTextView.getContent().split(" ")[0];
        }
    }

    public String getTimeString() {
        if (mFormatTimeIndex == 0) {
            return "";
        } else {
            return mTextView.getContent().toString().split(" ")[1];
        }
    }

    public String getDateFormat() {
        // The index must be within the resource array, or the array access throws.
        return getContext().getResources().getStringArray(R.array.format_date)[mFormatDateIndex];
    }

    public String getTimeFormat() {
        return getContext().getResources().getStringArray(R.array.format_time)[mFormatTimeIndex];
    }

    public int getDateFormatIndex() {
        return mFormatDateIndex;
    }

    public int getTimeFormatIndex() {
        return mFormatTimeIndex;
    }

    public String getDateTimeString() {
        String sformat = getDateFormat();
        if (mFormatTimeIndex != 0) {
            sformat = sformat + " " + getTimeFormat();
        }
        Calendar cal = Calendar.getInstance();
        // The first call with no date stores today's date, and later calls then reuse that fixed
        // date.
        if (mDateArray == null) {
            mDateArray = new int[3];
            mDateArray[0] = cal.get(Calendar.YEAR);
            mDateArray[1] = cal.get(Calendar.MONTH);
            mDateArray[2] = cal.get(Calendar.DAY_OF_MONTH);
        } else {
            if (mTimeArray != null) {
                // With a stored date but no time, only the date fields are set, so the current
                // time of day remains.
                cal.set(mDateArray[0], mDateArray[1], mDateArray[2], mTimeArray[0], mTimeArray[1], mTimeArray[2]);
            } else {
                cal.set(mDateArray[0], mDateArray[1], mDateArray[2]);
            }
        }
        // The offset is added last and Calendar rolls it over months and years. For example, 31
        // January with an offset of 1 gives 1 February.
        cal.add(Calendar.DATE, mOffset);
        SimpleDateFormat formatter = new SimpleDateFormat(sformat);
        return formatter.format(cal.getTimeInMillis());
    }

    public static DragTime getViewByState(Context context, TimeState timeState) {
        DragTime dragView = new DragTime(context);
        dragView.setState(timeState);
        return dragView;
    }

    public void setState(TimeState timeState) {
        // Fields are restored before the text is rebuilt, and the inherited styling is applied
        // last.
        mFormatTimeIndex = timeState.timeFormatIndex;
        mFormatDateIndex = timeState.dateFormatIndex;
        mDateArray = timeState.dateArr;
        mTimeArray = timeState.timeArr;
        mOffset = timeState.dateOffset;
        String timestr = getDateTimeString();
        mTextView.setContent(timestr);
        super.setState(timeState);
    }

    @Override
    public TimeState getState() {
        TimeState state = new TimeState();
        getState(state);
        state.textSize = mTextView.getTextSize();
        state.textSizeIndex = mTextView.getTextSizeIndex();
        state.typefaceId = mTextView.getTypeface();
        state.isBold = mTextView.isBold();
        state.isItalic = mTextView.isItalic();
        state.isUnderLine = mTextView.isUnderLine();
        state.isLineThrough = mTextView.isLineThrough();
        state.lineSpacingMult = mTextView.getLineSpacingMult();
        state.lineSpacingAdd = mTextView.getLineSpacingAdd();
        state.letterSpacing = mTextView.getLetterSpacing();
        state.textAlign = mTextView.getTextAlign();

        state.dateFormatIndex = mFormatDateIndex;
        state.timeFormatIndex = mFormatTimeIndex;
        state.dateArr = mDateArray;
        state.timeArr = mTimeArray;
        state.dateOffset = mOffset;

        getState(state);
        return state;
    }

    public void setOffset(int offset) {
        // The offset is relative to the stored date, not to the currently displayed one.
        mOffset = offset;
        String timestr = getDateTimeString();
        mTextView.setContent(timestr);
    }

    public int getOffset() {
        return mOffset;
    }

    @Override
    public int getType() {
        return TYPE;
    }

}
