/*
 * Edits the default label settings. It loads LabelProperty's default into the width, height,
 * direction, paper type, concentration and speed controls, and writes them back when the user
 * presses back. Width and height must be whole numbers from 1 to MAX_LABEL_SIZE. While either is
 * empty or out of range, back does nothing and the screen stays open. Speed lives in a static
 * field of LabelProperty, not in the property object.
 */
package com.project.aimotech.m110.setting;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.project.aimotech.basiclib.constant.PaperType;
import com.project.aimotech.basiclib.entity.LabelProperty;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;

public class LabelPropertyActivity extends StateActivity {

    /**
     * Holds the object returned by getDafaultProperty; onBackPressed fills it and passes it to
     * setDefaultProperty.
     */
    private LabelProperty mProperty;
    private EditText mEtWidth;
    private EditText mEtHeight;
    private RadioGroup mRgDirection;
    private RadioGroup mRgPaperType;
    private NumberAdjuster mNumAdjConcentration;
    private NumberAdjuster mNumAdjSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_label_property_activity);
        initToolBar();
        initView();
    }

    private void initView() {
        mEtWidth = findViewById(R.id.et_width);
        mEtHeight = findViewById(R.id.et_height);
        mRgDirection = findViewById(R.id.rg_direction);
        mRgPaperType = findViewById(R.id.rg_paper_type);
        mNumAdjConcentration = findViewById(R.id.numadj_concentration);
        mNumAdjSpeed = findViewById(R.id.numadj_speed);

        mProperty = LabelProperty.getDafaultProperty();
        mEtWidth.setText(String.valueOf(mProperty.width));
        mEtHeight.setText(String.valueOf(mProperty.height));
        // Direction is in degrees. Any value other than 0, 90, 180 or 270 checks no button here,
        // leaving the group as the layout defines it.
        switch (mProperty.direction) {
            case 0:
                mRgDirection.check(R.id.rb_direction_0);
                break;
            case 90:
                mRgDirection.check(R.id.rb_direction_90);
                break;
            case 180:
                mRgDirection.check(R.id.rb_direction_180);
                break;
            case 270:
                mRgDirection.check(R.id.rb_direction_270);
                break;
            default:
                break;
        }
        switch (mProperty.paperType) {
            case PaperType.PAPER_TYPE_CONSTINUOUS:
                mRgPaperType.check(R.id.rb_continuous);
                break;
            case PaperType.PAPER_TYPE_HOLE:
                mRgPaperType.check(R.id.rb_hole);
                break;
            case PaperType.PAPER_TYPE_INTERMITTENT:
                mRgPaperType.check(R.id.rb_intermittent);
                break;
            case PaperType.PAPER_TYPE_BLACK:
                mRgPaperType.check(R.id.rb_black);
                break;
            default:
                break;
        }

        mNumAdjConcentration.setValue(mProperty.concentration);
        mNumAdjSpeed.setValue(LabelProperty.speed);
    }

    @Override
    public void onBackPressed() {
        String width = mEtWidth.getText().toString().trim();
        // Returning without calling super keeps the screen open.
        if (StringUtil.isEmpty(width)) return;
        mProperty.width = Integer.parseInt(width);
        // The value is stored before the range check, but a rejected value stops ahead of
        // setDefaultProperty, so nothing is saved. Example: width 0 fails the lower bound and back
        // is ignored.
        if (mProperty.width < 1 || mProperty.width > LabelProperty.MAX_LABEL_SIZE) return;
        String height = mEtHeight.getText().toString().trim();
        if (StringUtil.isEmpty(height)) return;
        mProperty.height = Integer.parseInt(height);
        if (mProperty.height < 1 || mProperty.height > LabelProperty.MAX_LABEL_SIZE) return;
        // When no button is checked the id is -1, which falls to default and keeps the loaded
        // direction.
        switch (mRgDirection.getCheckedRadioButtonId()) {
            case R.id.rb_direction_0:
                mProperty.direction = 0;
                break;
            case R.id.rb_direction_90:
                mProperty.direction = 90;
                break;
            case R.id.rb_direction_180:
                mProperty.direction = 180;
                break;
            case R.id.rb_direction_270:
                mProperty.direction = 270;
                break;
            default:
                break;
        }
        switch (mRgPaperType.getCheckedRadioButtonId()) {
            case R.id.rb_continuous:
                mProperty.paperType = PaperType.PAPER_TYPE_CONSTINUOUS;
                break;
            case R.id.rb_hole:
                mProperty.paperType = PaperType.PAPER_TYPE_HOLE;
                break;
            case R.id.rb_intermittent:
                mProperty.paperType = PaperType.PAPER_TYPE_INTERMITTENT;
                break;
            case R.id.rb_black:
                mProperty.paperType = PaperType.PAPER_TYPE_BLACK;
                break;
            default:
                break;
        }
        // The cast drops any fractional part of the adjuster value.
        mProperty.concentration = (int) mNumAdjConcentration.getValue();
        LabelProperty.speed = (int) mNumAdjSpeed.getValue();
        // Reached only when both sizes pass. The defaults are saved, and super then closes the
        // screen.
        LabelProperty.setDefaultProperty(mProperty);
        super.onBackPressed();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.label_property);
    }
}
