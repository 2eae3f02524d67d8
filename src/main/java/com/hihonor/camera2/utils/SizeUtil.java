/*
 * Chooses and labels camera stream sizes from the lists a camera reports: preview, capture,
 * picture-in-picture and thumbnail sizes, plus ratio classification and display titles for
 * settings. Most selectors filter candidates by how close width/height is to a target ratio, using
 * a tolerance that changes on fold display products and near 3:2 or 16:11 targets. They then pick
 * by height or width closeness, falling back to a looser rule when nothing matches. Size strings
 * are parsed and written through ResDef, so fps or "recommend" attributes travel with the size
 * text. The static supportedResolutionType list, filled once in the static block, is the last step
 * of getResolutionType.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LogAndDimensionHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.constant.ConstantValue;

import camerakeys.CharacteristicKeys2;
import uiinfo.UiInfoProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Holds only static helpers; the private constructor below stops instances from being made.
 */
public class SizeUtil {
    private static final float COMMON_RATIO_TOLERANCE = 0.09f;
    private static final String FILTER_16_TO_11 = "|16:11";
    private static final String FILTER_16_TO_9 = "|16:9";
    private static final String FILTER_1_TO_1 = "|1:1";
    private static final String FILTER_3_TO_2 = "|3:2";
    private static final String FILTER_4_TO_3 = "|4:3";
    /**
     * getPreviewOptimalSize drops candidates within 0.06 of a 3:2 ratio unless the target counts
     * as up to 3:2.
     */
    private static final float FILTER_RATIO_3_TO_2_TOLERANCE = 0.06f;
    private static final int FPS_30 = 30;
    /**
     * The full-screen preview array from CameraUtil is read in records of four ints: current
     * width, current height, new width, new height. These index constants name those slots, and
     * getNewFullPreviewSize and isNewPreviewSizeExist use the same layout with literal offsets.
     */
    private static final int FULL_PREVIEW_ARRAY_INTERVAL = 4;
    private static final int FULL_PREVIEW_CURRENT_HEIGHT_ID = 1;
    private static final int FULL_PREVIEW_CURRENT_WIDTH_ID = 0;
    private static final int FULL_PREVIEW_NEW_HEIGHT_ID = 3;
    private static final int FULL_PREVIEW_NEW_WIDTH_ID = 2;
    private static final int HEIGHT_1 = 1;
    private static final int HEIGHT_10 = 10;
    private static final int HEIGHT_11 = 11;
    private static final int HEIGHT_2 = 2;
    private static final int HEIGHT_3 = 3;
    private static final int HEIGHT_4 = 4;
    private static final int HEIGHT_7 = 7;
    private static final int HEIGHT_9 = 9;
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    /**
     * getOptimalPreviewSize passes 65536 as a literal height cap, which lets its second and fourth
     * searches consider sizes of any normal height.
     */
    private static final int LARGEST_PREVIEW_SIZE = 65536;
    private static final float MILLIONS = 1000000.0f;
    private static final int MINI_HEIGHT = 144;
    private static final int MINI_WIDTH = 176;
    private static final int MIN_SIZE_LENGTH = 2;
    private static final double OFFSET = 1.0E-6d;
    /**
     * Picture sizes in megapixels at or above 4.5 round to a whole number; smaller ones keep one
     * decimal (see getShowingPictureSizeByDigital and getResolutionShowingSize).
     */
    private static final float PICTURE_SIZE_INTEGER = 4.5f;
    /**
     * 1088 and the literal 730 are the height caps returned by
     * getCustomizePreviewSizeByHardwareFeature, not exact preview heights.
     */
    private static final int PREVIEW_SIZE_1080P = 1088;
    private static final int PREVIEW_SIZE_1080P_LIMITED = 1000;
    private static final int PREVIEW_SIZE_1200P = 1200;
    private static final int PREVIEW_SIZE_1280 = 1280;
    private static final int PREVIEW_SIZE_480 = 480;
    private static final int PREVIEW_SIZE_720P = 730;
    private static final int RATIO_10 = 10;
    private static final int RATIO_1000 = 1000;
    private static final double RATIO_1_1 = 1.0d;
    private static final double RATIO_4_3 = 1.3333333333333333d;
    private static final double RATIO_TOLERANCE = 0.05d;
    private static final double RATIO_TOLERANCE_1_1 = 0.01d;
    private static final double SAME_RESOLUTION_THRESHOLDS = 1.0E-4d;
    private static final double SAME_VIDEO_RESOLUTION_THRESHOLDS = 0.0025d;
    private static final String SPLIT_CHARACTER = "x";
    private static final String TAG = "SizeUtil";
    /**
     * In getDeviceSupportPreviewSize's AI branch, the preview list is narrowed to these sizes,
     * keeping this array order, when the device also reports them.
     */
    private static final android.util.Size[] PORTRAIT_MODE_PREVIEW_ARRAYS = {new android.util.Size(1280, 960), new android.util.Size(1536, 736)};

    /**
     * isFullResolutionSupported tests bit (1 << ordinal) of the FULL_RESOLUTION_CAP value, so the
     * declaration order fixes each mode's bit: MODE_NULL is bit 0 and MODE_PHOTO_AI is bit 6, mask
     * 64. Reordering or inserting constants changes which capability bit each mode reads.
     */
    public enum FullResolutionMode {
        MODE_NULL,
        MODE_APERATURE,
        MODE_BEAUTY_BACK,
        MODE_SUPERNIGHT,
        MODE_BEAUTY_FRONT,
        MODE_LIGHTPAINTING,
        MODE_PHOTO_AI
    }

    /**
     * getResolutionViewIdType assigns these per size string: SQUARE for 1:1, FULLSCRENN for wide
     * types, and HIGH or COMMON among competing 16:11, 4:3 and 5:4 sizes.
     */
    public enum ResolutionViewType {
        COMMON,
        HIGH,
        SQUARE,
        FULLSCRENN
    }

    /**
     * getResolutionType walks this list in insertion order and returns the first ratio within
     * tolerance, so the order in the static block decides which type wins when two ratios are
     * close.
     */
    private static List<ResolutionType> supportedResolutionType = new ArrayList();

    /**
     * Carries the context and the two preview limits into getOptimalPreviewSize. There are no
     * setters, so a value keeps the flags it was built with.
     */
    public static class PreviewSizeLimit {
        private Context context;
        private boolean isLimitPreviewSizeWidth1280;
        private boolean isPreviewSizeLimitTo720P;

        public PreviewSizeLimit(Context context, boolean isPreviewSizeLimitTo720P, boolean isLimitPreviewSizeWidth1280) {
            this.context = context;
            this.isPreviewSizeLimitTo720P = isPreviewSizeLimitTo720P;
            this.isLimitPreviewSizeWidth1280 = isLimitPreviewSizeWidth1280;
        }

        public Context getContext() {
            return this.context;
        }

        public boolean isLimitPreviewSizeWidth1280() {
            return this.isLimitPreviewSizeWidth1280;
        }

        public boolean isPreviewSizeLimitTo720P() {
            return this.isPreviewSizeLimitTo720P;
        }
    }

    private SizeUtil() {
    }

