/*
 * Checks ZoomMetaConversion's two jobs: mapping zoom ratios between real and displayed values, and
 * building QuickChoiceMetaData for the quick zoom buttons. metaData builds a ZoomMetaData with a
 * given minimum, a fixed maximum of 100, a current value, and quick choices with empty titles.
 * Below 1x, a minimum such as 0.56 is shown rounded and the values in between are mapped piecewise
 * linearly; from 1x up, values pass through unchanged.
 */
package com.hihonor.camera2.ui.render.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.camera2.api.uicontroller.ZoomChoice;
import com.hihonor.camera2.ui.render.zoom.metadata.QuickChoiceMetaData;
import com.hihonor.camera2.ui.render.zoom.metadata.ZoomMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomMetaConversionTest {
    private static ZoomMetaData metaData(float min, float current, float... choices) {
        ZoomMetaData data = new ZoomMetaData();
        data.setMinRatio(min);
        data.setMaxRatio(100f);
        data.setCurrentValue(current);
        List<ZoomChoice> list = new ArrayList<>();
        for (float choice : choices) {
            list.add(new ZoomChoice(choice, ""));
        }
        data.setQuickChoices(list);
        return data;
    }

    @Test
    public void wideLensRatiosAreShownRoundedAndMappedBackLinearly() {
        ZoomMetaData data = metaData(0.56f, 0.68f, 0.68f, 1f, 2f);
        assertEquals(0.6f, ZoomMetaConversion.realToDisplayValue(0.56f, data), 0f);
        assertEquals(0.65f, ZoomMetaConversion.realToDisplayValue(0.62f, data), 0f);
        // 0.56 shows as 0.6 and 0.62 as 0.65, and the reverse takes 0.65 back to 0.62. The last
        // piece then runs from (0.65, 0.62) to (1, 1), so display 0.85 gives 0.62 + 0.2 × 0.38 /
        // 0.35 ≈ 0.837, and the expected 0.84 implies two-place rounding.
        assertEquals(0.62f, ZoomMetaConversion.displayToRealValue(0.65f, data), 0f);
        // the last piece runs up to 1x on both scales
        assertEquals(0.84f, ZoomMetaConversion.displayToRealValue(0.85f, data), 0f);
        // from 1x up, and for a lens whose minimum needs no rounding, values pass unchanged
        assertEquals(2f, ZoomMetaConversion.displayToRealValue(2f, data), 0f);
        ZoomMetaData plain = metaData(0.5f, 1f, 0.5f, 1f);
        // A minimum of 0.5 is already shown as 0.5, so 0.75 maps to itself.
        assertEquals(0.75f, ZoomMetaConversion.displayToRealValue(0.75f, plain), 0f);
    }

    @Test
    public void quickChoicesShowAtMostFourDistinctDisplayTitles() {
        // Choices 0.68, 1, 1, 2, 3.7 and 10: 0.68 is shown as 0.7, the duplicate 1 is dropped, and
        // only the first four distinct titles are kept, so 10 is left out; the current value 0.68
        // becomes the default 0.7.
        QuickChoiceMetaData quick = ZoomMetaConversion.converseToQuickChoiceMetaData(
                metaData(0.56f, 0.68f, 0.68f, 1f, 1f, 2f, 3.7f, 10f));
        assertEquals(Arrays.asList(0.7f, 1f, 2f, 3.7f), quick.getChoiceValues());
        assertEquals(0.7f, quick.getDefaultValue(), 0f);
        assertFalse(quick.isOnlySupportQuickZoomChoice());

        // A front camera with no choices is expected to support quick choices only and list none,
        // and null metadata yields null.
        ZoomMetaData front = metaData(1f, 1f);
        front.setFrontCamera(true);
        QuickChoiceMetaData frontQuick = ZoomMetaConversion.converseToQuickChoiceMetaData(front);
        assertTrue(frontQuick.isOnlySupportQuickZoomChoice());
        assertTrue(frontQuick.getChoiceValues().isEmpty());
        assertNull(ZoomMetaConversion.converseToQuickChoiceMetaData(null));
    }
}
