package com.project.aimotech.m110.editor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.entity.LabelProperty;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.m110.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Shared steps of the editor tests: starting the editor as the app does, tapping its tools and
 * waiting for the work it hands to other threads.
 */
final class EditorTests {

    private EditorTests() {
    }

    /** A 40 x 30 mm gap label, as NewLabelActivity hands it over. */
    static LabelProperty label(String name) {
        LabelProperty property = new LabelProperty();
        property.name = name;
        property.width = 40;
        property.height = 30;
        property.paperType = 2;
        return property;
    }

    /** The editor opened from the new-label screen. */
    static EditorActivity newLabel(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("LabelProperty", label(name));
        return start(intent);
    }

    /** The editor opened on a stored template, as the template and history lists open it. */
    static EditorActivity template(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("TEMPLET_PATH", id);
        return start(intent);
    }

    static EditorActivity start(Intent intent) {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static EditorLayout editor(EditorActivity activity) {
        return activity.findViewById(R.id.editor);
    }

    /** Taps a tool of the tool grid, then lets the grid turn back on. */
    static void tool(EditorActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.rv_toolgrid);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            grid.scrollToPosition(position);
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
            grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
            holder = grid.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) fail("tool " + position + " not shown");
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** The saved form of every element on the page, in order. */
    static String states(EditorActivity activity) {
        EditorLayout editor = editor(activity);
        java.util.List<Object> states = new java.util.ArrayList<>();
        for (int i = 0; i < editor.getChildCount(); i++) {
            states.add(((com.project.aimotech.editor.dragview.DragView) editor.getChildAt(i)).getState());
        }
        return new com.google.gson.Gson().toJson(states);
    }

    static String title(EditorActivity activity) {
        return ((android.widget.TextView) activity.findViewById(
                com.project.aimotech.basicres.R.id.tv_toolbar_title)).getText().toString();
    }

    static void click(EditorActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
