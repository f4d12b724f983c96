/*
 * Lays out and draws an editable table: row heights and column widths in dots, separated by grid
 * lines one border width wide, with text cells as child views that each cover a rectangular span
 * of rows and columns. Rotation by 90, 180 or 270 degrees is handled by swapping axes and
 * reversing index order in the same way in layout, line drawing and touch hit-testing, so the
 * three must change together. Each row and column also keeps its share of the grid total, and
 * onSizeChanged rescales the sizes by those shares whenever the view is resized. Cells appear
 * lazily on touch, can be merged and split through the selection set, and the whole grid
 * round-trips through GridState.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.custom.QiTextView;
import com.project.aimotech.editor.state.CellState;
import com.project.aimotech.editor.state.GridState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cells are the only children: layout, drawing, hit-testing and state capture cast every child to
 * Cell, so adding any other view type breaks them.
 */
public class DragGridLayout extends DragView<GridState> implements IView {
    /**
     * Value returned by getType to identify this element kind.
     */
    public static final int TYPE = 4;
    private static final int DEFAULT_ROW_NUM = 2;
    private static final int DEFAULT_COL_NUM = 3;

    /**
     * Starting row height and column width in dots for a new grid.
     */
    private static float mDefaultRowHeight = 24;
    private static float mDefaultColWidth = 32;


    /**
     * Line width in millimetres as saved in GridState; mBorderWidth is the same width in dots,
     * used both for the stroke and for the spacing between cells.
     */
    private float mBorderWidthMm;
    private float mBorderWidth;
    /**
     * Pending content size without padding, stored by setContentSize and consumed once by
     * onSizeChanged; 0 means nothing is pending for that axis.
     */
    private float mSetWidth, mSetHeight;

    /**
     * Cells currently selected; merge, split and getView act on this set.
     */
    private Set<Cell> mSetSelectedCell = new HashSet<>();
    private List<Float> mListRowHeight = new ArrayList<>();
    private List<Float> mListColWidth = new ArrayList<>();
    /**
     * Each row's height divided by mGridHeight, and each column's width divided by mGridWidth,
     * kept in step after every size edit so a resize can scale all of them proportionally.
     */
    private List<Float> mListRowPercent = new ArrayList<>();
    private List<Float> mListColPercent = new ArrayList<>();
    private Paint mPaint;
    /**
     * Sums of the column widths and row heights only, excluding the grid lines.
     */
    private float mGridWidth, mGridHeight;
    private SizeChangeListener mSizeChangeListener;
    private boolean mIsMultSelectMode = false;
    /**
     * Whether the last onClick hit a cell; read through isTouchInCell.
     */
    private boolean mIsTouchInCell;


    public DragGridLayout(Context context) {
        super(context);

        init();
    }

    private void init() {
        // Clears the ViewGroup default that skips the view's own drawing.
        setWillNotDraw(false);

        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setColor(Color.BLACK);
        mBorderWidthMm = 0.4f;
        // The stroke width equals the spacing left between cells, so each line fills exactly the
        // gap reserved in onLayout.
        mBorderWidth = DimenUtil.mm2dot(mBorderWidthMm);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        // The lists must be filled before the content size below, which counts them.
        initGrid();

        addPadding(20);

        // Content is n+1 lines plus n cells per axis. With the defaults and border 3 (0.4 mm):
        // width 3*4 + 32*3 = 108, height 3*3 + 24*2 = 57.
        int contentWidth = (int) (mBorderWidth * (mListColWidth.size() + 1) + mDefaultColWidth * mListColWidth.size());
        int contentHeight = (int) (mBorderWidth * (mListRowHeight.size() + 1) + mDefaultRowHeight * mListRowHeight.size());
        // This two-argument call reaches the inherited setContentSize, so unlike the
        // three-argument override it stores no pending size and does not swap axes.
        setContentSize(contentWidth, contentHeight);
    }


    /**
     * Fills both axes with default sizes and equal shares, e.g. three columns of 1/3 each.
     */
    private void initGrid() {
        for (int i = 0; i < DEFAULT_ROW_NUM; i++) {
            mListRowHeight.add(mDefaultRowHeight);
            mListRowPercent.add(1f / DEFAULT_ROW_NUM);
        }
        for (int i = 0; i < DEFAULT_COL_NUM; i++) {
            mListColWidth.add(mDefaultColWidth);
            mListColPercent.add(1f / DEFAULT_COL_NUM);
        }
    }


    /**
     * Appends a row that copies the height of the current last row, then recomputes every share
     * from the new total. With rows [20, 30] and a total of 50 the rows become [20, 30, 30], total
     * 80, shares 0.25, 0.375, 0.375. The new row holds no cell until one is touched, and at least
     * one row must already exist.
     */
    public void addRow() {
        float height = mListRowHeight.get(mListRowHeight.size() - 1);
        mListRowHeight.add(height);
        // Placeholder share, overwritten by refreshRowPercent right after.
        mListRowPercent.add(0f);
        mGridHeight += height;
        refreshRowPercent();

        // Width 0 leaves mSetWidth at 0, so only the height is requested; it is the row sum plus
        // one more line than there are rows.
        setContentSize(0, mGridHeight + mBorderWidth * (mListRowHeight.size() + 1), true);
    }

    /**
     * Column counterpart of addRow: copies the last column width and widens the grid by it.
     */
    public void addCol() {
        float width = mListColWidth.get(mListColWidth.size() - 1);
        mListColWidth.add(width);
        mListColPercent.add(0f);
        mGridWidth += width;
        refreshColPercent();

        setContentSize(mGridWidth + mBorderWidth * (mListColWidth.size() + 1), 0, true);
    }

    public int getRowNum() {
        return mListRowHeight.size();
    }

    public int getColNum() {
        return mListColWidth.size();
    }

    /**
     * Drops the last row; for example, in three rows a cell at row 0 with rowOffset 2 ends with
     * rowOffset 1. With no rows the index is -1 and the list lookup throws.
     */
    public void removeRow() {
        int index = mListRowHeight.size() - 1;

        List<Cell> removeList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            Cell cell = (Cell) getChildAt(i);
            // Cells that start above this row and span into it are kept, one row shorter.
            if (cell.rowIndex >= index) {
                removeList.add(cell);
            } else if (cell.rowIndex + cell.rowOffset >= index) {
                cell.rowOffset--;
            }
        }

        // Views are removed after the scan because removing inside the child loop would shift the
        // indices it walks.
        for (Cell cell : removeList) {
            removeView(cell);
        }

        float height = mListRowHeight.get(index);
        mListRowHeight.remove(index);
        mListRowPercent.remove(index);
        mGridHeight -= height;
        refreshRowPercent();

