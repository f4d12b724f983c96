/*
 * Moves the current selection one step in one of four directions through editor.move, and has a
 * close button that hides the panel. Its height is a fixed 234 dp converted to pixels, not the
 * keyboard height.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.m110.R;

public class MoveGroup extends ControlGroup{
    private ImageButton mBtnUp;
    private ImageButton mBtnDown;
    private ImageButton mBtnLeft;
    private ImageButton mBtnRight;

    public MoveGroup(Context context) {
        super(context);
    }

    @Override
    void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.editor_expand_layout_move, null, false);
        mView.findViewById(R.id.btn_close).setOnClickListener(v -> mManager.hideExpand());
        mBtnUp = mView.findViewById(R.id.btn_up);
        mBtnDown = mView.findViewById(R.id.btn_down);
        mBtnLeft = mView.findViewById(R.id.btn_left);
        mBtnRight = mView.findViewById(R.id.btn_right);

        // Screen y grows downward, so up is a step of -1 on y and down is +1.
        mBtnUp.setOnClickListener(v -> mEditor.move(0,-1));
        mBtnDown.setOnClickListener(v -> mEditor.move(0,1));
        mBtnLeft.setOnClickListener(v -> mEditor.move(-1,0));
        mBtnRight.setOnClickListener(v -> mEditor.move(1,0));
    }

    @Override
    int getHeight() {
        return  ScreenUtil.dp2px(234f);
    }
}
