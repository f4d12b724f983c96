/*
 * A stepper for float values with two modes. Without a string array, the minus and plus images
 * step by the configured amount within the minimum and maximum, and the field shows the value
 * through a format string, or an optional label when the value equals the minimum. When the field
 * is enabled, its text is parsed and clamped on the done action and again in getValue. With a
 * string array given in the attributes, the value is an index: the range becomes 0 to length-1,
 * the buttons move it by one, and the field shows that array entry.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.project.aimotech.basicres.R;

public class NumberAdjuster extends LinearLayout {


    public interface ValueChangeListener {
        void onValueChange(float value);
    }

    private EditText mEtValue;
    private ImageView mIvAdd;
    private ImageView mIvSubstract;
    private float mValue = 1;
    private float mMinValue = 0;
    private String mMinText;
    private float mMaxValue = Integer.MAX_VALUE;
    private float mProgress = 1;
    private String mFormat;
    /**
     * When set, mValue is used as an array index through int casts, so it must stay within the
     * array's bounds.
     */
    private String[] mStrs;
    private ValueChangeListener mValueChangeListener;

    public NumberAdjuster(Context context) {
        this(context, null);
    }

    public NumberAdjuster(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberAdjuster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberAdjuster);
        mValue = a.getFloat(R.styleable.NumberAdjuster_value, mValue);
        mMinValue = a.getFloat(R.styleable.NumberAdjuster_minValue, mMinValue);
        mMaxValue = a.getFloat(R.styleable.NumberAdjuster_maxValue, mMaxValue);
        mProgress = a.getFloat(R.styleable.NumberAdjuster_progress, mProgress);
        mMinText = a.getString(R.styleable.NumberAdjuster_minText);
        // The field is disabled by default. In that case getValue returns the stored value without
        // reading the text.
        boolean adjustable = a.getBoolean(R.styleable.NumberAdjuster_editable, false);
        mFormat = a.getString(R.styleable.NumberAdjuster_format);
        if (mFormat == null) {
            // Default format shows no decimals, so a stored 2.4 is displayed as "2".
            mFormat = "%.0f";
        }

        int resourceId = a.getResourceId(R.styleable.NumberAdjuster_array, -1);
        // The default of -1 means no array, and the adjuster stays in numeric mode.
        if (resourceId > 0) {
            mStrs = getContext().getResources().getStringArray(resourceId);
        }

        // Inflating the layout must precede init, which looks up the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_number_adjust, this);
        init(adjustable);
    }

    private void init(boolean adjustable) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusableInTouchMode(true);

        mIvSubstract = findViewById(R.id.iv_substract);
        mIvSubstract.setOnClickListener(v -> {
            // 减1操作
            if (mStrs == null) {
                // Rounds to two decimals to remove float drift: 0.3 - 0.1 gives 0.20000002, which
                // becomes 0.2.
                float temp = Math.round((mValue - mProgress) * 100) / 100f;
                if (temp >= mMinValue) {
                    mValue = temp;
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onValueChange(mValue);
                    }

                    // The label replaces the number only when the stepped value equals the minimum
                    // exactly. The two-decimal rounding above is what lets repeated steps land on
                    // it.
                    if ((mValue == mMinValue) && (mMinText != null)) {
                        mEtValue.setText(mMinText);
                    } else {
                        mEtValue.setText(String.format(mFormat, mValue));
                    }
                }
            } else if (mValue > 0) {
                mValue = mValue - 1;
                mEtValue.setText(mStrs[(int) (mValue)]);
                if (mValueChangeListener != null) {
                    mValueChangeListener.onValueChange(mValue);
                }
            }
        });

        mEtValue = findViewById(R.id.et_value);
        // Editability also decides whether getValue parses the field text or returns the stored
        // value.
        mEtValue.setEnabled(adjustable);
        if (mStrs == null) {
            if ((mValue == mMinValue) && (mMinText != null)) {
                mEtValue.setText(mMinText);
            } else {
                mEtValue.setText(String.format(mFormat, mValue));
            }

            mEtValue.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    float temp;
                    try {
                        temp = Float.parseFloat(mEtValue.getText().toString());
                    } catch (NumberFormatException e) {
                        // An empty field or the minimum label keeps the stored value.
                        temp = mValue;
                    }

                    if (temp > mMaxValue) {
                        temp = mMaxValue;
                    } else if (temp < mMinValue) {
                        temp = mMinValue;
                    }

                    mValue = temp;
                    // After the done action the field always shows the formatted number, even when
                    // the value equals the minimum and a minimum label exists.
                    mEtValue.setText(String.format(mFormat, mValue));
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onValueChange(temp);
                    }

                }
                return false;
            });
        } else {
            mEtValue.setText(mStrs[(int) (mValue)]);
            mMinValue = 0;
            // Array mode overrides any range from the attributes with the array's index range. Its
            // upper bound still respects setMax afterwards, but the buttons check the array length
            // instead.
            mMaxValue = mStrs.length - 1;
        }

        mIvAdd = findViewById(R.id.iv_add);
        mIvAdd.setOnClickListener(v -> {
            // 加1操作
            if (mStrs == null) {
                // Rounding removes float drift here too: 0.1 + 0.2 gives 0.3 rather than
                // 0.30000001.
                float temp = Math.round((mValue + mProgress) * 100) / 100f;
                if (temp <= mMaxValue) {
                    mValue = temp;
                    mEtValue.setText(String.format(mFormat, mValue));
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onValueChange(mValue);
                    }
                }
            } else if (mValue < mStrs.length - 1) {
                mValue = mValue + 1;
                mEtValue.setText(mStrs[(int) (mValue)]);
                if (mValueChangeListener != null) {
                    mValueChangeListener.onValueChange(mValue);
                }
            }
        });
    }

    public void setMinText(String text) {
        mMinText = text;
    }

    //Func:提供获取当前值的接口
    public float getValue() {
        // With the field disabled, the stored value is the only source, and the text is never
        // parsed.
        if (!mEtValue.isEnabled()) {
            return mValue;
        }

        float temp;
        try {
            temp = Float.parseFloat(mEtValue.getText().toString());
        } catch (NumberFormatException e) {
            // The minimum label, an array entry or an empty field stands for the stored value.
            return mValue;
        }
        // Clamping here also stores the result and rewrites the field, without calling the
        // listener. For example, with maximum 10 and text "25", the value becomes 10.
        if (temp > mMaxValue) {
            temp = mMaxValue;
        } else if (temp < mMinValue) {
            temp = mMinValue;
        }
        mValue = temp;
        mEtValue.setText(String.format(mFormat, mValue));

        return mValue;
    }

    //Func:提供获取输入框的接口
    public EditText getEdit() {
        return mEtValue;
    }

    //Func:提供设置当前值的接口
    public void setValue(float value) {
        // No clamping and no listener call. In array mode the value must be a valid index, because
        // it selects the entry to show.
        mValue = value;
        if (mStrs == null) {
            if ((mValue == mMinValue) && (mMinText != null)) {
                mEtValue.setText(mMinText);
            } else {
                mEtValue.setText(String.format(mFormat, mValue));
            }
        } else {
            mEtValue.setText(mStrs[(int) (mValue)]);
        }
    }

    /**
     * Only later steps and parses see the new maximum. The current value and the field are left as
     * they are.
     */
    public void setMax(float maxVallue) {
        mMaxValue = maxVallue;
    }

    //Func:添加值改变的监听接口
    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        mValueChangeListener = valueChangeListener;
    }

    /**
     * Enables or disables only the field. This switches getValue between parsing the text and
     * returning the stored value.
     */
    public void setEditable(boolean editable) {
        mEtValue.setEnabled(editable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The buttons follow the enabled state, but the field keeps its own state, which
        // setEditable controls.
        mIvAdd.setEnabled(enabled);
        mIvSubstract.setEnabled(enabled);
    }

}
