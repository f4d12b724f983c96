/*
 * Collects a label's name, width, height, print direction, paper type and optional background
 * image into a LabelProperty. initData picks the mode: if the intent carries a LabelProperty, that
 * object is edited and handed back through setResult; otherwise a default property is filled in
 * and EditorActivity is opened with it. The confirm icon calls getLabelProperty, which validates
 * the fields, writes them into the shared mLabelProperty and returns null after a toast on the
 * first invalid field. Choosing a background goes from a storage permission request to the Matisse
 * picker to onActivityResult, which stores the chosen path.
 */
package com.project.aimotech.m110.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.project.aimotech.basiclib.constant.PaperType;
import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basiclib.entity.LabelProperty;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.editor.EditorActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class NewLabelActivity extends StateActivity {

    /**
     * One extra key serves the incoming property, the returned result and the intent sent to
     * EditorActivity.
     */
    public static final String LABEL_PROPERTY = "LabelProperty";

    private EditText mEtName;
    private EditText mEtWidth;
    private EditText mEtHeight;
    private RadioGroup mRgDirection;
    private RadioGroup mRgPaperType;
    private TextView mTvSelectBg;
    private TextView mTvClearBg;

    /**
     * A single instance that the clear button, the picker result and getLabelProperty all change
     * in place; it is the object passed on when the user confirms.
     */
    private LabelProperty mLabelProperty;

    /**
     * Set in initData when the intent already carried a property; chooses between returning a
     * result and opening the editor.
     */
    private boolean mIsForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_new_label_activity);

        // initData runs last because in edit mode it replaces the new-label title set by
        // initToolBar.
        initToolBar();
        initView();
        initData();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ImageView ivDone = new ImageView(this);
        ivDone.setOnClickListener(v -> {
            LabelProperty property = getLabelProperty();
            // A null property means validation failed and a toast is already showing, so the
            // screen stays open.
            if (property != null) {
                if (mIsForResult) {
                    Intent intent = new Intent();
                    intent.putExtra(LABEL_PROPERTY, property);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, EditorActivity.class);
                    intent.putExtra(LABEL_PROPERTY, property);
                    startActivity(intent);
                    finish();
                }
            }
        });
        ivDone.setImageResource(R.mipmap.common_icon_confirm);
        addRightIcon(ivDone, ScreenUtil.dp2px(35.0F));
        mTvTitle.setText(R.string.new_label);
    }

    private void initView() {
        mEtName = findViewById(R.id.et_name);
        mEtWidth = findViewById(R.id.et_width);
        mEtHeight = findViewById(R.id.et_height);
        mRgDirection = findViewById(R.id.rg_direction);
        mRgPaperType = findViewById(R.id.rg_paper_type);
        mTvSelectBg = findViewById(R.id.tv_select_bg);
        mTvClearBg = findViewById(R.id.tv_clear_bg);

        // Dropping the path disables the button until onActivityResult stores a new image.
        mTvClearBg.setOnClickListener(v -> {
            mLabelProperty.path = null;
            mTvClearBg.setEnabled(false);
        });

        // The picker is only opened from onPermissionsGranted, after both storage permissions are
        // granted.
        mTvSelectBg.setOnClickListener(v -> {
            requestPermissions(RequestCode.REQUEST_CODE_PERMISSION_WRITE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.permission_write);
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Picks at most one image, with camera capture stored through the app's file provider
        // authority, so onActivityResult only reads the first path.
        Matisse.from(NewLabelActivity.this)
                .captureStrategy(new CaptureStrategy(true, "com.project.aimotech.m110.fileprovider", "capture"))
                .maxSelectable(1)
                .forResult(RequestCode.REQUEST_CODE_IMAGE_PICKER);
    }

    private void initData() {

        // Null when the caller passed no property, which selects create mode below.
        mLabelProperty = (LabelProperty) getIntent().getSerializableExtra(LABEL_PROPERTY);

        if (mLabelProperty != null) {
            mIsForResult = true;
            mTvTitle.setText(R.string.label_setting);
        } else {
            mLabelProperty = LabelProperty.getDafaultProperty();
            // cardView_2 is hidden only in create mode.
            findViewById(R.id.cardView_2).setVisibility(View.GONE);
        }

        // The name field is filled in only when the property has a non-empty name.
        if (!StringUtil.isEmpty(mLabelProperty.name)) {
            mEtName.setText(mLabelProperty.name);
        }
        mEtName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Posting moves the cursor to the end after the focus change has finished, instead
                // of during it.
                mEtName.post(() -> mEtName.setSelection(mEtName.getText().length()));
            }
        });

        // Width and height are shown as plain decimal text, which getLabelProperty parses back
        // with Integer.parseInt.
        String width = String.valueOf(mLabelProperty.width);
        mEtWidth.setText(width);
        mEtWidth.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mEtWidth.post(() -> mEtWidth.setSelection(mEtWidth.getText().length()));
            }
        });

        String height = String.valueOf(mLabelProperty.height);
        mEtHeight.setText(height);
        mEtHeight.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mEtHeight.post(() -> mEtHeight.setSelection(mEtHeight.getText().length()));
            }
        });

        // Only 0, 90, 180 and 270 are matched; any other value leaves the group in its layout
        // default.
        switch (mLabelProperty.direction) {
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
        }

        // paper type: 0 continuous, 1 hole, 2 intermittent, 3 black mark
        switch (mLabelProperty.paperType) {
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
        }

        // The clear button is enabled only when there is a background path to clear.
        if (mLabelProperty.path == null) {
            mTvClearBg.setEnabled(false);
        } else {
            mTvClearBg.setEnabled(true);
        }
    }

    /**
     * Checks name, then width, then height; the first failure shows its toast and returns null,
     * but fields validated before it have already been written into mLabelProperty. Width and
     * height must lie between 1 and MAX_LABEL_SIZE, so for example a width of "0" gives
     * width_out_of_range.
     */
    private LabelProperty getLabelProperty() {
        String name = mEtName.getText().toString().trim();
        if (!StringUtil.isEmpty(name)) {
            mLabelProperty.name = name;
        } else {
            Toast.makeText(this, R.string.label_name_left_blank, Toast.LENGTH_SHORT).show();
            return null;
        }
        String widthString = mEtWidth.getText().toString().trim();
        int width;
        if (!StringUtil.isEmpty(widthString)) {
            width = Integer.parseInt(widthString);
            if (width >= 1 && width <= LabelProperty.MAX_LABEL_SIZE) {
                mLabelProperty.width = width;
            } else {
                Toast.makeText(this, R.string.width_out_of_range, Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            Toast.makeText(this, R.string.width_empty, Toast.LENGTH_SHORT).show();
            return null;
        }
        String heightString = mEtHeight.getText().toString().trim();
        int height;
        if (!StringUtil.isEmpty(heightString)) {
            height = Integer.parseInt(heightString);
            if (height >= 1 && height <= LabelProperty.MAX_LABEL_SIZE) {
                mLabelProperty.height = Integer.parseInt(heightString);
            } else {
                Toast.makeText(this, R.string.height_out_of_range, Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            Toast.makeText(this, R.string.height_empty, Toast.LENGTH_SHORT).show();
            return null;
        }
        // With no button checked the id is -1, so the previous direction is kept; the same holds
        // for paper type below.
        switch (mRgDirection.getCheckedRadioButtonId()) {
            case R.id.rb_direction_0:
                mLabelProperty.direction = 0;
                break;
            case R.id.rb_direction_90:
                mLabelProperty.direction = 90;
                break;
            case R.id.rb_direction_180:
                mLabelProperty.direction = 180;
                break;
            case R.id.rb_direction_270:
                mLabelProperty.direction = 270;
                break;
        }

        switch (mRgPaperType.getCheckedRadioButtonId()) {
            case R.id.rb_continuous:
                mLabelProperty.paperType = PaperType.PAPER_TYPE_CONSTINUOUS;
                break;
            case R.id.rb_hole:
                mLabelProperty.paperType = PaperType.PAPER_TYPE_HOLE;
                break;
            case R.id.rb_intermittent:
                mLabelProperty.paperType = PaperType.PAPER_TYPE_INTERMITTENT;
                break;
            case R.id.rb_black:
                mLabelProperty.paperType = PaperType.PAPER_TYPE_BLACK;
                break;
        }
        // Returns the same instance held by this activity, not a copy.
        return mLabelProperty;
    }

    /**
     * 选择改变图片的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the current background path
        // unchanged.
        if (requestCode == RequestCode.REQUEST_CODE_IMAGE_PICKER && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            // maxSelectable(1) means index 0 is the only entry.
            mLabelProperty.path = mSelected.get(0);
            mTvClearBg.setEnabled(true);
        }
    }
}
