/*
 * Sizes the options area to follow the soft keyboard and opens or closes the ExpandLayout.
 * showInputIn shows the keyboard, lets the content view stretch again, records the visible window
 * height and starts a global layout listener. On each layout pass, that listener compares the
 * visible height with the recorded one, treats a change of over 200 pixels as the keyboard showing
 * or hiding, stores its height and locks or resizes views to match. The bind methods must be
 * called before the methods that use their views, and changes are reported through the two nested
 * listener interfaces.
 */
package com.project.aimotech.m110.editor.expand;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.project.aimotech.basiclib.util.ScreenUtil;

public class ExpandManager {


    // 屏幕高度参数
    private int mKeyboardHeight;
    /**
     * Visible window height a measurement starts from; replaced after each detected change.
     */
    private int mStartHeight;
    private int mEndHeight;
    /**
     * Height of the input bar alone; the options area shrinks to this while the keyboard opens.
     */
    private int mInputHeight = ScreenUtil.dp2px(43.0F);
    /**
     * Floor for getKeyboardHeight, used while no keyboard height has been measured.
     */
    private int mMinListLayoutHeight = ScreenUtil.dp2px(280.0F);

    private InputMethodManager mInputManager;
    private EditText mEtInput;
    private KeyboardListener mKeyboardListener;
    private View mOptionLayout;
    private ExpandLayout mExpandLayout;
    /**
     * Set by showInputIn and cleared when the listener sees the window grow; hideExpand uses it to
     * decide whether to dismiss the keyboard.
     */
    private boolean mIsKeyboardOpen;
    private ExpandChangeListener mExpandChangeListener;
    private Activity mActivity;
    private View mDecorView;
    private View mContentView;

