/*
 * Inflates a panel of nine clickable labels and turns each click into one editor call: six pass an
 * Alignment constant to setAlignment and three pass a TextAlign constant to setTextAlign. The
 * panel has a fixed height, unlike the keyboard-height panels in this package, and its close
 * button asks the manager to hide the expanded area. As a ControlGroup it ignores the element
 * passed to showProperty.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.project.aimotech.basiclib.constant.Alignment;
import com.project.aimotech.basiclib.constant.TextAlign;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.m110.R;

public class AlignGroup extends ControlGroup implements View.OnClickListener
{
    private TextView mTvLeft;
    private TextView mTvHorCenter;
    private TextView mTvRight;
    private TextView mTvTop;
    private TextView mTvVerCenter;
    private TextView mTvBottom;
    private TextView mTvTextLeft;
    private TextView mTvTextCenter;
    private TextView mTvTextRight;

    public AlignGroup(Context context) {
        super(context);
    }

    /**
     * Builds the view. Every label shares this object as its click listener, so onClick tells them
     * apart only by view id.
     */
    @Override
    void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.editor_expand_layout_align, null, false);
        mTvLeft = mView.findViewById(R.id.tv_left);
        mTvHorCenter = mView.findViewById(R.id.tv_hor_center);
        mTvRight = mView.findViewById(R.id.tv_right);
        mTvTop = mView.findViewById(R.id.tv_top);
        mTvVerCenter = mView.findViewById(R.id.tv_ver_center);
        mTvBottom = mView.findViewById(R.id.tv_bottom);
        mTvTextLeft = mView.findViewById(R.id.tv_text_left);
        mTvTextCenter = mView.findViewById(R.id.tv_text_center);
        mTvTextRight = mView.findViewById(R.id.tv_text_right);
        // The close button is the only control not routed through onClick; it hides the whole
        // expanded area through the manager.
        mView.findViewById(R.id.btn_close).setOnClickListener(v -> mManager.hideExpand());
        mTvLeft.setOnClickListener(this);
        mTvHorCenter.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mTvTop.setOnClickListener(this);
        mTvVerCenter.setOnClickListener(this);
        mTvBottom.setOnClickListener(this);
        mTvTextLeft.setOnClickListener(this);
        mTvTextCenter.setOnClickListener(this);
        mTvTextRight.setOnClickListener(this);
    }

    /**
     * The height is a fixed 234 dp converted to pixels for the current screen density, so the
     * panel's size never depends on the keyboard.
     */
    @Override
    int getHeight() {
        return ScreenUtil.dp2px(234);
    }

    @Override
    public void onClick(View v) {
        // The first six cases position the element and the last three only align the text inside
        // it. Any id not listed is ignored.
        switch (v.getId()) {
            case R.id.tv_left:
                mEditor.setAlignment(Alignment.ALIGN_LEFT);
                break;
            case R.id.tv_right:
                mEditor.setAlignment(Alignment.ALIGN_RIGHT);
                break;
            case R.id.tv_hor_center:
                mEditor.setAlignment(Alignment.ALIGN_HOR_CENTER);
                break;
            case R.id.tv_top:
                mEditor.setAlignment(Alignment.ALIGN_TOP);
                break;
            case R.id.tv_ver_center:
                mEditor.setAlignment(Alignment.ALIGN_VER_CENTER);
                break;
            case R.id.tv_bottom:
                mEditor.setAlignment(Alignment.ALIGN_BOTTOM);
                break;
            case R.id.tv_text_left:
                mEditor.setTextAlign(TextAlign.LEFT);
                break;
            case R.id.tv_text_center:
                mEditor.setTextAlign(TextAlign.CENTER);
                break;
            case R.id.tv_text_right:
                mEditor.setTextAlign(TextAlign.RIGHT);
                break;
        }
    }
}
