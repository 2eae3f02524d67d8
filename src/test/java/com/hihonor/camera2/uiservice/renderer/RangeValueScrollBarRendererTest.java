/*
 * Feeds scroll-bar positions through a step adapter and a change listener, and checks which of
 * them reach the feature callback as value and shown text. A second test maps widget positions to
 * and from a fixed list of values and formats shown values.
 */
package com.hihonor.camera2.uiservice.renderer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RangeValueScrollBarRendererTest {
    @Test
    public void aMovedBarTellsTheFeatureItsNewStepValueOnlyWhenTheUserChangedIt() {
        List<String> told = new ArrayList<>();
        // With a 0.5 step each position is snapped to a multiple of 0.5 before it is reported.
        StepValueAdapter steps = new StepValueAdapter(0.5f);
        ScrollBarChangeListener listener = new ScrollBarChangeListener(steps,
                (value, shown) -> told.add(value + "=" + shown), null, "Level",
                new ShownValueFormatter(steps), null);

        // A value set from the feature is only followed.
        listener.onScrollBarValueChanged("1", false);
        // 1.3 snaps to 1.5 and is reported; 1.4 also snaps to 1.5, so the expected list has no
        // second entry for it; 2.8 snaps to 3 and is shown without a fraction.
        listener.onScrollBarValueChanged("1.3", true);
        listener.onScrollBarValueChanged("1.4", true);
        listener.onScrollBarValueChanged("2.8", true);

        assertEquals(Arrays.asList("1.5=1.5", "3=3"), told);
    }

    @Test
    public void aListBarStandsForTheListedValuesAndShowsThemWithoutTrailingZeros() {
        ListValueAdapter list = new ListValueAdapter(Arrays.asList("0.5", "2", "10"));
        // Widget positions are list indexes: 1.6 lands on index 2 ("10"), a negative position
        // clamps to index 0 ("0.5"), and the value 3 maps back to index 1, the entry "2".
        assertEquals(10f, list.getFunctionValueByWidgetValue(1.6f), 0f);
        assertEquals(0.5f, list.getFunctionValueByWidgetValue(-3f), 0f);
        assertEquals(1f, list.getWidgetValueByFunctionValue(3f), 0f);
        assertEquals("0.5", new ShownValueFormatter(list).getShowValue(0f));
        // With no adapter the raw value is formatted directly, and the trailing zero of 12.50 is
        // dropped.
        assertEquals("12.5", new ShownValueFormatter(null).getShowValue(12.50f));
    }
}