    public void bindActivity(Activity activity) {
        mActivity = activity;
        mDecorView = mActivity.getWindow().getDecorView();
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 可见区域高度变化监听
     */
    private ViewTreeObserver.OnGlobalLayoutListener mHeightListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // softHeight is the start height minus the new one. Example: 2000 down to 1200 gives 800 >
        // 200, so the keyboard counts as shown, 800 is stored and the content height locked. Later
        // 1200 back to 2000 gives -800 < -200: the keyboard counts as hidden, the listener removes
        // itself and the options area becomes 800 + mInputHeight tall, filling the space the
        // keyboard left. Changes of 200 pixels or less either way are ignored.
        @Override
        public void onGlobalLayout() {
            // 当窗口高度发生变化时调用, 获取最新的可见区域高度
            Rect r = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(r);
            mEndHeight = r.height();
            // 当前可见高度小于之前可见高度，视为键盘打开
            int softHeight = mStartHeight - mEndHeight;
            if (softHeight < -200) {
                if (mKeyboardListener != null) {
                    mKeyboardListener.onHide();
                }
                // 保存键盘高度
                mKeyboardHeight = Math.abs(softHeight);
                // 取消监听
                mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mHeightListener);
                // 拓展区域高度为键盘高度加输入栏高度
                ViewGroup.LayoutParams lp = mOptionLayout.getLayoutParams();
                lp.height = Math.abs(softHeight) + mInputHeight;
                mOptionLayout.requestLayout();
                // The new height becomes the base for the next comparison.
                mStartHeight = mEndHeight;
                mIsKeyboardOpen = false;
            } else if (softHeight > 200) {
                if (mKeyboardListener != null) {
                    mKeyboardListener.onShow();
                }
                // 保存键盘高度
                mKeyboardHeight = Math.abs(softHeight);
                mStartHeight = mEndHeight;
                lockHeight();
            }
        }
    };

    public void bindOptionLayout(View optionLayout) {
        mOptionLayout = optionLayout;
    }

    public void bindExpandLayout(ExpandLayout expandLayout) {
        mExpandLayout = expandLayout;
    }

    public void bindContentView(View contentView) {
        mContentView = contentView;
    }

    /**
     * The content is locked at its current height and the listener removed, so the window growing
     * back is not handled and the options area keeps its present size.
     */
    public void hideInput(EditText editText) {
        // 隐藏键盘
        mInputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // 锁定内容区域的高度
        lockHeight();
        mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mHeightListener);
    }

    /**
     * 编辑区域大小
     *
     * @param editText 输入区域
     */
    public void showInputIn(EditText editText) {
        // 设置editText为需要输入的状态，请求焦点，显示输入
        if (editText != null) {
            // A null editText skips the focus and keyboard request, but measuring still starts.
            editText.requestFocus();
            mInputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
        // 设置内容控件大小可变换
        unLockHeight();
        // 添加高度监听
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mHeightListener);
        // 保存开始可见区域高度
        Rect r = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(r);
        // Baseline the listener compares against on later layout passes.
        mStartHeight = r.height();
        // Shrinks the options area to the input bar until the listener resizes it after the
        // keyboard goes away.
        mOptionLayout.getLayoutParams().height = mInputHeight;
        mIsKeyboardOpen = true;
    }

    /**
     * Weight 1 lets the content view share the leftover space of its LinearLayout parent again;
     * its layout params must be LinearLayout.LayoutParams or the cast fails.
     */
    public void unLockHeight() {
        // 解除固定大小，释放根布局的高度
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        contentParams.weight = 1;
    }

    /**
     * 获取输入栏高度
     */
    public int getInputHeight() {
        return mInputHeight;
    }

    /**
     * 获取键盘高度+输入栏高度
     * 最小值为mMinListLayoutHeight
     */
    public int getKeyboardHeight() {
        // Example: with no keyboard measured yet, 0 + mInputHeight is below the floor, so
        // mMinListLayoutHeight is returned.
        int keyHeight = mKeyboardHeight + mInputHeight;
        return keyHeight < mMinListLayoutHeight ? mMinListLayoutHeight : keyHeight;
    }

    /**
     * 获取当前的高度
     */
    public int getCurrentHeight() {
        // A height of 0 or a negative constant such as MATCH_PARENT or WRAP_CONTENT falls back to
        // the input bar height.
        return mOptionLayout.getLayoutParams().height > 0 ?
                mOptionLayout.getLayoutParams().height : mInputHeight;
    }

    /**
     * 固定内容区域大小
     */
    private void lockHeight() {
        // Pins the content view at its current pixel height with weight 0, so a keyboard resize
        // does not squeeze it.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        contentParams.height = mContentView.getHeight();
        contentParams.weight = 0;
    }

    /**
     * Closes the panel, unlocks the content view and stops measuring. Returns true only when the
     * keyboard was flagged open and a hide request was sent; that path needs bindActivity first
     * and uses a new View when nothing has focus.
     */
    public boolean hideExpand() {
        if (mExpandChangeListener != null) {
            mExpandChangeListener.onClose();
        }
        // 关闭ExpandLayout，释放高度锁，隐藏键盘
        mExpandLayout.hideExpand();
        unLockHeight();
        mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mHeightListener);
        mExpandLayout.setVisibility(View.GONE);
        // 键盘打开时隐藏键盘
        if (mIsKeyboardOpen) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //强制隐藏键盘
            View view = mActivity.getCurrentFocus();
            if (view == null) {
                view = new View(mActivity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return true;
        } else {
            return false;
        }
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        mKeyboardListener = keyboardListener;
    }

    /**
     * The listener is told before the panel becomes visible.
     */
    public void openExpand() {
        if (mExpandChangeListener != null) {
            mExpandChangeListener.onOpen();
        }
        mExpandLayout.setVisibility(View.VISIBLE);
    }

    public void setExpandChangeListener(ExpandChangeListener expandChangeListener) {
        mExpandChangeListener = expandChangeListener;
    }


    /**
     * onShow fires when the visible height shrinks by over 200 pixels, onHide when it grows by
     * over 200 pixels.
     */
    public interface KeyboardListener {
        /**
         * 显示
         */
        void onShow();

        /**
         * 隐藏
         */
        void onHide();
    }

    /**
     * onOpen is called from openExpand and onClose from hideExpand.
     */
    public interface ExpandChangeListener {
        void onOpen();

        void onClose();
    }

}
