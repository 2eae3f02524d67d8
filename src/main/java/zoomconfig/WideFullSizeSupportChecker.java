package zoomconfig;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.ZoomChoice;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.function.zoom.ZoomBean;
import com.hihonor.camera2.function.zoom.ZoomConstant$ZoomType;
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.StringUtil;

import camerakeys.CharacteristicKeys2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which lens range a physical camera serves (main, wide angle, tele or the physical back camera),
 * where the wide angle range ends, and whether a mode may show the wide sensor's full size.
 */
public final class WideFullSizeSupportChecker {
    /**
     * The main camera's range.
     */
    public static final int ZOOM_RANGE_MAIN = 0;

    /**
     * The range of a wide angle camera (back or front).
     */
    public static final int ZOOM_RANGE_WIDE = 1;

    /**
     * The range of a tele camera.
     */
    public static final int ZOOM_RANGE_TELE = 2;

    /**
     * The physical back camera's own range.
     */
    public static final int ZOOM_RANGE_PHYSICAL_BACK = 3;

    private static final float WIDE_ANGLE_MAX_ZOOM = 1.0f;

    private static final int DEFAULT_MODE_ID = 0;

    private static final float[] NO_MIDS = {0.0f, 0.0f, 0.0f, 0.0f};

    private static final Map<Integer, ZoomBean> BEAN_MAP = new HashMap<>();

    private static SilentCameraCharacteristics characteristics;

    private static SilentCameraCharacteristics loadedCharacteristics;

    private WideFullSizeSupportChecker() {
    }

    /**
     * The camera whose ranges are loaded next.
     */
    public static synchronized void setCharacteristics(SilentCameraCharacteristics cameraCharacteristics) {
        characteristics = cameraCharacteristics;
    }

    /**
     * Whether the ranges of the camera set last are not loaded yet.
     */
    public static synchronized boolean needInitZoomMap() {
        return characteristics != null && (BEAN_MAP.isEmpty() || loadedCharacteristics != characteristics);
    }

    /**
     * Loads the ranges of the camera: one range for the default id 0 and for every scene mode id.
     * Already loaded ranges of the same camera are kept unless isForce is set.
     */
    public static synchronized void loadZoomMap(SilentCameraCharacteristics cameraCharacteristics, boolean isForce) {
        if (cameraCharacteristics == null) {
            return;
        }
        if (!isForce && !BEAN_MAP.isEmpty() && loadedCharacteristics == cameraCharacteristics) {
            return;
        }
        characteristics = cameraCharacteristics;
        loadedCharacteristics = cameraCharacteristics;
        BEAN_MAP.clear();
        float[] range = getZoomRatioRange(cameraCharacteristics);
        ZoomConstant$ZoomType zoomType = range[1] > range[0] ? ZoomConstant$ZoomType.LOSSY_ONLY
                : ZoomConstant$ZoomType.UNSUPPORTED;
        ZoomBean.Builder builder = new ZoomBean.Builder(zoomType, cameraCharacteristics);
        builder.setRange(range);
        builder.setShowingRatio(1.0f);
        builder.setMids(NO_MIDS);
        ZoomBean zoomBean = new ZoomBean(builder);
        BEAN_MAP.put(DEFAULT_MODE_ID, zoomBean);
        for (Integer modeId : CameraSceneModeUtil.getSceneModeMap().values()) {
            if (modeId != null) {
                BEAN_MAP.put(modeId, zoomBean);
            }
        }
    }

    /**
     * The control zoom ratio range where the camera reports one, else 1x to its largest digital
     * zoom (1x to 1x without either).
     */
    private static float[] getZoomRatioRange(SilentCameraCharacteristics cameraCharacteristics) {
        Range<Float> ratioRange = cameraCharacteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
        if (ratioRange != null) {
            return new float[] {ratioRange.getLower(), ratioRange.getUpper()};
        }
        Float maxDigitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        return new float[] {1.0f, maxDigitalZoom == null ? 1.0f : Math.max(1.0f, maxDigitalZoom)};
    }

    /**
     * The loaded ranges by zoom mode id.
     */
    public static synchronized Map<Integer, ZoomBean> getBeanMap() {
        return new HashMap<>(BEAN_MAP);
    }

    /**
     * The default range (id 0); null before loading.
     */
    public static synchronized ZoomBean getDefaultZoomBean() {
        return BEAN_MAP.get(DEFAULT_MODE_ID);
    }

    /**
     * The range of a mode at a video resolution and frame rate key (e.g. "3840x2160_30"); none is
     * loaded apart from the modes' own ranges.
     */
    public static ZoomBean getBeanByKey(int modeId, String videoMapKey) {
        return null;
    }

