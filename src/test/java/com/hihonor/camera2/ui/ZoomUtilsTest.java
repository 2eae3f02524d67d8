package com.hihonor.camera2.ui;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera.R;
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
        Locale.setDefault(Locale.US);
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        String wide = RuntimeEnvironment.getApplication().getString(R.string.lens_wide);

        assertEquals("2.3", ZoomUtils.getCenterZoomTips(2.37f, 1.0f, false));
        assertEquals(wide, ZoomUtils.getCenterZoomTips(0.63f, 0.6f, false));
        assertEquals("0.7", ZoomUtils.getCenterZoomTips(0.7f, 0.6f, false));
        // with the wide lens filling the frame, 1x is the wide view
        assertEquals(wide, ZoomUtils.getCenterZoomTips(1.0f, 0.6f, true));
        assertEquals("1.0", ZoomUtils.getCenterZoomTips(1.0f, 1.0f, true));

        // the bar's value drops a zero tenth
        assertEquals("2", ZoomUtils.getFormattedZoomValue(2.05f));
        assertEquals("2.3", ZoomUtils.getFormattedZoomValue(2.35f));
    }
}
