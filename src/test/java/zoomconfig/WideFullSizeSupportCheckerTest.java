/*
 * Builds camera characteristics with Robolectric's ShadowCameraCharacteristics, wraps them in
 * SilentCameraCharacteristics and feeds them to the static methods of WideFullSizeSupportChecker.
 * Results are read back from its default bean and bean map. Its state lives in statics that
 * outlast each test, so every test first loads with the second argument true before relying on a
 * result.
 */
package zoomconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.function.zoom.ZoomBean;
import com.hihonor.camera2.function.zoom.ZoomConstant$ZoomType;
import com.hihonor.camera2.utils.CameraSceneModeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The zoom ranges loaded from a camera: its zoom ratio range, else 1x to its largest digital zoom,
 * else no zoom; the ranges of one camera are kept until forced or another camera is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WideFullSizeSupportCheckerTest {
    @Before
    public void startApp() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * A null argument leaves that key unset, so the checker sees a camera without it.
     */
    private static SilentCameraCharacteristics camera(Range<Float> ratioRange, Float maxDigitalZoom) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        if (ratioRange != null) {
            shadowOf(characteristics).set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, ratioRange);
        }
        if (maxDigitalZoom != null) {
            shadowOf(characteristics).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, maxDigitalZoom);
        }
        return new SilentCameraCharacteristics(characteristics);
    }

    @Test
    public void rangesComeFromTheRatioRangeOrTheDigitalZoom() {
        // With a ratio range of 0.6 to 10 and a largest digital zoom of 4, the ratio range wins:
        // type LOSSY_ONLY, min 0.6, max 10.
        WideFullSizeSupportChecker.loadZoomMap(camera(new Range<>(0.6f, 10.0f), 4.0f), true);
        ZoomBean bean = WideFullSizeSupportChecker.getDefaultZoomBean();
        assertEquals(ZoomConstant$ZoomType.LOSSY_ONLY, bean.getZoomType());
        assertEquals(0.6f, bean.getMin(), 0.0001f);
        assertEquals(10.0f, bean.getMax(), 0.0001f);
        // Checked only when the scene mode map knows PhotoMode; its entry must then be the very
        // same default bean object.
        Integer photoId = CameraSceneModeUtil.getSceneModeMap().get("com.hihonor.camera2.mode.photo.PhotoMode");
        if (photoId != null) {
            assertSame(bean, WideFullSizeSupportChecker.getBeanMap().get(photoId));
        }

        // Without a ratio range the bean falls back to 1x up to the largest digital zoom, here 4x.
        WideFullSizeSupportChecker.loadZoomMap(camera(null, 4.0f), true);
        assertEquals(1.0f, WideFullSizeSupportChecker.getDefaultZoomBean().getMin(), 0.0001f);
        assertEquals(4.0f, WideFullSizeSupportChecker.getDefaultZoomBean().getMax(), 0.0001f);

        // With neither key set the type is UNSUPPORTED.
        WideFullSizeSupportChecker.loadZoomMap(camera(null, null), true);
        assertEquals(ZoomConstant$ZoomType.UNSUPPORTED, WideFullSizeSupportChecker.getDefaultZoomBean().getZoomType());
    }

    @Test
    public void rangesOfOneCameraAreKeptUntilForcedOrAnotherCameraIsSet() {
        SilentCameraCharacteristics first = camera(null, 4.0f);
        WideFullSizeSupportChecker.loadZoomMap(first, true);
        ZoomBean loaded = WideFullSizeSupportChecker.getDefaultZoomBean();
        // Loading the same characteristics again with false keeps the same bean object, and
        // setting them again reports no need to rebuild the map.
        WideFullSizeSupportChecker.loadZoomMap(first, false);
        assertSame(loaded, WideFullSizeSupportChecker.getDefaultZoomBean());
        WideFullSizeSupportChecker.setCharacteristics(first);
        assertFalse(WideFullSizeSupportChecker.needInitZoomMap());

        // Setting different characteristics (largest zoom 8) marks the map for rebuilding, and a
        // forced load then makes a new bean even from the first camera's values.
        WideFullSizeSupportChecker.setCharacteristics(camera(null, 8.0f));
        assertTrue(WideFullSizeSupportChecker.needInitZoomMap());
        WideFullSizeSupportChecker.loadZoomMap(first, true);
        assertFalse(loaded == WideFullSizeSupportChecker.getDefaultZoomBean());
    }
}