    /**
     * The range of the front and back twins video; none apart from the modes' own ranges.
     */
    public static ZoomBean getTwinsVideoBean() {
        return null;
    }

    /**
     * The range of the white-black twins video; none apart from the modes' own ranges.
     */
    public static ZoomBean getWbTwinsVideoBean() {
        return null;
    }

    /**
     * Whether the twins video modes have their own range.
     */
    public static boolean isTwinsVideoZoomSupported() {
        return getTwinsVideoBean() != null;
    }

    /**
     * The quick choice values a mode hides; none.
     */
    public static List<Float> getChoicesByMode(int modeId) {
        return Collections.emptyList();
    }

    /**
     * The quick choices of a mode that carry a focal length and lens; none.
     */
    public static List<ZoomChoice> getFocusChoicesByMode(int modeId) {
        return Collections.emptyList();
    }

    /**
     * How ranges are adjusted for high frame rate video: 0 removes the tele stops.
     */
    public static int getZoomAdjustType() {
        return 0;
    }

    /**
     * The toast telling why a mode does not zoom; none.
     */
    public static Integer getUnsupportedToastRes(String modeName, boolean isFrontCamera, boolean isPortraitOpened) {
        return null;
    }

    /**
     * The ratio where the main camera's range begins.
     */
    public static float getMainLensThreshold() {
        return getWideAngleMaxZoom();
    }

    /**
     * The optical zoom stop added to the beauty modes' ranges; none without an optical zoom
     * camera.
     */
    public static Float getOpticalZoom() {
        return null;
    }

    public static boolean isOpticalZoomEnabled() {
        return getOpticalZoom() != null;
    }

    /**
     * Whether the back camera has a wide angle camera beside it.
     */
    public static boolean getIsWideAngleEnable() {
        return !StringUtil.isEmptyString(CameraController3.getInstance().getWideAngleId());
    }

    /**
     * Whether a ratio lies in the wide angle camera's range.
     */
    public static boolean isWideRatio(float ratio) {
        return ratio < getWideAngleMaxZoom();
    }

    /**
     * Whether the camera offers the ultra high pixel photo.
     */
    public static boolean isUltraHighPixelSupported(SilentCameraCharacteristics cameraCharacteristics) {
        if (cameraCharacteristics == null) {
            return false;
        }
        Byte supported = cameraCharacteristics.get(CharacteristicKeys2.ULTRA_HIGH_PIXEL_SUPPORTED);
        return supported != null && supported == 1;
    }

    /**
     * The range the physical camera with this id serves; the main range for an unknown id.
     */
    public static int getZoomRangeType(String physicalId) {
        CameraController3 controller = CameraController3.getInstance();
        if (isSameCameraId(physicalId, controller.getWideAngleId())
                || isSameCameraId(physicalId, controller.getFrontWideAngleId())) {
            return ZOOM_RANGE_WIDE;
        }
        if (isSameCameraId(physicalId, controller.getPhysicalTeleId())
                || isSameCameraId(physicalId, controller.getFirstTeleId())
                || isSameCameraId(physicalId, controller.getSecondTeleId())) {
            return ZOOM_RANGE_TELE;
        }
        if (isSameCameraId(physicalId, controller.getPhysicalBackCameraId())) {
            return ZOOM_RANGE_PHYSICAL_BACK;
        }
        return ZOOM_RANGE_MAIN;
    }

    /**
     * Whether both ids name the same camera; an id that is missing names none.
     */
    public static boolean isSameCameraId(String cameraId, String otherCameraId) {
        if (cameraId == null || otherCameraId == null) {
            return false;
        }
        return cameraId.trim().equals(otherCameraId.trim());
    }

    /**
     * Whether the super resolution value applies again after leaving this range: it does after
     * the wide angle or tele cameras, whose pictures it was off for.
     */
    public static boolean shouldApplyValue(int leftZoomRangeType) {
        return leftZoomRangeType == ZOOM_RANGE_WIDE || leftZoomRangeType == ZOOM_RANGE_TELE;
    }

    /**
     * The zoom ratio where the wide angle range ends and the main camera's begins.
     */
    public static float getWideAngleMaxZoom() {
        return WIDE_ANGLE_MAX_ZOOM;
    }

    /**
     * The virtual zoom stops the device offers for the scene mode (negative for a stop shown
     * without its value); none where the device announces none.
     */
    public static List<Float> getVirtualZoomValues(int sceneModeId) {
        return Collections.emptyList();
    }

    /**
     * Whether the mode may show the wide sensor's full size: a back camera mode on a device whose
     * wide sensor offers a 3:2 or 16:9 full size.
     */
    public static boolean isSupported(Mode mode, boolean isFrontCamera) {
        if (mode == null || isFrontCamera) {
            return false;
        }
        return CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported();
    }
}
