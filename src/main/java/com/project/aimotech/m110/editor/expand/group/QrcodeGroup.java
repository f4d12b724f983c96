/*
 * Edits a QR code view's error-correction level with one radio group. showProperty checks the
 * button for the code's level when a different QR view is selected, falling back to Q for any
 * level it does not list. The group's listener maps each button back to its level and sends it to
 * the editor once mIsInit is set. mIsInit is set by the first showProperty and not cleared in this
 * class.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import com.project.aimotech.basiclib.constant.ErrorCorrection;
import com.project.aimotech.editor.dragview.DragQrcode;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;

public class QrcodeGroup extends Group {
    private RadioGroup mRgErrorCorrection;
    private DragQrcode mDragQrcode;

    private boolean mIsInit;

    public QrcodeGroup(Context context) {
        super(context);
    }

    @Override
    public void showProperty(DragView dragView) {
        // type 2 is a QR code; error correction levels: 1 L, 2 M, 3 Q, 4 H
        if(dragView != mDragQrcode && dragView.getType() == DragQrcode.TYPE){
            mDragQrcode = (DragQrcode) dragView;
            // L, M and H are matched explicitly; Q and any other value land on the Q button.
            switch (mDragQrcode.getErrorCorrection()){
                case ErrorCorrection.L:
                    mRgErrorCorrection.check(R.id.rb_error_correction_l);
                    break;
                case ErrorCorrection.M:
                    mRgErrorCorrection.check(R.id.rb_error_correction_m);
                    break;
                case ErrorCorrection.H:
                    mRgErrorCorrection.check(R.id.rb_error_correction_h);
                    break;
                default:
                    mRgErrorCorrection.check(R.id.rb_error_correction_q);
                    break;
            }
        }
        mIsInit = true;
    }

    @Override
    void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.common_layout_qrcode_property,null,false);
        mRgErrorCorrection = mView.findViewById(R.id.rg_error_correction);

        // Each of the four ids maps to one level; any other id sends nothing to the editor.
        mRgErrorCorrection.setOnCheckedChangeListener((group, checkedId) -> {
            if (!mIsInit) {
                return;
            }
            switch (checkedId) {
                case R.id.rb_error_correction_h:
                    mEditor.setErrorCorrection(mDragQrcode, ErrorCorrection.H);
                    break;
                case R.id.rb_error_correction_l:
                    mEditor.setErrorCorrection(mDragQrcode, ErrorCorrection.L);
                    break;
                case R.id.rb_error_correction_m:
                    mEditor.setErrorCorrection(mDragQrcode, ErrorCorrection.M);
                    break;
                case R.id.rb_error_correction_q:
                    mEditor.setErrorCorrection(mDragQrcode, ErrorCorrection.Q);
                    break;
            }
        });
    }

    @Override
    int getHeight() {
        // The panel is as tall as the keyboard height the manager reports.
        return mManager.getKeyboardHeight();
    }
}
