/*
 * Fills the new-label form reached from MainActivity and checks its validation. A blank name and a
 * width of 301 are refused with toasts and start nothing. A 300 by 25 label with direction 270 and
 * the black paper choice opens EditorActivity with a matching LabelProperty and finishes the form.
 */
package com.project.aimotech.m110.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.project.aimotech.basiclib.entity.LabelProperty;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.editor.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewLabelActivityTest {

    @Test
    public void theFormReachesTheEditorAndBadInputIsRefused() throws Exception {
        MainActivity main = AppTestKit.main();
        main.findViewById(R.id.tv_new).performClick();
        NewLabelActivity form = AppTestKit.next(main);
        View done = AppTestKit.rightIcon(form, 0);
        EditText name = form.findViewById(R.id.et_name);
        EditText width = form.findViewById(R.id.et_width);

        // A name of only a space counts as blank.
        name.setText(" ");
        done.performClick();
        assertEquals(form.getString(R.string.label_name_left_blank), ShadowToast.getTextOfLatestToast());
        name.setText("Shelf");
        // 301 is refused and 300 later accepted, so 300 is the widest width allowed.
        width.setText("301");
        done.performClick();
        assertEquals(form.getString(R.string.width_out_of_range), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        width.setText("300");
        ((EditText) form.findViewById(R.id.et_height)).setText("25");
        ((RadioGroup) form.findViewById(R.id.rg_direction)).check(R.id.rb_direction_270);
        ((RadioGroup) form.findViewById(R.id.rg_paper_type)).check(R.id.rb_black);
        done.performClick();

        Intent editor = shadowOf(form).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        LabelProperty label = (LabelProperty) editor.getSerializableExtra("LabelProperty");
        // The black paper choice arrives as paperType 3 and the 270 choice as direction 270.
        assertEquals("Shelf 300x25 270 3", label.name + " " + label.width + "x" + label.height + " "
                + label.direction + " " + label.paperType);
        assertTrue(form.isFinishing());
    }
}
