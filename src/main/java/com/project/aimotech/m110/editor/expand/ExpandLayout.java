/*
 * Shows a tabbed options panel for the selected DragView. clickEvent picks a builder by the view's
 * type; the builder fills mGroups with Group pages and a matching list of tab titles, and
 * setSelectedPage then shows one page inside the scroll area. mGroups, mCurrentGroup and mDragView
 * are shared state, and a tab at position i shows mGroups.get(i), so initTabs reshapes the tab row
 * whenever a builder replaces the list. A builder rebuilds the list only when the view's type
 * differs from the last one; otherwise it only updates mDragView and refreshes the shown page.
 * Opening, closing and keyboard sizing go through the ExpandManager made in init, and setEditor
 * hands the editor and that manager to Group through static setters.
 */
package com.project.aimotech.m110.editor.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.tabs.TabLayout;
import com.project.aimotech.editor.dragview.DragBarcode;
import com.project.aimotech.editor.dragview.DragFigure;
import com.project.aimotech.editor.dragview.DragGridLayout;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragLine;
import com.project.aimotech.editor.dragview.DragQrcode;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.dragview.DragTime;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.editor.expand.group.AlignGroup;
import com.project.aimotech.m110.editor.expand.group.BarcodeGroup;
import com.project.aimotech.m110.editor.expand.group.ControlGroup;
import com.project.aimotech.m110.editor.expand.group.DataGroup;
import com.project.aimotech.m110.editor.expand.group.DateGroup;
import com.project.aimotech.m110.editor.expand.group.FigureGroup;
import com.project.aimotech.m110.editor.expand.group.FontGroup;
import com.project.aimotech.m110.editor.expand.group.GridGroup;
import com.project.aimotech.m110.editor.expand.group.Group;
import com.project.aimotech.m110.editor.expand.group.IContentGroup;
import com.project.aimotech.m110.editor.expand.group.ITextGroup;
import com.project.aimotech.m110.editor.expand.group.ImageGroup;
import com.project.aimotech.m110.editor.expand.group.InputGroup;
import com.project.aimotech.m110.editor.expand.group.LineGroup;
import com.project.aimotech.m110.editor.expand.group.MoveGroup;
import com.project.aimotech.m110.editor.expand.group.MulGroup;
import com.project.aimotech.m110.editor.expand.group.QrcodeGroup;
import com.project.aimotech.m110.editor.expand.group.TextGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 拓展布局,会根据DragView的不同展示对应功能
 */

public class ExpandLayout extends LinearLayout {

    private TabLayout mTlTitle;
    private NestedScrollView mSlExpand;
    private ImageButton mBtnClose;
    /**
     * The page currently shown in mSlExpand; null until a page is first shown, and null again
     * after hideExpand removes an InputGroup page.
     */
    private Group mCurrentGroup;
    /**
     * The view the pages edit; its type decides whether the next click rebuilds the pages, and
     * openMove/openAlign set it to null so the next click always rebuilds.
     */
    private DragView mDragView;
    /**
     * Pages in tab order, so tab i shows the group at index i.
     */
    private List<Group> mGroups = new ArrayList<>();

    private ExpandManager mManager;
    /**
     * True while initTabs adds, removes or renames tabs, so any selection callbacks those changes
     * fire do not switch pages against a half-built list.
     */
    private boolean mIsIniting;

