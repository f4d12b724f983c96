/*
 * Edits an image view's colour mode and tiling. initView wires four radio buttons and a tile
 * switch, and each one calls the editor only after an image has been bound. showProperty binds the
 * image and checks the controls that match it. The controls use click listeners, not
 * checked-change listeners, so the setChecked calls in showProperty don't send values back to the
 * editor.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.Switch;

import com.project.aimotech.basiclib.constant.ColorMode;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;

public class ImageGroup extends Group {
    private RadioButton mRbOriginal;
    private RadioButton mRbGray;
    private RadioButton mRbThreshold;
    private RadioButton mRbDither;
    private Switch mSwitchTile;

    private DragImageView mImage;

    public ImageGroup(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // With a null root the attach flag has no effect, and the inflated view is returned
        // unattached for Group.show to add.
        mView = LayoutInflater.from(mContext).inflate(R.layout.common_layout_image_property,null,true);
        // color modes: 1 original, 2 gray, 3 threshold, 4 dither
        mRbOriginal = mView.findViewById(R.id.rb_color_mode_original);
        mRbOriginal.setOnClickListener(v -> {
            if(mImage != null) {
                mEditor.setColorMode(mImage, ColorMode.ORIGINAL);
            }
        });
        mRbGray = mView.findViewById(R.id.rb_color_mode_gray);
        mRbGray.setOnClickListener(v -> {
            if(mImage != null) {
                mEditor.setColorMode(mImage, ColorMode.GRAY);
            }
        });
        mRbThreshold = mView.findViewById(R.id.rb_color_mode_threshold);
        mRbThreshold.setOnClickListener(v -> {
            if(mImage != null) {
                mEditor.setColorMode(mImage, ColorMode.THRESHOLD);
            }
        });
        mRbDither = mView.findViewById(R.id.rb_color_mode_dither);
        mRbDither.setOnClickListener(v -> {
            if(mImage != null) {
                mEditor.setColorMode(mImage, ColorMode.DITHER);
            }
        });

        mSwitchTile = mView.findViewById(R.id.switch_tile) ;
        // Each click toggles the tile flag instead of reading the switch's state, so the switch
        // must start in step with the image, as showProperty sets it.
        mSwitchTile.setOnClickListener(v -> {
            if(mImage != null) {
                mEditor.toggleTile(mImage);
            }
        });
    }

    @Override
    int getHeight() {
        return mManager.getKeyboardHeight();
    }

    @Override
    public void showProperty(DragView dragView) {
        IView view = dragView.getView();
        // Reloads only when a different image is selected; showing the same image again leaves the
        // controls as the user left them.
        if(view != mImage&&view instanceof DragImageView){
            mImage = (DragImageView) view;
            // Any mode not listed falls back to the Original button.
            switch (mImage.getColorMode()){
                case ColorMode.ORIGINAL:
                default:
                    mRbOriginal.setChecked(true);
                    break;
                case ColorMode.GRAY:
                    mRbGray.setChecked(true);
                    break;
                case ColorMode.THRESHOLD:
                    mRbThreshold.setChecked(true);
                    break;
                case ColorMode.DITHER:
                    mRbDither.setChecked(true);
                    break;
            }
            mSwitchTile.setChecked(mImage.isTile());
        }
    }
}
