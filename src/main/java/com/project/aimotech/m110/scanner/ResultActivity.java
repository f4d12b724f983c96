/*
 * Shows recognized text in an editable field. When the save label in the toolbar is tapped, the
 * edited text goes back to the caller under KEY_RESULT with RESULT_OK, and the screen closes.
 */
package com.project.aimotech.m110.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.project.aimotech.basicres.activity.BaseActivity;
import com.project.aimotech.m110.R;

public class ResultActivity extends BaseActivity {

    public static final String KEY_RESULT = "OCR_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_result_activity);
        initToolBar();
        Intent intent = getIntent();
        // The incoming text is read under the literal key "ocr_result". A missing extra leaves the
        // field empty.
        String mResult = intent.getStringExtra("ocr_result");
        ((EditText) findViewById(R.id.et_result)).setText(mResult);
    }

    @Override
    protected void initToolBar(){
        super.initToolBar();
        // A plain text view stands in for the save button and is placed on the toolbar's right
        // side.
        TextView mTvSave = new TextView(this);
        mTvSave.setTextSize(14f);
        mTvSave.setTextColor(getResources().getColor(R.color.theme_text_accent));
        mTvSave.setText(R.string.save);
        mTvSave.setOnClickListener(v -> {
            // The field is looked up at tap time, so whatever the user has typed is what gets
            // returned.
            EditText mEtResult = findViewById(R.id.et_result);
            Intent intent = new Intent();
            intent.putExtra(KEY_RESULT, mEtResult.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        });
        addRightIcon(mTvSave);
        mTvTitle.setText(R.string.ocr);
    }
}