        setContentSize(0, mGridHeight + mBorderWidth * (mListRowHeight.size() + 1), true);
    }

    /**
     * Column version of removeRow: drops the last column, removes cells anchored in it and
     * shortens cells spanning into it, e.g. colIndex 1 with colOffset 1 in three columns drops to
     * colOffset 0.
     */
    public void removeCol() {
        int index = mListColWidth.size() - 1;

        List<Cell> removeList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            Cell cell = (Cell) getChildAt(i);
            if (cell.colIndex >= index) {
                removeList.add(cell);
            } else if (cell.colIndex + cell.colOffset >= index) {
                cell.colOffset--;
            }
        }

        for (Cell cell : removeList) {
            removeView(cell);
        }

        float width = mListColWidth.get(index);
        mListColWidth.remove(index);
        mListColPercent.remove(index);
        mGridWidth -= width;
        refreshColPercent();

        setContentSize(mGridWidth + mBorderWidth * (mListColWidth.size() + 1), 0, true);
    }

    /**
     * Replaces one column width and adjusts the total by the difference instead of re-summing.
     * With widths [30, 30, 30] and total 90, setColWidth(1, 45) gives total 105 and shares 30/105,
     * 45/105, 30/105. An index past the end is ignored.
     */
    public void setColWidth(int index, float width) {
        if (index < mListColWidth.size()) {
            float diff = width - mListColWidth.get(index);
            mListColWidth.set(index, width);
            mGridWidth += diff;
            refreshColPercent();

            setContentSize(mGridWidth + mBorderWidth * (mListColWidth.size() + 1), 0, true);
        }
    }

    /**
     * Row counterpart of setColWidth; the bound is checked against the share list, which is kept
     * the same length as the height list.
     */
    public void setRowHeight(int index, float height) {
        if (index < mListRowPercent.size()) {
            float diff = height - mListRowHeight.get(index);
            mListRowHeight.set(index, height);
            mGridHeight += diff;
            refreshRowPercent();

            setContentSize(0, mGridHeight + mBorderWidth * (mListRowHeight.size() + 1), true);
        }
    }

    /**
     * Recomputes every row share from the current heights and mGridHeight, so mGridHeight must
     * already be updated before this runs.
     */
    private void refreshRowPercent() {
        for (int i = 0; i < mListRowPercent.size(); i++) {
            float height = mListRowHeight.get(i);
            mListRowPercent.set(i, height / mGridHeight);
        }
    }

    /**
     * Column version; the shares add up to 1 only when mGridWidth equals the sum of the widths.
     */
    private void refreshColPercent() {
        for (int i = 0; i < mListColPercent.size(); i++) {
            float width = mListColWidth.get(i);
            mListColPercent.set(i, width / mGridWidth);
        }
    }

    /**
     * Leaving multi-select mode drops the whole selection, deselecting each cell.
     */
    public void setMultSelect(boolean multSelect) {
        this.mIsMultSelectMode = multSelect;
        if (!multSelect) {
            clearSelected();
        }
    }

    public boolean isMultSelect() {
        return mIsMultSelectMode;
    }


    /**
     * Computes the screen edges of each grid column and row, then places every cell over the span
     * from its anchor to anchor plus offset. Edges start at padding plus one line width, and each
     * next edge begins one line width after the previous one ends; the top origin is also taken
     * from the left padding. The rotation picks which size list feeds each screen axis and in
     * which order.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        List<Float> listRowT = new ArrayList<>();
        List<Float> listRowB = new ArrayList<>();
        List<Float> listColL = new ArrayList<>();
        List<Float> listColR = new ArrayList<>();

        // The edge lists are indexed by screen position, not grid index; the rotated cases map
        // indices through rowIndex and colIndex below.
        float initL = getPaddingLeft() + mBorderWidth;
        // Highest row and column index, used to flip a grid index into a reversed screen position.
        int rowIndex = mListRowHeight.size() - 1;
        int colIndex = mListColPercent.size() - 1;

        switch (mDegree) {
            case 90: {
                // 行宽变列宽 高变列高
                float initT = getPaddingLeft() + mBorderWidth;

                // Screen columns come from grid rows, last row first, so row n-1 is leftmost;
                // screen rows come from grid columns in order, column 0 at the top.
                for (int i = mListRowHeight.size() - 1; i >= 0; i--) {
                    listColL.add(initL);
                    float right = initL + mListRowHeight.get(i);
                    listColR.add(right);
                    initL = right + mBorderWidth;
                }

                for (int i = 0; i < mListColWidth.size(); i++) {
                    listRowT.add(initT);
                    float bottom = initT + mListColWidth.get(i);
                    listRowB.add(bottom);
                    initT = bottom + mBorderWidth;
                }

                for (int i = 0; i < count; i++) {
                    Cell cell = (Cell) getChildAt(i);
                    int endColIndex = cell.colIndex + cell.colOffset;
                    int endRowIndex = cell.rowIndex + cell.rowOffset;
                    // Because the order is reversed, the span's end row gives the left edge and
                    // its start row the right edge; with two rows, a cell in row 1 maps to screen
                    // column 1 - 1 = 0.
                    cell.l = listColL.get(rowIndex - endRowIndex).intValue();
                    cell.r = (int) Math.ceil(listColR.get(rowIndex - cell.rowIndex));
                    cell.t = listRowT.get(cell.colIndex).intValue();
                    cell.b = (int) Math.ceil(listRowB.get(endColIndex));

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getLayoutParams();
                    params.width = cell.r - cell.l;
                    params.height = cell.b - cell.t;

                    cell.layout(cell.l, cell.t, (int) Math.ceil(cell.r), (int) Math.ceil(cell.b));
                }
                break;
            }

            case 180: {
                // Both axes reversed: last column leftmost and last row on top, so end indices
                // give the left and top edges.
                for (int i = colIndex; i >= 0; i--) {
                    listColL.add(initL);
                    float right = initL + mListColWidth.get(i);
                    listColR.add(right);
                    initL = right + mBorderWidth;
                }

                float initT = getPaddingLeft() + mBorderWidth;
                for (int i = rowIndex; i >= 0; i--) {
                    listRowT.add(initT);
                    float bottom = initT + mListRowHeight.get(i);
                    listRowB.add(bottom);
                    initT = bottom + mBorderWidth;
                }

                for (int i = 0; i < count; i++) {
                    Cell cell = (Cell) getChildAt(i);
                    int endColIndex = cell.colIndex + cell.colOffset;
                    int endRowIndex = cell.rowIndex + cell.rowOffset;
                    cell.l = listColL.get(colIndex - endColIndex).intValue();
                    cell.r = (int) Math.ceil(listColR.get(colIndex - cell.colIndex));
                    cell.t = listRowT.get(rowIndex - endRowIndex).intValue();
                    cell.b = (int) Math.ceil(listRowB.get(rowIndex - cell.rowIndex));

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getLayoutParams();
                    params.width = cell.r - cell.l;
                    params.height = cell.b - cell.t;

                    cell.layout(cell.l, cell.t, (int) Math.ceil(cell.r), (int) Math.ceil(cell.b));
                }
                break;
            }

            case 270: {
                // 行宽变列宽 高变列高
                float initT = getPaddingLeft() + mBorderWidth;

                // Screen columns come from grid rows in order, row 0 leftmost, and screen rows
                // from grid columns reversed, last column on top.
                for (int i = 0; i < mListRowHeight.size(); i++) {
                    listColL.add(initL);
                    float right = initL + mListRowHeight.get(i);
                    listColR.add(right);
                    initL = right + mBorderWidth;
                }

                for (int i = mListColWidth.size() - 1; i >= 0; i--) {
                    listRowT.add(initT);
                    float bottom = initT + mListColWidth.get(i);
                    listRowB.add(bottom);
                    initT = bottom + mBorderWidth;
                }

                for (int i = 0; i < count; i++) {
                    Cell cell = (Cell) getChildAt(i);
                    int endColIndex = cell.colIndex + cell.colOffset;
                    int endRowIndex = cell.rowIndex + cell.rowOffset;
                    // Rows map straight to screen columns, so the start row gives the left edge;
                    // columns are reversed, so the end column gives the top.
                    cell.l = listColL.get(cell.rowIndex).intValue();
                    cell.r = (int) Math.ceil(listColR.get(endRowIndex));
                    cell.t = listRowT.get(colIndex - endColIndex).intValue();
                    cell.b = (int) Math.ceil(listRowB.get(colIndex - cell.colIndex));

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getLayoutParams();
                    params.width = cell.r - cell.l;
                    params.height = cell.b - cell.t;

                    cell.layout(cell.l, cell.t, (int) Math.ceil(cell.r), (int) Math.ceil(cell.b));
                }
                break;
            }

            default: {
                // Unrotated: with padding 20, line width 3 and three 32-wide columns the left
                // edges are 23, 58, 93 and the right edges 55, 90, 125.
                for (int i = 0; i < mListColWidth.size(); i++) {
                    listColL.add(initL);
                    float right = initL + mListColWidth.get(i);
                    listColR.add(right);
                    initL = right + mBorderWidth;
                }

                float initT = getPaddingLeft() + mBorderWidth;
                for (int i = 0; i < mListRowHeight.size(); i++) {
                    listRowT.add(initT);
                    float bottom = initT + mListRowHeight.get(i);
                    // Row bottoms are rounded up here already; with 24-high rows from top 23 the
                    // first row spans 23 to 47 and the next starts at 50.
                    listRowB.add((float) Math.ceil(bottom));
                    initT = bottom + mBorderWidth;
                }

                for (int i = 0; i < count; i++) {
                    Cell cell = (Cell) getChildAt(i);
                    int endColIndex = cell.colIndex + cell.colOffset;
                    int endRowIndex = cell.rowIndex + cell.rowOffset;
                    // The left edge truncates and the right edge rounds up, so a cell at column 0
                    // with colOffset 1 spans 23 to 90 and covers the line between its two columns.
                    cell.l = listColL.get(cell.colIndex).intValue();
                    cell.r = (int) Math.ceil(listColR.get(endColIndex));
                    cell.t = listRowT.get(cell.rowIndex).intValue();
                    cell.b = (int) Math.ceil(listRowB.get(endRowIndex));

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getLayoutParams();
                    params.width = cell.r - cell.l;
                    params.height = cell.b - cell.t;

                    cell.layout(cell.l, cell.t, (int) Math.ceil(cell.r), (int) Math.ceil(cell.b));
                }
                break;
            }
        }

    }

    /**
     * Shared by all grids, as are their setters. In this class the row minimum clamps row heights
     * in onSizeChanged, while the column minimum is used only by getMinimumWidth.
     */
    protected static int mMinimumRowHeight = 8;
    protected static int mMinimumColWidth = 8;

    public static void setMinimumRowHeight(int height) {
        mMinimumRowHeight = height;
    }

    public static void setMinimumColWidth(int width) {
        mMinimumColWidth = width;
    }

    @Override
    public int getMinimumWidth() {
        // Smallest width that keeps every column at the minimum: with three columns and line width
        // 3 it is 3*4 + 8*3 = 36.
        return (int) (mBorderWidth * (mListColWidth.size() + 1) + mMinimumColWidth * mListColWidth.size());
    }

    @Override
    public int getMinimumHeight() {
        // Same formula for rows; two rows at line width 3 give 3*3 + 8*2 = 25.
        return (int) (mBorderWidth * (mListRowHeight.size() + 1) + mMinimumRowHeight * mListRowHeight.size());
    }

    /**
     * Rescales sizes by their shares when the view's size changes. A size from setContentSize is
     * used once and cleared; otherwise the measured size minus padding on both sides is used. The
     * lines are subtracted, the rest is split by share, and that rest becomes mGridWidth or
     * mGridHeight. Under 90 and 270 the view height drives the column widths and the view width
     * drives the row heights. The listener gets the live lists after each change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float width;
        float height;
        float lastWidth, lastHeight;

        int padding = getPaddingLeft();

        switch (mDegree) {
            case 0:
            case 180: {
                // Only an axis whose size really changed is rescaled, so the other axis keeps its
                // current sizes.
                if (w != oldw) {
                    if (mSetWidth > 0) {
                        width = mSetWidth;
                        mSetWidth = 0;
                    } else {
                        width = w - padding * 2;
                    }

                    // E.g. width 148 with padding 20 and three columns at line width 3 leaves 148
                    // - 40 - 12 = 96, i.e. 32 per equal column.
                    width -= mBorderWidth * (mListColWidth.size() + 1);

                    for (int i = 0; i < mListColWidth.size(); i++) {
                        float col = mListColPercent.get(i) * width;
                        mListColWidth.set(i, col);
                    }


                    mGridWidth = width;
                    if (mSizeChangeListener != null) {
                        mSizeChangeListener.onColWidthChange(mListColWidth);
                    }
                }

                if (h != oldh) {
                    if (mSetHeight > 0) {
                        height = mSetHeight;
                        mSetHeight = 0;
                    } else {
                        height = h - padding * 2;
                    }

                    height -= mBorderWidth * (mListRowHeight.size() + 1);

                    for (int i = 0; i < mListRowHeight.size(); i++) {
                        float row = mListRowPercent.get(i) * height;
                        // Raising a row to the minimum does not lower the others, so the row sum
                        // can then exceed mGridHeight.
                        if (row < mMinimumRowHeight) row = mMinimumRowHeight;
                        mListRowHeight.set(i, row);
                    }

                    mGridHeight = height;

                    if (mSizeChangeListener != null) {
                        mSizeChangeListener.onRowHeightChange(mListRowHeight);
                    }
                }
                break;
            }

            case 90:
            case 270: {
                if (h != oldh) {
                    if (mSetHeight > 0) {
                        width = mSetHeight;
                        mSetHeight = 0;
                    } else {
                        width = h - padding * 2;
                    }

                    width -= mBorderWidth * (mListColWidth.size() + 1);
                    lastWidth = width;

                    // All columns but the last are scaled by share and the last takes whatever is
                    // left, so the widths add up to exactly width; with 96 and thirds, the columns
                    // get 32, 32 and 96 - 64 = 32.
                    for (int i = 0; i < mListColWidth.size() - 1; i++) {
                        float col = mListColPercent.get(i) * width;
                        mListColWidth.set(i, col);
                        lastWidth -= col;
                    }

                    mListColWidth.set(mListColWidth.size() - 1, lastWidth);

                    mGridWidth = width;
                    if (mSizeChangeListener != null) {
                        mSizeChangeListener.onColWidthChange(mListColWidth);
                    }
                }

                if (w != oldw) {
                    if (mSetWidth > 0) {
                        height = mSetWidth;
                        mSetWidth = 0;
                    } else {
                        height = w - padding * 2;
                    }

                    height -= mBorderWidth * (mListRowHeight.size() + 1);
                    lastHeight = height;

                    // Rows follow the same remainder rule; clamped rows are subtracted at their
                    // clamped size, so the last row absorbs the difference.
                    for (int i = 0; i < mListRowHeight.size() - 1; i++) {
                        float row = mListRowPercent.get(i) * height;
                        if (row < mMinimumRowHeight) row = mMinimumRowHeight;
                        mListRowHeight.set(i, row);
                        lastHeight -= row;
                    }

                    mListRowHeight.set(mListRowHeight.size() - 1, lastHeight);

                    mGridHeight = height;

                    if (mSizeChangeListener != null) {
                        mSizeChangeListener.onRowHeightChange(mListRowHeight);
                    }
                }
                break;
            }

        }

    }

    /**
     * Takes a size in grid terms, width across the columns and height across the rows, and stores
     * it as the pending mSetWidth and mSetHeight for onSizeChanged; under 90 and 270 the two are
     * swapped to match the view's axes.
     */
    public void setContentSize(float width, float height, boolean isNewSize) {
        if (mDegree == 90 || mDegree == 270) {
            mSetWidth = height;
            mSetHeight = width;
        } else {
            mSetWidth = width;
            mSetHeight = height;
        }
        // The stored, already swapped values are what the parent receives.
        super.setContentSize(mSetWidth, mSetHeight);
    }

    /**
     * Returns the backing list itself, not a copy; shares and totals are updated only by this
     * class's setters.
     */
    public List<Float> getRowHeights() {
        return mListRowHeight;
    }

    public float getRowHeight(int index) {
        return mListRowHeight.get(index);
    }

    public float getColWidth(int index) {
        return mListColWidth.get(index);
    }

    /**
     * Backing list, as with getRowHeights.
     */
    public List<Float> getColWidths() {
        return mListColWidth;
    }

    /**
     * Children are drawn first, then the outer frame and inner lines on top of them. Each line
     * sits half a line width inside its edge because the stroke is centred on the path, so the
     * frame's outer edge meets the padding.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        float l = mBorderWidth / 2 + getPaddingLeft();
        float r = getWidth() - l;
        float b = getHeight() - l;

        canvas.drawRect(new RectF(l, l, r, b), mPaint);

        // Any angle other than 90, 180 or 270 draws like 0.
        switch (mDegree) {
            default:
            case 0: {
                drawLine0(canvas);
                break;
            }

            case 90: {
                drawLine90(canvas);
                break;
            }

            case 180: {
                drawLine180(canvas);
                break;
            }

            case 270: {
                drawLine270(canvas);
                break;
            }
        }


    }

    /**
     * Draws the inner horizontal lines, one below each row but the last, then the inner vertical
     * lines, each broken where a merged cell crosses it. t steps by one line width plus a row
     * height, staying at the centre of the gap: with padding 20 and line width 3 it starts at 21.5
     * and, after a 24-high row, reaches 48.5, midway between 47 and 50.
     */
    private void drawLine0(Canvas canvas) {
        float l = mBorderWidth / 2 + getPaddingLeft();
        float t = l;
        float r = getWidth() - l;
        float b = getHeight() - l;

        List<Integer> listStart = new ArrayList<>();
        List<Integer> listStop = new ArrayList<>();
        Path path;
        int row, col, k, n;

        for (row = 0; row < mListRowHeight.size() - 1; row++) {
            t = t + mBorderWidth + mListRowHeight.get(row);

            for (k = 0; k < getChildCount(); k++) {
                Cell cell = (Cell) getChildAt(k);
                // A cell crosses this boundary when it starts at or above the row and ends below
                // it; its left and right edges, widened by one pixel on each side, mark where the
                // line is interrupted.
                if (cell.rowOffset > 0 && cell.rowIndex <= row && (cell.rowIndex + cell.rowOffset) > row) {
                    listStart.add(cell.l - 1);
                    listStop.add(cell.r + 1);
                }
            }

            // Starts and stops are sorted separately and then paired by order, which matches each
            // start with its own stop as long as the interrupted spans do not overlap along the
            // line.
            Collections.sort(listStart);
            Collections.sort(listStop);
            path = new Path();
            // The path moves over each gap instead of drawing through it: for one cell from 23 to
            // 90 it draws from the left edge to 22, jumps to 91 and draws on to the right edge.
            path.moveTo(l, t);
            for (k = 0; k < listStart.size(); k++) {
                path.lineTo(listStart.get(k), t);
                path.moveTo(listStop.get(k), t);
            }
            path.lineTo(r, t);
            canvas.drawPath(path, mPaint);

            listStart.clear();
            listStop.clear();
        }

        l = mBorderWidth / 2 + getPaddingLeft();
        t = l;

        // Vertical pass: l steps across the columns the same way, and cells spanning a column
        // boundary interrupt its line between their top and bottom.
        for (col = 0; col < mListColWidth.size() - 1; col++) {
            l = l + mBorderWidth + mListColWidth.get(col);

            for (n = 0; n < getChildCount(); n++) {
                Cell cell = (Cell) getChildAt(n);
                if (cell.colOffset > 0 && cell.colIndex <= col && (cell.colIndex + cell.colOffset) > col) {
                    listStart.add(cell.t - 1);
                    listStop.add(cell.b + 1);
                }
            }

            Collections.sort(listStart);
            Collections.sort(listStop);
            path = new Path();
            path.moveTo(l, t);
            for (k = 0; k < listStart.size(); k++) {
                path.lineTo(l, listStart.get(k));
                path.moveTo(l, listStop.get(k));
            }
            path.lineTo(l, b);
            canvas.drawPath(path, mPaint);

            listStart.clear();
            listStop.clear();
        }
    }

    /**
     * Rotated 90: horizontal lines follow column widths top to bottom and vertical lines follow
     * row heights from the last row rightwards, matching onLayout. Gaps here use the cell edges
     * without the extra pixel.
     */
    private void drawLine90(Canvas canvas) {
        float l = mBorderWidth / 2 + getPaddingLeft();
        float t = l;
        float r = getWidth() - l;
        float b = getHeight() - l;

        List<Integer> listStart = new ArrayList<>();
        List<Integer> listStop = new ArrayList<>();
        Path path;
        int row, col, k, n;

        for (col = 0; col < mListColWidth.size(); col++) {
            t = t + mBorderWidth + mListColWidth.get(col);

            for (k = 0; k < getChildCount(); k++) {
                Cell cell = (Cell) getChildAt(k);
                if (cell.colOffset > 0 && cell.colIndex <= col && (cell.colIndex + cell.colOffset) > col) {
                    listStart.add(cell.l);
                    listStop.add(cell.r);
                }
            }

            Collections.sort(listStart);
            Collections.sort(listStop);
            path = new Path();
            path.moveTo(l, t);
            for (k = 0; k < listStart.size(); k++) {
                path.lineTo(listStart.get(k), t);
                path.moveTo(listStop.get(k), t);
            }
            path.lineTo(r, t);
            canvas.drawPath(path, mPaint);

            listStart.clear();
            listStop.clear();
        }

        l = mBorderWidth / 2 + getPaddingLeft();
        t = l;

        // Rows run from last to first across the screen, so the line after row is its boundary
        // with row - 1; the span test against row - 1 holds only for cells that cover both rows.
        for (row = mListRowHeight.size() - 1; row >= 0; row--) {
            l = l + mBorderWidth + mListRowHeight.get(row);

            for (n = 0; n < getChildCount(); n++) {
                Cell cell = (Cell) getChildAt(n);
                int rowIndex = row - 1;
                if (cell.rowOffset > 0 && cell.rowIndex <= rowIndex && (cell.rowIndex + cell.rowOffset) > rowIndex) {
                    listStart.add(cell.t);
                    listStop.add(cell.b);
                }
            }

            Collections.sort(listStart);
            Collections.sort(listStop);
            path = new Path();
            path.moveTo(l, t);
            for (k = 0; k < listStart.size(); k++) {
                path.lineTo(l, listStart.get(k));
                path.moveTo(l, listStop.get(k));
            }
            path.lineTo(l, b);
            canvas.drawPath(path, mPaint);

            listStart.clear();
            listStop.clear();
        }
    }

    /**
     * Rotated 180: rows are stepped from last to first down the screen and columns from last to
     * first across it, each boundary tested against the next lower index as in drawLine90.
     */
    private void drawLine180(Canvas canvas) {
        float l = mBorderWidth / 2 + getPaddingLeft();
        float t = l;
        float r = getWidth() - l;
        float b = getHeight() - l;

        List<Integer> listStart = new ArrayList<>();
        List<Integer> listStop = new ArrayList<>();
        Path path;
        int row, col, k, n;

        for (row = mListRowHeight.size() - 1; row >= 0; row--) {
            t = t + mBorderWidth + mListRowHeight.get(row);

            for (k = 0; k < getChildCount(); k++) {
                Cell cell = (Cell) getChildAt(k);
                int rowIndex = row - 1;
                if (cell.rowOffset > 0 && cell.rowIndex <= rowIndex && (cell.rowIndex + cell.rowOffset) > rowIndex) {
                    listStart.add(cell.l);
                    listStop.add(cell.r);
                }
            }

            Collections.sort(listStart);
            Collections.sort(listStop);
            path = new Path();
            path.moveTo(l, t);
            for (k = 0; k < listStart.size(); k++) {
                path.lineTo(listStart.get(k), t);
                path.moveTo(listStop.get(k), t);
            }
            path.lineTo(r, t);
            canvas.drawPath(path, mPaint);

            listStart.clear();
            listStop.clear();
        }

        l = mBorderWidth / 2 + getPaddingLeft();
        t = l;

        for (col = mListColWidth.size() - 1; col >= 0; col--) {
            l = l + mBorderWidth + mListColWidth.get(col);

            for (n = 0; n < getChildCount(); n++) {
                Cell cell = (Cell) getChildAt(n);
                int colIndex = col - 1;
                if (cell.colOffset > 0 && cell.colIndex <= colIndex && (cell.colIndex + cell.colOffset) > colIndex) {
                    listStart.add(cell.t);
                    listStop.add(cell.b);
                }
            }

            Collections.sort(listStart);
            Collections.sort(listStop);
            path = new Path();
            path.moveTo(l, t);
            for (k = 0; k < listStart.size(); k++) {
                path.lineTo(l, listStart.get(k));
                path.moveTo(l, listStop.get(k));
            }
            path.lineTo(l, b);
            canvas.drawPath(path, mPaint);

            listStart.clear();
            listStop.clear();
        }
    }

    /**
     * Rotated 270: horizontal lines follow columns from the last one down the screen, tested
     * against col - 1, and vertical lines follow rows in order like the unrotated column pass.
     */
    private void drawLine270(Canvas canvas) {
        float l = mBorderWidth / 2 + getPaddingLeft();
        float t = l;
        float r = getWidth() - l;
        float b = getHeight() - l;

        List<Integer> listStart = new ArrayList<>();
        List<Integer> listStop = new ArrayList<>();
        Path path;
        int row, col, k, n;

        for (col = mListColWidth.size() - 1; col >= 0; col--) {
            t = t + mBorderWidth + mListColWidth.get(col);

            for (k = 0; k < getChildCount(); k++) {
                Cell cell = (Cell) getChildAt(k);
                int colIndex = col - 1;
                if (cell.colOffset > 0 && cell.colIndex <= colIndex && (cell.colIndex + cell.colOffset) > colIndex) {
                    listStart.add(cell.l);
                    listStop.add(cell.r);
                }
            }

            Collections.sort(listStart);
            Collections.sort(listStop);
            path = new Path();
            path.moveTo(l, t);
            for (k = 0; k < listStart.size(); k++) {
                path.lineTo(listStart.get(k), t);
                path.moveTo(listStop.get(k), t);
            }
            path.lineTo(r, t);
            canvas.drawPath(path, mPaint);

            listStart.clear();
            listStop.clear();
        }

        l = mBorderWidth / 2 + getPaddingLeft();
        t = l;

        for (row = 0; row < mListRowHeight.size(); row++) {
            l = l + mBorderWidth + mListRowHeight.get(row);

            for (n = 0; n < getChildCount(); n++) {
                Cell cell = (Cell) getChildAt(n);
                if (cell.rowOffset > 0 && cell.rowIndex <= row && (cell.rowIndex + cell.rowOffset) > row) {
                    listStart.add(cell.t);
                    listStop.add(cell.b);
                }
            }

            Collections.sort(listStart);
            Collections.sort(listStop);
            path = new Path();
            path.moveTo(l, t);
            for (k = 0; k < listStart.size(); k++) {
                path.lineTo(l, listStart.get(k));
                path.moveTo(l, listStop.get(k));
            }
            path.lineTo(l, b);
            canvas.drawPath(path, mPaint);

            listStart.clear();
            listStop.clear();
        }
    }

    /**
     * Merges the selected cells into one cell covering their bounding box. The box runs from the
     * smallest anchor row and column to the largest end row and column, and its pixel edges come
     * from the cells that set each bound. Every cell reaching into the box is gathered; one is
     * kept as the merged cell and the rest are removed. Selecting (0,0) and (1,1) gives anchor
     * (0,0) with rowOffset 1 and colOffset 1. An empty selection does nothing.
     */
    public void merge() {
        if (mSetSelectedCell.size() == 0) return;

        int minRowIndex = Integer.MAX_VALUE;
        int minColIndex = Integer.MAX_VALUE;
        int minColL = 0;
        int maxRowIndex = 0;
        int maxColIndex = 0;
        int t = 0;
        int maxColR = 0;
        int b = 0;

        for (Cell cell : mSetSelectedCell) {
            if (cell.rowIndex < minRowIndex) {
                minRowIndex = cell.rowIndex;
                t = cell.t;
            }
            if (cell.colIndex < minColIndex) {
                minColIndex = cell.colIndex;
                minColL = cell.l;
            }
            int colIndex = cell.colIndex + cell.colOffset;
            if (colIndex > maxColIndex) {
                maxColIndex = colIndex;
                maxColR = cell.r;
            }
            int rowIndex = cell.rowIndex + cell.rowOffset;
            if (rowIndex > maxRowIndex) {
                maxRowIndex = rowIndex;
                b = cell.b;
            }
        }


        List<Cell> listAll = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            Cell cell = (Cell) getChildAt(i);
            // A cell is gathered when, on each axis, its start or its end lies inside the box.
            if (((cell.colIndex >= minColIndex && cell.colIndex <= maxColIndex) || (cell.colIndex + cell.colOffset >= minColIndex && cell.colIndex + cell.colOffset <= maxColIndex)) && ((cell.rowIndex >= minRowIndex && cell.rowIndex <= maxRowIndex) || (cell.rowIndex + cell.rowOffset >= minRowIndex && cell.rowIndex + cell.rowOffset <= maxRowIndex))) {
                listAll.add(cell);
            }
        }


        Cell mergeCell = null;
        int textRowIndex = -1;
        int textColIndex = -1;

        // 获取左上角第一个包含文字的单元格为内容
        int min = Integer.MAX_VALUE;
        for (Cell cell : listAll) {
            if (!StringUtil.isEmpty(cell.getContent())) {
                // Ranks text cells by (row + 1) * (column + 1), keeping the first smallest: a cell
                // at (0, 2) scores 3 and one at (1, 0) scores 2, so (1, 0) supplies the content.
                int value = (cell.rowIndex + 1) * (cell.colIndex + 1);
                if (min > value) {
                    min = value;
                    textRowIndex = cell.rowIndex;
                    textColIndex = cell.colIndex;
                }
            }
        }

        // With no text anywhere the box's top-left anchor position is used.
        if (textRowIndex == -1) {
            textRowIndex = minRowIndex;
            textColIndex = minColIndex;
        }

        // The kept cell is matched by anchor only; every other gathered cell, selected or not, is
        // removed.
        for (Cell cell : listAll) {
            if (cell.rowIndex == textRowIndex && cell.colIndex == textColIndex) {
                mergeCell = cell;
            } else {
                removeView(cell);
            }
        }
        // A corner that holds no cell yet gets a new one.
        if (mergeCell == null) {
            mergeCell = getCell(minColIndex, minRowIndex);
        }

        // The kept cell is re-anchored to the box corner, which may move its text from where it
        // was.
        mergeCell.colIndex = minColIndex;
        mergeCell.rowIndex = minRowIndex;
        mergeCell.rowOffset = maxRowIndex - minRowIndex;
        mergeCell.colOffset = maxColIndex - minColIndex;

        // The selection becomes the merged cell alone.
        mSetSelectedCell.clear();
        mSetSelectedCell.add(mergeCell);
        // Sized from the recorded pixel edges until the next layout recomputes it from the size
        // lists.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxColR - minColL, b - t);
        mergeCell.setLayoutParams(params);
    }

    /**
     * Resets each selected cell to a single position at its anchor. Positions it used to cover get
     * no cell until getCell creates one on touch, and the zero size is replaced at the next
     * layout. The selection itself is kept.
     */
    public void split() {
        for (Cell cell : mSetSelectedCell) {
            cell.rowOffset = cell.colOffset = 0;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            cell.setLayoutParams(params);
        }
    }

    /**
     * Restores each cell's background before emptying the set.
     */
    public void clearSelected() {
        for (Cell cell : mSetSelectedCell) {
            cell.setSelect(false);
        }
        mSetSelectedCell.clear();
    }

    /**
     * Hit-tests the touch into a column and a row; both must be found, otherwise the touch is
     * recorded as outside any cell and nothing else changes. The touched position's cell is
     * fetched or created, then selected: in multi-select mode its membership toggles, otherwise it
     * becomes the only selected cell.
     */
    @Override
    protected void onClick(float x, float y) {
        int colIndex = getColIndex(x, y);
        if (colIndex >= 0) {
            int rowIndex = getRowIndex(x, y);
            if (rowIndex >= 0) {
                mIsTouchInCell = true;
                Cell cell = getCell(colIndex, rowIndex);
                if (mIsMultSelectMode) {
                    if (mSetSelectedCell.contains(cell)) {
                        cell.setSelect(false);
                        mSetSelectedCell.remove(cell);
                    } else {
                        mSetSelectedCell.add(cell);
                        cell.setSelect(true);
                    }

                } else {
                    for (Cell c : mSetSelectedCell) {
                        if (c != cell) {
                            mSetSelectedCell.remove(c);
                            c.setSelect(false);
                        }
                    }
                    mSetSelectedCell.add(cell);
                    cell.setSelect(true);
                }

                // Redraws only after a cell was hit.
                invalidate();

            } else {
                mIsTouchInCell = false;
            }
        } else {
            mIsTouchInCell = false;
        }
    }

    /**
     * Deselecting the whole grid also clears the cell selection.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (!selected) {
            clearSelected();
        }
    }

    /**
     * In multi-select mode a double tap only adds its cell and never removes it; outside that mode
     * it does nothing.
     */
    @Override
    protected void onDoubleClick(float x, float y) {
        if (mIsMultSelectMode) {
            int colIndex = getColIndex(x, y);
            if (colIndex >= 0) {
                int rowIndex = getRowIndex(x, y);
                if (rowIndex >= 0) {
                    Cell cell = getCell(colIndex, rowIndex);
                    if (!mSetSelectedCell.contains(cell)) {
                        mSetSelectedCell.add(cell);
                        cell.setSelect(true);
                    }
                }
            }
        }
    }

    /**
     * Copies by round-tripping through getState, which copies the size lists, so the copy and the
     * original do not share them.
     */
    @Override
    public DragGridLayout copy() {
        return getViewByState(getContext(), getState());
    }

    public static DragGridLayout getViewByState(Context context, GridState state) {
        DragGridLayout grid = new DragGridLayout(context);
        grid.setState(state);

        return grid;
    }

    /**
     * Replaces line width, sizes and cells from a saved state. The size lists are adopted directly
     * from gridState, so later edits to this grid change them too; totals and shares are rebuilt
     * from them. super.setState runs once the sizes are in place, and cells are appended
     * afterwards; getViewByState calls this on a fresh grid, which has no cells yet.
     */
    @Override
    public void setState(GridState gridState) {
        mBorderWidthMm = gridState.lineWidth;
        mBorderWidth = DimenUtil.mm2dot(mBorderWidthMm);
        mPaint.setStrokeWidth(mBorderWidth);

        mListColWidth = gridState.colWidths;
        mGridWidth = 0;
        for (int i = 0; i < mListColWidth.size(); i++) {
            mGridWidth += mListColWidth.get(i);
        }

        mListRowHeight = gridState.rowHeights;
        mGridHeight = 0;
        for (int i = 0; i < mListRowHeight.size(); i++) {
            mGridHeight += mListRowHeight.get(i);
        }

        // New share lists of matching length, filled by the two refresh calls.
        mListColPercent = new ArrayList<>();
        mListRowPercent = new ArrayList<>();

        for (int i = 0; i < mListColWidth.size(); i++) {
            mListColPercent.add(0f);
        }
        for (int i = 0; i < mListRowHeight.size(); i++) {
            mListRowPercent.add(0f);
        }

        refreshColPercent();
        refreshRowPercent();

        super.setState(gridState);

        setCellStates(gridState.cells);

        // move(0, 0) is posted to the view's queue, so it runs after this call returns.
        post(new Runnable() {
            @Override
            public void run() {
                move(0, 0);
            }
        });
    }


    /**
     * Builds one cell per saved record; null leaves the grid unchanged.
     */
    private void setCellStates(List<CellState> states) {
        if (states == null) return;

        for (int i = 0; i < states.size(); i++) {
            CellState state = states.get(i);

            Cell cell = new Cell(getContext(), state.rowIndex, state.colIndex);
            cell.setContent(state.content);
            cell.rowOffset = state.rowOffset;
            cell.colOffset = state.colOffset;
            // A non-negative size index wins over the raw text size.
            if (state.textSizeIndex >= 0) {
                cell.setTextSizeIndex(state.textSizeIndex);
            } else {
                cell.setTextSize(state.textSize);
            }
            cell.setTypeface(state.typefaceId);
            cell.setBold(state.isBold);
            cell.setItalic(state.isItalic);
            cell.setUnderLine(state.isUnderLine);
            cell.setLineThrough(state.isLineThrough);
            // A non-negative lineSpacingAdd wins over the multiplier.
            if (state.lineSpacingAdd >= 0) {
                cell.setLineSpacingAdd(state.lineSpacingAdd);
            } else {
                cell.setLineSpacingMult(state.lineSpacingMult);
            }
            cell.setLetterSpacing(state.letterSpacing);
            cell.setTextAlign(state.textAlign);

            addView(cell);
        }
    }

    /**
     * The saved sizes are copies of the lists, so the state does not follow later edits; the line
     * width is stored in millimetres.
     */
    @Override
    public GridState getState() {
        GridState state = new GridState();
        getState(state);

        state.lineWidth = mBorderWidthMm;

        state.colWidths = new ArrayList<>(mListColWidth);
        state.rowHeights = new ArrayList<>(mListRowHeight);
        state.cells = getCellStates();

        return state;
    }

    /**
     * One record per child cell, in child order; positions that never got a cell have no record.
     */
    private List<CellState> getCellStates() {
        List<CellState> states = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            Cell cell = (Cell) getChildAt(i);
            CellState state = new CellState();
            state.colIndex = cell.colIndex;
            state.rowIndex = cell.rowIndex;
            state.colOffset = cell.colOffset;
            state.rowOffset = cell.rowOffset;
            state.content = cell.getContent();
            state.textSize = cell.getTextSize();
            state.textSizeIndex = cell.getTextSizeIndex();
            state.typefaceId = cell.getTypeface();
            state.isBold = cell.isBold();
            state.isItalic = cell.isItalic();
            state.isUnderLine = cell.isUnderLine();
            state.isLineThrough = cell.isLineThrough();
            state.lineSpacingMult = cell.getLineSpacingMult();
            state.lineSpacingAdd = cell.getLineSpacingAdd();
            state.letterSpacing = cell.getLetterSpacing();
            state.textAlign = cell.getTextAlign();

            states.add(state);
        }

        return states;
    }

    /**
     * Maps a touch point to a grid column along the screen axis that carries columns for the
     * current rotation: x for 0 and 180, y for 90 and 270, reversed for 180 and 270. The gap after
     * a column counts toward the next one, and -1 means the leading padding and line or beyond the
     * last column. With padding 20, line width 3 and 32-wide columns, x below 23 gives -1, 23 to
     * 55 column 0 and 55 to 90 column 1.
     */
    private int getColIndex(float x, float y) {
        float sum = getPaddingLeft() + mBorderWidth;
        switch (mDegree) {
            case 90: {
                if (y < sum) return -1;
                for (int i = 0; i < mListColWidth.size(); i++) {
                    float border = sum + mListColWidth.get(i);
                    if (y < border) {
                        return i;
                    }
                    sum = border + mBorderWidth;
                }
                break;
            }

            case 180: {
                if (x < sum) return -1;
                for (int i = mListColWidth.size() - 1; i >= 0; i--) {
                    float border = sum + mListColWidth.get(i);
                    if (x < border) {
                        return i;
                    }
                    sum = border + mBorderWidth;
                }
                break;
            }

            case 270: {
                if (y < sum) return -1;
                for (int i = mListColWidth.size() - 1; i >= 0; i--) {
                    float border = sum + mListColWidth.get(i);
                    if (y < border) {
                        return i;
                    }
                    sum = border + mBorderWidth;
                }
                break;
            }

            default: {
                if (x < sum) return -1;
                for (int i = 0; i < mListColWidth.size(); i++) {
                    float border = sum + mListColWidth.get(i);
                    if (x < border) {
                        return i;
                    }
                    sum = border + mBorderWidth;
                }
                break;
            }
        }

        return -1;
    }

    /**
     * Returns the first child whose span covers the position, so any position inside a merged cell
     * finds that cell. Otherwise a new empty cell anchored there is added at zero size and gets
     * its box at the next layout.
     */
    private Cell getCell(int col, int row) {
        for (int i = 0; i < getChildCount(); i++) {
            Cell cell = (Cell) getChildAt(i);
            if (col >= cell.colIndex && col <= cell.colIndex + cell.colOffset && row >= cell.rowIndex && row <= cell.rowIndex + cell.rowOffset) {
                return cell;
            }
        }

        Cell cell = new Cell(getContext(), row, col);
        addView(cell, new FrameLayout.LayoutParams(0, 0));
        return cell;
    }

    /**
     * Row counterpart of getColIndex: y for 0 and 180, x for 90 and 270, reversed for 90 and 180
     * to match onLayout.
     */
    private int getRowIndex(float x, float y) {
        float sum = getPaddingLeft() + mBorderWidth;
        switch (mDegree) {
            case 90: {
                if (x < sum) return -1;
                for (int i = mListRowHeight.size() - 1; i >= 0; i--) {
                    float border = sum + mListRowHeight.get(i);
                    if (x < border) {
                        return i;
                    }
                    sum = border + mBorderWidth;
                }
                break;
            }

            case 180: {
                if (y < sum) return -1;
                for (int i = mListRowHeight.size() - 1; i >= 0; i--) {
                    float border = sum + mListRowHeight.get(i);
                    if (y < border) {
                        return i;
                    }
                    sum = border + mBorderWidth;
                }
                break;
            }

            case 270: {
                if (x < sum) return -1;
                for (int i = 0; i < mListRowHeight.size(); i++) {
                    float border = sum + mListRowHeight.get(i);
                    if (x < border) {
                        return i;
                    }
                    sum = border + mBorderWidth;
                }
                break;
            }

            default: {
                if (y < sum) return -1;
                for (int i = 0; i < mListRowHeight.size(); i++) {
                    float border = sum + mListRowHeight.get(i);
                    if (y < border) {
                        return i;
                    }
                    sum = border + mBorderWidth;
                }
                break;
            }
        }

        return -1;
    }

    /**
     * Backing set, not a copy.
     */
    public Set<Cell> getSelectedCells() {
        return mSetSelectedCell;
    }

    /**
     * Exposes the selected cell for editing only when exactly one is selected; with none or
     * several it returns null.
     */
    @Override
    public IView getView() {
        if (mSetSelectedCell.size() == 1) {
            for (Cell cell : mSetSelectedCell) {
                // The loop returns the set's only element.
                return cell;
            }
        }
        return null;
    }

    public Set<Cell> getViews() {
        return mSetSelectedCell;
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.mSizeChangeListener = listener;
    }


    /**
     * Sets the line width in millimetres and requests a content size of the current cell totals
     * plus the new lines, so the cells keep their sizes and only the frame grows or shrinks.
     */
    public void setLineWidth(float width) {
        mBorderWidthMm = width;
        mBorderWidth = DimenUtil.mm2dotx(mBorderWidthMm);
        mPaint.setStrokeWidth(mBorderWidth);
        setContentSize(mBorderWidth * (mListColWidth.size() + 1) + mGridWidth, mBorderWidth * (mListRowHeight.size() + 1) + mGridHeight, true);
        invalidate();
    }

    public float getLineWidth() {
        return mBorderWidthMm;
    }

    public boolean isTouchInCell() {
        return mIsTouchInCell;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    /**
     * Receives the live size lists after onSizeChanged rescales an axis.
     */
    public interface SizeChangeListener {
        void onColWidthChange(List<Float> list);

        void onRowHeightChange(List<Float> list);
    }


    /**
     * A table cell: rowIndex and colIndex are its top-left anchor, and the offsets count the extra
     * rows and columns it spans, 0 for a single position. t, l, b and r are its pixel edges,
     * written by onLayout and read by merge and the line drawing.
     */
    private class Cell extends QiTextView {
        public int rowIndex, colIndex;
        public int rowOffset, colOffset;
        public int t, l, b, r;

        public Cell(Context context, int rowIndex, int colIndex) {
            super(context);
            setText(getDefaultContent());
            this.rowIndex = rowIndex;
            this.colIndex = colIndex;
            // As an inner class it copies the grid's rotation at creation.
            this.mDegree = DragGridLayout.this.mDegree;
        }

        @Override
        public String getDefaultContent() {
            return "";
        }

        /**
         * Selection is shown only through the background colour.
         */
        public void setSelect(boolean select) {
            if (select) {
                setBackgroundColor(getContext().getResources().getColor(R.color.cell_selected));
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }

        /**
         * Under 90 and 270 the laid-out height is returned as the width, matching the axis swap in
         * onLayout.
         */
        @Override
        public int getViewWidth() {
            if (mDegree == 90 || mDegree == 270) {
                return b - t;
            } else {
                return r - l;
            }
        }
    }
}
