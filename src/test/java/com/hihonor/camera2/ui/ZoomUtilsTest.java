/*
 * Checks ZoomUtils' text and scale conversions. getCenterZoomTips floors to one decimal and
 * returns the wide lens name when the floored value equals the given minimum, or for 1.0 when the
 * boolean is set. getFormattedZoomValue also floors and drops a zero tenth. The second test builds
 * a smooth-zoom ZoomBean and checks that real and UI values map onto each other.
 */
package com.hihonor.camera2.ui;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera.R;
import com.hihonor.camera2.function.zoom.ZoomBean;
import com.hihonor.camera2.function.zoom.ZoomConstant$ZoomType;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZoomUtilsTest {
    @Test
    public void theZoomTipShowsOneFlooredDecimalAndNamesTheWideLensAtItsWidest() {
        // The US locale keeps the decimal separator a dot, so the expected strings hold on any
        // machine.
        Locale.setDefault(Locale.US);
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        String wide = RuntimeEnvironment.getApplication().getString(R.string.lens_wide);

        assertEquals("2.3", ZoomUtils.getCenterZoomTips(2.37f, 1.0f, false));
        // 0.63 floors to 0.6, the minimum passed in, so the lens name shows; 0.7 stays above the
        // minimum and shows as a number.
        assertEquals(wide, ZoomUtils.getCenterZoomTips(0.63f, 0.6f, false));
        assertEquals("0.7", ZoomUtils.getCenterZoomTips(0.7f, 0.6f, false));
        // with the wide lens filling the frame, 1x is the wide view
        assertEquals(wide, ZoomUtils.getCenterZoomTips(1.0f, 0.6f, true));
        assertEquals("1.0", ZoomUtils.getCenterZoomTips(1.0f, 1.0f, true));

        // the bar's value drops a zero tenth
        assertEquals("2", ZoomUtils.getFormattedZoomValue(2.05f));
        // 2.05 floors to 2.0 and loses its zero tenth, giving "2"; 2.35 floors to 2.3.
        assertEquals("2.3", ZoomUtils.getFormattedZoomValue(2.35f));
    }

    @Test
    public void withSmoothZoomARealValueBetweenBothEndPointsShowsOnTheStretchedScale() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        // mids 10, 5 and 1 at ratio 2: the real end point is 2.5, the UI end point 3
        ZoomBean.Builder builder = new ZoomBean.Builder(ZoomConstant$ZoomType.LOSSY_AND_LOSSLESS, null);
        builder.setMids(new float[] {10f, 5f, 1f});
        builder.setShowingRatio(2f);
        builder.setSmoothZoomSceneSupport(true);
        ZoomBean bean = new ZoomBean(builder);

        // Both directions are checked: real 2.75 maps to UI 3.2, and UI 3.2 maps back to 2.75, so
        // the two conversions invert each other for this bean.
        assertEquals(3.2f, ZoomUtils.getUiValueFromReal(2.75f, 1f, bean), 0.001f);
        assertEquals(2.75f, ZoomUtils.getRealValueFromUi(3.2f, 1f, bean), 0.001f);
    }
}
