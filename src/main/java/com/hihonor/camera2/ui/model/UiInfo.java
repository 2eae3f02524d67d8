/*
 * Measures the screen from a Context and derives the main view, activity and device sizes, the UI
 * type and the notch layout. Notch width, height and offset come from a notch utility reached by
 * reflection, and fall back to zeros when it is absent. Whether the notch sits inside the activity
 * is decided from product flags, then a persisted flag, then a capture-size ratio check whose
 * result is persisted. The reflected methods, the cached flag and the recheck counter are static,
 * so they are shared across the process.
 */
package com.hihonor.camera2.ui.model;

import android.content.Context;
import android.graphics.Point;
import android.util.Size;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.CameraAbilityInterface;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import display.DisplaySizeUtil;

/**
 * Screen, notch and main view metrics taken at construction. Only notchType, the size fields and
 * mainViewRatio change later, through recheck or setters.
 */
public class UiInfo {
    private static final String TAG = "UiInfo";
    /**
     * The values written to and read from the persisted full-screen flag. Any other stored value,
     * including the empty default, forces the ratio check.
     */
    private static final String FULLSCREEN_CAPTURE_EXISTED = "1";
    private static final String FULLSCREEN_CAPTURE_NOT_EXISTED = "0";
    private static final int RECHECK_MAX_TIMES = 2;
    /**
     * Counts recheck calls across all instances; a recheck proceeds only while the count is below
     * RECHECK_MAX_TIMES.
     */
    private static int recheckTimes = 0;
    // 从file读取的是否存在与全屏相同宽高比的拍照分辨率
    private static String sFullscreenCaptureSizeExisted = null;
    // 设备的宽度
    public int deviceWidth;
    // 设备的高度
    public int deviceHeight;
    // 主界面的宽度
    public int mainViewWidth;
    // 主界面的高度
    public int mainViewHeight;
    // 主界面的比例
    public float mainViewRatio;
    // Activity的宽度
    public int activityWidth;
    // Activity的高度
    public int activityHeight;
    // UI类型
    public UiType uiType;
    // 刘海屏类型
    public NotchType notchType;
    // 刘海屏宽度
    public final int notchWidth;
    // 刘海屏高度
    public final int notchHeight;
    // 刘海屏高度对于activity坐标系的偏移
    public final int notchOffset;
    // 状态栏高度
    public final int statusHeight;
    // 导航栏高度
    public final int navigationHeight;
    // ViewRect上边界的位置距离activity顶部的距离
    public int viewRectTop;
    // 侧边栏左右padding宽度
    public final int curvedWidth;

    /**
     * Each stays null when its lookup fails, and the notch helpers then return zeros.
     */
    private static Method sGetNotchSizeMethod;
    private static Method sGetNotchSizeMethodWithParam;
    private static Method sGetNotchOffsetMethod;

    static {
        try {
            // A missing class leaves all three methods null. A missing method leaves that method
            // and every later lookup null, while the earlier ones stay set.
            Class<?> clazz = Class.forName("com.hihonor.android.util.HwNotchSizeUtil");
            sGetNotchSizeMethod = clazz.getDeclaredMethod("getNotchSize");
            sGetNotchSizeMethodWithParam = clazz.getDeclaredMethod("getNotchSize", int.class);
            sGetNotchOffsetMethod = clazz.getDeclaredMethod("getNotchOffset");
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Logger.d(TAG, "getNotchSizeMethod: refelection error. " + CameraUtil.getExceptionMessage(e));
        }
    }

