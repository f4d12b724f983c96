/*
 * Checks that the OCR result screen shows the recognised text passed in, lets it be edited and
 * returns the edited text.
 */
package com.project.aimotech.m110.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void theRecognisedTextIsEditedAndReturned() {
        // as the editor opens it after recognition
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("ocr_result", "Milk 1L\nEUR 1.19");
        // setup() runs create, start and resume, so the field is already filled from the intent.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        EditText text = result.findViewById(R.id.et_result);
        assertEquals("Milk 1L\nEUR 1.19", text.getText().toString());

        text.setText("Milk 1L\nEUR 1.29");
        // The first right toolbar icon confirms, finishing the screen with RESULT_OK.
        AppTestKit.rightIcon(result, 0).performClick();
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        // The text comes in under the extra ocr_result and goes back under OCR_RESULT, the two
        // keys differing in case.
        assertEquals("Milk 1L\nEUR 1.29", shadowOf(result).getResultIntent().getStringExtra("OCR_RESULT"));
    }
}
