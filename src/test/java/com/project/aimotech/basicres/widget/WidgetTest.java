/*
 * Builds the custom widgets inside a Robolectric activity, using attribute sets made in code, and
 * checks their visible state after clicks, typed input and measurement. The two adjusters are
 * driven through their add and subtract buttons and their edit field. Listener calls are collected
 * to show which presses reported a value. The page indicator, ruler and signal indicator are
 * checked by dot widths, measured width and the icon picked for each signal strength.
 */
package com.project.aimotech.basicres.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basicres.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Activity activity;
    /**
     * Collects, in order, every value the float adjuster reports.
     */
    private final List<Float> reported = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void numberAdjusterStepsWithinItsBoundsAndReadsTypedInput() {
        // Starts at 2 within 1 to 3, steps by 0.5 and shows one decimal.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.value, "2")
                .addAttribute(R.attr.minValue, "1")
                .addAttribute(R.attr.maxValue, "3")
                .addAttribute(R.attr.progress, "0.5")
                .addAttribute(R.attr.format, "%.1f")
                .addAttribute(R.attr.editable, "true")
                .build();
        NumberAdjuster adjuster = new NumberAdjuster(activity, attrs);
        adjuster.setValueChangeListener(reported::add);

        // A press at a bound changes nothing and reports nothing. Three adds from 2 report 2.5 and
        // 3.0, and five subtracts report 2.5 down to 1.0, six values in all.
        for (int i = 0; i < 3; i++) {
            adjuster.findViewById(R.id.iv_add).performClick();
        }
        assertEquals("3.0", adjuster.getEdit().getText().toString());
        for (int i = 0; i < 5; i++) {
            adjuster.findViewById(R.id.iv_substract).performClick();
        }
        assertEquals("1.0", adjuster.getEdit().getText().toString());
        assertEquals("[2.5, 3.0, 2.5, 2.0, 1.5, 1.0]", reported.toString());

        // Typed input is clamped on Done, and read back by getValue without Done.
        adjuster.getEdit().setText("7");
        // 7 is above the maximum of 3, so the last reported value is expected to be 3.
        adjuster.getEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(3f, reported.get(reported.size() - 1), 0);
        adjuster.getEdit().setText("1.5");
        assertEquals(1.5f, adjuster.getValue(), 0);
    }

    @Test
    public void numberAdjusterStepsDownByHundredthsAndReadsItsMinimumLabel() {
        // Steps by 0.25 from 0.5 down to the minimum 0. At the minimum the field shows the minText
        // label instead of the number.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.value, "0.5")
                .addAttribute(R.attr.minValue, "0")
                .addAttribute(R.attr.progress, "0.25")
                .addAttribute(R.attr.format, "%.2f")
                .addAttribute(R.attr.minText, "Auto")
                .addAttribute(R.attr.editable, "true")
                .build();
        NumberAdjuster adjuster = new NumberAdjuster(activity, attrs);
        adjuster.findViewById(R.id.iv_substract).performClick();
        assertEquals("0.25", adjuster.getEdit().getText().toString());
        adjuster.findViewById(R.id.iv_substract).performClick();
        assertEquals("Auto", adjuster.getEdit().getText().toString());
        // While the label is shown, getValue still gives the number 0.
        assertEquals(0f, adjuster.getValue(), 0);

        // A cleared field keeps the value on Done.
        adjuster.getEdit().setText("");
        // On Done the field is expected to show the kept value 0 as "0.00", not the label.
        adjuster.getEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0.00", adjuster.getEdit().getText().toString());
    }

    @Test
    public void longAdjusterStepsFromTypedInput() {
        // Built without attributes, so it uses its defaults. The values list below starts at 100,
        // so this subtract press reports nothing.
        LongAdjuster adjuster = new LongAdjuster(activity, null);
        List<Long> values = new ArrayList<>();
        adjuster.setValueChangeListener(values::add);
        adjuster.findViewById(R.id.iv_substract).performClick();
        assertEquals("1", adjuster.getEdit().getText().toString());

        adjuster.getEdit().setText("100");
        // Done reports the typed 100, and the add press then steps from it to 101.
        adjuster.getEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
        adjuster.findViewById(R.id.iv_add).performClick();
        assertEquals("101", adjuster.getEdit().getText().toString());

        // A cleared field keeps the value; digits past a long give the ten-digit maximum, kept exact.
        adjuster.getEdit().setText("");
        // The cleared field reports the kept 101 again, which is the third entry of values.
        adjuster.getEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("101", adjuster.getEdit().getText().toString());
        adjuster.getEdit().setText("123456789012345678901");
        // The 21 digits do not fit in a long, yet Done is expected to settle on 9999999999. One
        // subtract then gives exactly 9999999998.
        adjuster.getEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("9999999999", adjuster.getEdit().getText().toString());
        adjuster.findViewById(R.id.iv_substract).performClick();
        assertEquals(9999999998L, adjuster.getValue());
        assertEquals("[100, 101, 101, 9999999999, 9999999998]", values.toString());
    }

    @Test
    public void pageIndicatorWidensOnlyTheSelectedDot() {
        PageIndicator indicator = new PageIndicator(activity);
        activity.setContentView(indicator);
        indicator.setPageSize(3);
        // Selected before the posted pass has added the dots.
        indicator.setSelectedPage(1);
        // Idling runs the posted pass that adds the dots, so selecting page 2 afterwards acts on
        // real children.
        shadowOf(getMainLooper()).idle();
        indicator.setSelectedPage(2);
        // Unselected dots are 3 dp wide and the selected one 10 dp, converted to pixels for the
        // comparison.
        int dot = ScreenUtil.dp2px(3);
        assertEquals(dot, indicator.getChildAt(0).getLayoutParams().width);
        assertEquals(dot, indicator.getChildAt(1).getLayoutParams().width);
        assertEquals(ScreenUtil.dp2px(10), indicator.getChildAt(2).getLayoutParams().width);
    }

    @Test
    public void verticalRulerWrapsItsWidthToTickAndLabel() {
        // All sizes are given in px, so the expected width of 17 does not depend on screen
        // density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.direction, "top")
                .addAttribute(R.attr.lineLengthL, "8px")
                .addAttribute(R.attr.textSizeX, "8px")
                .addAttribute(R.attr.lineWidth, "1px")
                .build();
        RulerIndicator ruler = new RulerIndicator(activity, attrs);
        // An AT_MOST width of 1000 leaves the ruler free to report its own smaller width.
        ruler.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(17, ruler.getMeasuredWidth());
    }

    @Test
    public void signalIndicatorShowsTheLevelOfAnRssi() {
        SignalIndicator indicator = new SignalIndicator(activity);
        // Each RSSI pairs with the icon at the same index, from level 4 at -40 down to level 0 at
        // -80. -79 and -80 land on different levels.
        int[] rssi = {-40, -50, -65, -79, -80};
        int[] icons = {R.mipmap.rssi_icon_strength_4, R.mipmap.rssi_icon_strength_3, R.mipmap.rssi_icon_strength_2,
                R.mipmap.rssi_icon_strength_1, R.mipmap.rssi_icon_strength_0};
        for (int i = 0; i < rssi.length; i++) {
            indicator.setRssi(rssi[i]);
            // The drawable is identified by the resource id it was created from, since the view
            // holds a drawable rather than an id.
            assertEquals(icons[i], shadowOf(indicator.getDrawable()).getCreatedFromResId());
        }
    }
}