    public UiInfo(Context context) {
        // Without a context every field takes a neutral value: no notch, phone UI, zero sizes and
        // ratio 1.
        if (context == null) {
            notchType = NotchType.NO_NOTCH;
            notchWidth = 0;
            notchHeight = 0;
            notchOffset = 0;
            uiType = UiType.PHONE;
            curvedWidth = 0;
            mainViewWidth = 0;
            mainViewHeight = 0;
            mainViewRatio = 1F;
            activityWidth = 0;
            activityHeight = 0;
            statusHeight = 0;
            navigationHeight = 0;
            viewRectTop = 0;
            return;
        }
        Size deviceSize = getDeviceScreenSize(context);
        curvedWidth = CustomConfigurationUtil.getCurvedSidePadding(context);
        // The curved side padding is removed here only for notch classification.
        // updateMainViewSize receives the untrimmed size and subtracts the padding itself.
        Size size = new Size(deviceSize.getWidth() - curvedWidth, deviceSize.getHeight());
        statusHeight = AppUtil.getStatusBarHeight();
        notchType = checkIfNotchInMainView(size);
        int[] notchSize = getNotchSize();
        Logger.d(TAG, "notchType " + notchType.name());
        Logger.d(TAG, "[notchWidth: " + notchSize[0] + "][notchHeight:" + notchSize[1] + "]");
        Logger.d(TAG, "statusHeight " + statusHeight);
        // 刘海在主界面内时，刘海高度取状态栏高度
        notchWidth = notchSize[0];
        // Must be assigned before updateMainViewSize, which reads notchHeight to trim the main
        // view when the notch is outside the activity.
        notchHeight = notchType == NotchType.NOTCH_IN_ACTIVITY ? AppUtil.getStatusBarHeight() : notchSize[1];
        notchOffset = getNotchOffset();
        updateMainViewSize(deviceSize, curvedWidth);
        // 计算主界面比例
        initRatio();

        // Only a notch inside the activity moves the view rect down. It moves by the larger of the
        // ambient light distance and the notch height, which here equals the status bar height.
        viewRectTop = 0;
        if (notchType == NotchType.NOTCH_IN_ACTIVITY) {
            viewRectTop = Math.max(ArUtil.getAmbientLightToTopDistance(), notchHeight);
        }
        navigationHeight = AppUtil.getNavigationBarHeight(context);
    }

    /**
     * getDeviceScreenSize
     *
     * @param context context
     * @return Size
     */
    @NonNull
    public static Size getWindowMetrics(Context context) {
        // Returns a 0x0 size when the context or the window manager is missing. The window manager
        // is only checked for presence; the size itself comes from the display size utility.
        if (context == null) {
            Logger.d(TAG, "context is null");
            return new Size(0, 0);
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Logger.d(TAG, "getDeviceScreenSize windowManager is null");
            return new Size(0, 0);
        }

        Point windowSize = new Point();
        DisplaySizeUtil.fillDisplaySize(context, windowSize);
        return new Size(windowSize.x, windowSize.y);
    }

    /**
     * get the screen size
     *
     * @param context context
     * @return Size
     */
    @NonNull
    public static Size getDeviceScreenSize(Context context) {
        return getWindowMetrics(context);
    }

