/*
 * Tests SpeedTextView built directly from attribute sets: how its three digit slots fill, the
 * dashes shown for no value, and the mirroring, colour and size taken from layout attributes.
 */
package com.beldatec.driveassistanthud.Views;

import static com.beldatec.driveassistanthud.Fixtures.shown;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.beldatec.driveassistanthud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedTextViewTest {

    private SpeedTextView inflate(AttributeSet attrs) {
        return new SpeedTextView(RuntimeEnvironment.getApplication(), attrs);
    }

    @Test
    public void fillsDigitsFromTheRightAndShowsThreeDashesForNoValue() {
        // An empty attribute set gives no initial value, so three dashes show.
        SpeedTextView view = inflate(Robolectric.buildAttributeSet().build());
        assertEquals("---", shown(view));

        view.setValue(157);
        assertEquals("157", shown(view));
        view.setValue(7);
        assertEquals("7", shown(view));
        // Child 2 is the ones slot. A one-digit value lands there with the slots to its left
        // hidden.
        assertEquals("7", ((TextView) view.getChildAt(2)).getText().toString());
        view.setValue(57);
        assertEquals("57", shown(view));
        // -1 means no value and brings the dashes back.
        view.setValue(-1);
        assertEquals("---", shown(view));
    }

    @Test
    public void appliesLayoutAttributesAndTurnsMirroringOff() {
        SpeedTextView view = inflate(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mirrored, "true")
                .addAttribute(R.attr.value, "88")
                .addAttribute(R.attr.color, "#ff0000")
                .addAttribute(R.attr.textSize, "40")
                .build());

        assertEquals("88", shown(view));
        TextView ones = (TextView) view.getChildAt(2);
        // mirrored="true" flips each digit upside down.
        assertEquals(-1, ones.getScaleY(), 0);
        assertEquals(Color.RED, ones.getCurrentTextColor());
        // The textSize of 40 is read as sp and converted with the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                view.getResources().getDisplayMetrics()), ones.getTextSize(), 0.01);

        view.setMirrored(false);
        // The flip is checked after a new value is set, not right after setMirrored.
        view.setValue(88);
        assertEquals(1, ones.getScaleY(), 0);
    }
}
