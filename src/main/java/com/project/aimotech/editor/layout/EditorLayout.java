/*
 * Provides a label-editing canvas that holds draggable items (text, image, icon, barcode, QR code,
 * grid, line, figure, time), tracks which are selected, and drives a set of toolbar image views.
 * Each add method wraps a new DragView, registers this layout as its click and move listener,
 * selects it and records an Operation. Every edit setter reads the old value, applies the new one
 * and pushes both onto mUndoStack; undo and redo replay them by switching on the operation type.
 * Items that implement IProgress are sorted into a sheet set and a progress set, and the page-flip
 * methods step both together. The toolbar views and pager views must be passed in before selection
 * or paging runs, since those paths use them directly.
 */
package com.project.aimotech.editor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.abs.IMultText;
import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.abs.IText;
import com.project.aimotech.editor.dragview.DragBarcode;
import com.project.aimotech.editor.dragview.DragFigure;
import com.project.aimotech.editor.dragview.DragGridLayout;
import com.project.aimotech.editor.dragview.DragIcon;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragLine;
import com.project.aimotech.editor.dragview.DragQrcode;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.dragview.DragTime;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.operation.ArrayOperation;
import com.project.aimotech.editor.operation.ContentOperation;
import com.project.aimotech.editor.operation.FloatOperation;
import com.project.aimotech.editor.operation.IndexOperation;
import com.project.aimotech.editor.operation.IntOperation;
import com.project.aimotech.editor.operation.LineSpacingOperation;
import com.project.aimotech.editor.operation.MoveOperation;
import com.project.aimotech.editor.operation.MultBoolOperation;
import com.project.aimotech.editor.operation.MultFloatOperation;
import com.project.aimotech.editor.operation.MultIntOperation;
import com.project.aimotech.editor.operation.Operation;
import com.project.aimotech.editor.operation.ToggleOperation;
import com.project.aimotech.editor.operation.TypefaceOperation;
import com.project.aimotech.editor.operation.ViewOperation;
import com.project.aimotech.editor.struct.UndoStack;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Receives click, double-click and move callbacks from every DragView it hosts, because each add
 * path registers this layout as the listener.
 */
public class EditorLayout extends PositionLayout implements DragView.OnClickListener, DragView.OnMoveListener
{
    /**
     * Every toolbar action loops over this set; enableEditList enables the remove, rotate, align,
     * copy, lock and move buttons only while it is non-empty.
     */
    private Set<DragView> mSetSelected;  // selected views
    /**
     * Holds the inner IProgress views whose data type is progress; page flips call next or prev on
     * each, and while any remain the pager bar stays shown.
     */
    private Set<IProgress> mSetProgress;  // progress views
    /**
     * Holds the inner IProgress views bound to a sheet column; while non-empty, paging is bounded
     * by the rows of mExcelData, and the first, last and indicator controls are shown.
     */
    private Set<IProgress> mSetExcel;  // excel views
    /**
     * recordOperation pushes onto this stack; undo walks back with prev and redo forward with
     * next, and hasChange reads it.
     */
    private UndoStack<Operation> mUndoStack;  // Undo stack
    /**
     * The click, remove, copy and zoom paths check this for null, but undo, the redo of a remove
     * and every page flip call it directly, so it must be set before those run.
     */
    private GlobalListener mGlobalListener;  // listener

    // page view
    private View mPager;
    /**
     * First-page button, shown only while sheet items exist; addPager binds it to firstPage.
     */
    private View mPagerFirst;
    /**
     * Last-page button, shown only while sheet items exist; addPager binds it to lastPage.
     */
    private View mPagerLast;
    /**
     * Shows the current data row over the last data row. For example, row 3 of a sheet with a
     * title row and 10 data rows reads "3/10".
     */
    private TextView mPagerIndicator;

    // edit switch view
    private ImageView mIvRemove, mIvZoomIn, mIvZoomOut, mIvRotate, mIvUndo, mIvRedo, mIvAlign, mIvCopy, mIvLock, mIvMove, mIvSelectMode;

    /**
     * Flipped by the select-mode button. In multi mode, clicks toggle a view in or out of the
     * selection, and dragging one selected view drags all of them.
     */
    private boolean mIsMultSelectMode;  // is mult select mode
    /**
     * Counts the selected views whose inner view is an IText. setViewSelected raises and lowers
     * it, clearSelected zeroes it, and it alone decides whether the zoom buttons are enabled.
     */
    private int mITextCount;

    /**
     * Base scale from setScale; setPostScale multiplies its own factor onto this one.
     */
    private float mScale;
    /**
     * Extra factor on top of mScale. The view's actual scale is their product, so base 0.5 with
     * post 2 shows at 1.0.
     */
    private float mPostScale;

    // excel
    private String mExcelName;
    /**
     * Row 0 holds the column names and rows from 1 hold data; cells are read as
     * get(row).get(column).
     */
    private List<List<String>> mExcelData;
    /**
     * Current data row. setExcel starts it at 1, skipping the title row, and the page flips keep
     * it between 1 and size - 1.
     */
    private int mExcelRowIndex;

    /**
     * Page number last passed to setPageNum. getPageCount and resetPageNum set it to 0 when sheet
     * items exist and to 50 otherwise, and setPageNum measures steps from it.
     */
    private int mPageNum;

    /**
     * Chains through the two- and three-argument constructors and then calls init once more.
     */
    public EditorLayout(Context context)
    {
        this(context, null);

        init();
    }

