/* Stand-in for the Matisse image picker library: the entry point that starts the picker. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the picture picker for a result: {@code Matisse.from(activity).maxSelectable(n)
 * .forResult(code)}; the caller reads the chosen paths with {@link #obtainPathResult(Intent)}.
 */
public final class Matisse {

    private final Activity mActivity;
    private int mMaxSelectable = 1;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * Where camera shots would go. The picker offers no camera (only pictures already on the
     * device), so this has no effect.
     */
    public Matisse captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    /**
     * At most this many pictures may be picked (less than 1: none).
     */
    public Matisse maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /**
     * Opens the picker; the result comes back to the activity's onActivityResult with this
     * request code, RESULT_OK when pictures were picked.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(mActivity, MatisseActivity.class);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, mMaxSelectable);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * File paths of the picked pictures, in the order they were picked; empty when there are none.
     */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS);
        return paths == null ? new ArrayList<>() : paths;
    }
}
