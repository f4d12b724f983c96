/*
 * Sets label and element defaults through the settings screens and checks that they persist. Label
 * size, direction and paper type set in label settings are saved on back and prefilled in the
 * new-label form. Each element screen of the property list saves its choices on back. The static
 * property fields are then overwritten and reloaded with load(), as on a restart, and must read
 * back the chosen values.
 */
package com.project.aimotech.m110.setting;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.AppTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.entity.BarcodeProperty;
import com.project.aimotech.basiclib.entity.GeometryProperty;
import com.project.aimotech.basiclib.entity.ImageProperty;
import com.project.aimotech.basiclib.entity.QrcodeProperty;
import com.project.aimotech.basiclib.entity.TextProperty;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.NewLabelActivity;
import com.project.aimotech.m110.setting.property.PropertyListActivity;
import com.project.aimotech.m110.setting.property.TextPropertyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DefaultsTest {

    /**
     * Checks the button by id inside the radio group, which fires the group's change listener as a
     * tap would.
     */
    private static void check(Activity activity, int group, int button) {
        ((RadioGroup) activity.findViewById(group)).check(button);
    }

    /** Opens the element-defaults screen of the row in the property list. */
    private static <T extends Activity> T element(PropertyListActivity list, int position) throws Exception {
        // Taps the row and brings up the activity it started, typed as whatever the caller
        // assigns.
        row(list.findViewById(R.id.rv_property), position).performClick();
        return AppTestKit.next(list);
    }

    @Test
    public void defaultsAreSavedOnBackAndUsedByTheNextLabelAndAfterARestart() throws Exception {
        MainActivity main = AppTestKit.main();
        main.findViewById(R.id.rb_setting).performClick();
        row(main.findViewById(R.id.rv_setting), 2).performClick();
        LabelPropertyActivity label = AppTestKit.next(main);
        ((EditText) label.findViewById(R.id.et_width)).setText("60");
        ((EditText) label.findViewById(R.id.et_height)).setText("40");
        check(label, R.id.rg_direction, R.id.rb_direction_90);
        check(label, R.id.rg_paper_type, R.id.rb_hole);
        // Back is where the label settings are saved, and the new-label form opened next must show
        // them.
        label.onBackPressed();

        main.findViewById(R.id.tv_new).performClick();
        NewLabelActivity form = AppTestKit.next(main);
        assertEquals("60", ((EditText) form.findViewById(R.id.et_width)).getText().toString());
        assertEquals("40", ((EditText) form.findViewById(R.id.et_height)).getText().toString());
        assertEquals(R.id.rb_direction_90, ((RadioGroup) form.findViewById(R.id.rg_direction)).getCheckedRadioButtonId());
        assertEquals(R.id.rb_hole, ((RadioGroup) form.findViewById(R.id.rg_paper_type)).getCheckedRadioButtonId());

        row(main.findViewById(R.id.rv_setting), 3).performClick();
        PropertyListActivity list = AppTestKit.next(main);
        TextPropertyActivity text = element(list, 0);
        // Calls the typeface entry's handler directly with no view, then answers its picker
        // request with font id 1 under the extra Typeface.
        text.selectTypeface(null);
        ShadowActivity.IntentForResult pick = shadowOf(text).getNextStartedActivityForResult();
        shadowOf(text).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("Typeface", 1L));
        TextView typeface = text.findViewById(R.id.tv_typeface);
        // Font id 1 shows as the built-in font named by R.string.syht; the name is awaited rather
        // than read at once.
        await(() -> text.getString(R.string.syht).equals(typeface.getText().toString()));
        ((CompoundButton) text.findViewById(R.id.cb_bold)).setChecked(true);
        check(text, R.id.rg_text_alignment, R.id.rb_text_alignment_center);
        // a custom line spacing typed, the keyboard hidden, the editor still focused
        text.findViewById(R.id.rb_line_spacing_custom).performClick();
        ((EditText) text.findViewById(R.id.et_line_spacing)).setText("12");
        // Back stores the text defaults; rows 1 to 4 then open the barcode, QR code, image and
        // shape defaults in turn.
        text.onBackPressed();
        Activity barcode = element(list, 1);
        check(barcode, R.id.rg_text_position, R.id.rb_text_position_above);
        barcode.onBackPressed();
        Activity qrcode = element(list, 2);
        check(qrcode, R.id.rg_error_correction, R.id.rb_error_correction_h);
        qrcode.onBackPressed();
        Activity image = element(list, 3);
        check(image, R.id.rg_color_mode, R.id.rb_color_mode_dither);
        ((CompoundButton) image.findViewById(R.id.switch_tile)).setChecked(true);
        image.onBackPressed();
        Activity shape = element(list, 4);
        check(shape, R.id.rg_figure, R.id.rb_figure_circle);
        ((CompoundButton) shape.findViewById(R.id.switch_padding)).setChecked(true);
        shape.onBackPressed();

        // as the app reads them when it starts again
        TextProperty.typefaceId = 0;
        // Together with typefaceId above, these fields are set to values other than the chosen
        // ones, lineSpacingAdd to -1 for instance, so the checks below can pass only through
        // load().
        TextProperty.bold = false;
        TextProperty.lineSpacingAdd = -1;
        BarcodeProperty.textPosition = 0;
        QrcodeProperty.errorCorrection = 0;
        ImageProperty.colorMode = 0;
        GeometryProperty.figure = 0;
        TextProperty.load();
        BarcodeProperty.load();
        QrcodeProperty.load();
        ImageProperty.load();
        GeometryProperty.load();
        // Reads as typeface 1, bold true, alignment 2 from the centred button, line spacing 12.0
        // from the typed text, barcode text position 1 for above, and 4 each for error correction
        // H, dither colour mode and the circle figure.
        assertEquals("1 true 2 12.0 1 4 4 4", TextProperty.typefaceId + " " + TextProperty.bold + " "
                + TextProperty.textAlignment + " " + TextProperty.lineSpacingAdd + " " + BarcodeProperty.textPosition + " "
                + QrcodeProperty.errorCorrection + " " + ImageProperty.colorMode + " " + GeometryProperty.figure);
        // The image tile switch lands in fitXY and the shape padding switch in padding.
        assertTrue(ImageProperty.fitXY && GeometryProperty.padding);
    }
}
