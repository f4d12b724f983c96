/*
 * Edits a line view's style, solid or dotted, and its dash width. showProperty loads the line's
 * values only when a different line is selected, and shows the dash-width row only for dotted
 * lines. initView's listeners send changes to the editor once mIsInit is set. Dash widths are
 * shown in millimetres and converted to dots with mm2dot before the editor gets them.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.project.aimotech.basiclib.constant.LineStyle;
import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragLine;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;

public class LineGroup extends Group {

    private RadioGroup mRgLineStyle;
    private NumberAdjuster mNumAdjDashWidth;
    private ConstraintLayout mClDashWidth;

    private DragLine mDragLine;

    /**
     * Set by the first showProperty and not cleared anywhere in this class.
     */
    private boolean mIsInit;
    public LineGroup(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.editor_expand_layout_line,null,true);
        mClDashWidth = mView.findViewById(R.id.cl_dash_width);
        mRgLineStyle = mView.findViewById(R.id.rg_line_style);
        mNumAdjDashWidth = mView.findViewById(R.id.numadj_dash_width);

        // line styles: 1 solid, 2 dash
        mRgLineStyle.setOnCheckedChangeListener((group, checkedId) -> {
            if (!mIsInit) {
                return;
            }
            switch (checkedId) {
                // Choosing dash stores DOTTED and shows the width row; solid hides it with GONE,
                // so the row takes no space.
                case R.id.rb_dash:
                    mEditor.setLineStyle(mDragLine,LineStyle.DOTTED);
                    mClDashWidth.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_solid:
                    mEditor.setLineStyle(mDragLine,LineStyle.SOLID);
                    mClDashWidth.setVisibility(View.GONE);
                    break;
            }
        });

        mNumAdjDashWidth.setValueChangeListener(width -> {
            if(!mIsInit){
                return;
            }
            mEditor.setDashWidth(mDragLine,DimenUtil.mm2dot(width));
        });
    }

    @Override
    int getHeight() {
        return mManager.getKeyboardHeight();
    }

    @Override
    public void showProperty(DragView dragView) {
        // type 6 is a line
        if(dragView != mDragLine && dragView.getType() == DragLine.TYPE){
            mDragLine = (DragLine) dragView;
            // Any style other than DOTTED is shown as solid, with the width row hidden.
            if(mDragLine.getLineStyle() != LineStyle.DOTTED){
                mRgLineStyle.check(R.id.rb_solid);
                mClDashWidth.setVisibility(View.GONE);
            }else {
                mRgLineStyle.check(R.id.rb_dash);
                mClDashWidth.setVisibility(View.VISIBLE);
            }
            // The stored width is in dots and is shown in millimetres.
            mNumAdjDashWidth.setValue(DimenUtil.dot2mm(mDragLine.getDashWidth()));
        }
        mIsInit = true;
    }
}