    /**
     * Chains to the three-argument constructor and then calls init again.
     */
    public EditorLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);

        init();
    }

    /**
     * Every constructor chain ends here. Each extra init call only replaces the sets and the stack
     * with new empty ones, so no state is lost during construction.
     */
    public EditorLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Creates the three empty sets and an empty undo stack. Nothing here touches the toolbar
     * views, which are still null until the setDelegate methods run.
     */
    private void init()
    {
        mSetSelected = new HashSet<>();
        mSetProgress = new HashSet<>();
        mSetExcel = new HashSet<>();
        mUndoStack = new UndoStack<>();
    }

    /**
     * Sets the base scale on both axes. Call it before setPostScale, because setPostScale
     * multiplies by the mScale stored here.
     */
    public void setScale(float scale)
    {
        mScale = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setPostScale(float scale)
    {
        mPostScale = scale;
        // For example, a base of 0.8 and a post factor of 1.5 give an effective scale of 1.2 on
        // both axes.
        scale *= mScale;
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Returns only the post factor, not the product with the base scale.
     */
    public float getPostScale()
    {
        return mPostScale;
    }

    /**
     * Stores the remove button, disables it until something is selected, and binds its click to
     * deleting every selected view.
     */
    public void setDelegateRemove(ImageView ivRemove)
    {
        mIvRemove = ivRemove;
        mIvRemove.setEnabled(false);
        mIvRemove.setOnClickListener((view) -> {
            for (DragView dragView : mSetSelected)
            {
                // Both sets hold the inner IProgress views, so the lookup uses getView() and not
                // the DragView itself.
                mSetExcel.remove(dragView.getView());
                mSetProgress.remove(dragView.getView());

                dragView.setSelected(false);
                removeView(dragView);
            }

            // Copies the selection before the clear below, so the recorded operation still holds
            // the removed views for undo to add back.
            recordOperation(new ViewOperation(Operation.OPR_TYPE_REMOVE, new HashSet<>(mSetSelected)));

            mSetSelected.clear();

            // Once no sheet items remain, the first, last and indicator controls are hidden. The
            // whole bar is hidden only if no progress item remains either.
            if (mSetExcel.size() == 0)
            {
                mPagerFirst.setVisibility(GONE);
                mPagerLast.setVisibility(GONE);
                mPagerIndicator.setVisibility(GONE);

                if (mSetProgress.size() == 0)
                {
                    mPager.setVisibility(GONE);
                }
            }

            if (mGlobalListener != null)
            {
                mGlobalListener.onRemove();
            }
        });
    }

    /**
     * Stores the zoom-in button and binds it to raise the size index of each selected text view by
     * one. Any limit on the index is left to setTextSizeIndex.
     */
    public void setDelegateZoomIn(ImageView zoomIn)
    {
        mIvZoomIn = zoomIn;
        mIvZoomIn.setEnabled(false);
        mIvZoomIn.setOnClickListener((view) -> {
            // Holds the last text view the loop touched. Only that view's new index goes to the
            // listener, and HashSet order decides which one it is.
            IText iText = null;
            for (DragView dragView : mSetSelected)
            {
                if (dragView.getView() instanceof IText)
                {
                    iText = (IText) dragView.getView();
                    iText.setTextSizeIndex(iText.getTextSizeIndex() + 1);
                }
            }

            if (mGlobalListener != null && iText != null)
            {
                mGlobalListener.onTextSizeChange(iText.getTextSizeIndex());
            }
        });
    }

    /**
     * Mirror of the zoom-in button: each selected text view's size index drops by one, and the
     * last one visited is reported.
     */
    public void setDelegateZoomOut(ImageView zoomOut)
    {
        mIvZoomOut = zoomOut;
        mIvZoomOut.setEnabled(false);
        mIvZoomOut.setOnClickListener((view) -> {
            IText iText = null;
            for (DragView dragView : mSetSelected)
            {
                if (dragView.getView() instanceof IText)
                {
                    iText = (IText) dragView.getView();
                    iText.setTextSizeIndex(iText.getTextSizeIndex() - 1);
                }
            }

            if (mGlobalListener != null && iText != null)
            {
                mGlobalListener.onTextSizeChange(iText.getTextSizeIndex());
            }
        });
    }

    /**
     * Stores the rotate button, disables it until there is a selection, and binds it to rotate().
     */
    public void setDelegateRotate(ImageView rotate)
    {
        mIvRotate = rotate;
        mIvRotate.setEnabled(false);
        mIvRotate.setOnClickListener((view) -> rotate());
    }

    /**
     * Stores the select-mode button, which is never disabled here. Each click flips the mode,
     * mirrors it in the button's selected state and shows a centred toast. Views already selected
     * stay selected.
     */
    public void setDelegateSelectMode(ImageView selectMode)
    {
        mIvSelectMode = selectMode;
        mIvSelectMode.setOnClickListener((view) -> {
            mIsMultSelectMode = !mIsMultSelectMode;
            mIvSelectMode.setSelected(mIsMultSelectMode);

            if (mIsMultSelectMode)
            {
                ToastUtil.toastCenter(getContext(), R.string.tip_mult_select_mode);
            }
            else
            {
                ToastUtil.toastCenter(getContext(), R.string.tip_single_select_mode);
            }
        });
    }

    /**
     * Starts disabled; recordOperation enables it, and undo disables it again when the stack has
     * nothing further back.
     */
    public void setDelegateUndo(ImageView undo)
    {
        mIvUndo = undo;
        mIvUndo.setEnabled(false);
        mIvUndo.setOnClickListener((view) -> undo());
    }

    /**
     * Starts disabled; undo enables it, and both recordOperation and the last available redo
     * disable it.
     */
    public void setDelegateRedo(ImageView redo)
    {
        mIvRedo = redo;
        mIvRedo.setEnabled(false);
        mIvRedo.setOnClickListener((view) -> redo());
    }

    /**
     * Sets no click listener; enableEditList only toggles the enabled state, and alignment itself
     * goes through setAlignment.
     */
    public void setDelegateAlign(ImageView align)
    {
        mIvAlign = align;
        mIvAlign.setEnabled(false);
    }

    /**
     * Binds the copy button. Each selected view is duplicated and shifted 2 mm down and right, the
     * originals are deselected, and addDragViews then adds and selects the copies and records them
     * as one add.
     */
    public void setDelegateCopy(ImageView copy)
    {
        mIvCopy = copy;
        mIvCopy.setEnabled(false);
        mIvCopy.setOnClickListener((view) -> {
            Set<DragView> setAdd = new HashSet<>();
            DragView dragView;
            for (DragView selected : mSetSelected)
            {
                dragView = selected.copy();
                // Only the click listener is set here; addDragViews sets the move listener and
                // sorts any IProgress copies into the paging sets.
                dragView.setDragClickListener(this);
                offset(dragView);
                setAdd.add(dragView);

                selected.setSelected(false);
            }
            // The selection is emptied before the copies are added, so only the copies end up
            // selected.
            mSetSelected.clear();

            if (mGlobalListener != null)
            {
                mGlobalListener.onRemove();
            }

            addDragViews(setAdd);
        });
    }

    /**
     * Shifts the view's layout position 2 mm right and 2 mm down, converted to dots by
     * DimenUtil.mm2dot. It changes the params in place, and the later addView lays the view out at
     * the new spot.
     */
    public void offset(DragView dragView)
    {
        LayoutParams lp = (LayoutParams) dragView.getLayoutParams();
        lp.x += DimenUtil.mm2dot(2.0F);
        lp.y += DimenUtil.mm2dot(2.0F);
    }

    /**
     * Binds the lock button to toggle the lock on each selected view. The change is not pushed
     * onto the undo stack.
     */
    public void setDelegateLock(ImageView lock)
    {
        mIvLock = lock;
        mIvLock.setEnabled(false);
        mIvLock.setOnClickListener((view) -> {
            for (DragView dragView : mSetSelected)
            {
                dragView.toggleLock();
            }
        });
    }

    /**
     * Only stores the button and disables it; enableEditList handles its enabled state, and moving
     * goes through move().
     */
    public void setDelegateMove(ImageView move)
    {
        mIvMove = move;
        mIvMove.setEnabled(false);
    }

    /**
     * Creates a text view, registers the click listener, then addDragView adds it, makes it the
     * only selection and records the add.
     */
    public DragTextView addText(String text)
    {
        DragTextView dragTextView = new DragTextView(getContext(), text);
        dragTextView.setDragClickListener(this);
        addDragView(dragTextView);

        return dragTextView;
    }

    /**
     * Passes getMeasuredWidth() to the text view, so it reads 0 until the layout has been
     * measured.
     */
    public DragTextView addText(String text, boolean fullWidth)
    {
        DragTextView dragTextView = new DragTextView(getContext(), text, getMeasuredWidth());
        dragTextView.setDragClickListener(this);
        addDragView(dragTextView);

        return dragTextView;
    }

    /**
     * Passes getWidth() to the text view and returns nothing, unlike the other overloads.
     */
    public void addText(String text, int maxWidth)
    {
        DragTextView dragTextView = new DragTextView(getContext(), text, getWidth());
        dragTextView.setDragClickListener(this);
        addDragView(dragTextView);
    }

    /**
     * 添加图片
     *
     * @param imgPath 路径
     */
    public DragImageView addImage(String imgPath)
    {
        DragImageView dragImageView = new DragImageView(getContext(), imgPath);
        // The click listener is set after the view is added and selected here; both run before any
        // tap can reach the view.
        addDragView(dragImageView);
        dragImageView.setDragClickListener(this);

        return dragImageView;
    }

    public DragIcon addIcon(String iconPath)
    {
        DragIcon dragIcon = new DragIcon(getContext(), iconPath);
        dragIcon.setDragClickListener(this);
        addDragView(dragIcon);

        return dragIcon;
    }

    /**
     * Returns null and adds nothing when isValid rejects the data, so callers must handle null.
     * Only a valid barcode is selected and recorded.
     */
    public DragBarcode addBarcode(String data)
    {
        DragBarcode dragBarcode = new DragBarcode(getContext(), data);
        if (!dragBarcode.isValid())
        {
            return null;
        }

        dragBarcode.setDragClickListener(this);
        addDragView(dragBarcode);

        return dragBarcode;
    }

    /**
     * Adds a QR code for the data without any validity check, then selects and records it.
     */
    public DragQrcode addQrcode(String data)
    {
        DragQrcode dragQrcode = new DragQrcode(getContext(), data);
        dragQrcode.setDragClickListener(this);
        addDragView(dragQrcode);

        return dragQrcode;
    }

    /**
     * Adds an empty grid. Its cells, returned by getViews, are what the grid overloads of the
     * text, content and mode setters iterate.
     */
    public DragGridLayout addGrid()
    {
        DragGridLayout dragGridLayout = new DragGridLayout(getContext());
        dragGridLayout.setDragClickListener(this);
        addDragView(dragGridLayout);

        return dragGridLayout;
    }

    /**
     * Adds a line item and selects and records it like the other add methods.
     */
    public DragLine addLine()
    {
        DragLine dragLine = new DragLine(getContext());
        dragLine.setDragClickListener(this);
        addDragView(dragLine);

        return dragLine;
    }

    /**
     * Adds a figure item; its fill, shape and line width have undoable setters further down.
     */
    public DragFigure addFigure()
    {
        DragFigure dragFigure = new DragFigure(getContext());
        dragFigure.setDragClickListener(this);
        addDragView(dragFigure);

        return dragFigure;
    }

    /**
     * Adds a time item; its date and time values and formats have undoable setters further down.
     */
    public DragTime addTime()
    {
        DragTime dragTime = new DragTime(getContext());
        dragTime.setDragClickListener(this);
        addDragView(dragTime);

        return dragTime;
    }

    /**
     * Attaches a prebuilt view, such as one loaded from a template. It registers both listeners
     * and sorts it into the sheet or progress set by data type. It is neither selected nor
     * recorded, so undo cannot remove it.
     */
    public void addTempletView(DragView dragView)
    {
        dragView.setDragClickListener(this);
        dragView.setOnMoveListener(this);

        if (dragView.getView() instanceof IProgress)
        {
            IProgress iProgress = (IProgress) dragView.getView();
            int type = iProgress.getDataType();
            switch (type)
            {
                case IProgress.DATA_TYPE_PROGRESS:
                    mSetProgress.add(iProgress);
                    break;

                case IProgress.DATA_TYPE_EXCEL:
                    mSetExcel.add(iProgress);
                    break;

                default:
                    break;
            }
        }

        // post defers addView to the view's message queue, so the child appears only after the
        // current call returns. clear, posted later, runs after it.
        post(() -> addView(dragView));
    }

    /**
     * Common path for the single add methods: add the child, hook the move listener, make it the
     * only selection and push an add operation holding just this view.
     */
    private void addDragView(DragView dragView)
    {
        addView(dragView);

        dragView.setOnMoveListener(this);
        // Deselects everything first, so the new view ends up the only selection even in
        // multi-select mode.
        clearSelected(null);
        setViewSelected(dragView, true);

        Set<DragView> set = new HashSet<>();
        set.add(dragView);
        recordOperation(new ViewOperation(Operation.OPR_TYPE_ADD, set));
    }

    /**
     * Adds the copies made by the copy button. IProgress copies join the sheet or progress set so
     * they page with the rest. All copies are selected together, and one add operation covers
     * them.
     */
    private void addDragViews(Set<DragView> set)
    {
        for (DragView dragView : set)
        {
            if (dragView.getView() instanceof IProgress)
            {
                IProgress iProgress = (IProgress) dragView.getView();
                int type = iProgress.getDataType();
                switch (type)
                {
                    case IProgress.DATA_TYPE_PROGRESS:
                        mSetProgress.add(iProgress);
                        break;

                    case IProgress.DATA_TYPE_EXCEL:
                        mSetExcel.add(iProgress);
                        break;

                    default:
                        break;
                }
            }

            dragView.setOnMoveListener(this);
            addView(dragView);
        }

        setViewsSelected(set);

        // Records a separate set holding the same views, so the undo entry does not share the
        // caller's set.
        Set<DragView> recorded = new HashSet<>();
        for (DragView dragView : set)
        {
            recorded.add(dragView);
        }
        recordOperation(new ViewOperation(Operation.OPR_TYPE_ADD, recorded));
    }

    /**
     * Used when undoing an add and when redoing a remove. Each view leaves the layout and the
     * selection.
     */
    private void removeDragViews(Set<DragView> set)
    {
        for (DragView dragView : set)
        {
            removeView(dragView);
            mSetSelected.remove(dragView);
        }
    }

    /**
     * Switches the item to manual mode first, which takes it out of both paging sets so page flips
     * stop overwriting the typed text. It then stores the old and new text as one undoable content
     * change.
     */
    public void setContent(IProgress iProgress, String content)
    {
        setManualMode(iProgress);

        Set<ContentOperation.ContentRecord> records = new HashSet<>();
        records.add(new ContentOperation.ContentRecord(iProgress, iProgress.getContent(), content));
        iProgress.setContent(content);

        recordOperation(new ContentOperation(records));
    }

    /**
     * Gives every grid cell the same content and records one record per cell, so undo restores
     * each cell's own previous text.
     */
    public void setContent(DragGridLayout gridLayout, String content)
    {
        Set<ContentOperation.ContentRecord> records = new HashSet<>();
        for (IProgress iProgress : gridLayout.getViews())
        {
            records.add(new ContentOperation.ContentRecord(iProgress, iProgress.getContent(), content));
            iProgress.setContent(content);
        }

        recordOperation(new ContentOperation(records));
    }

    /**
     * Returns whichever member the HashSet iterator yields first, or null when nothing is
     * selected.
     */
    private DragView getSelectedView()
    {
        DragView ret = null;
        if (!mSetSelected.isEmpty())
        {
            Iterator<DragView> iterator = mSetSelected.iterator();
            if (iterator.hasNext())
            {
                ret = iterator.next();
            }
        }

        return ret;
    }

    /**
     * Counts children only, so a view queued by addTempletView is not counted until its posted add
     * has run.
     */
    public boolean isEmpty()
    {
        return getChildCount() == 0;
    }

    /**
     * 设置DragView选中模式
     *
     * @param dragView 替换的DragView
     * @param isSelect 是否选中
     */
    private void setViewSelected(DragView dragView, boolean isSelect)
    {
        if (isSelect)
        {
            if (!mIsMultSelectMode)
            {
                // if single select mode, clear the selected set
                clearSelected(dragView);
            }

            dragView.setSelected(true);
            if (dragView.getView() instanceof IText)
            {
                mITextCount++;
            }
            mSetSelected.add(dragView);
            // Brings the view to the end of the child order, so it draws above its neighbours.
            bringChildToFront(dragView);  // to top
        }
        else
        {
            dragView.setSelected(false);
            mSetSelected.remove(dragView);
            if (dragView.getView() instanceof IText)
            {
                mITextCount--;
            }
        }

        // Refreshes the toolbar after each change, since the text count or the selection size may
        // have moved across zero.
        enableEditList();
    }

    /**
     * Marks a whole set selected without clearing the others and without changing mITextCount.
     * Used only for copies.
     */
    private void setViewsSelected(Set<DragView> set)
    {
        for (DragView dragView : set)
        {
            mSetSelected.add(dragView);
            dragView.setSelected(true);
        }

        enableEditList();
    }

    /**
     * Number of selected text views as tracked by mITextCount.
     */
    public int getTextCount()
    {
        return mITextCount;
    }

    /**
     * 设置edit list打开或关闭
     */
    private void enableEditList()
    {
        if (mITextCount > 0)
        {
            mIvZoomIn.setEnabled(true);
            mIvZoomOut.setEnabled(true);
        }
        else
        {
            mIvZoomIn.setEnabled(false);
            mIvZoomOut.setEnabled(false);
        }

        boolean isEnable = mSetSelected.size() > 0 ? true : false;
        mIvRemove.setEnabled(isEnable);
        mIvRotate.setEnabled(isEnable);
        mIvAlign.setEnabled(isEnable);
        mIvCopy.setEnabled(isEnable);
        mIvLock.setEnabled(isEnable);
        mIvMove.setEnabled(isEnable);
    }

    /**
     * Only ever shows controls. The bar appears if any sheet or progress item exists, and first
     * and last appear only for sheet items. It leaves the indicator and any hidden state alone.
     */
    public void checkPager()
    {
        if (mSetExcel.size() > 0 || mSetProgress.size() > 0)
        {
            mPager.setVisibility(VISIBLE);
        }

        if (mSetExcel.size() > 0)
        {
            mPagerFirst.setVisibility(VISIBLE);
            mPagerLast.setVisibility(VISIBLE);
        }
    }

    /**
     * 清空已选中的Views
     *
     * @param remain 剩余的
     */
    public void clearSelected(DragView remain)
    {
        mITextCount = 0;
        for (DragView dragView : mSetSelected)
        {
            if (dragView != remain)
            {
                dragView.setSelected(false);
            }
        }
        mSetSelected.clear();

        enableEditList();
    }

    /**
     * Rotates each selected view. The rotation is not recorded for undo.
     */
    public void rotate()
    {
        for (DragView dragView : mSetSelected)
        {
            dragView.rotate();
        }
    }

    /**
     * Moves each selected view by the same offset, without recording it.
     */
    public void move(int offsetX, int offsetY)
    {
        for (DragView dragView : mSetSelected)
        {
            dragView.move(offsetX, offsetY);
        }
    }

    /**
     * Passes the layout's width and height so each selected view aligns against the whole canvas.
     */
    public void setAlignment(int alignMode)
    {
        for (DragView dragView : mSetSelected)
        {
            dragView.setAlignment(alignMode, getWidth(), getHeight());
        }
    }

    /**
     * Reads the current format into the operation before applying the new one. Reversing the two
     * lines would record the new value as the old one, and undo would change nothing. The setters
     * that follow share this order.
     */
    public void setBarcodeFormat(DragBarcode dragBarcode, int format)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_BARCODE_FORMAT, dragBarcode, dragBarcode.getBarcodeFormat(), format));
        dragBarcode.setBarcodeFormat(format);
    }

    public void setTextPosition(DragBarcode dragBarcode, int position)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_BARCODE_POSITION, dragBarcode, dragBarcode.getTextPostion(), position));
        dragBarcode.setTextPosition(position);
    }

    public void setErrorCorrection(DragQrcode dragQrcode, int errorCorrection)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_QRCODE_ERROR_LEVEL, dragQrcode, dragQrcode.getErrorCorrection(), errorCorrection));
        dragQrcode.setErrorCorrection(errorCorrection);
    }

    /**
     * Steps the stack back one entry and reapplies the old values it holds. onRemove is called
     * first, so the listener must be set.
     */
    private void undo()
    {
        mGlobalListener.onRemove();

        Operation operation = mUndoStack.prev();
        switch (operation.oprType)
        {
            case Operation.OPR_TYPE_ADD:
                // Undoing an add takes those views off the layout and out of the selection.
                removeDragViews(((ViewOperation) operation).objs);
                break;

            case Operation.OPR_TYPE_REMOVE:
                // Undoing a remove puts the same view objects back, in whatever order the set
                // yields them.
                for (DragView dragView : ((ViewOperation) operation).objs)
                {
                    addView(dragView);
                }
                break;

            case Operation.OPR_TYPE_MOVE:
                MoveOperation moveOperation = (MoveOperation) operation;
                for (DragView dragView : moveOperation.objs)
                {
                    // Moves each view back by the negated drag offset recorded in onMoveComplete.
                    dragView.move(-moveOperation.offsetX, -moveOperation.offsetY, true);
                }
                break;

            case Operation.OPR_TYPE_CONTENT:
                for (ContentOperation.ContentRecord contentRecord : ((ContentOperation) operation).objs)
                {
                    contentRecord.iProgress.setContent(contentRecord.mOldContent);
                }
                break;

            case Operation.OPR_TYPE_TYPEFACE:
                for (TypefaceOperation.TypefaceRecord record : ((TypefaceOperation) operation).objs)
                {
                    record.iText.setTypeface(record.oldTypefaceId);
                }
                break;

            case Operation.OPR_TYPE_TEXTSIZE:
                for (MultIntOperation.Record record : ((MultIntOperation) operation).objs)
                {
                    // The text-size, alignment, style, spacing and content cases each loop over
                    // their records, so a grid-wide change is restored cell by cell.
                    record.iText.setTextSizeIndex(record.oldValue);
                }
                break;

            case Operation.OPR_TYPE_TEXTALIGN:
                for (MultIntOperation.Record record : ((MultIntOperation) operation).objs)
                {
                    record.iText.setTextAlign(record.oldValue);
                }
                break;

            case Operation.OPR_TYPE_TEXT_BOLD:
                for (MultBoolOperation.Record record : ((MultBoolOperation) operation).objs)
                {
                    record.iText.setBold(record.oldValue);
                }
                break;

            case Operation.OPR_TYPE_TEXT_ITALIC:
                for (MultBoolOperation.Record record : ((MultBoolOperation) operation).objs)
                {
                    record.iText.setItalic(record.oldValue);
                }
                break;

            case Operation.OPR_TYPE_TEXT_UNDERLINE:
                for (MultBoolOperation.Record record : ((MultBoolOperation) operation).objs)
                {
                    record.iText.setUnderLine(record.oldValue);
                }
                break;

            case Operation.OPR_TYPE_TEXT_LINETHOUGH:
                for (MultBoolOperation.Record record : ((MultBoolOperation) operation).objs)
                {
                    record.iText.setLineThrough(record.oldValue);
                }
                break;

            case Operation.OPR_TYPE_TEXT_LINESPACING_MULT:
            case Operation.OPR_TYPE_TEXT_LINESPACING_ADD:
                LineSpacingOperation lineSpacingOperation = (LineSpacingOperation) operation;
                for (LineSpacingOperation.Record record : lineSpacingOperation.objs)
                {
                    // The value to restore is chosen by the sign of the stored old add value, not
                    // by the operation code. That is why both line-spacing codes share this
                    // branch on undo.
                    if (record.oldLsAdd >= 0)
                    {
                        record.iMultText.setLineSpacingAdd(record.oldLsAdd);
                    }
                    else
                    {
                        record.iMultText.setLineSpacingMult(record.oldLsMult);
                    }
                }
                break;

            case Operation.OPR_TYPE_TEXT_LETTERSPACING:
                for (MultFloatOperation.Record record : ((MultFloatOperation) operation).objs)
                {
                    ((IMultText) record.iText).setLetterSpacing(record.oldValue);
                }
                break;

            case Operation.OPR_TYPE_BARCODE_FORMAT:
                IntOperation intOperation = (IntOperation) operation;
                ((DragBarcode) intOperation.obj).setBarcodeFormat(intOperation.oldValue);
                break;

            case Operation.OPR_TYPE_BARCODE_POSITION:
                intOperation = (IntOperation) operation;
                ((DragBarcode) intOperation.obj).setTextPosition(intOperation.oldValue);
                break;

            case Operation.OPR_TYPE_QRCODE_ERROR_LEVEL:
                intOperation = (IntOperation) operation;
                ((DragQrcode) intOperation.obj).setErrorCorrection(intOperation.oldValue);
                break;

            // oldValue 0 was recorded by addRow and 1 by addCol; undo removes the last row or
            // column.
            case Operation.OPR_TYPE_GRID_ADD:  // grid add row / col
                intOperation = (IntOperation) operation;
                DragGridLayout dragGridLayout = (DragGridLayout) intOperation.obj;
                if (intOperation.oldValue == 0)
                {
                    dragGridLayout.removeRow();
                }
                else
                {
                    dragGridLayout.removeCol();
                }
                break;

            case Operation.OPR_TYPE_GRID_REMOVE:  // grid remove row / col
                FloatOperation removeOperation = (FloatOperation) operation;
                dragGridLayout = (DragGridLayout) removeOperation.obj;
                // The new value 0 marks a row and 1 a column; the old value is its size.
                if (removeOperation.newValue == 0)
                {
                    dragGridLayout.addRow();
                    // Puts the row back at the end and restores the height saved by removeRow,
                    // using the new last index.
                    dragGridLayout.setRowHeight(dragGridLayout.getRowNum() - 1, removeOperation.oldValue);
                }
                else
                {
                    dragGridLayout.addCol();
                    dragGridLayout.setColWidth(dragGridLayout.getColNum() - 1, removeOperation.oldValue);
                }
                break;

            case Operation.OPR_TYPE_LINE_WIDTH:
                FloatOperation floatOperation = (FloatOperation) operation;
                // Line width is recorded for grids and figures alike, so the target's type picks
                // the setter.
                if (floatOperation.obj instanceof DragGridLayout)
                {
                    ((DragGridLayout) floatOperation.obj).setLineWidth(floatOperation.oldValue);
                }
                else
                {
                    ((DragFigure) floatOperation.obj).setLineWidth(floatOperation.oldValue);
                }
                break;

            case Operation.OPR_TYPE_GRID_ROW_HEIGHT:
                IndexOperation indexOperation = (IndexOperation) operation;
                ((DragGridLayout) indexOperation.obj).setRowHeight(indexOperation.index, indexOperation.oldValue);
                break;

            case Operation.OPR_TYPE_GRID_COL_WIDTH:
                indexOperation = (IndexOperation) operation;
                ((DragGridLayout) indexOperation.obj).setColWidth(indexOperation.index, indexOperation.oldValue);
                break;

            case Operation.OPR_TYPE_COLOR_MODE:
                intOperation = (IntOperation) operation;
                ((DragImageView) intOperation.obj).setColorMode(intOperation.oldValue);
                break;

            // The operation stores only the view; toggling again reverses the change, so undo and
            // redo make the same call.
            case Operation.OPR_TYPE_TILE:  // tile / fill
                ToggleOperation toggleOperation = (ToggleOperation) operation;
                if (toggleOperation.iView instanceof DragImageView)
                {
                    ((DragImageView) toggleOperation.iView).toggleTile();
                }
                else
                {
                    ((DragFigure) toggleOperation.iView).toggleFill();
                }
                break;

            case Operation.OPR_TYPE_LINE_STYLE:
                intOperation = (IntOperation) operation;
                ((DragLine) intOperation.obj).setLineStyle(intOperation.oldValue);
                break;

            case Operation.OPR_TYPE_DASH_WIDTH:
                intOperation = (IntOperation) operation;
                ((DragLine) intOperation.obj).setDashWidth(intOperation.oldValue);
                break;

            case Operation.OPR_TYPE_FIGURE:
                intOperation = (IntOperation) operation;
                ((DragFigure) intOperation.obj).setFigure(intOperation.oldValue);
                break;

            case Operation.OPR_TYPE_DATE_FORMAT:
                intOperation = (IntOperation) operation;
                ((DragTime) intOperation.obj).setDateFormat(intOperation.oldValue);
                break;

            case Operation.OPR_TYPE_DATE:
                ArrayOperation arrayOperation = (ArrayOperation) operation;
                ((DragTime) arrayOperation.obj).setDate(arrayOperation.oldValue);
                break;

            case Operation.OPR_TYPE_DATE_OFFSET:
                intOperation = (IntOperation) operation;
                ((DragTime) intOperation.obj).setOffset(intOperation.oldValue);
                break;

            case Operation.OPR_TYPE_TIME_FORMAT:
                intOperation = (IntOperation) operation;
                ((DragTime) intOperation.obj).setTimeFormat(intOperation.oldValue);
                break;

            case Operation.OPR_TYPE_TIME:
                arrayOperation = (ArrayOperation) operation;
                ((DragTime) arrayOperation.obj).setTime(arrayOperation.oldValue);
                break;
        }

        // Undo stays enabled while the stack has entries further back, and redo is enabled because
        // the one just undone can be replayed.
        if (!mUndoStack.hasPrev())
        {
            mIvUndo.setEnabled(false);
        }
        mIvRedo.setEnabled(true);
    }

    /**
     * Steps the stack forward one entry and reapplies the new values it holds. It mirrors undo
     * case by case.
     */
    private void redo()
    {
        Operation operation = mUndoStack.next();
        switch (operation.oprType)
        {
            case Operation.OPR_TYPE_ADD:
                for (DragView dragView : ((ViewOperation) operation).objs)
                {
                    addView(dragView);
                }
                break;

            case Operation.OPR_TYPE_REMOVE:
                removeDragViews(((ViewOperation) operation).objs);
                // A redone remove notifies the listener after the views are gone; the listener
                // must be set.
                mGlobalListener.onRemove();
                break;

            case Operation.OPR_TYPE_MOVE:
                MoveOperation moveOperation = (MoveOperation) operation;
                for (DragView dragView : moveOperation.objs)
                {
                    dragView.move(moveOperation.offsetX, moveOperation.offsetY, true);
                }
                break;

            case Operation.OPR_TYPE_CONTENT:
                for (ContentOperation.ContentRecord contentRecord : ((ContentOperation) operation).objs)
                {
                    contentRecord.iProgress.setContent(contentRecord.mNewContent);
                }
                break;

            case Operation.OPR_TYPE_TYPEFACE:
                for (TypefaceOperation.TypefaceRecord record : ((TypefaceOperation) operation).objs)
                {
                    record.iText.setTypeface(record.newTypefaceId);
                }
                break;

            case Operation.OPR_TYPE_TEXTSIZE:
                for (MultIntOperation.Record record : ((MultIntOperation) operation).objs)
                {
                    record.iText.setTextSizeIndex(record.newValue);
                }
                break;

            case Operation.OPR_TYPE_TEXTALIGN:
                for (MultIntOperation.Record record : ((MultIntOperation) operation).objs)
                {
                    record.iText.setTextAlign(record.newValue);
                }
                break;

            case Operation.OPR_TYPE_TEXT_BOLD:
                for (MultBoolOperation.Record record : ((MultBoolOperation) operation).objs)
                {
                    record.iText.setBold(record.newValue);
                }
                break;

            case Operation.OPR_TYPE_TEXT_ITALIC:
                for (MultBoolOperation.Record record : ((MultBoolOperation) operation).objs)
                {
                    record.iText.setItalic(record.newValue);
                }
                break;

            case Operation.OPR_TYPE_TEXT_UNDERLINE:
                for (MultBoolOperation.Record record : ((MultBoolOperation) operation).objs)
                {
                    record.iText.setUnderLine(record.newValue);
                }
                break;

            case Operation.OPR_TYPE_TEXT_LINETHOUGH:
                for (MultBoolOperation.Record record : ((MultBoolOperation) operation).objs)
                {
                    record.iText.setLineThrough(record.newValue);
                }
                break;

            // Unlike undo, redo splits the two line-spacing codes, setting only the value that the
            // original change set.
            case Operation.OPR_TYPE_TEXT_LINESPACING_MULT:
                for (LineSpacingOperation.Record record : ((LineSpacingOperation) operation).objs)
                {
                    record.iMultText.setLineSpacingMult(record.newLsMult);
                }
                break;

            case Operation.OPR_TYPE_TEXT_LINESPACING_ADD:
                for (LineSpacingOperation.Record record : ((LineSpacingOperation) operation).objs)
                {
                    record.iMultText.setLineSpacingAdd(record.newLsAdd);
                }
                break;

            case Operation.OPR_TYPE_TEXT_LETTERSPACING:
                for (MultFloatOperation.Record record : ((MultFloatOperation) operation).objs)
                {
                    ((IMultText) record.iText).setLetterSpacing(record.newValue);
                }
                break;

            case Operation.OPR_TYPE_BARCODE_FORMAT:
                IntOperation intOperation = (IntOperation) operation;
                ((DragBarcode) intOperation.obj).setBarcodeFormat(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_BARCODE_POSITION:
                intOperation = (IntOperation) operation;
                ((DragBarcode) intOperation.obj).setTextPosition(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_QRCODE_ERROR_LEVEL:
                intOperation = (IntOperation) operation;
                ((DragQrcode) intOperation.obj).setErrorCorrection(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_GRID_ADD:  // grid add row / col
                intOperation = (IntOperation) operation;
                DragGridLayout dragGridLayout = (DragGridLayout) intOperation.obj;
                // The same 0 for a row and 1 for a column that undo reads, now adding instead of
                // removing.
                if (intOperation.oldValue == 0)
                {
                    dragGridLayout.addRow();
                }
                else
                {
                    dragGridLayout.addCol();
                }
                break;

            case Operation.OPR_TYPE_GRID_REMOVE:  // grid remove row / col
                FloatOperation removeOperation = (FloatOperation) operation;
                dragGridLayout = (DragGridLayout) removeOperation.obj;
                // The new value 0 marks a row and 1 a column, as in undo; the stored size is not
                // needed to remove.
                if (removeOperation.newValue == 0)
                {
                    dragGridLayout.removeRow();
                }
                else
                {
                    dragGridLayout.removeCol();
                }
                break;

            case Operation.OPR_TYPE_LINE_WIDTH:
                FloatOperation floatOperation = (FloatOperation) operation;
                if (floatOperation.obj instanceof DragGridLayout)
                {
                    ((DragGridLayout) floatOperation.obj).setLineWidth(floatOperation.newValue);
                }
                else
                {
                    ((DragFigure) floatOperation.obj).setLineWidth(floatOperation.newValue);
                }
                break;

            case Operation.OPR_TYPE_GRID_ROW_HEIGHT:
                IndexOperation indexOperation = (IndexOperation) operation;
                ((DragGridLayout) indexOperation.obj).setRowHeight(indexOperation.index, indexOperation.newValue);
                break;

            case Operation.OPR_TYPE_GRID_COL_WIDTH:
                indexOperation = (IndexOperation) operation;
                ((DragGridLayout) indexOperation.obj).setColWidth(indexOperation.index, indexOperation.newValue);
                break;

            case Operation.OPR_TYPE_COLOR_MODE:
                intOperation = (IntOperation) operation;
                ((DragImageView) intOperation.obj).setColorMode(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_TILE:  // tile / fill
                ToggleOperation toggleOperation = (ToggleOperation) operation;
                if (toggleOperation.iView instanceof DragImageView)
                {
                    ((DragImageView) toggleOperation.iView).toggleTile();
                }
                else
                {
                    ((DragFigure) toggleOperation.iView).toggleFill();
                }
                break;

            case Operation.OPR_TYPE_LINE_STYLE:
                intOperation = (IntOperation) operation;
                ((DragLine) intOperation.obj).setLineStyle(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_DASH_WIDTH:
                intOperation = (IntOperation) operation;
                ((DragLine) intOperation.obj).setDashWidth(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_FIGURE:
                intOperation = (IntOperation) operation;
                ((DragFigure) intOperation.obj).setFigure(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_DATE_FORMAT:
                intOperation = (IntOperation) operation;
                ((DragTime) intOperation.obj).setDateFormat(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_DATE:
                ArrayOperation arrayOperation = (ArrayOperation) operation;
                ((DragTime) arrayOperation.obj).setDate(arrayOperation.newValue);
                break;

            case Operation.OPR_TYPE_DATE_OFFSET:
                intOperation = (IntOperation) operation;
                ((DragTime) intOperation.obj).setOffset(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_TIME_FORMAT:
                intOperation = (IntOperation) operation;
                ((DragTime) intOperation.obj).setTimeFormat(intOperation.newValue);
                break;

            case Operation.OPR_TYPE_TIME:
                arrayOperation = (ArrayOperation) operation;
                ((DragTime) arrayOperation.obj).setTime(arrayOperation.newValue);
                break;
        }

        // Redo stays enabled only while entries remain ahead, and undo is enabled because the
        // entry just redone can be undone.
        if (!mUndoStack.hasNext())
        {
            mIvRedo.setEnabled(false);
        }
        mIvUndo.setEnabled(true);
    }

    /**
     * Every edit path goes through here. The undo button is enabled and the redo button disabled
     * after each push, so both must be set before any edit.
     */
    private void recordOperation(Operation operation)
    {
        mUndoStack.push(operation);

        mIvUndo.setEnabled(true);
        mIvRedo.setEnabled(false);
    }

    /**
     * 设置字体
     *
     * @param iText
     * @param typefaceId
     */
    public void setTypeface(IText iText, long typefaceId)
    {
        Set<TypefaceOperation.TypefaceRecord> records = new HashSet<>();
        records.add(new TypefaceOperation.TypefaceRecord(iText, iText.getTypeface(), typefaceId));
        iText.setTypeface(typefaceId);

        recordOperation(new TypefaceOperation(records));
    }

    /**
     * Builds one record per grid cell, so a single undo restores each cell's own previous
     * typeface.
     */
    public void setTypeface(DragGridLayout dragGridLayout, long typefaceId)
    {
        Set<TypefaceOperation.TypefaceRecord> records = new HashSet<>();
        for (IText iText : dragGridLayout.getViews())
        {
            records.add(new TypefaceOperation.TypefaceRecord(iText, iText.getTypeface(), typefaceId));
            iText.setTypeface(typefaceId);
        }

        recordOperation(new TypefaceOperation(records));
    }

    /**
     * Records a text-size change on one item; the zoom buttons above change sizes without going
     * through here.
     */
    public void setTextSizeIndex(IText iText, int index)
    {
        Set<MultIntOperation.Record> records = new HashSet<>();
        records.add(new MultIntOperation.Record(iText, iText.getTextSizeIndex(), index));
        iText.setTextSizeIndex(index);

        recordOperation(new MultIntOperation(Operation.OPR_TYPE_TEXTSIZE, records));
    }

    public void setTextSizeIndex(DragGridLayout dragGridLayout, int index)
    {
        Set<MultIntOperation.Record> records = new HashSet<>();
        for (IText iText : dragGridLayout.getViews())
        {
            records.add(new MultIntOperation.Record(iText, iText.getTextSizeIndex(), index));
            iText.setTextSizeIndex(index);
        }

        recordOperation(new MultIntOperation(Operation.OPR_TYPE_TEXTSIZE, records));
    }

    /**
     * Applies one alignment to every selected text view, and to every cell of each selected grid,
     * as a single undoable step. It does nothing unless mITextCount is above 0.
     */
    public void setTextAlign(int align)
    {
        if (mITextCount > 0)
        {
            Set<MultIntOperation.Record> records = new HashSet<>();
            for (DragView dragView : mSetSelected)
            {
                // Grids are checked first because their cells, not the grid itself, hold the text.
                if (dragView instanceof DragGridLayout)
                {
                    for (IText iText : ((DragGridLayout) dragView).getViews())
                    {
                        records.add(new MultIntOperation.Record(iText, iText.getTextAlign(), align));
                        iText.setTextAlign(align);
                    }
                }
                else if (dragView.getView() instanceof IText)
                {
                    IText iText = (IText) dragView.getView();
                    records.add(new MultIntOperation.Record(iText, iText.getTextAlign(), align));
                    iText.setTextAlign(align);
                }
            }

            recordOperation(new MultIntOperation(Operation.OPR_TYPE_TEXTALIGN, records));
        }
    }

    public void setTextAlign(IText iText, int align)
    {
        Set<MultIntOperation.Record> records = new HashSet<>();
        records.add(new MultIntOperation.Record(iText, iText.getTextAlign(), align));
        iText.setTextAlign(align);

        recordOperation(new MultIntOperation(Operation.OPR_TYPE_TEXTALIGN, records));
    }

    public void setTextAlign(DragGridLayout dragGridLayout, int align)
    {
        Set<MultIntOperation.Record> records = new HashSet<>();
        for (IText iText : dragGridLayout.getViews())
        {
            records.add(new MultIntOperation.Record(iText, iText.getTextAlign(), align));
            iText.setTextAlign(align);
        }

        recordOperation(new MultIntOperation(Operation.OPR_TYPE_TEXTALIGN, records));
    }

    public void setBold(IText iText, boolean isBold)
    {
        Set<MultBoolOperation.Record> records = new HashSet<>();
        records.add(new MultBoolOperation.Record(iText, iText.isBold(), isBold));
        iText.setBold(isBold);

        recordOperation(new MultBoolOperation(Operation.OPR_TYPE_TEXT_BOLD, records));
    }

    public void setBold(DragGridLayout dragGridLayout, boolean isBold)
    {
        Set<MultBoolOperation.Record> records = new HashSet<>();
        for (IText iText : dragGridLayout.getViews())
        {
            records.add(new MultBoolOperation.Record(iText, iText.isBold(), isBold));
            iText.setBold(isBold);
        }

        recordOperation(new MultBoolOperation(Operation.OPR_TYPE_TEXT_BOLD, records));
    }

    public void setItalic(IText iText, boolean italic)
    {
        Set<MultBoolOperation.Record> records = new HashSet<>();
        records.add(new MultBoolOperation.Record(iText, iText.isItalic(), italic));
        iText.setItalic(italic);

        recordOperation(new MultBoolOperation(Operation.OPR_TYPE_TEXT_ITALIC, records));
    }

    public void setItalic(DragGridLayout dragGridLayout, boolean italic)
    {
        Set<MultBoolOperation.Record> records = new HashSet<>();
        for (IText iText : dragGridLayout.getViews())
        {
            records.add(new MultBoolOperation.Record(iText, iText.isItalic(), italic));
            iText.setItalic(italic);
        }

        recordOperation(new MultBoolOperation(Operation.OPR_TYPE_TEXT_ITALIC, records));
    }

    public void setLineThrough(IText iText, boolean lineThrough)
    {
        Set<MultBoolOperation.Record> records = new HashSet<>();
        records.add(new MultBoolOperation.Record(iText, iText.isLineThrough(), lineThrough));
        iText.setLineThrough(lineThrough);

        recordOperation(new MultBoolOperation(Operation.OPR_TYPE_TEXT_LINETHOUGH, records));
    }

    public void setLineThrough(DragGridLayout dragGridLayout, boolean lineThrough)
    {
        Set<MultBoolOperation.Record> records = new HashSet<>();
        for (IText iText : dragGridLayout.getViews())
        {
            records.add(new MultBoolOperation.Record(iText, iText.isLineThrough(), lineThrough));
            iText.setLineThrough(lineThrough);
        }

        recordOperation(new MultBoolOperation(Operation.OPR_TYPE_TEXT_LINETHOUGH, records));
    }

    public void setUnderLine(IText iText, boolean underLine)
    {
        Set<MultBoolOperation.Record> records = new HashSet<>();
        records.add(new MultBoolOperation.Record(iText, iText.isUnderLine(), underLine));
        iText.setUnderLine(underLine);

        recordOperation(new MultBoolOperation(Operation.OPR_TYPE_TEXT_UNDERLINE, records));
    }

    public void setUnderLine(DragGridLayout dragGridLayout, boolean underLine)
    {
        Set<MultBoolOperation.Record> records = new HashSet<>();
        for (IText iText : dragGridLayout.getViews())
        {
            records.add(new MultBoolOperation.Record(iText, iText.isUnderLine(), underLine));
            iText.setUnderLine(underLine);
        }

        recordOperation(new MultBoolOperation(Operation.OPR_TYPE_TEXT_UNDERLINE, records));
    }

    public void setLineSpacingMult(IMultText iMultText, float mult)
    {
        Set<LineSpacingOperation.Record> records = new HashSet<>();
        // The record carries both old spacing values. The new add slot is 0 because this change
        // sets only the multiplier, and redo of this code reads only the new multiplier.
        records.add(new LineSpacingOperation.Record(iMultText, iMultText.getLineSpacingMult(), mult,
                iMultText.getLineSpacingAdd(), 0));
        iMultText.setLineSpacingMult(mult);

        recordOperation(new LineSpacingOperation(Operation.OPR_TYPE_TEXT_LINESPACING_MULT, records));
    }

    public void setLineSpacingMult(DragGridLayout dragGridLayout, float mult)
    {
        Set<LineSpacingOperation.Record> records = new HashSet<>();

        for (IMultText iMultText : dragGridLayout.getViews())
        {
            records.add(new LineSpacingOperation.Record(iMultText, iMultText.getLineSpacingMult(), mult,
                    iMultText.getLineSpacingAdd(), 0));

            iMultText.setLineSpacingMult(mult);
        }

        recordOperation(new LineSpacingOperation(Operation.OPR_TYPE_TEXT_LINESPACING_MULT, records));
    }

    public void setLineSpacingAdd(IMultText iMultText, float add)
    {
        Set<LineSpacingOperation.Record> records = new HashSet<>();
        // The mirror case: the new multiplier slot is 0, and redo of the add code reads only the
        // new add value.
        records.add(new LineSpacingOperation.Record(iMultText, iMultText.getLineSpacingMult(), 0,
                iMultText.getLineSpacingAdd(), add));
        iMultText.setLineSpacingAdd(add);

        recordOperation(new LineSpacingOperation(Operation.OPR_TYPE_TEXT_LINESPACING_ADD, records));
    }

    public void setLineSpacingAdd(DragGridLayout dragGridLayout, float add)
    {
        Set<LineSpacingOperation.Record> records = new HashSet<>();
        for (IMultText iMultText : dragGridLayout.getViews())
        {
            records.add(new LineSpacingOperation.Record(iMultText, iMultText.getLineSpacingMult(), 0,
                    iMultText.getLineSpacingAdd(), add));
            iMultText.setLineSpacingAdd(add);
        }

        recordOperation(new LineSpacingOperation(Operation.OPR_TYPE_TEXT_LINESPACING_ADD, records));
    }

    public void setLetterSpacing(IMultText iMultText, float letterSpacing)
    {
        Set<MultFloatOperation.Record> records = new HashSet<>();
        records.add(new MultFloatOperation.Record(iMultText, iMultText.getLetterSpacing(), letterSpacing));
        iMultText.setLetterSpacing(letterSpacing);

        recordOperation(new MultFloatOperation(Operation.OPR_TYPE_TEXT_LETTERSPACING, records));
    }

    public void setLetterSpacing(DragGridLayout dragGridLayout, float letterSpacing)
    {
        Set<MultFloatOperation.Record> records = new HashSet<>();
        for (IMultText iMultText : dragGridLayout.getViews())
        {
            records.add(new MultFloatOperation.Record(iMultText, iMultText.getLetterSpacing(), letterSpacing));
            iMultText.setLetterSpacing(letterSpacing);
        }

        recordOperation(new MultFloatOperation(Operation.OPR_TYPE_TEXT_LETTERSPACING, records));
    }

    /**
     * Records 0 as both values to mark a row; undo and redo both read oldValue to tell a row from
     * a column.
     */
    public void addRow(DragGridLayout dragGridLayout)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_GRID_ADD, dragGridLayout, 0, 0));
        dragGridLayout.addRow();
    }

    /**
     * Records 1 as both values to mark a column for undo and redo.
     */
    public void addCol(DragGridLayout dragGridLayout)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_GRID_ADD, dragGridLayout, 1, 1));
        dragGridLayout.addCol();
    }

    /**
     * Saves the last row's height as the old value and 0.0 as a row marker, read before the row is
     * gone. Example: with 3 rows and a last height of 5.0, undo calls addRow, then setRowHeight(2,
     * 5.0).
     */
    public void removeRow(DragGridLayout dragGridLayout)
    {
        recordOperation(new FloatOperation(Operation.OPR_TYPE_GRID_REMOVE, dragGridLayout,
                dragGridLayout.getRowHeight(dragGridLayout.getRowNum() - 1), 0.0F));
        dragGridLayout.removeRow();
    }

    /**
     * Same as removeRow for the last column, with 1.0 as the column marker and its width as the
     * saved size.
     */
    public void removeCol(DragGridLayout dragGridLayout)
    {
        recordOperation(new FloatOperation(Operation.OPR_TYPE_GRID_REMOVE, dragGridLayout,
                dragGridLayout.getColWidth(dragGridLayout.getColNum() - 1), 1.0F));
        dragGridLayout.removeCol();
    }

    /**
     * Saves the row's current height with its index so undo and redo can reset exactly that row.
     */
    public void setRowHeight(DragGridLayout dragGridLayout, int index, float height)
    {
        recordOperation(new IndexOperation(Operation.OPR_TYPE_GRID_ROW_HEIGHT, dragGridLayout, index,
                dragGridLayout.getRowHeight(index), height));
        dragGridLayout.setRowHeight(index, height);
    }

    public void setColWidth(DragGridLayout dragGridLayout, int index, float width)
    {
        recordOperation(new IndexOperation(Operation.OPR_TYPE_GRID_COL_WIDTH, dragGridLayout, index,
                dragGridLayout.getColWidth(index), width));
        dragGridLayout.setColWidth(index, width);
    }

    public void setColorMode(DragImageView dragImageView, int colorMode)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_COLOR_MODE, dragImageView, dragImageView.getColorMode(),
                colorMode));
        dragImageView.setColorMode(colorMode);
    }

    /**
     * ToggleOperation stores only the target, because toggling again is the inverse.
     */
    public void toggleTile(DragImageView dragImageView)
    {
        recordOperation(new ToggleOperation(Operation.OPR_TYPE_TILE, dragImageView));
        dragImageView.toggleTile();
    }

    /**
     * Figures share the tile operation code, and their toggle is toggleFill.
     */
    public void toggleTile(DragFigure dragFigure)
    {
        recordOperation(new ToggleOperation(Operation.OPR_TYPE_TILE, dragFigure));
        dragFigure.toggleFill();
    }

    public void setLineStyle(DragLine dragLine, int style)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_LINE_STYLE, dragLine, dragLine.getLineStyle(), style));
        dragLine.setLineStyle(style);
    }

    public void setDashWidth(DragLine dragLine, int width)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_DASH_WIDTH, dragLine, dragLine.getDashWidth(), width));
        dragLine.setDashWidth(width);
    }

    public void setFigure(DragFigure dragFigure, int figure)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_FIGURE, dragFigure, dragFigure.getFigure(), figure));
        dragFigure.setFigure(figure);
    }

    public void setLineWidth(DragFigure dragFigure, float width)
    {
        recordOperation(new FloatOperation(Operation.OPR_TYPE_LINE_WIDTH, dragFigure, dragFigure.getLineWidth(), width));
        dragFigure.setLineWidth(width);
    }

    public void setLineWidth(DragGridLayout dragGridLayout, float width)
    {
        recordOperation(new FloatOperation(Operation.OPR_TYPE_LINE_WIDTH, dragGridLayout, dragGridLayout.getLineWidth(),
                width));
        dragGridLayout.setLineWidth(width);
    }

    public void setDateFormat(DragTime dragTime, int dateFormat)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_DATE_FORMAT, dragTime, dragTime.getDateFormatIndex(),
                dateFormat));
        dragTime.setDateFormat(dateFormat);
    }

    /**
     * Records the date array currently reported by the item as the old value, then applies the new
     * array.
     */
    public void setDate(DragTime dragTime, int[] date)
    {
        recordOperation(new ArrayOperation(Operation.OPR_TYPE_DATE, dragTime, dragTime.getDate(), date));
        dragTime.setDate(date);
    }

    public void setOffset(DragTime dragTime, int offset)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_DATE_OFFSET, dragTime, dragTime.getOffset(), offset));
        dragTime.setOffset(offset);
    }

    public void setTimeFormat(DragTime dragTime, int timeFormat)
    {
        recordOperation(new IntOperation(Operation.OPR_TYPE_TIME_FORMAT, dragTime, dragTime.getTimeFormatIndex(), timeFormat));
        dragTime.setTimeFormat(timeFormat);
    }

    public void setTime(DragTime dragTime, int[] time)
    {
        recordOperation(new ArrayOperation(Operation.OPR_TYPE_TIME, dragTime, dragTime.getTime(), time));
        dragTime.setTime(time);
    }

    public void setGlobalListener(GlobalListener globalListener)
    {
        mGlobalListener = globalListener;
    }

    /**
     * In single mode a click always selects the view and drops the others. In multi mode it flips
     * the view in or out. The listener is then told it was a single click.
     */
    @Override
    public void onClick(DragView dragView)
    {
        if (!mIsMultSelectMode)
        {
            setViewSelected(dragView, true);
        }
        else
        {
            setViewSelected(dragView, !dragView.isSelected());
        }

        if (mGlobalListener != null)
        {
            mGlobalListener.onClick(dragView, false);
        }
    }

    /**
     * Stores the sheet and starts on row 1, past the title row. Every sheet item is bound to
     * column 0 of that row. With any sheet item present, lists needs a data row at index 1, and 11
     * rows show "1/10".
     */
    public void setExcel(String excelName, List<List<String>> lists)
    {
        mExcelName = excelName;
        mExcelData = lists;
        mExcelRowIndex = 1;

        for (IProgress iProgress : mSetExcel)
        {
            iProgress.setExcelColIndex(0);
            iProgress.setContent(mExcelData.get(mExcelRowIndex).get(0));
        }

        mPagerIndicator.setText(mExcelRowIndex + "/" + (mExcelData.size() - 1));
    }

    /**
     * Rebinds one item to another column and shows that column's value from the current row.
     * setExcel must have run first.
     */
    public void setExcelColIndex(IProgress iProgress, int excelColIndex)
    {
        iProgress.setExcelColIndex(excelColIndex);
        iProgress.setContent(mExcelData.get(mExcelRowIndex).get(excelColIndex));
    }

    /**
     * Binds every cell of the grid to the same column and fills each from the current row.
     */
    public void setExcelColIndex(DragGridLayout dragGridLayout, int index)
    {
        for (IProgress iProgress : dragGridLayout.getViews())
        {
            iProgress.setExcelColIndex(index);
            iProgress.setContent(mExcelData.get(mExcelRowIndex).get(index));
        }
    }

    public String getExcelName()
    {
        return mExcelName;
    }

    /**
     * Returns the title row, which holds the column names; needs setExcel first.
     */
    public List<String> getExcelColNames()
    {
        return mExcelData.get(0);
    }

    /**
     * Returns null until setExcel has stored data; otherwise it reads the item's column name from
     * the title row.
     */
    public String getColName(IProgress iProgress)
    {
        String colName = null;
        if (mExcelData != null)
        {
            colName = mExcelData.get(0).get(iProgress.getExcelColIndex());
        }

        return colName;
    }

    /**
     * Also resets mPageNum to its starting value for the current mode. With sheet items the count
     * is the data rows, so 11 rows give 10. Progress items alone give Integer.MAX_VALUE. With
     * neither, the count is 1 and mPageNum is left alone.
     */
    public int getPageCount()
    {
        int pageCount;

        if (mSetExcel.size() != 0)
        {
            mPageNum = 0;
            pageCount = mExcelData.size() - 1;  // title row
        }
        else if (mSetProgress.size() != 0)
        {
            mPageNum = 50;
            pageCount = Integer.MAX_VALUE;
        }
        else
        {
            pageCount = 1;
        }

        return pageCount;
    }

    /**
     * 设置当前页码
     *
     * @param pageNum
     */
    public void setPageNum(int pageNum)
    {
        // Flips by the distance from the last page number. From 50, asking for 53 calls
        // nextPage(3) and 48 calls prevPage(2). An equal number calls prevPage(0), which stops at
        // its count check.
        int step = pageNum - mPageNum;
        mPageNum = pageNum;

        if (step > 0)
        {
            nextPage(step);
        }
        else
        {
            prevPage(Math.abs(step));
        }
    }

    /**
     * Returns the starting page number for the current mode, 0 with sheet items and 50 otherwise.
     * It does not read mPageNum.
     */
    public int currentPage()
    {
        int currentPage;

        if (mSetExcel != null && mSetExcel.size() > 0)
        {
            currentPage = 0;
        }
        else
        {
            currentPage = 50;
        }

        return currentPage;
    }

    /**
     * Flips back to the mode's starting page. Without sheet items and at page 57, the step is 7,
     * so prevPage(7) runs and mPageNum becomes 50. With sheet items at page 4, prevPage(4) runs.
     */
    public void resetPageNum()
    {
        int pageStep = 0;
        if (mSetExcel.size() != 0)
        {
            pageStep = mPageNum;
            mPageNum = 0;
        }
        else
        {
            pageStep = mPageNum - 50;
            mPageNum = 50;
        }

        if (pageStep > 0)
        {
            prevPage(pageStep);
        }
        else
        {
            nextPage(Math.abs(pageStep));
        }
    }

    /**
     * Returns the first cell's content in iteration order, or "" for a grid with no cells.
     */
    public String getContent(DragGridLayout dragGridLayout)
    {
        for (IProgress iProgress : dragGridLayout.getViews())
        {
            return iProgress.getContent();
        }

        return "";
    }

    /**
     * Returns the column name of the first cell, or "" for an empty grid; mExcelData must be set.
     */
    public String getColName(DragGridLayout dragGridLayout)
    {
        for (IProgress iProgress : dragGridLayout.getViews())
        {
            return mExcelData.get(0).get(iProgress.getExcelColIndex());
        }

        return "";
    }

    /**
     * 下一页
     *
     * @param count 下一个n页
     */
    public void nextPage(int count)
    {
        if (mSetExcel.size() != 0)
        {
            if (mExcelRowIndex >= mExcelData.size() - 1)
            {
                // no next page
                return;
            }

            // Steps no further than the last row, and the progress items step as far.
            count = Math.min(count, mExcelData.size() - 1 - mExcelRowIndex);
            mExcelRowIndex += count;
            for (IProgress iProgress : mSetExcel)
            {
                iProgress.setContent(mExcelData.get(mExcelRowIndex).get(iProgress.getExcelColIndex()));
            }

            mPagerIndicator.setText(mExcelRowIndex + "/" + (mExcelData.size() - 1));
        }

        for (IProgress iProgress : mSetProgress)
        {
            // Progress items step by the same, possibly capped, count. With no sheet items the
            // count is used as given.
            iProgress.next(count);
        }

        // Runs after every successful forward flip, so the listener must be set.
        mGlobalListener.onTextChange();
    }

    /**
     * 上一页
     *
     * @param count 上一个N页
     */
    public void prevPage(int count)
    {
        // Every item steps back by the computed amount, which may be less than count. A result
        // of 0 or less stops the flip. Example: on sheet row 1 the sheet cap is 0, so nothing
        // moves.
        count = (int) getPrevPageNum(count);
        if (count <= 0)
        {
            return;
        }

        if (mSetExcel.size() != 0)
        {
            mExcelRowIndex -= count;
            for (IProgress iProgress : mSetExcel)
            {
                iProgress.setContent(mExcelData.get(mExcelRowIndex).get(iProgress.getExcelColIndex()));
            }

            mPagerIndicator.setText(mExcelRowIndex + "/" + (mExcelData.size() - 1));
        }

        for (IProgress iProgress : mSetProgress)
        {
            // Progress items step back by the same capped count as the sheet row.
            iProgress.prev(count);
        }

        mGlobalListener.onTextChange();
    }

    /**
     * 获取可前翻页数量
     *
     * @param count
     * @return
     */
    private long getPrevPageNum(int count)
    {
        // 数字序号
        long num = count;
        // Works out how far back a page flip may go. The result is the smallest of count, each
        // progress item's getNumber() and, with sheet items, the sheet row minus one. Example:
        // count 5, progress numbers 3 and 7, sheet row 4 gives min(5, 3, 3) = 3.
        for (IProgress iProgressCompare : mSetProgress)
        {
            if (iProgressCompare.getNumber() < num)
            {
                num = iProgressCompare.getNumber();
            }
        }

        // Excel序号
        if (mSetExcel.size() != 0 && num > (mExcelRowIndex - 1))
        {
            num = mExcelRowIndex - 1;
        }

        return num;
    }

    /**
     * 首页
     */
    public void firstPage()
    {
        // Distance back to row 1; from row 6 it is 5.
        int count = mExcelRowIndex - 1;
        int prevCount = (int) getPrevPageNum(count);
        // The capped value only decides whether to go on. When it is non-zero, progress items step
        // back by the full distance to row 1.
        if (prevCount == 0)
        {
            return;
        }

        // 序号
        for (IProgress iProgress : mSetProgress)
        {
            iProgress.prev(count);
        }

        // EXCEL
        mExcelRowIndex = 1;
        for (IProgress iProgress : mSetExcel)
        {
            iProgress.setContent(mExcelData.get(mExcelRowIndex).get(iProgress.getExcelColIndex()));
        }

        mPagerIndicator.setText(mExcelRowIndex + "/" + (mExcelData.size() - 1));

        mGlobalListener.onTextChange();
    }

    /**
     * 末页
     */
    public void lastPage()
    {
        // Already on the last data row, so nothing moves.
        if (mExcelRowIndex == mExcelData.size() - 1)
        {
            return;
        }

        // 序号
        for (IProgress iProgress : mSetProgress)
        {
            // Progress items step forward by the rows skipped; from row 4 of 11 rows they move 6.
            iProgress.next(mExcelData.size() - 1 - mExcelRowIndex);
        }

        // EXCEL
        mExcelRowIndex = mExcelData.size() - 1;
        for (IProgress iProgress : mSetExcel)
        {
            iProgress.setContent(mExcelData.get(mExcelRowIndex).get(iProgress.getExcelColIndex()));
        }

        mPagerIndicator.setText(mExcelRowIndex + "/" + (mExcelData.size() - 1));

        mGlobalListener.onTextChange();
    }

    public void setPage()
    {

    }

    /**
     * 设置前后翻页按钮
     *
     * @param prev 前翻页
     * @param next 后翻页
     */
    public void setFlip(View prev, View next)
    {
        prev.setOnClickListener((view) -> prevPage(1));
        next.setOnClickListener((view) -> nextPage(1));
    }

    /**
     * 添加翻页条
     *
     * @param pager    显示切换按钮
     * @param first    首页
     * @param last     末页
     */
    public void addPager(View pager, View first, View last)
    {
        mPager = pager;
        mPagerFirst = first;
        mPagerLast = last;

        mPagerFirst.setOnClickListener((view) -> firstPage());
        mPagerLast.setOnClickListener((view) -> lastPage());
    }

    /**
     * 添加Page指示器
     *
     * @param pagerIndicator
     */
    public void addPagerIndicator(TextView pagerIndicator)
    {
        mPagerIndicator = pagerIndicator;
    }

    /**
     * Turns a sheet or progress item into plain text. It leaves both paging sets, and the pager
     * controls hide once no sheet items, then no items at all, remain.
     */
    public void setManualMode(IProgress iProgress)
    {
        if (iProgress.getDataType() == IProgress.DATA_TYPE_MANUAL)
        {
            return;
        }

        // 设为Manual模式
        iProgress.setManulMode();

        // 判断EXCEL、PROGRESS是否都为MANUAL
        mSetExcel.remove(iProgress);
        mSetProgress.remove(iProgress);

        if (mSetExcel.size() == 0)
        {
            mPagerFirst.setVisibility(GONE);
            mPagerLast.setVisibility(GONE);
            mPagerIndicator.setVisibility(GONE);

            if (mSetProgress.size() == 0)
            {
                mPager.setVisibility(GONE);
            }
        }
    }

    /**
     * Switches every non-manual cell, then hides pager parts using the same rules as the
     * single-item version.
     */
    public void setManualMode(DragGridLayout gridLayout)
    {
        for (IProgress iProgress : gridLayout.getViews())
        {
            if (iProgress.getDataType() == IProgress.DATA_TYPE_MANUAL)
            {
                continue;
            }

            iProgress.setManulMode();
            mSetExcel.remove(iProgress);
            mSetProgress.remove(iProgress);
        }

        if (mSetExcel.size() == 0)
        {
            mPagerFirst.setVisibility(GONE);
            mPagerLast.setVisibility(GONE);
            mPagerIndicator.setVisibility(GONE);

            if (mSetProgress.size() == 0)
            {
                mPager.setVisibility(GONE);
            }
        }
    }

    /**
     * Binds the item to column 0 of the current row and shows every pager control. setExcel must
     * have run, since mExcelData is read here.
     */
    public void setExcelMode(IProgress iProgress)
    {
        if (iProgress.getDataType() == IProgress.DATA_TYPE_EXCEL)
        {
            return;
        }

        mSetExcel.add(iProgress);
        mSetProgress.remove(iProgress);

        iProgress.setExcelMode();
        iProgress.setExcelColIndex(0);
        iProgress.setContent(mExcelData.get(mExcelRowIndex).get(0));

        mPager.setVisibility(VISIBLE);
        mPagerFirst.setVisibility(VISIBLE);
        mPagerLast.setVisibility(VISIBLE);
        mPagerIndicator.setText(mExcelRowIndex + "/" + (mExcelData.size() - 1));
        mPagerIndicator.setVisibility(VISIBLE);
    }

    /**
     * Switches every cell not already in sheet mode, then shows all pager controls and refreshes
     * the indicator.
     */
    public void setExcelMode(DragGridLayout gridLayout)
    {
        for (IProgress iProgress : gridLayout.getViews())
        {
            if (iProgress.getDataType() == IProgress.DATA_TYPE_EXCEL)
            {
                continue;
            }

            mSetExcel.add(iProgress);
            mSetProgress.remove(iProgress);

            iProgress.setExcelMode();
            iProgress.setExcelColIndex(0);
            iProgress.setContent(mExcelData.get(mExcelRowIndex).get(0));
        }

        mPager.setVisibility(VISIBLE);
        mPagerFirst.setVisibility(VISIBLE);
        mPagerLast.setVisibility(VISIBLE);
        mPagerIndicator.setVisibility(VISIBLE);
        mPagerIndicator.setText(mExcelRowIndex + "/" + (mExcelData.size() - 1));
    }

    /**
     * Only when the item accepts progress mode does it move from the sheet set to the progress set
     * and show the pager. The item's own return value is passed back.
     */
    public boolean setProgressMode(IProgress iProgress)
    {
        if (iProgress.setProgressMode())
        {
            mSetExcel.remove(iProgress);
            if (mSetExcel.size() == 0)
            {
                mPagerFirst.setVisibility(GONE);
                mPagerLast.setVisibility(GONE);
                mPagerIndicator.setVisibility(GONE);
            }

            mSetProgress.add(iProgress);

            mPager.setVisibility(VISIBLE);

            return true;
        }

        return false;
    }

    /**
     * Passes the value straight to the item; the change is not recorded.
     */
    public void setProgress(IProgress iProgress, long progress)
    {
        iProgress.setProgress(progress);
    }

    /**
     * Returns true if any cell is already a progress item or accepts the switch. The first, last
     * and indicator controls hide once no sheet items remain.
     */
    public boolean setProgressMode(DragGridLayout gridLayout)
    {
        boolean isProgress = false;
        for (IProgress iProgress : gridLayout.getViews())
        {
            if (iProgress.getDataType() == IProgress.DATA_TYPE_PROGRESS)
            {
                isProgress = true;
                continue;
            }

            if (iProgress.setProgressMode())
            {
                isProgress = true;
                mSetExcel.remove(iProgress);
                mSetProgress.add(iProgress);
            }
        }

        if (mSetExcel.size() == 0)
        {
            mPagerFirst.setVisibility(GONE);
            mPagerLast.setVisibility(GONE);
            mPagerIndicator.setVisibility(GONE);
        }

        if (isProgress)
        {
            mPager.setVisibility(VISIBLE);
            return true;
        }

        return false;
    }

    /**
     * Sets every grid cell to the same value, without recording it.
     */
    public void setProgress(DragGridLayout gridLayout, long progress)
    {
        for (IProgress iProgress : gridLayout.getViews())
        {
            iProgress.setProgress(progress);
        }
    }

    /**
     * Reaches only direct children that are image items; other views are left unchanged.
     */
    public void setPrintMode(boolean printMode)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i) instanceof DragImageView)
            {
                ((DragImageView) getChildAt(i)).setPrintMode(printMode);
            }
        }
    }

    /**
     * Posted so it runs after views queued earlier by addTempletView. The history restarts empty
     * and both buttons are disabled.
     */
    public void clear()
    {
        post(() -> {
            mUndoStack = new UndoStack<>();
            mIvUndo.setEnabled(false);
            mIvRedo.setEnabled(false);
        });
    }

    /**
     * True while the stack has an entry behind its cursor; after undoing everything it reports
     * false.
     */
    public boolean hasChange()
    {
        if (mUndoStack.hasPrev())
        {
            return true;
        }

        return false;
    }

    public interface GlobalListener
    {
        /**
         * isDoubleClick is false from onClick and true from onDoubleClick.
         */
        void onClick(DragView dragView, boolean isDoubleClick);

        /**
         * Called after a remove, after a copy deselects the originals, at the start of every undo
         * and after redoing a remove.
         */
        void onRemove();

        /**
         * Called after every page flip that moved rows or numbers.
         */
        void onTextChange();

        /**
         * Called by the zoom buttons with the size index of the last text view they changed.
         */
        void onTextSizeChange(int sizeIndex);
    }

    @Override
    public void onDoubleClick(DragView dragView)
    {
        // Double clicks are ignored in multi mode and for views whose getType() is DragIcon.TYPE.
        if (!mIsMultSelectMode)
        {
            if (dragView.getType() != DragIcon.TYPE)
            {
                if (mGlobalListener != null)
                {
                    mGlobalListener.onClick(dragView, true);
                }
            }
        }
    }

    /**
     * In multi mode the dragged view moves itself and this passes the same offset to every other
     * selected view. Single mode does nothing here.
     */
    @Override
    public void onMove(DragView owner, float offsetX, float offsetY)
    {
        if (mIsMultSelectMode)
        {
            for (DragView dragView : mSetSelected)
            {
                if (dragView != owner)
                {
                    dragView.move(offsetX, offsetY, true);
                }
            }
        }
    }

    public long id;

    @Override
    public void onMoveComplete(float offsetX, float offsetY)
    {
        // Copies the selection, so later changes to it don't alter which views undo and redo move.
        // The total drag offset is stored, and undo negates it.
        recordOperation(new MoveOperation(new HashSet<>(mSetSelected), offsetX, offsetY));
    }
}
