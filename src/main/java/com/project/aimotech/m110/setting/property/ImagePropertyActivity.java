/*
 * Edits the default image settings held in static fields of ImageProperty: a colour mode chosen
 * among original, gray, threshold and dither, and the fitXY flag. onCreate shows the stored
 * values. When the user presses back they are written back and save is called.
 */
package com.project.aimotech.m110.setting.property;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.project.aimotech.basiclib.constant.ColorMode;
import com.project.aimotech.basiclib.entity.ImageProperty;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;

public class ImagePropertyActivity extends StateActivity {

    private RadioGroup mRgColorMode;
    private Switch mSwitchFitXY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_property);
        initToolBar();
        mRgColorMode = findViewById(R.id.rg_color_mode);
        // The fitXY flag is shown and set through the view with id switch_tile.
        mSwitchFitXY = findViewById(R.id.switch_tile);
        // A colorMode that matches no case leaves the radio group untouched here.
        switch (ImageProperty.colorMode){
            case ColorMode.ORIGINAL:
                mRgColorMode.check(R.id.rb_color_mode_original);
                break;
            case ColorMode.GRAY:
                mRgColorMode.check(R.id.rb_color_mode_gray);
                break;
            case ColorMode.THRESHOLD:
                mRgColorMode.check(R.id.rb_color_mode_threshold);
                break;
            case ColorMode.DITHER:
                mRgColorMode.check(R.id.rb_color_mode_dither);
                break;
        }
        mSwitchFitXY.setChecked(ImageProperty.fitXY);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.default_image_property);
    }

    @Override
    public void onBackPressed() {
        // If no button is checked, nothing matches and colorMode is left as it was. fitXY is still
        // taken from the switch and saved.
        switch (mRgColorMode.getCheckedRadioButtonId()){
            case R.id.rb_color_mode_original:
                ImageProperty.colorMode = ColorMode.ORIGINAL;
                break;
            case R.id.rb_color_mode_gray:
                ImageProperty.colorMode = ColorMode.GRAY;
                break;
            case R.id.rb_color_mode_threshold:
                ImageProperty.colorMode = ColorMode.THRESHOLD;
                break;
            case R.id.rb_color_mode_dither:
                ImageProperty.colorMode = ColorMode.DITHER;
                break;
        }
        ImageProperty.fitXY = mSwitchFitXY.isChecked();
        // save is called only after both fields are assigned, so it sees this screen's choices.
        ImageProperty.save();
        super.onBackPressed();
    }

}
