/*
 * Edits the text of either a grid layout's current view or any view that implements IProgress,
 * through one EditText shown with the soft keyboard. showProperty picks the target: a grid sets
 * mGrid and clears mProgress, while any other view clears mGrid and sets mProgress only if it is
 * an IProgress. show then loads the text, opens the keyboard and closes the panel when the
 * keyboard hides. Each setText from code is wrapped in mIsInit false/true, so the TextWatcher does
 * not write loaded text back to the editor.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.project.aimotech.editor.abs.IProgress;
import com.project.aimotech.editor.abs.IView;
import com.project.aimotech.editor.dragview.DragGridLayout;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.editor.expand.ExpandManager;

public class InputGroup extends MulGroup implements IContentGroup {
    private EditText mEtInput;

    private IProgress mProgress;
    private DragGridLayout mGrid;
    /**
     * Gates afterTextChanged; it is false while text is being set from code.
     */
    private boolean mIsInit;
    public InputGroup(Context context) {
        super(context);

    }

    /**
     * Needs mGrid to be set; the grid's current view is cast to IProgress, and a null view empties
     * the field.
     */
    @Override
    public void refresh() {
        mIsInit = false;
        IProgress progress = (IProgress) mGrid.getView();
        mEtInput.setHint(null);
        if (progress != null) {
            String content = progress.getContent();
            mEtInput.setText(content);
            if (content != null) {
                mEtInput.setSelection(content.length());
            }
        } else {
            mEtInput.setText(null);
        }
        mIsInit = true;
    }

    @Override
    public void show(ViewGroup parent, DragView dragView) {
        // super.show calls showProperty first, so mProgress and mGrid are already chosen when the
        // text is loaded below.
        super.show(parent,dragView);
        mIsInit = false;
        if(mProgress != null){
            String content = mProgress.getContent();
            mEtInput.setText(content);
            if(content != null){
                mEtInput.setSelection(content.length());
            }
        }else {
            IProgress progress = (IProgress) mGrid.getView();
            // A grid cell has no default text, so any hint left from an earlier view is cleared.
            mEtInput.setHint(null);
            if (progress != null) {
                String content = progress.getContent();
                mEtInput.setText(content);
                if (content != null) {
                    mEtInput.setSelection(content.length());
                }
            } else {
                mEtInput.setText(null);
            }
        }
        mIsInit = true;
        // The keyboard request is posted so it runs after the field has been added to the parent.
        mEtInput.post(() -> {
            mManager.showInputIn(mEtInput);
        });
        // When the keyboard hides, the whole panel closes, and the listener removes itself so it
        // acts only once.
        mManager.setKeyboardListener(new ExpandManager.KeyboardListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                mManager.hideExpand();
                mManager.setKeyboardListener(null);
            }
        });
    }

    @Override
    protected void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.editor_expand_layout_input, null,true);
        mEtInput = mView.findViewById(R.id.et_input);
        // Stops the parent from taking over a touch gesture that starts on the field, and releases
        // it on ACTION_UP; returning false still lets the EditText handle the event.
        mEtInput.setOnTouchListener((v,event)->{
            if(v.getId() == R.id.et_input){
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()&MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        });
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!mIsInit){
                    return;
                }

                // Empty or whitespace-only text is sent as null, e.g. "  " clears the content
                // instead of storing spaces.
                String text = null;
                if(s != null) {
                    text =  s.toString();
                    if(text.trim().length() == 0) {
                        text = null;
                    }
                }

                // An IProgress target takes priority; otherwise the text goes to the grid.
                if(mProgress != null){
                    mEditor.setContent(mProgress,text);
                }else {
                    mEditor.setContent(mGrid,text);
                }
            }
        });
        mView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            mManager.hideExpand();
        });
    }

    @Override
    int getHeight() {
        // Uses the manager's current height instead of the keyboard height used by the other
        // panels.
        return mManager.getCurrentHeight();
    }

    @Override
    public void showProperty(DragView dragView) {
        if(dragView instanceof DragGridLayout){
            mGrid = (DragGridLayout) dragView;
            mProgress = null;
        }else {
            IView view = dragView.getView();
            mGrid = null;
            if(view instanceof IProgress){
                mProgress = (IProgress) view;
                // The view's default content shows as a hint while the field is empty.
                mEtInput.setHint(mProgress.getDefaultContent());
            }
        }
    }

    @Override
    public void hide(ViewGroup parent) {
        // The keyboard listener is removed before the keyboard is hidden, so onHide does not call
        // hideExpand a second time.
        mManager.setKeyboardListener(null);
        mManager.hideInput(mEtInput);
        mIsInit = false;
        super.hide(parent);
    }

    @Override
    public void setContent() {
        mIsInit = false;
        if(mProgress != null){
            mEtInput.setText(mProgress.getContent());
        }else{
            // Grid content is read through the editor here, not from the grid's view as in show
            // and refresh.
            mEtInput.setText(mEditor.getContent(mGrid));
        }
        mIsInit = true;
    }
}
