/*
 * Collects template feedback: an industry, an email address, a label and up to 8 pictures. Submit
 * checks the three fields in order and shows a toast at the first one that fails. uploadImages
 * then uploads any chosen pictures and passes the returned address string to submitContent, which
 * posts the form and closes the page after it succeeds. Picture slots come from PictureAdapter:
 * tapping an empty slot asks for storage permissions, a grant opens the Matisse picker limited to
 * the free slots, and the chosen paths return through onActivityResult into the adapter. One
 * loading dialog covers both the upload and the submit, and every end path dismisses it.
 */
package com.project.aimotech.m110.resource.templet.fragment.cloud;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.dialog.LoadingDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 模板反馈页面
 */

public class FeedbackActivity extends StateActivity {

    private EditText mEtIndustry, mEtEmail, mEtLabel;
    private RecyclerView mRvPicture;
    private Button mBtnSubmit;
    /**
     * Created by the first submit and reused by later ones, so a second submit after a failure
     * shows the same dialog.
     */
    private Dialog mDialogLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.templet_feedback_activity);
        // initToolBar runs before the title is set, and it calls the StateActivity version first;
        // mTvTitle is inherited from StateActivity.
        initToolBar();
        initView();
        // Must follow initView, because it sets an adapter on mRvPicture, which initView looks up.
        initPicture();
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.feedback);
    }


    /**
     * 初始化视图
     */
    private void initView() {
        mEtIndustry = findViewById(R.id.et_industry);
        mEtEmail = findViewById(R.id.et_email);
        mEtLabel = findViewById(R.id.et_label);
        mRvPicture = findViewById(R.id.rv_picture);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(view -> {
            // The order of the checks decides which toast appears first; the upload starts only
            // when all three pass.
            if (StringUtil.isEmpty(mEtIndustry.getText().toString())) {
                Toast.makeText(this, R.string.tip_industry_null, Toast.LENGTH_SHORT).show();
                return;
            }
            String email = mEtEmail.getText().toString();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, R.string.tip_email_error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtil.isEmpty(mEtLabel.getText().toString())) {
                Toast.makeText(this, R.string.tip_label_null, Toast.LENGTH_SHORT).show();
                return;
            }
            uploadImages();
        });
    }


    /**
     * 初始化反馈图片视图
     */
    private void initPicture() {
        // Eight null entries give eight empty slots, each drawn as an add button. The picker limit
        // in onPermissionsGranted subtracts from the same 8.
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            data.add(null);
        }
        mAdapterPicture = new PictureAdapter(getApplicationContext(), data) {
            @Override
            protected void selectPicture() {
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // The request code is not checked in onPermissionsGranted, which opens the
                // picker for any granted request.
                requestPermissions(RequestCode.REQUEST_CODE_PERMISSION_WRITE, permissions, R.string.permission_write);
            }
        };
        mRvPicture.setAdapter(mAdapterPicture);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches forResult in onPermissionsGranted.
        if (resultCode == RESULT_OK && requestCode == RequestCode.REQUEST_CODE_IMAGE_PICKER) {
            // Matisse returns the chosen file paths, and the adapter writes them into the slots
            // after those already filled.
            List<String> path = Matisse.obtainPathResult(data);
            mAdapterPicture.add(path);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        Matisse.from(this)
                .captureStrategy(new CaptureStrategy(true, "com.project.aimotech.m110.fileprovider", "capture"))
                .maxSelectable(8 - mAdapterPicture.getSelectedSize())
                .forResult(RequestCode.REQUEST_CODE_IMAGE_PICKER);
    }


    private PictureAdapter mAdapterPicture;

    /**
     * 上传所有已选图片
     */
    private void uploadImages() {
        if (mDialogLoading == null) {
            mDialogLoading = new LoadingDialog(this);
        }
        mDialogLoading.show();
        List<String> paths = mAdapterPicture.getSelectedList();
        // With no pictures chosen, the upload is skipped and the form is sent with a null image
        // address.
        if (paths == null) {
            submitContent(null);
            return;
        }
        new ResourceApi().uploadIndustryCollectionFile(
                paths,
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String entity) {
                        // Removes the brackets and quotes from the returned text, so ["u1","u2"]
                        // becomes u1,u2, which is sent as the image address.
                        String str = entity.replace("[", "").replace("]", "").replace("\"", "");
                        str.split(",");
                        submitContent(str);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // On upload failure the dialog closes and the form keeps what was typed,
                        // so the user can submit again.
                        mDialogLoading.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.submit_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable e) {
                        mDialogLoading.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.submit_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Reads the fields again at send time, so text edited during the upload is what gets sent.
     */
    private void submitContent(String imgAddress) {
        String industry = mEtIndustry.getText().toString();
        String email = mEtEmail.getText().toString();
        String label = mEtLabel.getText().toString();
        new ResourceApi().saveIndustryInfo(
                email,
                label,
                imgAddress,
                industry,
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String entity) {
                        mDialogLoading.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.submit_success, Toast.LENGTH_SHORT).show();
                        // Closes the page 500 ms after the success toast, using the decor view's
                        // message queue.
                        getWindow().getDecorView().postDelayed(() -> finish(), 500);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // On submit failure the page stays open with its input, and any pictures
                        // already uploaded are sent again on the next try.
                        mDialogLoading.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.submit_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable e) {
                        mDialogLoading.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.submit_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
