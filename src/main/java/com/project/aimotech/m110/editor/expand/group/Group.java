/*
 * Base for the expand panels: each subclass supplies its view, its height and how a selected
 * DragView's properties are loaded into its controls. show sets the parent's height, inflates the
 * view on first use only, attaches it and then calls showProperty. hide detaches the view only if
 * it is shown. The editor and manager are static, shared by every panel, and must be set before
 * any show.
 */
package com.project.aimotech.m110.editor.expand.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.m110.editor.expand.ExpandManager;

public abstract class Group {
    protected Context mContext;
    protected static EditorLayout mEditor;
    protected static ExpandManager mManager;

    protected View mView;

    private boolean mIsShow;

    public static void setEditor(EditorLayout editor) {
        mEditor = editor;
    }

    public static void setManager(ExpandManager manager) {
        mManager = manager;
    }

    public Group(Context context){
        mContext = context;
    }

    public void show(ViewGroup parent, DragView dragView){
        // Height is set on the container's layout params before the view is added, so the
        // container takes the panel's size.
        parent.getLayoutParams().height = getHeight();
        // initView runs once; later shows reuse the same view and its listeners.
        if(mView == null){
            initView();
        }
        parent.addView(mView);

        showProperty(dragView);

        mIsShow = true;
    }

    abstract int getHeight();
    abstract void initView();

    public abstract void showProperty(DragView dragView);

    public void hide(ViewGroup parent){
        if(mIsShow){
            parent.removeView(mView);
            mIsShow = false;
        }
    }
}