    private static UiType getUiType(@NonNull Size size) {
        // The ratio is height over width of the oriented main view. For example, 2200x2480 gives
        // about 1.13, which is under 4:3, so an inward fold product gets FLIP and a fold display
        // product gets TAH_FULL. The fold checks run before the landscape check, and anything
        // unmatched is PHONE.
        float aspectRatio = size.getHeight() / (float) size.getWidth();
        if (CustomConfigurationUtil.isInwardFoldProductV() && aspectRatio < 1.3333334F) {
            return UiType.FLIP;
        }
        if (CustomConfigurationUtil.isFoldDispProduct() && aspectRatio < 1.3333334F) {
            return UiType.TAH_FULL;
        }
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            return UiType.LAND_PAD;
        }
        return UiType.PHONE;
    }

    /**
     * 检测是否存在与给定尺寸相同宽高比的拍照分辨率
     *
     * @param metricsSize metricsSize
     * @return 是否存在相同宽高比的拍照分辨率
     */
    private static boolean isExistCaptureResolutionWithSameRatio(Size metricsSize) {
        CameraAbilityInterface ability = CameraController3.getCameraAbility();
        SilentCameraCharacteristics characteristics = ability.getCameraCharacteristics(0);
        // Missing characteristics for camera 0 count as a match.
        if (characteristics == null) {
            return true;
        }
        double ratio = FullscreenSizeUtil.getFormattedResolutionRatio(metricsSize);
        // The third argument is 0.19 on fold display products and 0.1 otherwise; any non-null
        // result counts as a match.
        return FullscreenSizeUtil.getSizeWithSameRatio(CameraUtil.getCaptureSupports(characteristics), ratio,
                CustomConfigurationUtil.isFoldDispProduct() ? 0.19F
                        : 0.1F) != null;
    }

    private static NotchType checkIfNotchInMainView(Size size) {
        // The checks run in a fixed order: real full screen, no notch height, landscape product,
        // persisted flag, and last the capture-size ratio check.
        if (CustomConfigurationUtil.isRealfullEnabled()) {
            return NotchType.NOTCH_IN_ACTIVITY;
        }

        int[] notchSize = getNotchSize();

        // 用高度来判断是否有刘海屏
        if (notchSize[1] <= 0) {
            return NotchType.NO_NOTCH;
        }
        // 横屏产品默认刘海区在主界面之内
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            return NotchType.NOTCH_IN_ACTIVITY;
        }

        // The persisted flag is read once per process. Once the cache is non-null, even holding an
        // empty value, it is not read again.
        if (sFullscreenCaptureSizeExisted == null) {
            sFullscreenCaptureSizeExisted = PreferencesUtil.readString(
                    "persist_forever", "full_screen_info", "");
        }
        if (FULLSCREEN_CAPTURE_EXISTED.equals(sFullscreenCaptureSizeExisted)) {
            return NotchType.NOTCH_IN_ACTIVITY;
        }
        if (FULLSCREEN_CAPTURE_NOT_EXISTED.equals(sFullscreenCaptureSizeExisted)) {
            return NotchType.NOTCH_OUTSIDE_ACTIVITY;
        }

        // 若file没有值则通过api获取相机能力并将值持久化存入file
        // 检查是否存在一个拍照分辨率的宽高比跟全面屏宽高比相同
        boolean isExistCaptureResolutionWithSameRatio = isExistCaptureResolutionWithSameRatio(size);

        // The computed answer goes to both the preferences and the static cache, so later
        // instances skip the camera query.
        PreferencesUtil.writeString("persist_forever",
                "full_screen_info",
                isExistCaptureResolutionWithSameRatio ? FULLSCREEN_CAPTURE_EXISTED : FULLSCREEN_CAPTURE_NOT_EXISTED);

        sFullscreenCaptureSizeExisted = isExistCaptureResolutionWithSameRatio
                ? FULLSCREEN_CAPTURE_EXISTED : FULLSCREEN_CAPTURE_NOT_EXISTED;
        return isExistCaptureResolutionWithSameRatio ? NotchType.NOTCH_IN_ACTIVITY : NotchType.NOTCH_OUTSIDE_ACTIVITY;
    }

    /**
     * Always returns an array of at least two entries, width then height. A missing method, a
     * non-array or too-short result, or an invocation failure all give zeros. Fold display
     * products pass the current display mode.
     */
    private static int[] getNotchSize() {
        Object tmpObject;
        try {
            if (CustomConfigurationUtil.isFoldDispProduct()) {
                tmpObject = sGetNotchSizeMethodWithParam != null
                        ? sGetNotchSizeMethodWithParam.invoke(null, AppUtil.getDisplayMode())
                        : new int[2];
            } else {
                tmpObject = sGetNotchSizeMethod != null ? sGetNotchSizeMethod.invoke(null) : new int[2];
            }
            if (tmpObject instanceof int[] && ((int[]) tmpObject).length > 1) {
                return (int[]) tmpObject;
            }
        } catch (InvocationTargetException e) {
            Logger.d(TAG, Logger.Domain.MISC,
                    "getNotchSize invokes InvocationTargetException " + CameraUtil.getExceptionMessage(e));
        } catch (IllegalAccessException e) {
            Logger.d(TAG, Logger.Domain.MISC,
                    "getNotchSize invokes IllegalAccessException " + CameraUtil.getExceptionMessage(e));
        }
        return new int[2];
    }

    /**
     * Returns 0 when the method is missing, when it returns a non-Integer, or when the call
     * throws.
     */
    private static int getNotchOffset() {
        if (sGetNotchOffsetMethod == null) {
            return 0;
        }
        try {
            Object tmpObject = sGetNotchOffsetMethod.invoke(null);
            if (tmpObject instanceof Integer) {
                return (Integer) tmpObject;
            }
        } catch (InvocationTargetException e) {
            Logger.d(TAG, Logger.Domain.MISC,
                    "getNotchSize invokes InvocationTargetException " + CameraUtil.getExceptionMessage(e));
        } catch (IllegalAccessException e) {
            Logger.d(TAG, Logger.Domain.MISC,
                    "getNotchSize invokes IllegalAccessException " + CameraUtil.getExceptionMessage(e));
        }
        return 0;
    }

    /**
     * 重新检测刘海区是否在主界面里面，最多检测两次
     *
     * @param context context
     */
    public void recheckIfNotchInMainView(Context context) {
        if (context == null) {
            return;
        }
        // Because of the post-increment, the first two calls proceed and every later call stops
        // here.
        if (recheckTimes++ >= RECHECK_MAX_TIMES) {
            Logger.d(TAG, "recheckIfNotchInMainView reach max times");
            return;
        }
        Logger.d(TAG, "recheckIfNotchInMainView");
        // The notch type comes straight from a fresh ratio check, which is also persisted; then
        // the sizes and the ratio are recomputed from it.
        Size deviceSize = getDeviceScreenSize(context);
        int tmpCurvedWidth = CustomConfigurationUtil.getCurvedSidePadding(context);
        Size tmpSize = new Size(deviceSize.getWidth() - tmpCurvedWidth, deviceSize.getHeight());
        boolean isExistCaptureResolutionWithSameRatio = isExistCaptureResolutionWithSameRatio(tmpSize);
        PreferencesUtil.writeString("persist_forever",
                "full_screen_info",
                isExistCaptureResolutionWithSameRatio ? FULLSCREEN_CAPTURE_EXISTED : FULLSCREEN_CAPTURE_NOT_EXISTED);
        sFullscreenCaptureSizeExisted = isExistCaptureResolutionWithSameRatio
                ? FULLSCREEN_CAPTURE_EXISTED : FULLSCREEN_CAPTURE_NOT_EXISTED;
        notchType = isExistCaptureResolutionWithSameRatio
                ? NotchType.NOTCH_IN_ACTIVITY : NotchType.NOTCH_OUTSIDE_ACTIVITY;
        // notchHeight is final, so only the choice of whether to trim it changes with the new
        // notch type.
        updateMainViewSize(deviceSize, tmpCurvedWidth);
        initRatio();
    }

    /**
     * updateMainViewSize
     *
     * @param metricSize  metricSize
     * @param curvedWidth curvedWidth
     */
    private void updateMainViewSize(Size metricSize, int curvedWidth) {
        // 如果notch在外面，主界面需要剪掉刘海屏
        int mainViewHeightResolution = notchType == NotchType.NOTCH_OUTSIDE_ACTIVITY ? notchHeight : 0;
        // 第一步，跟主界面窗口方向保持一致
        int width = metricSize.getWidth();
        int height = metricSize.getHeight();
        // Swaps the sides so that width is the shorter side on portrait products and the longer
        // side on landscape products. For example, a phone reporting 2400x1080 becomes 1080x2400,
        // and with an outside notch of 80 the main view is 1080x2320.
        if (CustomConfigurationUtil.isLandScapeProduct()
                ? metricSize.getWidth() < metricSize.getHeight()
                : metricSize.getWidth() > metricSize.getHeight()) {
            width = metricSize.getHeight();
            height = metricSize.getWidth();
        }
        // The UI type is judged on this size, before the curved padding is removed.
        Size mainViewSize = new Size(width, height - mainViewHeightResolution);
        this.uiType = getUiType(mainViewSize);

        // Only the main view width loses the curved padding; the activity and device sizes keep
        // the oriented, notch-trimmed size.
        this.mainViewWidth = mainViewSize.getWidth() - curvedWidth;
        this.mainViewHeight = mainViewSize.getHeight();

        // Activity窗口、裁剪掉下刘海屏部分
        this.activityWidth = mainViewSize.getWidth();
        this.activityHeight = mainViewSize.getHeight();

        // 设备屏幕，与屏幕方向裁剪掉刘海
        this.deviceWidth = mainViewSize.getWidth();
        this.deviceHeight = mainViewSize.getHeight();
    }

    private void initRatio() {
        // A zero dimension falls back to a 1080 by 1080 main view with ratio 1.
        if (this.mainViewHeight == 0 || this.mainViewWidth == 0) {
            this.mainViewHeight = 1080;
            this.mainViewWidth = 1080;
            mainViewRatio = 1.0F;
            Logger.e(TAG, "initRatio: input information error");
            return;
        }
        // The ratio is always the long side over the short side, so it is at least 1; for example,
        // 1080x2400 gives about 2.22.
        if (this.mainViewHeight > this.mainViewWidth) {
            mainViewRatio = (float) this.mainViewHeight / (float) this.mainViewWidth;
        } else {
            mainViewRatio = (float) this.mainViewWidth / (float) this.mainViewHeight;
        }
    }

    /**
     * Neither this setter nor the next recomputes mainViewRatio; it keeps its last computed value.
     */
    public void setMainViewWidth(int mainViewWidth) {
        this.mainViewWidth = mainViewWidth;
    }

    public void setMainViewHeight(int mainViewHeight) {
        this.mainViewHeight = mainViewHeight;
    }


    @Override
    public String toString() {
        return "UiInfo{"
                + "uiType=" + uiType
                + ", mainViewWidth=" + mainViewWidth
                + ", mainViewHeight=" + mainViewHeight
                + ", mainViewRatio=" + mainViewRatio
                + ", activityWidth=" + activityWidth
                + ", activityHeight=" + activityHeight
                + ", deviceWidth=" + deviceWidth
                + ", deviceHeight=" + deviceHeight
                + ", notchWidth=" + notchWidth
                + ", notchHeight=" + notchHeight
                + ", notchOffset=" + notchOffset
                + ", statusHeight=" + statusHeight
                + ", navigationHeight=" + navigationHeight
                + ", viewRectTop=" + viewRectTop
                + ", curvedWidth=" + curvedWidth
                + ", notchType=" + notchType
                + '}';
    }
}
