/*
 * Checks the zoom range a CommonZoomExtension reports for its zoom type, over a camera whose zoom
 * ratio range is 0.6 to 10. Before each test the zoom map is loaded from those characteristics.
 * zoomOfType then builds an extension with the shared configuration, a new
 * PreviewStateBroadcaster, the COMMON lossy threshold and an optional type listener. The tests
 * read the current mode's ZoomBean, which is absent when no zoom applies.
 */
package com.hihonor.camera2.function.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import zoomconfig.WideFullSizeSupportChecker;

/**
 * A mode's zoom range follows its zoom type over the camera's range: lossy types take all of it,
 * lossless-only stops at the main lens, and a mode without zoom has none; a type listener's type
 * wins over the registered one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZoomExtensionRangeTest {
    /**
     * One configuration named zoom_extension serves every extension built in a test.
     */
    private final FunctionConfiguration configuration = FunctionConfiguration.newInstance().setName("zoom_extension");

    @Before
    public void loadCameraFromWideToTenTimes() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(0.6f, 10.0f));
        // Loaded before any extension is built, so each extension sees the 0.6 to 10 range.
        WideFullSizeSupportChecker.loadZoomMap(new SilentCameraCharacteristics(characteristics), true);
    }

    private CommonZoomExtension zoomOfType(ZoomConstant$ZoomType type, VariableZoomTypeListener listener) {
        return new CommonZoomExtension(configuration, type, new PreviewStateBroadcaster(),
                ZoomConstant$LossyThresholdType.COMMON, listener);
    }

    @Test
    public void rangeFollowsTheZoomType() {
        ZoomBean lossy = zoomOfType(ZoomConstant$ZoomType.LOSSY_ONLY, null).getCurrentModeZoomBean().get();
        assertEquals(0.6f, lossy.getMin(), 0.0001f);
        assertEquals(10.0f, lossy.getMax(), 0.0001f);
        ZoomBean lossless = zoomOfType(ZoomConstant$ZoomType.APERTURE_LOSSLESS, null).getCurrentModeZoomBean().get();
        assertEquals(0.6f, lossless.getMin(), 0.0001f);
        // APERTURE_LOSSLESS keeps the 0.6 minimum but stops at 1.0 instead of 10.
        assertEquals(1.0f, lossless.getMax(), 0.0001f);
        assertFalse(zoomOfType(ZoomConstant$ZoomType.UNSUPPORTED, null).getCurrentModeZoomBean().isPresent());
    }

    @Test
    public void listenerTypeWinsAndNoTypeKeepsTheRegisteredOne() {
        // The listener ignores its argument and always answers UNSUPPORTED, which removes the bean
        // even though LOSSY_AND_LOSSLESS was registered.
        CommonZoomExtension listened = zoomOfType(ZoomConstant$ZoomType.LOSSY_AND_LOSSLESS,
                isByMode -> ZoomConstant$ZoomType.UNSUPPORTED);
        assertFalse(listened.getCurrentModeZoomBean().isPresent());
        CommonZoomExtension beauty = zoomOfType(ZoomConstant$ZoomType.LOSSY_AND_LOSSLESS,
                new BeautyZoomTypeListener());
        // With BeautyZoomTypeListener the reported type stays the registered LOSSY_AND_LOSSLESS.
        assertEquals(ZoomConstant$ZoomType.LOSSY_AND_LOSSLESS, beauty.getZoomType());
    }
}