    public ExpandLayout(Context context) {
        super(context);
        init();
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the panel, creates its manager and binds this layout and the scroll area to it,
     * adds two starting tabs and installs the listener that swaps pages on tab selection.
     */
    public void init() {
        // 初始化view
        LayoutInflater.from(getContext()).inflate(R.layout.editor_expand_layout, this);
        mSlExpand = findViewById(R.id.nsl_expand);
        mTlTitle = findViewById(R.id.tl_title);
        mBtnClose = findViewById(R.id.btn_close);
        // 初始化点击事件
        mManager = new ExpandManager();
        mBtnClose.setOnClickListener(view -> mManager.hideExpand());
        // 绑定管理器
        mManager.bindExpandLayout(this);
        // The scroll area is the view whose height the manager sets to follow the keyboard.
        mManager.bindOptionLayout(mSlExpand);
        // 初始化tab
        mTlTitle.addTab(mTlTitle.newTab().setText(R.string.keyboard));
        mTlTitle.addTab(mTlTitle.newTab().setText(R.string.font));

        mTlTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Skip selections caused by initTabs reshaping the tab row.
                if (mIsIniting) {
                    return;
                }
                // Tabs exist from init before any page list is built, so an empty mGroups means
                // there is nothing to show yet.
                if (mGroups.size() > 0) {
                    Group group = mGroups.get(tab.getPosition());
                    // A different group hides the old one before showing itself; the same group
                    // only reloads its values from mDragView.
                    if (group != mCurrentGroup) {
                        if (mCurrentGroup != null) {
                            mCurrentGroup.hide(mSlExpand);
                        }
                        mCurrentGroup = group;
                        mCurrentGroup.show(mSlExpand, mDragView);
                    } else {
                        group.showProperty(mDragView);
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public ExpandManager getManager() {
        return mManager;
    }

    /**
     * isClick true means child was selected: the close button is shown, the panel opened and the
     * pages for child's type built or reused; a type without a case leaves the pages unchanged.
     * isClick false closes the panel only when a view other than mDragView was deselected and a
     * non-ControlGroup page is showing; for the current grid it refreshes a MulGroup page instead.
     */
    public void clickEvent(DragView child, boolean isClick) {
        if (isClick) {
            mBtnClose.setVisibility(VISIBLE);
            mManager.openExpand();
            // 根据DragView类型展示对应功能页
            switch (child.getType()) {
                case DragTextView.TYPE:
                    showText(child);
                    break;
                case DragBarcode.TYPE:
                    showBarcode(child);
                    break;
                case DragQrcode.TYPE:
                    showQrcode(child);
                    break;
                case DragGridLayout.TYPE:
                    showGrid(child);
                    break;
                case DragImageView.TYPE:
                    showImage(child);
                    break;
                case DragLine.TYPE:
                    showLine(child);
                    break;
                case DragFigure.TYPE:
                    showFigure(child);
                    break;
                case DragTime.TYPE:
                    showTime(child);
                    break;
            }
        } else {
            // 取消选择则关闭拓展页，但不能已控制页选中
            if (child != mDragView) {
                // Nothing happens when no page is showing or a ControlGroup page is open.
                if (mCurrentGroup != null && !(mCurrentGroup instanceof ControlGroup)) {
                    mManager.hideExpand();
                }
            } else {
                // Deselecting the grid that is already being edited keeps the panel and refreshes
                // a MulGroup page in place.
                if (child.getType() == DragGridLayout.TYPE) {
                    if (mCurrentGroup instanceof MulGroup) {
                        ((MulGroup) mCurrentGroup).refresh();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds keyboard, font and data pages only when the last edited view was not text; a second
     * text view keeps those pages and just becomes mDragView. Either way page 0 is then selected
     * or refreshed.
     */
    private void showText(DragView child) {
        if (mDragView == null || mDragView.getType() != DragTextView.TYPE) {
            mDragView = child;
            List<Group> groups = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            // The input and data pages come from the old mGroups when present, so these calls must
            // run before mGroups is replaced.
            addInputGroup(groups, titles);
            addFontGroup(groups, titles);
            addDataGroup(groups, titles);
            mGroups = groups;
            initTabs(titles);
        } else {
            mDragView = child;
        }
        setSelectedPage(0);
    }

    /**
     * Same pattern as showText, with a barcode format page in place of the font page.
     */
    private void showBarcode(DragView child) {
        if (mDragView == null || mDragView.getType() != DragBarcode.TYPE) {
            List<Group> groups = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            addInputGroup(groups, titles);
            addBarcodeGroup(groups, titles);
            addDataGroup(groups, titles);
            mDragView = child;
            mGroups = groups;
            initTabs(titles);
        } else {
            mDragView = child;
        }
        setSelectedPage(0);
    }

    /**
     * Same pattern as showText, with a QR code format page in place of the font page.
     */
    private void showQrcode(DragView child) {
        if (mDragView == null || mDragView.getType() != DragQrcode.TYPE) {
            List<Group> groups = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            addInputGroup(groups, titles);
            addQrcodeGroup(groups, titles);
            addDataGroup(groups, titles);
            mDragView = child;
            mGroups = groups;
            initTabs(titles);
        } else {
            mDragView = child;
        }
        setSelectedPage(0);
    }

    /**
     * Builds format, keyboard, font and data pages for a grid; the format and font pages are new
     * each time, while keyboard and data pages are reused from the old list.
     */
    private void showGrid(DragView child) {

        if (mDragView == null || mDragView.getType() != DragGridLayout.TYPE) {
            List<Group> groups = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            groups.add(new GridGroup(getContext()));
            titles.add(getResources().getString(R.string.format));
            addInputGroup(groups, titles);
            addFontGroup(groups, titles);
            addDataGroup(groups, titles);
            mDragView = child;
            mGroups = groups;
            initTabs(titles);
        } else {
            mDragView = child;
        }

        // 激活的是单元格就跳转到单元格属性，是表格就跳转到表格属性
        if (((DragGridLayout) child).isTouchInCell()) {
            setSelectedPage(1);
        } else {
            setSelectedPage(0);
        }
    }

    /**
     * Single format page; like showLine and showFigure it empties and refills the existing mGroups
     * list in place instead of assigning a new list.
     */
    private void showImage(DragView child) {
        if (mDragView == null || mDragView.getType() != DragImageView.TYPE) {
            mDragView = child;
            Group group = new ImageGroup(getContext());
            mGroups.clear();
            mGroups.add(group);
            List<String> titles = new ArrayList<>();
            titles.add(getResources().getString(R.string.format));
            initTabs(titles);
        } else {
            mDragView = child;
        }
        setSelectedPage(0);
    }

    /**
     * Single line format page, built the same way as showImage.
     */
    private void showLine(DragView child) {
        if (mDragView == null || mDragView.getType() != DragLine.TYPE) {
            mDragView = child;
            Group group = new LineGroup(getContext());
            mGroups.clear();
            mGroups.add(group);
            List<String> titles = new ArrayList<>();
            titles.add(getResources().getString(R.string.format));
            initTabs(titles);
        } else {
            mDragView = child;
        }
        setSelectedPage(0);
    }

    /**
     * Single figure format page, built the same way as showImage.
     */
    private void showFigure(DragView child) {
        if (mDragView == null || mDragView.getType() != DragFigure.TYPE) {
            mDragView = child;
            Group group = new FigureGroup(getContext());
            mGroups.clear();
            mGroups.add(group);
            List<String> titles = new ArrayList<>();
            titles.add(getResources().getString(R.string.format));
            initTabs(titles);
        } else {
            mDragView = child;
        }
        setSelectedPage(0);
    }

    /**
     * Date format page first, then font; there is no keyboard or data page, so nothing is taken
     * from the old list.
     */
    private void showTime(DragView child) {
        if (mDragView == null || mDragView.getType() != DragTime.TYPE) {
            mDragView = child;
            List<Group> groups = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            groups.add(new DateGroup(getContext()));
            titles.add(getResources().getString(R.string.format));
            addFontGroup(groups, titles);
            mGroups = groups;
            initTabs(titles);
        } else {
            mDragView = child;
        }
        setSelectedPage(0);
    }

    /**
     * 设置tabLayout选择页面，添加属性
     */
    private void setSelectedPage(int page) {
        // 当当前页面与要切换的页面不同的情况，触发事件
        if (mTlTitle.getSelectedTabPosition() != page) {
            // getTabAt returns null for a position past the last tab, so page must be within the
            // current tabs.
            mTlTitle.getTabAt(page).select();
        } else {
            // 页面相同时直接切换或刷新对应的功能组
            Group group = mGroups.get(page);
            if (group != mCurrentGroup) {
                if (mCurrentGroup != null) {
                    mCurrentGroup.hide(mSlExpand);
                }
                mCurrentGroup = group;
                mCurrentGroup.show(mSlExpand, mDragView);
            } else {
                mCurrentGroup.showProperty(mDragView);
            }
        }
    }

    /**
     * Takes the InputGroup from the current page list when one exists, so the same instance keeps
     * serving across view types; otherwise it creates one.
     */
    private void addInputGroup(List<Group> groups, List<String> titles) {
        InputGroup inputGroup = (InputGroup) getLastGroup(InputGroup.class);
        if (inputGroup == null) {
            inputGroup = new InputGroup(getContext());
        }
        groups.add(inputGroup);
        titles.add(getResources().getString(R.string.keyboard));
    }

    /**
     * Same reuse rule as addInputGroup, applied to the data page.
     */
    private void addDataGroup(List<Group> groups, List<String> titles) {
        DataGroup dataGroup = (DataGroup) getLastGroup(DataGroup.class);
        if (dataGroup == null) {
            dataGroup = new DataGroup(getContext());
        }
        groups.add(dataGroup);
        titles.add(getResources().getString(R.string.data));
    }

    /**
     * Font pages are created anew on each call, unlike keyboard and data pages.
     */
    private void addFontGroup(List<Group> groups, List<String> titles) {
        groups.add(new FontGroup(getContext()));
        titles.add(getResources().getString(R.string.font));
    }

    private void addBarcodeGroup(List<Group> groups, List<String> titles) {
        groups.add(new BarcodeGroup(getContext()));
        titles.add(getResources().getString(R.string.format));
    }

    private void addQrcodeGroup(List<Group> groups, List<String> titles) {
        groups.add(new QrcodeGroup(getContext()));
        titles.add(getResources().getString(R.string.format));
    }

    /**
     * Replaces the pages with one untitled MoveGroup page, hides the close button and opens the
     * panel. Clearing mDragView makes the next clickEvent rebuild its pages from scratch.
     */
    public void openMove() {
        mBtnClose.setVisibility(GONE);
        List<Group> moveGroups = new ArrayList<>();
        MoveGroup moveGroup = new MoveGroup(getContext());
        moveGroups.add(moveGroup);
        List<String> titles = new ArrayList<>();
        titles.add("");
        mGroups = moveGroups;
        setSelectedPage(0);
        initTabs(titles);
        mDragView = null;
        mManager.openExpand();
    }

    /**
     * Same as openMove, with a single AlignGroup page.
     */
    public void openAlign() {
        mBtnClose.setVisibility(GONE);
        List<Group> alignGroups = new ArrayList<>();
        AlignGroup alignGroup = new AlignGroup(getContext());
        alignGroups.add(alignGroup);
        List<String> titles = new ArrayList<>();
        titles.add("");
        mGroups = alignGroups;
        setSelectedPage(0);
        initTabs(titles);
        mDragView = null;
        mManager.openExpand();
    }

    /**
     * Grows or shrinks the tab row to tabNames.size() and renames each tab in order, with the
     * listener muted throughout. Example: going from four grid tabs to one image tab removes tabs
     * 3, 2 and 1, then renames tab 0.
     */
    private void initTabs(List<String> tabNames) {
        mIsIniting = true;
        if (tabNames.size() > mTlTitle.getTabCount()) {
            // 多出一些TabLayout页拓展出去
            for (int i = mTlTitle.getTabCount(); i < tabNames.size(); i++) {
                mTlTitle.addTab(mTlTitle.newTab());
            }
        } else if (tabNames.size() < mTlTitle.getTabCount()) {
            // 不能从0项往后删除,需要从后往前
            for (int i = mTlTitle.getTabCount() - 1; i >= tabNames.size(); i--) {
                // Removing from the end keeps the positions of the tabs still to be removed
                // unchanged.
                mTlTitle.removeTabAt(i);
            }
        }

        for (int i = 0; i < tabNames.size(); i++) {
            mTlTitle.getTabAt(i).setText(tabNames.get(i));
        }
        mIsIniting = false;
    }

    /**
     * Called from ExpandManager.hideExpand. Only an InputGroup page is hidden and forgotten here;
     * any other page stays in mCurrentGroup while the panel is gone.
     */
    public void hideExpand() {
        if (mCurrentGroup instanceof InputGroup) {
            mCurrentGroup.hide(mSlExpand);
            mCurrentGroup = null;
        }
    }

    /**
     * Returns the first page whose class is exactly clazz, so subclasses do not match; returns
     * null when the list is empty or has no match.
     */
    public Group getLastGroup(Class clazz) {
        if (!mGroups.isEmpty()) {
            for (Group group : mGroups) {
                if (group.getClass().equals(clazz)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Passed on only while a TextGroup page is showing; otherwise ignored.
     */
    public void setTypeface(long typfeceId) {
        if (mCurrentGroup instanceof TextGroup) {
            ((TextGroup) mCurrentGroup).setTypeface(typfeceId);
        }
    }

    /**
     * Passed on only while an ITextGroup page is showing; otherwise ignored.
     */
    public void setTextSizeIndex(int index) {
        if (mCurrentGroup instanceof ITextGroup) {
            ((ITextGroup) mCurrentGroup).setTextSizeIndex(index);
        }
    }

    /**
     * Passed on only while an IContentGroup page is showing; otherwise ignored.
     */
    public void setContent() {
        if (mCurrentGroup instanceof IContentGroup) {
            ((IContentGroup) mCurrentGroup).setContent();
        }
    }

    /**
     * Passed on only while the data page is showing; otherwise ignored.
     */
    public void setExcel(String text) {
        if (mCurrentGroup instanceof DataGroup) {
            ((DataGroup) mCurrentGroup).setExcel(text);
        }
    }

    /**
     * Hands the editor and this layout's manager to Group through static setters; destory sets
     * both back to null.
     */
    public void setEditor(EditorLayout editor) {
        Group.setEditor(editor);
        Group.setManager(mManager);
    }

    public void destory() {
        Group.setEditor(null);
        Group.setManager(null);
    }
}
