package com.project.aimotech.basicres.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;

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
    private final List<Float> reported = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void numberAdjusterStepsWithinItsBoundsAndReadsTypedInput() {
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
        adjuster.getEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(3f, reported.get(reported.size() - 1), 0);
        adjuster.getEdit().setText("1.5");
        assertEquals(1.5f, adjuster.getValue(), 0);
    }

    @Test
    public void longAdjusterStepsFromTypedInput() {
        LongAdjuster adjuster = new LongAdjuster(activity, null);
        adjuster.setValueChangeListener(reported::add);
        adjuster.findViewById(R.id.iv_substract).performClick();
        assertEquals("1", adjuster.getEdit().getText().toString());

        adjuster.getEdit().setText("100");
        adjuster.getEdit().onEditorAction(EditorInfo.IME_ACTION_DONE);
        adjuster.findViewById(R.id.iv_add).performClick();
        assertEquals("101", adjuster.getEdit().getText().toString());
        assertEquals("[100.0, 101.0]", reported.toString());
    }

    @Test
    public void signalIndicatorShowsTheLevelOfAnRssi() {
        SignalIndicator indicator = new SignalIndicator(activity);
        int[] rssi = {-40, -50, -65, -79, -80};
        int[] icons = {R.mipmap.rssi_icon_strength_4, R.mipmap.rssi_icon_strength_3, R.mipmap.rssi_icon_strength_2,
                R.mipmap.rssi_icon_strength_1, R.mipmap.rssi_icon_strength_0};
        for (int i = 0; i < rssi.length; i++) {
            indicator.setRssi(rssi[i]);
            assertEquals(icons[i], shadowOf(indicator.getDrawable()).getCreatedFromResId());
        }
    }
}
