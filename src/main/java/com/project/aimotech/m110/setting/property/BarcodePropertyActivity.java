/*
 * Edits the default barcode settings kept in static fields of BarcodeProperty. The format is
 * picked from a list dialog and stored at once. The text position comes from a radio group that is
 * read only when the user presses back. onBackPressed writes the position, calls save on
 * BarcodeProperty and then lets the activity close.
 */
package com.project.aimotech.m110.setting.property;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.constant.TextPosition;
import com.project.aimotech.basiclib.entity.BarcodeProperty;
import com.project.aimotech.basicres.dialog.FormatDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;

public class BarcodePropertyActivity extends StateActivity {

    private TextView mTvBarcodeFormat;
    private RadioGroup mRgTextPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_barcode_property_activity);
        initToolBar();
        initView();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.default_barcode_property);
    }

    private void initView() {
        mTvBarcodeFormat = findViewById(R.id.tv_barcode_format);
        mRgTextPosition = findViewById(R.id.rg_text_position);
        // barcodeFormat is used as an index into barcode_format_list, so it must lie within that
        // array's bounds or this line throws.
        mTvBarcodeFormat.setText(getResources().getStringArray(R.array.barcode_format_list)[BarcodeProperty.barcodeFormat]);
        // A textPosition that matches none of the cases leaves the radio group untouched by this
        // code.
        switch (BarcodeProperty.textPosition){
            case TextPosition.NULL:
                mRgTextPosition.check(R.id.rb_text_position_null);
                break;
            case TextPosition.ABOVE:
                mRgTextPosition.check(R.id.rb_text_position_above);
                break;
            case TextPosition.BELOW:
                mRgTextPosition.check(R.id.rb_text_position_below);
                break;
        }
    }

    public void selectedBarcodeFormat(View view) {
        FormatDialog formatDialog = new FormatDialog(this, R.array.barcode_format_list);
        formatDialog.setSelectIndex(BarcodeProperty.barcodeFormat);
        formatDialog.setSelectedListener((index, result) -> {
            mTvBarcodeFormat.setText(result);
            // The format is written to BarcodeProperty as soon as it is picked, ahead of the save
            // call in onBackPressed.
            BarcodeProperty.barcodeFormat = index;
        });
        formatDialog.show();
    }

    @Override
    public void onBackPressed() {
        // With no button checked the id is -1, so no case matches and textPosition keeps its
        // previous value.
        switch (mRgTextPosition.getCheckedRadioButtonId()){
            case R.id.rb_text_position_null:
                BarcodeProperty.textPosition = TextPosition.NULL;
                break;
            case R.id.rb_text_position_above:
                BarcodeProperty.textPosition = TextPosition.ABOVE;
                break;
            case R.id.rb_text_position_below:
                BarcodeProperty.textPosition = TextPosition.BELOW;
                break;
        }
        BarcodeProperty.save();
        super.onBackPressed();
    }
}
