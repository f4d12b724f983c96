/*
 * Edits the default QR code error-correction level held in the static field
 * QrcodeProperty.errorCorrection, shown as four radio buttons for L, M, Q and H. onCreate checks
 * the button that matches the stored level. onBackPressed maps the checked button back to a level,
 * calls save and then closes the activity.
 */
package com.project.aimotech.m110.setting.property;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.project.aimotech.basiclib.constant.ErrorCorrection;
import com.project.aimotech.basiclib.entity.QrcodeProperty;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;

public class QrcodePropertyActivity extends StateActivity {

    private RadioGroup mRgErrorCorrection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_property);
        initToolBar();
        mRgErrorCorrection = findViewById(R.id.rg_error_correction);
        // A stored level outside the four cases leaves the radio group untouched.
        switch (QrcodeProperty.errorCorrection){
            case ErrorCorrection.L:
                mRgErrorCorrection.check(R.id.rb_error_correction_l);
                break;
            case ErrorCorrection.M:
                mRgErrorCorrection.check(R.id.rb_error_correction_m);
                break;
            case ErrorCorrection.Q:
                mRgErrorCorrection.check(R.id.rb_error_correction_q);
                break;
            case ErrorCorrection.H:
                mRgErrorCorrection.check(R.id.rb_error_correction_h);
                break;
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.default_qrcode_property);
    }

    @Override
    public void onBackPressed() {
        // Each id maps to exactly one level, so listing H before Q changes nothing. With no button
        // checked, no case matches and the level keeps its previous value.
        switch (mRgErrorCorrection.getCheckedRadioButtonId()){
            case R.id.rb_error_correction_l:
                QrcodeProperty.errorCorrection = ErrorCorrection.L;
                break;
            case R.id.rb_error_correction_m:
                QrcodeProperty.errorCorrection = ErrorCorrection.M;
                break;
            case R.id.rb_error_correction_h:
                QrcodeProperty.errorCorrection = ErrorCorrection.H;
                break;
            case R.id.rb_error_correction_q:
                QrcodeProperty.errorCorrection = ErrorCorrection.Q;
                break;
        }
        QrcodeProperty.save();
        super.onBackPressed();
    }
}
