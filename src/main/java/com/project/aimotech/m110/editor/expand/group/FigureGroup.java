/*
 * Shows and edits the shape properties of a figure view: its outline kind, a fill switch and the
 * line width. showProperty binds one DragFigure and sets the controls from it. Each control's
 * listener then sends its change for that figure to mEditor. Until a figure is bound, every
 * listener does nothing, since each checks mFigure for null first.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.Switch;

import com.project.aimotech.basiclib.constant.Figure;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.abs.IFigure;
import com.project.aimotech.editor.dragview.DragFigure;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;

public class FigureGroup extends Group {
    /**
     * The figure being edited, or null before the first figure is bound; the null checks in the
     * listeners rely on this.
     */
    private DragFigure mFigure;
    private NumberAdjuster mNumAdjLineWidth;
    private RadioButton mRbCircle;
    private RadioButton mRbOval;
    private RadioButton mRbRectangle;
    private RadioButton mRbRoundRectangle;
    private Switch mSwitchPadding;

    public FigureGroup(Context context) {
        super(context);
    }

    @Override
    public void showProperty(DragView v) {
        // The same figure is not re-read, so the controls keep their state while it stays
        // selected.
        if (v != mFigure) {
            if (v instanceof IFigure) {
                mFigure = (DragFigure) v;
                // 1 rectangle, 2 rounded rectangle, 3 oval, 4 circle
                switch (mFigure.getFigure()) {
                    case Figure.RECTANGLE:
                        mRbRectangle.setChecked(true);
                        break;
                    case Figure.ROUND_RECTANGLE:
                        mRbRoundRectangle.setChecked(true);
                        break;
                    case Figure.OVAL:
                        mRbOval.setChecked(true);
                        break;
                    case Figure.CIRCLE:
                        mRbCircle.setChecked(true);
                        break;
                }
                mSwitchPadding.setChecked(mFigure.isFill());
                mNumAdjLineWidth.setValue(mFigure.getLineWidth());
            }
        }
    }

    @Override
    void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.common_layout_figure_property, null, false);
        mRbRectangle = mView.findViewById(R.id.rb_figure_rectangle);
        mRbRoundRectangle = mView.findViewById(R.id.rb_figure_round_rectangle);
        mRbOval = mView.findViewById(R.id.rb_figure_oval);
        mRbCircle = mView.findViewById(R.id.rb_figure_circle);
        mSwitchPadding = mView.findViewById(R.id.switch_padding);
        mNumAdjLineWidth = mView.findViewById(R.id.numadj_line_width);

        mRbRectangle.setOnClickListener(view -> {
            if (mFigure != null) {
                mEditor.setFigure(mFigure, Figure.RECTANGLE);
            }
        });
        mRbRoundRectangle.setOnClickListener(view -> {
            if (mFigure != null) {
                mEditor.setFigure(mFigure, Figure.ROUND_RECTANGLE);
            }
        });
        mRbOval.setOnClickListener(view -> {
            if (mFigure != null) {
                mEditor.setFigure(mFigure, Figure.OVAL);
            }
        });
        mRbCircle.setOnClickListener(view -> {
            if (mFigure != null) {
                mEditor.setFigure(mFigure, Figure.CIRCLE);
            }
        });
        // A click sends a toggle rather than the switch's new checked state, so mEditor flips the
        // figure's own flag.
        mSwitchPadding.setOnClickListener(view -> {
            if (mFigure != null) {
                mEditor.toggleTile(mFigure);
            }
        });
        mNumAdjLineWidth.setValueChangeListener(f -> {
            if (mFigure != null) {
                // The float from the adjuster is passed on without rounding.
                mEditor.setLineWidth(mFigure, f);
            }
        });
    }

    @Override
    int getHeight() {
        // Height matches the soft keyboard height kept by the manager.
        return mManager.getKeyboardHeight();
    }
}