    /**
     * Parses value through ResDef and compares its width/height ratio with each list entry using
     * CameraUtil's threshold. A value ResDef cannot parse gives a null size and ratio 0, so it
     * only matches an entry within the threshold of 0.
     */
    public static boolean containResolutionRatio(List<Float> list, String value) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(value)) {
            return false;
        }
        double convertSizeToRatio = convertSizeToRatio(convertSizeStringToSize(value));
        for (Float ratio : list) {
            if (Math.abs(ratio.floatValue() - convertSizeToRatio) < CameraUtil.getResolutionThreshold()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new mutable list of each ResDef's toString in input order; a null or empty input
     * gives an empty list rather than null.
     */
    public static List<String> convertResListToStrings(List<ResDef> list) {
        ArrayList arrayList = new ArrayList();
        if (list == null || list.size() == 0) {
            return arrayList;
        }
        for (ResDef resDef : list) {
            arrayList.add(resDef.toString());
        }
        return arrayList;
    }

    /**
     * Joins each size's ResDef string with commas, with no trailing separator; a null list is
     * logged and gives an empty string.
     */
    public static String convertSizeListToString(List<android.util.Size> list) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            Logger.e(TAG, "convertSizeListToString: sizes is null!");
            return sb.toString();
        }
        for (android.util.Size size : list) {
            sb.append(convertSizeToString(size));
            sb.append(",");
        }
        // Removes the trailing comma from the last append. The length check stops deleteCharAt(-1)
        // on an empty list.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Reads fps from the first ResDef attribute of the size string. It falls back to 30 when the
     * string cannot be parsed, has no attributes, or its first attribute is not an integer.
     */
    public static int convertSizeStringToFps(String value) {
        int fps = 30;
        ResDef resDef = ResDef.from(value);
        if (resDef == null) {
            return 30;
        }
        List<String> attributes = resDef.getAttributes();
        if (CollectionUtil.isEmptyCollection(attributes)) {
            return 30;
        }
        try {
            fps = Integer.parseInt(attributes.get(0));
        } catch (NumberFormatException unused) {
            LogAndDimensionHelper.logValue("convertSizeStringToFps failed, str=", value, TAG);
        }
        return fps;
    }

    /**
     * Returns null when ResDef cannot parse the string, and callers such as containResolutionRatio
     * and convertSizeToRatio rely on that null.
     */
    public static android.util.Size convertSizeStringToSize(String value) {
        ResDef resDef = ResDef.from(value);
        if (resDef != null) {
            return resDef.getSize();
        }
        return null;
    }

    /**
     * Divides in double, so 4000x3000 gives 1.3333 and 1920x1080 gives 1.7778. A null size gives
     * 0, which matches none of the ratio checks in this class. A zero height gives Infinity or NaN
     * instead of throwing.
     */
    public static double convertSizeToRatio(android.util.Size size) {
        if (size != null) {
            return ((double) size.getWidth()) / ((double) size.getHeight());
        }
        return 0.0d;
    }

    /**
     * Converts pixels to megapixels and rounds with getShowingPictureSize before turning the text
     * back into a double. For 4000x3000, 12.0 is at least 4.5 and rounds to "12", giving 12.0. For
     * 1920x1080, 2.0736 stays below 4.5 and becomes (int)(20.736 + 0.5) / 10 = 2.1.
     */
    public static double convertSizeToStorage(android.util.Size size) {
        if (size != null) {
            return SecurityUtil.doubleValueOf(getShowingPictureSize((((float) size.getWidth()) * ((float) size.getHeight())) / 1000.0f / 1000.0f));
        }
        return 0.0d;
    }

    public static String convertSizeToString(android.util.Size size) {
        return ResDef.from(size).toString();
    }

    /**
     * Same contract as convertResListToStrings, but each entry is built from a Size through
     * ResDef.from.
     */
    public static List<String> convertSizesToStrings(List<android.util.Size> list) {
        ArrayList arrayList = new ArrayList();
        if (list == null || list.size() == 0) {
            return arrayList;
        }
        for (android.util.Size size : list) {
            arrayList.add(convertSizeToString(size));
        }
        return arrayList;
    }

    /**
     * Skips values ResDef cannot parse and values whose toString(false) is null, so the result can
     * be shorter than the input. Capacity 10 only sizes the backing array.
     */
    public static List<String> convertValuesToResolutions(@NonNull List<String> list) {
        String from;
        ArrayList arrayList = new ArrayList(10);
        for (String value : list) {
            ResDef resDef = ResDef.from(value);
            if (!(resDef == null || (from = resDef.toString(false)) == null)) {
                arrayList.add(from);
            }
        }
        return arrayList;
    }

    public static String getBackCameraPersistMode(SilentCameraCharacteristics silentCameraCharacteristics, int entryType) {
        // Any bit of entryType outside 48 (0x30) means this is not a main entry; entryType = 0 passes.
        if ((entryType & 48) != entryType) {
            Logger.i(TAG, "getBackCameraPersistMode not main entry");
            return null;
        } else if (CameraUtil.getCurrentCameraType(silentCameraCharacteristics) != 2) {
            return null;
        } else {
            // Returns whatever mode string is persisted under the given key, with PhotoMode as the
            // default; that persisted value is not validated against any list of modes.
            String readPersistMode = PreferencesUtil.readPersistMode(16, "com.hihonor.camera2.mode.photo.PhotoMode");
            Logger.i(TAG, "getBackCameraPersistMode : " + readPersistMode + ", characteristics" + silentCameraCharacteristics);
            return readPersistMode;
        }
    }

    /**
     * Returns {title, large icon id, small icon id}, with both ids as decimal strings of drawable
     * resources. It returns null when context or size is null or the ratio matches no
     * ResolutionType. Full-screen sizes use the full-screen text and icons. Other sizes get a
     * title from realRatioFormat when the ratio is above 2.05, or from sizeFormat filled with the
     * type's width and height.
     */
    public static String[] getCaptureResolutionTitle(Context context, android.util.Size size, @NonNull String sizeFormat, @NonNull String realRatioFormat) {
        String iconId;
        String title;
        int smallIconId;
        if (context == null || size == null) {
            return null;
        }
        ResolutionType resolutionType = getResolutionType(size);
        if (resolutionType == null) {
            Logger.i(TAG, "getCaptureResolutionTitle resolutionType = null");
            return null;
        }
        String ratioIconId = String.valueOf(R.drawable.hncamera_size_general);
        if (FullscreenSizeUtil.isShownAsFullScreen(context, size)) {
            String fullScreenTitle = context.getResources().getString(R.string.full_screen_description);
            String fullScreenIconId = String.valueOf(R.drawable.hncamera_size_full);
            smallIconId = R.drawable.hncamera_size_full_small;
            title = fullScreenTitle;
            iconId = fullScreenIconId;
        } else {
            String nomalSizeString;
            // For a wide size, the first number is the type height times the real ratio. For
            // example, 2400x1080 has ratio 2.222; if it resolves to a type of height 9, the format
            // gets 20.0 and 9.
            if (isNeedShowRealRatio(size)) {
                // Right-to-left layouts pass the same two numbers in reverse order, height first,
                // so realRatioFormat must accept an int then a double in that case.
                if (AppUtil.isLayoutDirectionRtl()) {
                    nomalSizeString = String.format(Locale.getDefault(Locale.Category.DISPLAY), realRatioFormat, Integer.valueOf(resolutionType.getHeight()), Double.valueOf(convertSizeToRatio(size) * ((double) resolutionType.getHeight())));
                } else {
                    nomalSizeString = String.format(Locale.getDefault(Locale.Category.DISPLAY), realRatioFormat, Double.valueOf(convertSizeToRatio(size) * ((double) resolutionType.getHeight())), Integer.valueOf(resolutionType.getHeight()));
                }
            } else {
                // Non-wide sizes print the ratio type's integers, for example 4 and 3 for
                // 4000x3000.
                nomalSizeString = String.format(Locale.getDefault(Locale.Category.DISPLAY), sizeFormat, Integer.valueOf(resolutionType.getWidth()), Integer.valueOf(resolutionType.getHeight()));
            }
            // The large and small icons follow the ratio type: 4:3, 1:1, 16:9 and 5:4 get their
            // own drawables; every other type keeps the general icons set earlier.
            if (resolutionType.getWidth() == 4 && resolutionType.getHeight() == 3) {
                ratioIconId = String.valueOf(R.drawable.hncamera_size_4_3);
                iconId = ratioIconId;
                smallIconId = R.drawable.hncamera_size_4_3_small;
                title = nomalSizeString;
            } else if (resolutionType.getWidth() == 1 && resolutionType.getHeight() == 1) {
                ratioIconId = String.valueOf(R.drawable.hncamera_size_1_1);
                iconId = ratioIconId;
                smallIconId = R.drawable.hncamera_size_1_1_small;
                title = nomalSizeString;
            } else if (resolutionType.getWidth() == 16 && resolutionType.getHeight() == 9) {
                ratioIconId = String.valueOf(R.drawable.hncamera_size_16_9);
                iconId = ratioIconId;
                smallIconId = R.drawable.hncamera_size_16_9_small;
                title = nomalSizeString;
            } else if (resolutionType.getWidth() != 5 || resolutionType.getHeight() != 4) {
                iconId = ratioIconId;
                smallIconId = R.drawable.hncamera_size_general_small;
                title = nomalSizeString;
            } else {
                ratioIconId = String.valueOf(R.drawable.hncamera_size_5_4);
                iconId = ratioIconId;
                smallIconId = R.drawable.hncamera_size_5_4_small;
                title = nomalSizeString;
            }
        }
        // When the type has a zero width or height, everything from the first "(" to the last ")"
        // is removed from the title and the result is trimmed.
        return new String[]{resolutionType.getWidth() == 0 || resolutionType.getHeight() == 0 ? title.replaceAll("\\(.*\\)", "").trim() : title, iconId, String.valueOf(smallIconId)};
    }

    /**
     * Returns the preview height cap used by getOptimalPreviewSize. The cap is 730 when the caller
     * limits to 720P or the shorter main view side is under 1000. Lite devices get 1088. Other
     * devices get 1200 on landscape products or 1088 otherwise, except 2G RAM devices, which get
     * 730. Because the lite check comes first, a 2G RAM lite device still gets 1088.
     */
    private static int getCustomizePreviewSizeByHardwareFeature(Context context, boolean isLimitTo720P) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        if (isLimitTo720P || Util.min(uiInfo.mainViewWidth, uiInfo.mainViewHeight) < 1000) {
            Logger.i(TAG, "hard condition ,use 720p");
            return 730;
        } else if (CustomConfigurationUtil.disaleLiteCameraFeature()) {
            Logger.i(TAG, "lite specific feature, use 1080p");
            return PREVIEW_SIZE_1080P;
        } else {
            if (!AppUtil.is2GRamProduct()) {
                return CustomConfigurationUtil.isLandScapeProduct() ? PREVIEW_SIZE_1200P : PREVIEW_SIZE_1080P;
            }
            Logger.i(TAG, "2g ram, use 720p");
            return 730;
        }
    }

    public static List<android.util.Size> getDeviceSupportPreviewSize(SilentCameraCharacteristics silentCameraCharacteristics, Context context, String modeName) {
        if (silentCameraCharacteristics == null) {
            return null;
        }
        // Arrays.asList returns a fixed-size view, so callers cannot add to or remove from the
        // list returned on this path.
        List<android.util.Size> asList = Arrays.asList(silentCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceHolder.class));
        // When an AI feature applies and MODE_PHOTO_AI full resolution is not supported, the list
        // narrows to the portrait preview sizes the device also reports. If none of them are
        // reported, the full output list is returned.
        if ((CustomConfigurationUtil.isAiAvailable(context, silentCameraCharacteristics) || CustomConfigurationUtil.isMiamiMasterAi(context, silentCameraCharacteristics, modeName)) && !isFullResolutionSupported(silentCameraCharacteristics, FullResolutionMode.MODE_PHOTO_AI)) {
            ArrayList arrayList = new ArrayList();
            for (android.util.Size size : Arrays.asList(PORTRAIT_MODE_PREVIEW_ARRAYS)) {
                if (asList.contains(size)) {
                    arrayList.add(size);
                }
            }
            Logger.logD(TAG, "getDeviceSupportPreviewSize: " + arrayList);
            if (arrayList.size() != 0) {
                return arrayList;
            }
        }
        return asList;
    }

    /**
     * The checks run in order, and the ranges overlap: 16:11 covers about 1.405–1.505 and 3:2
     * covers 1.4–1.6. A ratio such as 1.48 therefore returns "|16:11". Sizes matching none of the
     * five are logged and give null.
     */
    private static String getExtraRatioBySize(android.util.Size size) {
        if (isRatio16To11(size)) {
            return FILTER_16_TO_11;
        }
        if (isRatio16To9(size)) {
            return FILTER_16_TO_9;
        }
        if (isRatio4To3(size)) {
            return FILTER_4_TO_3;
        }
        if (isRatio3To2(size)) {
            return FILTER_3_TO_2;
        }
        if (isRatio1To1(size)) {
            return FILTER_1_TO_1;
        }
        Logger.logD(TAG, "[ratio]match fail:size = " + size.toString());
        return null;
    }

    /**
     * Returns the filter for the first size in list order that classifies; later sizes are never
     * inspected once one matches.
     */
    public static String getExtraRatioBySizes(List<android.util.Size> list) {
        String extraRatioBySize = null;
        if (list == null || list.size() <= 0) {
            Logger.e(TAG, "getExtraRatioBySize: sizes is invalid");
            return null;
        }
        for (android.util.Size size : list) {
            extraRatioBySize = getExtraRatioBySize(size);
            if (extraRatioBySize != null) {
                break;
            }
        }
        return extraRatioBySize;
    }

    /**
     * Parses a plain integer fps string, returning 0 for null or non-numeric input; unlike
     * convertSizeStringToFps there is no default of 30.
     */
    public static int getFps(String value) {
        int fps = 0;
        if (value == null) {
            return 0;
        }
        try {
            fps = Integer.parseInt(value);
            return fps;
        } catch (NumberFormatException unused) {
            LogAndDimensionHelper.logValue("getFps: ", value, TAG);
            return fps;
        }
    }

    /**
     * Only for BeautyMode and when CameraMtkUtil reports a size. The loop does not break, so the
     * last list entry with that exact width and height is returned; with no match the result is
     * null.
     */
    public static android.util.Size getFrontBeautyFullResolutionSize(@NonNull List<android.util.Size> list, @NonNull String modeName, @NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        android.util.Size frontBeautyFullResolutionSize = CameraMtkUtil.getFrontBeautyFullResolutionSize(silentCameraCharacteristics);
        android.util.Size result = null;
        if (frontBeautyFullResolutionSize != null && "com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName)) {
            for (android.util.Size size : list) {
                if (size.getWidth() == frontBeautyFullResolutionSize.getWidth() && size.getHeight() == frontBeautyFullResolutionSize.getHeight()) {
                    Logger.logD(TAG, "set cust front beauty preview size = " + size);
                    result = size;
                }
            }
        }
        return result;
    }

    /**
     * Uses the quick-thumbnail match only when the feature is supported and a size comes back.
     * getQuickThumbnailSupportedSizeForRatio returns null only for a null or empty list; otherwise
     * it returns a size, at worst 0x0, and that size is used instead of the given size.
     */
    public static android.util.Size getHwCaptureSize(boolean isHwQuickThumbnailSupported, double targetRatio, List<android.util.Size> list, android.util.Size size, boolean useWideSensorRatio) {
        android.util.Size quickThumbnailSupportedSizeForRatio;
        return (!isHwQuickThumbnailSupported || (quickThumbnailSupportedSizeForRatio = getQuickThumbnailSupportedSizeForRatio(targetRatio, list, useWideSensorRatio)) == null) ? size : quickThumbnailSupportedSizeForRatio;
    }

    /**
     * HW_QUICK_THUMBNAIL_SIZES is read as flat width,height pairs, so [1920,1080,640,480] gives
     * 1920x1080 and 640x480. With an odd length, the last element is dropped by length >> 1. A
     * missing or empty key gives an empty list with a warning.
     */
    public static ArrayList<android.util.Size> getHwQuickThumbnail(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics == null) {
            return new ArrayList<>(0);
        }
        ArrayList<android.util.Size> arrayList = new ArrayList<>();
        CameraCharacteristics.Key<int[]> key = CharacteristicKeys2.HW_QUICK_THUMBNAIL_SIZES;
        int[] iArr = silentCameraCharacteristics.get(key);
        if (iArr == null || iArr.length <= 0) {
            Logger.w(TAG, "Error Get " + key.getName() + ": " + Arrays.toString(iArr));
        } else {
            Logger.logD(TAG, "Get " + key.getName() + ": " + Arrays.toString(iArr));
            int length = iArr.length >> 1;
            for (int i = 0; i < length; i++) {
                int offset = i << 1;
                arrayList.add(new android.util.Size(iArr[offset], iArr[offset + 1]));
            }
        }
        return arrayList;
    }

    /**
     * Keeps the main view's width and height as reported; callers that need the short side take
     * the min themselves.
     */
    private static android.util.Size getMaxDisplaySize(Context context) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        return new android.util.Size(uiInfo.mainViewWidth, uiInfo.mainViewHeight);
    }

    /**
     * Returns the tallest size no taller than maxHeight whose ratio is within tolerance of targetRatio; equal
     * heights keep the earliest. Returns null for a null list or when nothing matches.
     */
    public static android.util.Size getMaxTargetCaptureSizeWithRatio(List<android.util.Size> list, double targetRatio, int maxHeight) {
        if (list == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(10);
        boolean isUpTo3To2 = false;
        // Starts from the shared ratio threshold; fold display products use 0.04.
        double ratioTolerance = ConstantValue.RATIO_THRESHOLDS;
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            ratioTolerance = 0.04d;
        }
        // This is a plain difference, not an absolute one, so it holds for any target below about
        // 1.5. A 4:3 target (1.333) also gets the 0.1 tolerance and keeps 3:2 sizes. A 16:9 target
        // (1.778) keeps the default tolerance and drops sizes within 0.1 of 1.5.
        if (targetRatio - 1.5d < 1.0E-5d) {
            isUpTo3To2 = true;
        }
        if (isUpTo3To2) {
            ratioTolerance = 0.10000000149011612d;
        }
        for (android.util.Size size : list) {
            // A 1088x1080 output is never chosen, whatever the ratio.
            if (!(size.getWidth() == 1088 && size.getHeight() == 1080)) {
                if (size.getHeight() <= maxHeight) {
                    double ratio = ((double) size.getWidth()) / ((double) size.getHeight());
                    // A candidate passes when it is not near 3:2 (unless the target allows 3:2)
                    // and its ratio is within the tolerance of the target.
                    if ((isUpTo3To2 || Math.abs(ratio - 1.5d) >= 0.10000000149011612d) && Math.abs(ratio - targetRatio) <= ratioTolerance) {
                        arrayList.add(size);
                    }
                }
            }
        }
        // Starting from the first match and replacing only on a strictly taller height keeps the
        // earliest of equal heights.
        android.util.Size tallestSize = arrayList.size() > 0 ? (android.util.Size) arrayList.get(0) : null;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            android.util.Size candidate = (android.util.Size) it.next();
            if (candidate.getHeight() > tallestSize.getHeight()) {
                tallestSize = candidate;
            }
        }
        return tallestSize;
    }

    /**
     * Scans the four-int records for the first whose current size equals size and whose new size
     * was found in the device list (flag i / 4). It returns that new size. A null size, null array
     * or a length that is not a multiple of 4 gives an empty result, so callers keep their own
     * size.
     */
    private static Optional<android.util.Size> getNewFullPreviewSize(android.util.Size size, int[] iArr, boolean[] newPreviewSizeExist) {
        if (!(iArr == null || iArr.length % 4 != 0)) {
            for (int i = 0; i < iArr.length; i += 4) {
                if (size != null && size.equals(new android.util.Size(iArr[i + 0], iArr[i + 1])) && newPreviewSizeExist[i / 4]) {
                    return Optional.of(new android.util.Size(iArr[i + 2], iArr[i + 3]));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Returns null for a null list or empty mode name. Otherwise it tries, in order, until one
     * gives a size: the panorama override, ratio match under the hardware cap, ratio match under
     * 65536, closest height under the hardware cap, and closest height under 65536.
     */
    public static android.util.Size getOptimalPreviewSize(List<android.util.Size> list, double targetRatio, String modeName, @NonNull PreviewSizeLimit previewSizeLimit, boolean useWideSensorRatio) {
        if (list == null || StringUtil.isEmptyString(modeName)) {
            return null;
        }
        android.util.Size panoramaOptimalSize = getPanoramaOptimalSize(list, modeName);
        // With useWideSensorRatio and a 4:3 target (float 4/3 within 1e-5), the target becomes the
        // wide sensor's width/height. The division is done in float before widening to double.
        if (useWideSensorRatio && Math.abs(targetRatio - 1.3333333730697632d) < 1.0E-5d && CameraUtil.getWideSensorSize() != null) {
            android.util.Size wideSensorSize = CameraUtil.getWideSensorSize();
            if (!(wideSensorSize == null || wideSensorSize.getHeight() == 0)) {
                targetRatio = ((float) wideSensorSize.getWidth()) / wideSensorSize.getHeight();
            }
        }
        if (panoramaOptimalSize == null) {
            panoramaOptimalSize = getPreviewSizeUnderMaxValueWithRatio(list, targetRatio, getCustomizePreviewSizeByHardwareFeature(previewSizeLimit.getContext(), previewSizeLimit.isPreviewSizeLimitTo720P()), previewSizeLimit.getContext(), previewSizeLimit.isLimitPreviewSizeWidth1280());
        }
        if (panoramaOptimalSize == null) {
            // The second search keeps the ratio rule and the 1280-width limit but lifts the height
            // cap.
            panoramaOptimalSize = getPreviewSizeUnderMaxValueWithRatio(list, targetRatio, 65536, previewSizeLimit.getContext(), previewSizeLimit.isLimitPreviewSizeWidth1280());
        }
        if (panoramaOptimalSize == null) {
            // The last two searches ignore the ratio and only look for the height closest to the
            // display's short side.
            panoramaOptimalSize = getPreviewSizeUnderMaxValueWithoutRatio(list, getCustomizePreviewSizeByHardwareFeature(previewSizeLimit.getContext(), previewSizeLimit.isPreviewSizeLimitTo720P()), previewSizeLimit.getContext());
        }
        if (panoramaOptimalSize == null) {
            panoramaOptimalSize = getPreviewSizeUnderMaxValueWithoutRatio(list, 65536, previewSizeLimit.getContext());
        }
        if (panoramaOptimalSize != null) {
            Logger.v(TAG, String.format(Locale.ENGLISH, "use previewSize (w,h): (%d,%d)", Integer.valueOf(panoramaOptimalSize.getWidth()), Integer.valueOf(panoramaOptimalSize.getHeight())));
        }
        return panoramaOptimalSize;
    }

    /**
     * Only for BackPanoramaMode with a non-empty "WxH" setting. The last list entry with exactly
     * that width and height wins. A non-numeric part throws while the first candidate is compared,
     * before any size is recorded, so the result is null.
     */
    private static android.util.Size getPanoramaOptimalSize(List<android.util.Size> list, String modeName) {
        String backPanoramaPreviewSize = CustomConfigurationUtil.getBackPanoramaPreviewSize();
        android.util.Size size = null;
        if (backPanoramaPreviewSize != null) {
            try {
                if (!backPanoramaPreviewSize.isEmpty() && "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode".equals(modeName)) {
                    String[] split = backPanoramaPreviewSize.split(SPLIT_CHARACTER);
                    // A setting without exactly one "x" separator is ignored, and null is
                    // returned.
                    if (split.length == 2) {
                        for (android.util.Size candidate : list) {
                            if (candidate.getWidth() == Integer.parseInt(split[0]) && candidate.getHeight() == Integer.parseInt(split[1])) {
                                Logger.logD(TAG, "set cust preview size = " + candidate);
                                size = candidate;
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                LogAndDimensionHelper.logException(e, new StringBuilder("int parse exception: "), TAG);
            }
        }
        return size;
    }

    /**
     * Returns a persisted quick-start capture size only for PhotoMode. It returns null for other
     * modes and when a fold product's display mode has changed since the size was saved.
     */
    public static String getPersistCaptureSize(String modeName) {
        String captureSize = null;
        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(modeName)) {
            if (isFoldProductDisplayModeChanged()) {
                return null;
            }
            captureSize = PreferencesUtil.readPersistQuickStartCaptureSize(2, 48, null);
        }
        Logger.i(TAG, "getPersistCaptureSize : " + captureSize + ", mode = " + modeName);
        return captureSize;
    }

    /**
     * Rounds megapixels to the nearest whole number: 4000x3000 gives 12.0 + 0.5, then "12";
     * 1920x1080 gives 2.07 + 0.5, then "2". The size must be non-null.
     */
    public static String getPhotoFileSize(android.util.Size size) {
        int height = size.getHeight();
        return String.valueOf((int) (size.getWidth() * height / MILLIONS + 0.5f));
    }

    /**
     * Requires a string ResDef can parse, since the parsed size goes straight to the Size
     * overload.
     */
    public static String getPhotoFileSize(String value) {
        return getPhotoFileSize(convertSizeStringToSize(value));
    }

    /**
     * Returns null when picture-in-picture is unsupported. Otherwise it searches the device's
     * SurfaceHolder sizes for the main size's ratio with a minimum height of 80 dp in pixels, and
     * keeps the height different from the main height.
     */
    public static android.util.Size getPicInPicSize(@NonNull SilentCameraCharacteristics silentCameraCharacteristics, @NonNull android.util.Size size) {
        double ratio = ((double) size.getWidth()) / ((double) size.getHeight());
        if (!CameraUtil.isSupportPicInPic(silentCameraCharacteristics)) {
            return null;
        }
        List<android.util.Size> asList = Arrays.asList(silentCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceHolder.class));
        int dpToPixel = AppUtil.dpToPixel(80);
        // With the wide 3:2 or wide 16:9 feature on and a matching main size, the small stream
        // uses float 4/3 instead of the main ratio.
        if ((CameraUtil.isWide3to2Supported() && isRatio3To2(size)) || (CameraUtil.isWideSixteenToNineSupported() && isRatio16To9(size))) {
            ratio = 1.3333333730697632d;
        }
        return getPicInPicSizeWithRatioHeight(asList, ratio, dpToPixel, size.getHeight());
    }

    /**
     * Looks for a size near ratio targetRatio whose height is at least minHeight and closest to it. That height must
     * differ from the main stream height mainHeight, so the two streams never share a height.
     */
    private static android.util.Size getPicInPicSizeWithRatioHeight(List<android.util.Size> list, double targetRatio, int minHeight, int mainHeight) {
        android.util.Size smallSize = null;
        if (list == null) {
            // A null list gives a fixed 176x144 instead of null.
            return new android.util.Size(MINI_WIDTH, MINI_HEIGHT);
        }
        double closestRatioDiff = Double.MAX_VALUE;
        double closestHeightDiff = Double.MAX_VALUE;
        for (android.util.Size next : list) {
            // Ratios within 0.05 of the target qualify. Among those, the height at or above
            // minHeight and nearest to it wins, and a strict comparison keeps the earliest on
            // ties.
            if (Math.abs((((double) next.getWidth()) / ((double) next.getHeight())) - targetRatio) <= RATIO_TOLERANCE) {
                Logger.logD(TAG, "getPicInPicSizeWithRatioHeight: size.getHeight() = " + next.getHeight() + ", targetWidth = " + minHeight);
                // For example, minHeight 240, main height 720 and matching heights 720, 480 and
                // 240 select 240 (difference 0); 720 is excluded because it equals the main
                // height.
                if (Math.abs(((double) next.getHeight()) - ((double) minHeight)) < closestHeightDiff && ((double) next.getHeight()) >= ((double) minHeight) && next.getHeight() != mainHeight) {
                    closestHeightDiff = Math.abs(((double) next.getHeight()) - ((double) minHeight));
                    smallSize = next;
                }
            }
        }
        // The fallback drops the minimum-height rule and takes the closest ratio whose height
        // still differs from mainHeight. If every height equals mainHeight, the first list entry is returned.
        if (smallSize == null) {
            // Requires a non-empty list. The first entry is only kept when every height equals
            // mainHeight, since otherwise the closest-ratio loop replaces it.
            android.util.Size fallbackSize = list.get(0);
            Logger.w(TAG, "can not find proper preview size.");
            for (android.util.Size candidate : list) {
                if (Math.abs((((double) candidate.getWidth()) / ((double) candidate.getHeight())) - targetRatio) < closestRatioDiff && candidate.getHeight() != mainHeight) {
                    closestRatioDiff = Math.abs((((double) candidate.getWidth()) / ((double) candidate.getHeight())) - targetRatio);
                    fallbackSize = candidate;
                }
            }
            smallSize = fallbackSize;
        }
        Logger.logD(TAG, "getPicInPicSizeWithRatioHeight: small size = " + smallSize + "targetRatio = " + targetRatio);
        return smallSize;
    }

    /**
     * Filters by ratio and height cap, then picks the candidate whose height is closest to the
     * display's short side and whose width is closest to its long side. The result is passed
     * through the full-screen preview table, so a listed current size is swapped for its new size
     * when the device supports that size.
     */
    private static android.util.Size getPreviewOptimalSize(List<android.util.Size> list, android.util.Size size, double targetRatio, int maxHeight, boolean isLimitPreviewSizeWidth1280) {
        boolean isUpTo16To11 = false;
        // The tolerance is set in three steps, each able to override the last. Fold products use
        // 0.04, others CameraUtil's threshold. Targets below about 1.5 use 0.1. Targets below
        // about 1.485 use 0.03. So 4:3 ends at 0.03, while 16:9 keeps the first value.
        double resolutionThreshold = CustomConfigurationUtil.isFoldDispProduct() ? 0.04d : CameraUtil.getResolutionThreshold();
        // Like the check in getMaxTargetCaptureSizeWithRatio, this is not an absolute difference,
        // so every target under 1.5 counts here and keeps 3:2 candidates.
        boolean isUpTo3To2 = targetRatio - 1.5d < 1.0E-5d;
        if (isUpTo3To2) {
            resolutionThreshold = 0.10000000149011612d;
        }
        if (targetRatio - 1.454545497894287d < 0.029999999329447746d) {
            isUpTo16To11 = true;
        }
        if (isUpTo16To11) {
            resolutionThreshold = 0.029999999329447746d;
        }
        // Candidate height is compared with the display's shorter side and width with the longer
        // side, whatever the display orientation.
        int min = MathUtil.min(size.getWidth(), size.getHeight());
        int max = MathUtil.max(size.getWidth(), size.getHeight());
        android.util.Size bestSize = null;
        int[] fullScreenPreviewSize = CameraUtil.getFullScreenPreviewSize();
        // Flags which records' new sizes the device list contains; computed once before the loop
        // and reused for every lookup.
        boolean[] newPreviewSizeExist = isNewPreviewSizeExist(list, fullScreenPreviewSize);
        double minHeightDiff = Double.MAX_VALUE;
        double minWidthDiff = Double.MAX_VALUE;
        for (android.util.Size candidate : list) {
            // A 1088x1080 output is never offered as preview, and sizes taller than the cap maxHeight are
            // skipped.
            if ((candidate.getWidth() == 1088 && candidate.getHeight() == 1080) || candidate.getHeight() > maxHeight) {
                continue;
            }
            float ratio = ((float) candidate.getWidth()) / ((float) candidate.getHeight());
            // Skips near-3:2 sizes unless the target allows them, sizes outside the ratio
            // tolerance, and, under the 1280 limit, any height of 480 or less.
            if ((!isUpTo3To2 && Math.abs(ratio - 1.5f) < FILTER_RATIO_3_TO_2_TOLERANCE) || Math.abs(ratio - targetRatio) > resolutionThreshold || (isLimitPreviewSizeWidth1280 && candidate.getHeight() <= 480)) {
                continue;
            }
            // Under the 1280 limit, the first remaining candidate in list order with width at most
            // 1280 is returned at once. List order decides the result rather than closeness.
            if (isLimitPreviewSizeWidth1280 && candidate.getWidth() <= 1280) {
                return getNewFullPreviewSize(candidate, fullScreenPreviewSize, newPreviewSizeExist).orElse(candidate);
            }
            // Height closeness comes first and width breaks ties. On a 2400x1080 display with
            // target 16:9, 1920x1080 (height diff 0) beats 1280x720 (height diff 360).
            double heightDiff = Math.abs(candidate.getHeight() - min);
            double widthDiff = Math.abs(candidate.getWidth() - max);
            if (heightDiff < minHeightDiff) {
                minWidthDiff = widthDiff;
                bestSize = candidate;
                minHeightDiff = heightDiff;
            } else if (heightDiff == minHeightDiff && widthDiff < minWidthDiff) {
                minWidthDiff = widthDiff;
                bestSize = candidate;
            } else {
                Logger.logD(TAG, "no need to optimize width and height");
            }
        }
        // When nothing qualified, bestSize is null, the lookup gives an empty result, and null is
        // returned so getOptimalPreviewSize moves on to its next search.
        return getNewFullPreviewSize(bestSize, fullScreenPreviewSize, newPreviewSizeExist).orElse(bestSize);
    }

    /**
     * Null list gives null; otherwise searches against the current main view size.
     */
    private static android.util.Size getPreviewSizeUnderMaxValueWithRatio(List<android.util.Size> list, double targetRatio, int maxHeight, Context context, boolean isLimitPreviewSizeWidth1280) {
        if (list == null) {
            return null;
        }
        return getPreviewOptimalSize(list, getMaxDisplaySize(context), targetRatio, maxHeight, isLimitPreviewSizeWidth1280);
    }

    /**
     * Ignores ratio: among sizes no taller than maxHeight, returns the one whose height is closest
     * to the display's short side, keeping the earliest on ties.
     */
    private static android.util.Size getPreviewSizeUnderMaxValueWithoutRatio(List<android.util.Size> list, int maxHeight, Context context) {
        if (list == null) {
            return null;
        }
        android.util.Size maxDisplaySize = getMaxDisplaySize(context);
        int min = Util.min(maxDisplaySize.getWidth(), maxDisplaySize.getHeight());
        double minHeightDiff = Double.MAX_VALUE;
        android.util.Size size = null;
        for (android.util.Size next : list) {
            // For a 2400x1080 display with cap 730, heights 720 and 480 give differences 360 and
            // 600, so the 720-high size wins.
            if (next.getHeight() <= maxHeight && Math.abs(((double) next.getHeight()) - ((double) min)) < minHeightDiff) {
                minHeightDiff = Math.abs(((double) next.getHeight()) - ((double) min));
                size = next;
            }
        }
        return size;
    }

    /**
     * Returns null for a null or empty list. The first size within tolerance wins. Because closestRatio
     * starts at 0, the first valid size always replaces it as the closest candidate.
     */
    private static android.util.Size getQuickThumbnailSupportedSizeForRatio(double requestedRatio, List<android.util.Size> list, boolean useWideSensorRatio) {
        String logTag;
        String logMessage;
        android.util.Size size = null;
        if (list == null || list.size() <= 0) {
            logTag = TAG;
            logMessage = "HAL Support Quick Thumbnail Sizes Is Wrong, Error.";
        } else {
            android.util.Size emptySize = new android.util.Size(0, 0);
            double closestRatio = 0.0d;
            boolean isFoldDispProduct = CustomConfigurationUtil.isFoldDispProduct();
            // The default tolerance is the shared ratio threshold, or 0.04 on fold display
            // products.
            double ratioTolerance = ConstantValue.RATIO_THRESHOLDS;
            if (isFoldDispProduct) {
                ratioTolerance = 0.04d;
            }
            double targetRatio = requestedRatio;
            // With useWideSensorRatio and a 4:3 request, the target becomes the wide sensor's
            // ratio, computed in float.
            if (useWideSensorRatio && Math.abs(requestedRatio - 1.3333333730697632d) < ConstantValue.RATIO_THRESHOLDS && CameraUtil.getWideSensorSize() != null) {
                android.util.Size wideSensorSize = CameraUtil.getWideSensorSize();
                if (wideSensorSize != null && wideSensorSize.getHeight() != 0) {
                    targetRatio = ((float) wideSensorSize.getWidth()) / wideSensorSize.getHeight();
                }
            }
            // The tolerance becomes 0.04 for 4:3 or near-3:2 requests under the wide flag. The
            // test uses the requested ratio, not the replaced target.
            if (useWideSensorRatio && (Math.abs(requestedRatio - 1.3333333730697632d) < ConstantValue.RATIO_THRESHOLDS || Math.abs(requestedRatio - 1.5d) < 0.10000000149011612d)) {
                ratioTolerance = 0.04d;
            }
            android.util.Size closest = null;
            for (android.util.Size next : list) {
                // Sizes with a zero or negative side are skipped before dividing.
                if (next.getWidth() <= 0 || next.getHeight() <= 0) {
                    continue;
                }
                double ratio = ((double) next.getWidth()) / ((double) next.getHeight());
                // The first size in list order within the tolerance is returned at once; no later
                // size is compared.
                if (Math.abs(ratio - targetRatio) < ratioTolerance) {
                    size = next;
                    break;
                }
                if (Math.abs(ratio - targetRatio) < Math.abs(closestRatio - targetRatio)) {
                    closestRatio = ratio;
                    closest = next;
                }
            }
            // No size within tolerance: take the closest ratio, else the empty fallback
            if (size == null) {
                size = closest;
            }
            if (size == null) {
                // When no size has a positive width and height, a 0x0 size is returned instead of
                // null.
                size = emptySize;
            }
            logTag = TAG;
            logMessage = "quickThumbnialSupportSize , width is " + size.getWidth() + ",height is " + size.getHeight();
        }
        Logger.logD(logTag, logMessage);
        return size;
    }

    /**
     * Returns the input values whose ratio is within the threshold of none of the given ratios, in
     * their original order. Null or empty input gives an immutable empty list.
     */
    public static List<String> getResolutionExceptSpecifiedRatio(List<String> list, float... fArr) {
        if (list == null || list.isEmpty() || fArr == null || fArr.length == 0) {
            return Collections.emptyList();
        }
        List<String> specifiedRatioResolution = getSpecifiedRatioResolution(list, fArr);
        // The filter uses the matched list's contains, so every duplicate of a matched string is
        // removed too.
        return list.stream().filter(s -> !specifiedRatioResolution.contains(s)).collect(Collectors.toList());
    }

    /**
     * Rounds like getShowingPictureSizeByDigital unless isRoundToInteger forces a whole number,
     * then formats through LocalizeUtil. For example, 12.3 gives 12 as an integer, 2.0736 gives
     * 2.1 as a decimal, and 3.96 gives (int)(40.1) / 10 = 4.0, which prints as the integer 4.
     */
    public static String getResolutionShowingSize(float pictureSize, boolean isRoundToInteger) {
        float roundedSize = pictureSize >= PICTURE_SIZE_INTEGER || isRoundToInteger ? (float) ((int) (0.5f + pictureSize)) : ((float) ((int) ((pictureSize * 10.0f) + 0.5f))) / 10.0f;
        if (Math.abs(roundedSize - ((float) Math.round(roundedSize))) < 1.0E-6d) {
            return LocalizeUtil.getLocalizeNumber((int) roundedSize);
        }
        return LocalizeUtil.getLocalizeDecimal(roundedSize);
    }

    /**
     * Checks 5:4, 8:7, 3:2 (when wide 3:2 is on), 16:9 (when wide 16:9 is on) and 16:11, each as a
     * new object, before the shared list. The ranges overlap: 5:4 covers 1.2–1.3 and 8:7 covers
     * about 1.027–1.227, so 1.21 returns 5:4 because it is checked first.
     */
    public static ResolutionType getResolutionType(android.util.Size size) {
        if (isPictureRatio5To4(size)) {
            return new ResolutionType(5, 4);
        }
        if (isRatio8To7(size)) {
            return new ResolutionType(8, 7);
        }
        if (CameraUtil.isWide3to2Supported() && isRatio3To2(size)) {
            return new ResolutionType(3, 2);
        }
        if (CameraUtil.isWideSixteenToNineSupported() && isRatio16To9(size)) {
            return new ResolutionType(16, 9);
        }
        if (isRatio16To11(size)) {
            return new ResolutionType(16, 11);
        }
        // The fallback returns the shared list instance, not a copy, so callers must not change
        // it.
        for (ResolutionType next : supportedResolutionType) {
            if (Math.abs(convertSizeToRatio(size) - ((double) next.getRatio().floatValue())) < ConstantValue.RATIO_THRESHOLDS) {
                return next;
            }
        }
        return null;
    }

    /**
     * Adds the "recommend" attribute only when there are at least two choices and size equals
     * recommendSize; a null size gives null.
     */
    public static String getResolutionValueWithRecommend(android.util.Size size, android.util.Size recommendSize, List<?> list) {
        if (size == null) {
            return null;
        }
        ResDef from = ResDef.from(size);
        boolean equals = size.equals(recommendSize);
        if (needShowRecommendResolution(list) && equals) {
            from.addAttribute("recommend");
        }
        return from.toString();
    }

    /**
     * With one choice or none, the input is returned unchanged, parsable or not. Otherwise
     * unparsable input gives null, and only the value equal to recommendValue is marked.
     */
    public static String getResolutionValueWithRecommend(String value, String recommendValue, List<?> list) {
        if (!needShowRecommendResolution(list)) {
            return value;
        }
        ResDef from = ResDef.from(value);
        if (value == null || from == null) {
            return null;
        }
        // The match is an exact string comparison, so the same size written with other attributes
        // is not marked.
        if (value.equals(recommendValue)) {
            from.addAttribute("recommend");
        }
        return from.toString();
    }

    /**
     * Builds a value-to-view-type map. 1:1 becomes SQUARE. Types with width at least 16 and height
     * 9 or 10 (16:9, 18:9, 20:9, 16:10), and 8:7, become FULLSCRENN. 16:11, 4:3 and 5:4 compete
     * for HIGH. Values of other types get no entry, and null or empty input gives an immutable
     * empty map.
     */
    public static Map<String, ResolutionViewType> getResolutionViewIdType(List<String> list) {
        if (list == null || list.isEmpty()) {
            return Collections.emptyMap();
        }
        int size = list.size();
        HashMap viewTypes = new HashMap(size);
        String widestValue = null;
        HashMap competingSizes = new HashMap(size);
        int i = 0;
        while (i < size) {
            String value = list.get(i);
            android.util.Size convertSizeStringToSize = convertSizeStringToSize(value);
            ResolutionType resolutionType = getResolutionType(convertSizeStringToSize);
            if (resolutionType != null) {
                boolean isFullScreenType = resolutionType.getWidth() >= 16 && resolutionType.getHeight() >= 9 && resolutionType.getHeight() < 11;
                boolean is16To11Type = resolutionType.getWidth() == 16 && resolutionType.getHeight() >= 11;
                boolean is8To7Type = resolutionType.getWidth() == 8 && resolutionType.getHeight() == 7;
                boolean is4To3Type = resolutionType.getWidth() == 4 && resolutionType.getHeight() == 3;
                boolean is5To4Type = resolutionType.getWidth() == 5 && resolutionType.getHeight() == 4;
                if (resolutionType.getHeight() == 1 && resolutionType.getWidth() == 1) {
                    viewTypes.put(value, ResolutionViewType.SQUARE);
                } else if (isFullScreenType || is8To7Type) {
                    viewTypes.put(value, ResolutionViewType.FULLSCRENN);
                } else if (is16To11Type || is4To3Type || is5To4Type) {
                    if (widestValue != null) {
                        Object widestSize = competingSizes.get(widestValue);
                        // The widest competitor is tracked by pixel width, and a later size
                        // replaces it only when strictly wider, so the first of equal widths keeps
                        // the lead.
                        if ((widestSize instanceof android.util.Size) && ((android.util.Size) widestSize).getWidth() < convertSizeStringToSize.getWidth()) {
                            widestValue = value;
                        }
                    } else {
                        widestValue = value;
                    }
                    // Entries are keyed by the size string, so a repeated value overwrites its
                    // earlier entry.
                    competingSizes.put(value, convertSizeStringToSize);
                } else {
                    Logger.logD(TAG, "resolution ratio is " + resolutionType.getRatio());
                }
            }
            i++;
        }
        if (competingSizes.size() > 0) {
            // With one competitor it is COMMON. With several, the widest is HIGH and the rest
            // COMMON: 4608x3456 and 4000x3000 give HIGH and COMMON.
            if (competingSizes.size() == 1) {
                viewTypes.put(widestValue, ResolutionViewType.COMMON);
            } else {
                viewTypes.put(widestValue, ResolutionViewType.HIGH);
                competingSizes.remove(widestValue);
                Iterator it = competingSizes.keySet().iterator();
                while (it.hasNext()) {
                    viewTypes.put((String) it.next(), ResolutionViewType.COMMON);
                }
            }
        }
        return viewTypes;
    }

    /**
     * Re-serializes through ResDef.toString(false), the same call convertValuesToResolutions uses;
     * returns null for an unparsable value.
     */
    public static String getResolutionWithoutRecommend(String value) {
        ResDef from = ResDef.from(value);
        if (from != null) {
            return from.toString(false);
        }
        return null;
    }

    /**
     * Builds only the title, using the same rules as getCaptureResolutionTitle, so the two methods
     * must be changed together to keep settings and capture labels consistent.
     */
    public static String getSettingCaptureResolutionTitle(Context context, android.util.Size size, @NonNull String sizeFormat, @NonNull String realRatioFormat) {
        String format;
        if (context == null || size == null) {
            return null;
        }
        ResolutionType resolutionType = getResolutionType(size);
        if (resolutionType == null) {
            Logger.i(TAG, "getCaptureResolutionTitle resolutionType = null");
            return null;
        }
        if (FullscreenSizeUtil.isShownAsFullScreen(context, size)) {
            format = context.getResources().getString(R.string.full_screen_description);
        } else if (isNeedShowRealRatio(size)) {
            if (AppUtil.isLayoutDirectionRtl()) {
                format = String.format(Locale.getDefault(Locale.Category.DISPLAY), realRatioFormat, Integer.valueOf(resolutionType.getHeight()), Double.valueOf(((double) resolutionType.getHeight()) * convertSizeToRatio(size)));
            } else {
                format = String.format(Locale.getDefault(Locale.Category.DISPLAY), realRatioFormat, Double.valueOf(((double) resolutionType.getHeight()) * convertSizeToRatio(size)), Integer.valueOf(resolutionType.getHeight()));
            }
        } else {
            format = String.format(Locale.getDefault(Locale.Category.DISPLAY), sizeFormat, Integer.valueOf(resolutionType.getWidth()), Integer.valueOf(resolutionType.getHeight()));
        }
        return resolutionType.getWidth() == 0 || resolutionType.getHeight() == 0 ? format.replaceAll("\\(.*\\)", "").trim() : format;
    }

    /**
     * Returns "12" for 12.0 and "2.1" for 2.1 through String.valueOf, without the locale
     * formatting used by getResolutionShowingSize.
     */
    public static String getShowingPictureSize(float pictureSize) {
        float pictureSizeByDigital = getShowingPictureSizeByDigital(pictureSize);
        if (((double) Math.abs(pictureSizeByDigital - ((float) Math.round(pictureSizeByDigital)))) < 1.0E-6d) {
            return String.valueOf((int) pictureSizeByDigital);
        }
        return String.valueOf(pictureSizeByDigital);
    }

    /**
     * Values at or above 4.5 round to the nearest integer (12.4 gives 12). Smaller values round to
     * one decimal by scaling by 10, for example 2.0736 gives (int)(21.236) / 10 = 2.1.
     */
    public static float getShowingPictureSizeByDigital(float pictureSize) {
        return pictureSize >= PICTURE_SIZE_INTEGER ? (float) ((int) (0.5f + pictureSize)) : ((float) ((int) ((pictureSize * 10.0f) + 0.5f))) / 10.0f;
    }

    /**
     * Keeps the text before the first underscore, so "1920x1080_60" gives "1920x1080"; text
     * without an underscore is returned whole.
     */
    public static String getSizeStringWithoutFps(String value) {
        if (value != null) {
            return value.split("_")[0];
        }
        return null;
    }

    /**
     * Keeps, in order, each value whose parsed ratio is within CameraUtil's threshold of any given
     * ratio. The break adds a value at most once, and values ResDef cannot parse are skipped.
     */
    public static List<String> getSpecifiedRatioResolution(List<String> list, float... fArr) {
        if (list == null || list.isEmpty() || fArr == null || fArr.length == 0) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        for (String next : list) {
            ResDef from = ResDef.from(next);
            int i = 0;
            while (true) {
                if (i >= fArr.length) {
                    break;
                } else if (from != null && Math.abs(convertSizeToRatio(from.getSize()) - ((double) fArr[i])) < CameraUtil.getResolutionThreshold()) {
                    arrayList.add(next);
                    break;
                } else {
                    i++;
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the widest size within the tolerance. A 4:3 target uses 0.04, and other targets use
     * the shared threshold or 0.04 on fold products. When nothing matches, the first array entry
     * is returned whatever its ratio; a null or empty array gives null.
     */
    public static android.util.Size getThumbnailMaxSizeForRatio(double targetRatio, android.util.Size[] sizeArr) {
        double ratioTolerance;
        if (sizeArr == null || sizeArr.length <= 0) {
            Logger.logD(TAG, "HAL Thumbnail Sizes Is Wrong, Error.");
            return null;
        }
        android.util.Size size = new android.util.Size(0, 0);
        boolean isFoldDispProduct = CustomConfigurationUtil.isFoldDispProduct();
        double defaultTolerance = ConstantValue.RATIO_THRESHOLDS;
        if (isFoldDispProduct) {
            defaultTolerance = 0.04d;
        }
        if (Math.abs(targetRatio - 1.3333333730697632d) < ConstantValue.RATIO_THRESHOLDS) {
            ratioTolerance = 0.04d;
        } else {
            ratioTolerance = defaultTolerance;
        }
        for (android.util.Size candidate : sizeArr) {
            if (candidate.getWidth() > 0 && candidate.getHeight() > 0) {
                // The strict width test keeps the earliest of equal widths; for target 4:3,
                // 640x480 and 1280x960 both match and 1280x960 wins.
                if (Math.abs((((double) candidate.getWidth()) / ((double) candidate.getHeight())) - targetRatio) < ratioTolerance && size.getWidth() < candidate.getWidth()) {
                    size = candidate;
                }
            }
        }
        if (size.getWidth() == 0 || size.getHeight() == 0) {
            size = sizeArr[0];
            Logger.logD(TAG, "Unable to find the size to match the given aspect ratio = " + targetRatio + " Fall back to width = " + size.getWidth() + " height = " + size.getHeight());
        }
        return size;
    }

    /**
     * ULTRA_FUSION_PHOTO_SIZE must hold exactly two ints, width then height; any other length or a
     * missing key gives null with a warning.
     */
    public static android.util.Size getUltraFusionPhotoSize(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics == null) {
            return null;
        }
        android.util.Size size = null;
        CameraCharacteristics.Key<int[]> key = CharacteristicKeys2.ULTRA_FUSION_PHOTO_SIZE;
        int[] iArr = silentCameraCharacteristics.get(key);
        if (iArr == null || iArr.length != 2) {
            Logger.w(TAG, "Error Get " + key.getName() + " : " + Arrays.toString(iArr));
        } else {
            Logger.logD(TAG, "Get " + key.getName() + " : " + Arrays.toString(iArr));
            size = new android.util.Size(iArr[0], iArr[1]);
        }
        return size;
    }

    /**
     * Returns the 64M constant only when the camera's capture list contains it; otherwise null.
     */
    public static android.util.Size getUltraMonoPhotoSize(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics == null) {
            return null;
        }
        if (CameraUtil.getCaptureSupportsList(silentCameraCharacteristics).contains(ConstantValue.CAMERA_RESOLUTION_64M)) {
            return ConstantValue.CAMERA_RESOLUTION_64M;
        }
        return null;
    }

    public static boolean is20mResolution(android.util.Size size) {
        return ConstantValue.CAMERA_RESOLUTION_20M.equals(size);
    }

    public static boolean is24mResolution(android.util.Size size) {
        return ConstantValue.CAMERA_RESOLUTION_24M.equals(size);
    }

    public static boolean is40mResolution(android.util.Size size) {
        return ConstantValue.CAMERA_RESOLUTION_40M.equals(size);
    }

    /**
     * Either of the two 50M constants counts as 50M; the other resolution checks compare against
     * one constant each.
     */
    public static boolean is50mResolution(android.util.Size size) {
        return ConstantValue.CAMERA_RESOLUTION_50M.equals(size) || ConstantValue.CAMERA_RESOLUTION_50M_1.equals(size);
    }

    /**
     * Compares width and height exactly; isNewPreviewSizeExist uses it to see whether a record's
     * new size is offered by the device.
     */
    private static boolean isExitSizeFromSizeList(android.util.Size size, List<android.util.Size> list) {
        for (android.util.Size next : list) {
            if (next.getWidth() == size.getWidth() && next.getHeight() == size.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only fold products whose persisted full-capture flag is "true" are checked. A stored mode of
     * 0, which is the default when nothing was stored, never counts as a change. Any other stored
     * mode that differs from the current display mode returns true. A non-numeric stored value
     * makes Integer.parseInt throw, and nothing here catches it.
     */
    public static boolean isFoldProductDisplayModeChanged() {
        if (CustomConfigurationUtil.isFoldDispProduct() && "true".equals(PreferencesUtil.readString("persist_forever", "capture_size_full|main", "false"))) {
            String readString = PreferencesUtil.readString("persist_forever", "camera_product_display_mode", String.valueOf(0));
            Logger.i(TAG, "lastDisplayMode=" + readString);
            if (Integer.parseInt(readString) != 0 && AppUtil.getDisplayMode() != Integer.parseInt(readString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either algorithm architecture reports support for every mode without reading the camera.
     * Otherwise the mode's ordinal bit must be set in FULL_RESOLUTION_CAP, so MODE_SUPERNIGHT
     * (ordinal 3) needs mask 8. A missing key or null mode gives false.
     */
    public static boolean isFullResolutionSupported(SilentCameraCharacteristics silentCameraCharacteristics, FullResolutionMode fullResolutionMode) {
        if (Util.isAlgoArch1() || Util.isAlgoArch2()) {
            return true;
        }
        if (silentCameraCharacteristics == null) {
            return false;
        }
        CameraCharacteristics.Key<Integer> key = CharacteristicKeys2.FULL_RESOLUTION_CAP;
        Integer num = silentCameraCharacteristics.get(key);
        Logger.logD(TAG, "Get fullResolutionCap " + key + ":" + num);
        if (num == null || fullResolutionMode == null || (num.intValue() & (1 << fullResolutionMode.ordinal())) == 0) {
            return false;
        }
        return true;
    }

    /**
     * True only when width/height exceeds 2.05, so 2400x1080 (2.22) shows its real ratio and 2:1
     * does not.
     */
    public static boolean isNeedShowRealRatio(android.util.Size size) {
        return convertSizeToRatio(size) - 2.0d > RATIO_TOLERANCE;
    }

    /**
     * Returns one flag per four-int record, set when that record's new size is in the device list.
     * A null, empty or misaligned array gives a single false flag.
     */
    private static boolean[] isNewPreviewSizeExist(List<android.util.Size> list, int[] iArr) {
        if (!(iArr == null || iArr.length % 4 != 0 || iArr.length / 4 == 0)) {
            boolean[] newPreviewSizeExist = new boolean[(iArr.length / 4)];
            for (int i = 0; i < iArr.length; i += 4) {
                if (isExitSizeFromSizeList(new android.util.Size(iArr[i + 2], iArr[i + 3]), list)) {
                    newPreviewSizeExist[i / 4] = true;
                }
            }
            return newPreviewSizeExist;
        }
        return new boolean[1];
    }

    /**
     * Uses the same main-entry bit test as getBackCameraPersistMode, but for camera type 1, and
     * compares the persisted mode with BeautyMode ignoring case.
     */
    public static boolean isPersistModeFrontBeauty(SilentCameraCharacteristics silentCameraCharacteristics, int i) {
        if ((i & 48) != i) {
            return false;
        }
        if (CameraUtil.getCurrentCameraType(silentCameraCharacteristics) != 1) {
            return false;
        }
        return "com.hihonor.camera2.mode.beauty.BeautyMode".equalsIgnoreCase(PreferencesUtil.readPersistMode(16, "com.hihonor.camera2.mode.photo.PhotoMode"));
    }

    public static boolean isPictureRatio5To4(android.util.Size size) {
        return Math.abs(convertSizeToRatio(size) - 1.25d) < RATIO_TOLERANCE;
    }

    public static boolean isRatio16To11(android.util.Size size) {
        // The ratio constants in these checks are float fractions widened to double, so 16:11 is
        // compared against 1.4545455 rather than the exact double quotient.
        return Math.abs(convertSizeToRatio(size) - 1.454545497894287d) < RATIO_TOLERANCE;
    }

    public static boolean isRatio16To9(android.util.Size size) {
        return Math.abs(convertSizeToRatio(size) - 1.7777777910232544d) < RATIO_TOLERANCE;
    }

    public static boolean isRatio18To9(android.util.Size size) {
        return Math.abs(convertSizeToRatio(size) - 2.0d) < RATIO_TOLERANCE;
    }

    public static boolean isRatio1To1(android.util.Size size) {
        // 1:1 uses a tighter 0.01 tolerance, so 1000x1008 (0.992) matches while 1000x1020 (0.980)
        // does not.
        return Math.abs(convertSizeToRatio(size) - RATIO_1_1) < 0.01d;
    }

    public static boolean isRatio21To9(android.util.Size size) {
        return Math.abs(convertSizeToRatio(size) - 2.3333332538604736d) < RATIO_TOLERANCE;
    }

    public static boolean isRatio3To2(android.util.Size size) {
        // 3:2 and 8:7 use a 0.1 tolerance, twice the 0.05 used by 16:9, 16:11, 4:3 and the other
        // ratio checks.
        return Math.abs(convertSizeToRatio(size) - 1.5d) < 0.10000000149011612d;
    }

    public static boolean isRatio4To3(double ratio) {
        return Math.abs(ratio - 1.3333333730697632d) < RATIO_TOLERANCE;
    }

    public static boolean isRatio4To3(android.util.Size size) {
        return Math.abs(convertSizeToRatio(size) - 1.3333333730697632d) < RATIO_TOLERANCE;
    }

    public static boolean isRatio8To7(android.util.Size size) {
        return Math.abs(convertSizeToRatio(size) - 1.1267606019973755d) < 0.10000000149011612d;
    }

    public static boolean isRatioFourToThree(String value) {
        return isSizeMatchRatio(value, RATIO_4_3);
    }

    public static boolean isRatioOneToOne(String value) {
        return isSizeMatchRatio(value, RATIO_1_1);
    }

    public static boolean isSameRatio(android.util.Size size, android.util.Size otherSize) {
        // Uses CameraUtil's configurable threshold, while the video variant below uses a fixed
        // 0.0025.
        return Math.abs(convertSizeToRatio(size) - convertSizeToRatio(otherSize)) < CameraUtil.getResolutionThreshold();
    }

    public static boolean isSameRatioForVideoResolution(android.util.Size size, android.util.Size otherSize) {
        return Math.abs(convertSizeToRatio(size) - convertSizeToRatio(otherSize)) < SAME_VIDEO_RESOLUTION_THRESHOLDS;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    public static boolean isSizeMatchRatio(String sizeString, double ratio) {
        String toString;
        if (sizeString == null || !sizeString.contains(SPLIT_CHARACTER)) {
            return false;
        }
        String[] split = sizeString.split(SPLIT_CHARACTER);
        if (split == null || split.length != 2) {
            return false;
        }
        try {
            int width = Integer.parseInt(split[0]);
            int height = Integer.parseInt(split[1]);
            // The larger side is divided by the smaller, so "3000x4000" and "4000x3000" both give
            // 1.333 and match 4:3 within 0.09.
            if (Math.abs((width > height ? ((float) (width * 1)) / ((float) height) : ((float) (height * 1)) / ((float) width)) - ratio) < 0.09000000357627869d) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            toString = "int parse exception: " + e.getLocalizedMessage();
            Logger.e(TAG, toString);
            return false;
        } catch (ArithmeticException e) {
            toString = "divide by zero error" + e.getLocalizedMessage();
            Logger.e(TAG, toString);
            return false;
        }
    }

    /**
     * Compares the size's rounded megapixels with the parsed number, so 4000x3000 matches "12" and
     * "12.0" but not "12.2"; non-numeric text is logged and gives false.
     */
    public static boolean isSizeMatched(android.util.Size size, String value) {
        boolean matched = false;
        try {
            if (Math.abs(convertSizeToStorage(size) - ((double) Float.parseFloat(value))) < 1.0E-6d) {
                matched = true;
            }
        } catch (NumberFormatException e) {
            LogAndDimensionHelper.logException(e, new StringBuilder(" float parse exception "), TAG);
        }
        return matched;
    }

    public static boolean isUltraResolution(android.util.Size size) {
        return ConstantValue.CAMERA_RESOLUTION_48M.equals(size);
    }

    static {
        // This insertion order is the order getResolutionType tries after its special cases, so
        // 4:3 is tried before 1:1 and 16:9.
        supportedResolutionType.add(new ResolutionType(4, 3));
        supportedResolutionType.add(new ResolutionType(1, 1));
        supportedResolutionType.add(new ResolutionType(16, 9));
        supportedResolutionType.add(new ResolutionType(18, 9));
        supportedResolutionType.add(new ResolutionType(20, 9));
        supportedResolutionType.add(new ResolutionType(16, 10));
        supportedResolutionType.add(new ResolutionType(16, 11));
    }

    /**
     * True only when there are at least two choices, so a single resolution is never tagged as
     * recommended.
     */
    public static boolean needShowRecommendResolution(List<?> list) {
        return !CollectionUtil.isEmptyCollection(list) && list.size() != 1;
    }
}
