/*
 * Checks that a ZoomBean can be built from a Builder with null constructor arguments, first with
 * only a range, then with one mid value, a showing ratio of 2 and smooth zoom support on.
 */
package com.hihonor.camera2.function.zoom;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A zoom bean is built from a range with no mid values, or with a single one under smooth zoom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZoomBeanTest {
    @Before
    public void startApp() {
        // AppUtil gets the application before each bean is built.
        AppUtil.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void beanWithoutMidsIsBuilt() {
        ZoomBean.Builder builder = new ZoomBean.Builder(null, null);
        builder.setRange(new float[] {1.0f, 10.0f});

        ZoomBean bean = new ZoomBean(builder);

        // The maximum is the range's second entry, 10; the delta 0 asks for an exact match.
        assertEquals(10.0f, bean.getMax(), 0.0f);
    }

    @Test
    public void smoothZoomBeanWithOneMidIsBuilt() {
        ZoomBean.Builder builder = new ZoomBean.Builder(null, null);
        builder.setRange(new float[] {1.0f, 10.0f});
        builder.setMids(new float[] {3.0f});
        builder.setShowingRatio(2.0f);
        builder.setSmoothZoomSceneSupport(true);

        ZoomBean bean = new ZoomBean(builder);

        assertEquals(3.0f, bean.getMids()[0], 0.0f);
    }
}
