/*
 * Edits the default shape settings held in static fields of GeometryProperty: the figure kind, a
 * padding flag and a line width. onCreate copies the stored values into a radio group, a switch
 * and a number adjuster. onBackPressed reads them back, calls save and then closes the activity,
 * so the values are written when the user leaves through back.
 */
package com.project.aimotech.m110.setting.property;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.project.aimotech.basiclib.constant.Figure;
import com.project.aimotech.basiclib.entity.GeometryProperty;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;

public class GeometryPropertyActivity extends StateActivity {

    private RadioGroup mRgFigure;
    private Switch mSwitchPadding;
    private NumberAdjuster mNumAdjLineWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_geometry_property_activity);
        initToolBar();
        mRgFigure = findViewById(R.id.rg_figure);
        mSwitchPadding = findViewById(R.id.switch_padding);
        mNumAdjLineWidth = findViewById(R.id.numadj_line_width);
        // A figure value that matches no case leaves the radio group untouched here.
        switch (GeometryProperty.figure){
            case Figure.RECTANGLE:
                mRgFigure.check(R.id.rb_figure_rectangle);
                break;
            case Figure.ROUND_RECTANGLE:
                mRgFigure.check(R.id.rb_figure_round_rectangle);
                break;
            case Figure.OVAL:
                mRgFigure.check(R.id.rb_figure_oval);
                break;
            case Figure.CIRCLE:
                mRgFigure.check(R.id.rb_figure_circle);
                break;
        }
        mSwitchPadding.setChecked(GeometryProperty.padding);
        mNumAdjLineWidth.setValue(GeometryProperty.lineWidth);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.default_rectangle_property);
    }

    @Override
    public void onBackPressed() {
        // With no button checked the id matches no case and figure keeps its previous value.
        switch (mRgFigure.getCheckedRadioButtonId()){
            case R.id.rb_figure_rectangle:
                GeometryProperty.figure = Figure.RECTANGLE;
                break;
            case R.id.rb_figure_round_rectangle:
                GeometryProperty.figure = Figure.ROUND_RECTANGLE;
                break;
            case R.id.rb_figure_oval:
                GeometryProperty.figure = Figure.OVAL;
                break;
            case R.id.rb_figure_circle:
                GeometryProperty.figure = Figure.CIRCLE;
                break;
        }
        GeometryProperty.padding = mSwitchPadding.isChecked();
        GeometryProperty.lineWidth = mNumAdjLineWidth.getValue();
        // All three fields are assigned before save is called, so the saved state includes this
        // screen's choices.
        GeometryProperty.save();
        super.onBackPressed();
    }
}
