/*
 * Shows a row of small views, one per page, with the selected page drawn as a wider bar using the
 * selected icon. setPageSize rebuilds the row. setSelectedPage moves the highlight by swapping
 * width and background between two children. With zero or one page the row stays empty, and
 * selection is ignored.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basicres.R;

public class PageIndicator extends LinearLayout {
    private int mCurrentSelectedPage = 0;
    private int mPageSize = 0;
    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPageSize(int size){
        this.mPageSize = size;
        // Old dots are cleared first, so a size of 0 or 1 leaves the row empty.
        this.removeAllViews();
        if (mPageSize > 1){
            //默认显示第1页
            mCurrentSelectedPage = 0;
            int margin = dp2px(1f);
            int with = ScreenUtil.dp2px(10);
            int height = ScreenUtil.dp2px(3);
            // The selected dot is 10 by 3 dp and the others are 3 by 3 dp, each with 1 dp of
            // margin on both sides.
            LayoutParams active = new LayoutParams(with, height);
            active.setMargins(margin, 0, margin, 0);
            LayoutParams inactive = new LayoutParams(height, height);
            inactive.setMargins(margin, 0, margin, 0);

            // The dots are added on a later pass of the message loop. Until then setSelectedPage
            // only moves the index, and this pass marks the dot it names.
            post(() -> {
                View view;
                for (int i = 0; i < size; i++){
                    view = new View(getContext());
                    if (i == mCurrentSelectedPage){
                        view.setBackgroundResource(R.mipmap.indicator_icon_selected);
                        addView(view, active);
                    }else {
                        view.setBackgroundResource(R.mipmap.indicator_icon);
                        // Each inactive dot gets its own copy of the params. setSelectedPage
                        // changes a child's params width in place, and a shared instance would
                        // resize every dot at once.
                        addView(view, new LayoutParams(inactive));
                    }

                }
            });
        }
    }

    public void setSelectedPage(int position) {
        //仅在多页且选中页变化时更新
        if (mPageSize > 1 && position != mCurrentSelectedPage) {
            int with = ScreenUtil.dp2px(10);
            int height = ScreenUtil.dp2px(3);

            // The children exist only after the posted pass has run. Before that, only the index
            // is updated.
            if (getChildCount() == mPageSize) {
                // The position must lie between 0 and the page count minus 1, because getChildAt
                // returns null for any other index.
                getChildAt(mCurrentSelectedPage).getLayoutParams().width = height;
                getChildAt(mCurrentSelectedPage).setBackgroundResource(R.mipmap.indicator_icon);

                getChildAt(position).getLayoutParams().width = with;
                getChildAt(position).setBackgroundResource(R.mipmap.indicator_icon_selected);
            }

            // Stored even before the dots exist, so the posted build marks the latest selection.
            mCurrentSelectedPage = position;
        }
    }



    /**
     * 将dp转换成px
     *
     * @param dp dp值
     * @return px值
     */
    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 1 dp at density
        // 2.75 is 2.75 + 0.5, which becomes 3.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
