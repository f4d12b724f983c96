/*
 * A horizontal stepper for long values. The minus and plus images move the value by a fixed step
 * while keeping it inside the minimum and maximum. The number field accepts typed input, which is
 * parsed and clamped when the keyboard's done action fires. Each change made through the buttons
 * or the done action is written back to the field and reported to the listener. setValue updates
 * the field without a range check and without notifying the listener.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.project.aimotech.basicres.R;

public class LongAdjuster extends LinearLayout {


    private EditText mEtValue;
    private ImageView mIvAdd;
    private ImageView mIvSubstract;

    /**
     * The range defaults to 1 through 9999999999, and the step in mProgress defaults to 1.
     */
    private long mValue = 1;
    private long mMinValue = 1;
    private long mMaxValue = 9999999999L;

    private long mProgress = 1;
    private ValueChangeListener mValueChangeListener;


    public LongAdjuster(Context context) {
        this(context, null);
    }

    public LongAdjuster(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongAdjuster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        context.obtainStyledAttributes(attrs,R.styleable.NumberAdjuster);

        // Inflating the layout must come before init, because init finds the field and both images
        // among the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_number_adjust,this);

        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusableInTouchMode(true);

        mIvSubstract = findViewById(R.id.iv_substract);
        mIvSubstract.setOnClickListener(v -> {
            // 减1操作
            long temp = mValue - mProgress;
            // The step is applied only if the result stays at or above the minimum. At value 1
            // with minimum 1 and step 1, the candidate 0 is rejected, so nothing changes and no
            // callback fires.
            if (temp >= mMinValue){
                mValue = temp;
                mEtValue.setText(String.valueOf(mValue));
                if (mValueChangeListener != null){
                    mValueChangeListener.onValueChange(mValue);
                }
            }
        });

        mEtValue = findViewById(R.id.et_value);
        mEtValue.setMaxEms(10);
        // Input is restricted to digits, so a minus sign cannot be typed. A parse failure
        // therefore means either an empty field or digits beyond the long range.
        mEtValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtValue.setEnabled(true);

        mEtValue.setText(String.valueOf(mValue));
        mEtValue.setOnEditorActionListener((v, actionId, event) -> {
            // Only the done action is handled. Returning false leaves the editor's default
            // handling of the action in place.
            if (actionId == EditorInfo.IME_ACTION_DONE){
                String text = mEtValue.getText().toString();
                long temp;
                try {
                    temp = Long.parseLong(text);
                } catch (NumberFormatException e) {
                    // An empty field keeps the value; digits past the long range are above the
                    // maximum.
                    temp = text.isEmpty() ? mValue : Long.MAX_VALUE;
                    mEtValue.setText(String.valueOf(temp));
                }

                // Clamping rewrites the field. For example, typing 0 stores and shows the minimum
                // 1, and an overflowing entry, which became Long.MAX_VALUE above, ends as
                // 9999999999. The listener fires even when the value did not change.
                if (temp > mMaxValue){
                    temp = mMaxValue;
                    mEtValue.setText(String.valueOf(temp));
                }else if (temp < mMinValue){
                    temp = mMinValue;
                    mEtValue.setText(String.valueOf(temp));
                }

                mValue = temp;
                if (mValueChangeListener != null){
                    mValueChangeListener.onValueChange(temp);
                }

            }
            return false;
        });

        mIvAdd = findViewById(R.id.iv_add);
        mIvAdd.setOnClickListener(v -> {
            // 加1操作
            long temp = mValue + mProgress;
            // Symmetric with the minus button: a step that would pass the maximum is ignored
            // entirely, not clamped.
            if (temp <= mMaxValue){
                mValue = temp;
                mEtValue.setText(String.valueOf(mValue));
                if (mValueChangeListener != null){
                    mValueChangeListener.onValueChange(mValue);
                }
            }
        });
    }

    //Func:提供获取当前值的接口
    public long getValue() {
        return mValue;
    }

    //Func:提供获取输入框的接口
    public EditText getEdit() {
        return mEtValue;
    }

    //Func:提供设置当前值的接口
    public void setValue(long value) {
        // Neither clamped to the range nor reported to the listener.
        mValue = value;
        mEtValue.setText(String.valueOf(mValue));
    }

    //Func:添加值改变的监听接口
    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        mValueChangeListener = valueChangeListener;
    }

    public interface ValueChangeListener {
        void onValueChange(long value);
    }
}
