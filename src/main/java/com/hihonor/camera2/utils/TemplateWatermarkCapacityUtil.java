/*
 * Decides template watermark support from the int[] TEMPLATE_WATERMARK_SUPPORTED camera
 * characteristic. Element 0 is a bit mask: bits 0 and 1 cover default photo templates, bit 2 frame
 * templates and bit 4 video. The elements after it are scene-mode/value pairs that override the
 * mask for single modes. Device-level checks test only element 0. Photo mode checks first require
 * the device-level bit, then reject modes in a fixed unsupported list, then apply any per-mode
 * override found by getModeSpecialSupported. Video mode checks use an allow list instead. The
 * isTemplateWatermarkSupported overloads dispatch on whether the mode type is VIDEO_CAPTURE.
 */
package com.hihonor.camera2.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CharacteristicKeys2;

public class TemplateWatermarkCapacityUtil {
    /**
     * Returned for null characteristics, a missing or empty array, or a mode that is excluded.
     */
    public static final int TEMPLATE_WATERMARK_UNSUPPORTED = 0;

    /**
     * Template watermark is supported (default template type).
     */
    public static final int PHOTO_DEFAULT_TEMPLATE_WATERMARK_SUPPORTED = (1 << 0);

    /**
     * Template watermark is supported (Default and Date and location template types).
     */
    public static final int PHOTO_DEFAULT_TEMPLATE_WATERMARK_TIME_AND_LOCATION_SUPPORTED =
            (1 << 1);

    /**
     * Template watermark is supported (Full mode templates).
     */
    public static final int PHOTO_DEFAULT_TEMPLATE_WATERMARK_MODEL_SUPPORTED =
            PHOTO_DEFAULT_TEMPLATE_WATERMARK_SUPPORTED |
                    PHOTO_DEFAULT_TEMPLATE_WATERMARK_TIME_AND_LOCATION_SUPPORTED;

    /**
     * Frame templates are supported.
     */
    public static final int PHOTO_FRAME_TEMPLATE_WATERMARK_SUPPORTED = (1 << 2);

    /**
     * Bit 4 (value 16); only the video checks test it.
     */
    public static final int VIDEO_DEFAULT_TEMPLATE_WATERMARK_SUPPORTED = (1 << 4);

    /**
     * Mask keeping bits 0 and 1. For example, 23 (binary 10111) & 3 gives 3, which equals
     * PHOTO_DEFAULT_TEMPLATE_WATERMARK_MODEL_SUPPORTED.
     */
    private static final int DEFAULT_TEMPLATE_WATERMARK_OPERATE_VALUE = 3;

    /**
     * Undefined byte alignment of the template watermark data.
     */
    public static final byte CUSTOM_BYTE_ALIGNMENT_UNSUPPORTED = -1;

    /**
     * Each override is two ints after the flags: a scene mode id at offset 0 and its value at
     * offset 1.
     */
    private static final int MODE_SPECIAL_SUPPORTED_GROUP_NUM = 2;

    private static final int MODE_SPECIAL_SUPPORTED_GROUP_INDEX_SCENE_MODE = 0;

    private static final int MODE_SPECIAL_SUPPORTED_GROUP_INDEX_VALUE = 1;

    private static final String TAG = "TemplateWatermarkUtil";

    /**
     * Keeps only the default-template bits of element 0, so a frame or video bit alone gives 0.
     * For example, [5] gives 5 & 3 = 1.
     */
    public static int getPhotoDefaultTemplateWatermarkSupportedType(SilentCameraCharacteristics ch) {
        if (ch == null) {
            return TEMPLATE_WATERMARK_UNSUPPORTED;
        }

        int[] templateWatermarkSupported = ch.get(CharacteristicKeys2.TEMPLATE_WATERMARK_SUPPORTED);
        if (templateWatermarkSupported != null && templateWatermarkSupported.length > 0) {
            return templateWatermarkSupported[0]
                    & DEFAULT_TEMPLATE_WATERMARK_OPERATE_VALUE;
        }

        return TEMPLATE_WATERMARK_UNSUPPORTED;
    }

    /**
     * Obtain the template watermark byte alignment.
     */
    public static byte getTemplateWatermarkByteAlignment(SilentCameraCharacteristics ch) {
        // Boxed Byte so that a missing key (null) can be told apart from a real alignment; it is
        // unboxed on return.
        Byte alignment = ch != null ? ch.get(CharacteristicKeys2.TEMPLATE_WATERMARK_BYTE_ALIGNMENT) : null;
        if (alignment != null) {
            Logger.logD(TAG,
                    "Template Watermark Byte Alignment: " + alignment);
            return alignment;
        } else {
            return CUSTOM_BYTE_ALIGNMENT_UNSUPPORTED;
        }
    }

    /**
     * Obtain the default template watermark type supported by the photo mode.
     */
    public static int getPhotoModeDefaultTemplateWatermarkSupportedType(SilentCameraCharacteristics ch, String mode) {
        // Order matters: device support gates everything, the exclusion list overrides device
        // support, and a per-mode override replaces the device value.
        if (ch == null || TextUtils.isEmpty(mode)) {
            return TEMPLATE_WATERMARK_UNSUPPORTED;
        }
        // Check the return value first.
        int returnVal = getPhotoDefaultTemplateWatermarkSupportedType(ch);
        if (returnVal == TEMPLATE_WATERMARK_UNSUPPORTED) {
            return TEMPLATE_WATERMARK_UNSUPPORTED;
        }

        // Check whether the mode is in the unsupported list.
        List<String> noSupportList = new ArrayList<>(
                ConstantValue.PHOTO_UNSUPPORTED_WATERMARK_LIST);
        // A fresh ArrayList copy is built on each call, and only contains() is used on it.
        if (noSupportList.contains(mode)) {
            return TEMPLATE_WATERMARK_UNSUPPORTED;
        }

        // Check whether the mode support special capability.
        Map<String, Integer> modeSpecialSupported = getModeSpecialSupported(ch);
        if (modeSpecialSupported.containsKey(mode)) {
            // The override value is masked the same way as element 0. For example, an override of
            // 4 gives 4 & 3 = 0, which makes the mode unsupported even when the device flags allow
            // defaults.
            return modeSpecialSupported.get(mode) & DEFAULT_TEMPLATE_WATERMARK_OPERATE_VALUE;
        }
        return returnVal;
    }

    /**
     * Check whether any default photo template watermark is supported.
     */
    public static boolean isPhotoDefaultTemplateWatermarkSupported(SilentCameraCharacteristics ch) {
        if (ch == null) {
            return false;
        }
        return getPhotoDefaultTemplateWatermarkSupportedType(ch)
                != TEMPLATE_WATERMARK_UNSUPPORTED;
    }

    /**
     * Tests bit 4 of element 0 alone; any override pairs are ignored here.
     */
    public static boolean isVideoTemplateWatermarkSupported(SilentCameraCharacteristics ch) {
        if (ch == null) {
            return false;
        }

        int[] templateWatermarkSupported = ch.get(CharacteristicKeys2.TEMPLATE_WATERMARK_SUPPORTED);
        if (templateWatermarkSupported != null && templateWatermarkSupported.length > 0) {
            // Check whether bit 4 is set.
            return (templateWatermarkSupported[0] & VIDEO_DEFAULT_TEMPLATE_WATERMARK_SUPPORTED)
                    == VIDEO_DEFAULT_TEMPLATE_WATERMARK_SUPPORTED;
        }
        // Return False By Default
        return false;
    }

    /**
     * Tests bit 2 of element 0.
     */
    public static boolean isPhotoFrameTemplateWatermarkSupported(SilentCameraCharacteristics ch) {
        if (ch == null) {
            return false;
        }

        int[] templateWatermarkSupported = ch.get(CharacteristicKeys2.TEMPLATE_WATERMARK_SUPPORTED);
        if (templateWatermarkSupported != null && templateWatermarkSupported.length > 0) {
            // Check whether bit 2 is set.
            return (templateWatermarkSupported[0]
                    & PHOTO_FRAME_TEMPLATE_WATERMARK_SUPPORTED)
                    == PHOTO_FRAME_TEMPLATE_WATERMARK_SUPPORTED;
        }

        return false;
    }

    /**
     * Same sequence as the default-type check, but tests bit 2: the device bit first, then the
     * exclusion list, then the mode's override value.
     */
    public static boolean isPhotoModeSupportFrameTemplateWatermark(SilentCameraCharacteristics ch,
                                                                    String mode) {
        if (ch == null || TextUtils.isEmpty(mode)) {
            return false;
        }

        if (!isPhotoFrameTemplateWatermarkSupported(ch)) {
            return false;
        }
        // Check whether the mode is in the unsupported list.
        List<String> noSupportList = new ArrayList<>(
                ConstantValue.PHOTO_UNSUPPORTED_WATERMARK_LIST);
        if (noSupportList.contains(mode)) {
            return false;
        }

        // Check whether the mode support special capability.
        Map<String, Integer> modeSpecialSupported = getModeSpecialSupported(ch);
        if (modeSpecialSupported.containsKey(mode)) {
            return (modeSpecialSupported.get(mode) & PHOTO_FRAME_TEMPLATE_WATERMARK_SUPPORTED)
                    == PHOTO_FRAME_TEMPLATE_WATERMARK_SUPPORTED;
        }

        // A mode with no override inherits the device-level frame support.
        return true;
    }

    /**
     * Video support needs bit 4 and membership in the video allow list; overrides do not apply.
     */
    public static boolean isVideoModeSupportTemplateWatermark(SilentCameraCharacteristics ch,
                                                               String mode) {
        if (ch == null || TextUtils.isEmpty(mode)) {
            return false;
        }
        if (!isVideoTemplateWatermarkSupported(ch)) {
            return false;
        }

        return ConstantValue.VIDEO_SUPPORT_WATERMARK_LIST.contains(mode);
    }

    /**
     * Raw maps. The entry key is a mode name and the entry value is its scene mode id. The name is
     * copied into map with the override value only if that scene id appeared in the characteristic
     * pairs.
     */
    private static void putIfValueMapped(Map sceneModeMap, Map map, Map.Entry entry) {
        if (sceneModeMap.containsKey(entry.getValue())) {
            map.put((String) entry.getKey(), (Integer) sceneModeMap.get(entry.getValue()));
        }
    }

    /**
     * Public delegate to putIfValueMapped, used by the stream in getModeSpecialSupported.
     */
    public static void putMappedSpecialSupportedEntry(Map sceneModeMap, Map map, Map.Entry entry) {
        putIfValueMapped(sceneModeMap, map, entry);
    }

    /**
     * The loop runs i = 1, 3, 5… while i < length - 1, so i + 1 stays in range. For length 4,
     * [flags, s1, v1, s2], only the pair at 1 is read and the trailing s2 is dropped. A repeated
     * scene id keeps its last value, and every mode name mapped to the same scene id receives that
     * value.
     */
    @NonNull
    private static Map<String, Integer> getModeSpecialSupported(SilentCameraCharacteristics ch) {
        // Layout: [supported flags, scene mode1, value1, scene mode2, value2......].
        int[] originSpecialGroups = ch.get(CharacteristicKeys2.TEMPLATE_WATERMARK_SUPPORTED);

        // Something must follow the supported flags.
        if (originSpecialGroups == null
                || originSpecialGroups.length <= 1) {
            // Immutable empty map; the callers only read it.
            return Collections.emptyMap();
        }

        // Customize the data structure of the map.
        Map<String, Integer> map = new HashMap<>();
        Map<Integer, Integer> sceneModeMap = new HashMap<>();

        // Concert scene mode structure to str-int.
        ArrayMap<String, Integer> defaultMap = CameraSceneModeUtil.getSceneModeMap();

        // Convert original special groups data against custom data structure.
        for (int i = 1;
             i < originSpecialGroups.length - MODE_SPECIAL_SUPPORTED_GROUP_NUM
                     + MODE_SPECIAL_SUPPORTED_GROUP_INDEX_VALUE;
             i += MODE_SPECIAL_SUPPORTED_GROUP_NUM) {
            sceneModeMap.put(originSpecialGroups[i + MODE_SPECIAL_SUPPORTED_GROUP_INDEX_SCENE_MODE],
                    originSpecialGroups[i + MODE_SPECIAL_SUPPORTED_GROUP_INDEX_VALUE]);
        }

        // Walks the name-to-scene-id table and copies each name whose scene id has an override
        // into map.
        defaultMap.entrySet()
                .stream()
                .forEach(entry -> putMappedSpecialSupportedEntry(sceneModeMap, map, entry));
        return map;
    }

    /**
     * Check whether any photo template watermark (default or frame) is supported.
     */
    public static boolean isPhotoTemplateWatermarkSupported(SilentCameraCharacteristics ch) {
        // Both checks read element 0 of the same array; a frame-only device still counts as
        // supported.
        boolean isTemplateWatermarkSupported = isPhotoDefaultTemplateWatermarkSupported(ch)
                || isPhotoFrameTemplateWatermarkSupported(ch);
        return isTemplateWatermarkSupported;
    }

    /**
     * Check whether the photo mode supports any template watermark.
     */
    public static boolean isPhotoModeSupportTemplateWatermark(SilentCameraCharacteristics ch, String mode) {
        if (ch == null || TextUtils.isEmpty(mode)) {
            return false;
        }

        // Short-circuit: the frame check runs only when the default type check gives 0.
        boolean isPhotoModeSupportTemplateWatermark =
                getPhotoModeDefaultTemplateWatermarkSupportedType(ch, mode)
                != TEMPLATE_WATERMARK_UNSUPPORTED
                || isPhotoModeSupportFrameTemplateWatermark(ch, mode);
        return isPhotoModeSupportTemplateWatermark;
    }

    /**
     * Check whether template watermarks are supported for the mode type.
     */
    public static boolean isTemplateWatermarkSupported(SilentCameraCharacteristics ch,
                                                       ModeType modeType) {
        if (ch == null || modeType == null) {
            return false;
        }
        // Any mode type other than VIDEO_CAPTURE is handled as photo.
        return modeType == ModeType.VIDEO_CAPTURE
                ? isVideoTemplateWatermarkSupported(ch) : isPhotoTemplateWatermarkSupported(ch);
    }

    /**
     * Check whether template watermarks are supported for the mode type and mode.
     */
    public static boolean isTemplateWatermarkSupported(SilentCameraCharacteristics ch,
                                                       ModeType modeType,
                                                       String mode) {
        if (ch == null || modeType == null || TextUtils.isEmpty(mode)) {
            return false;
        }
        // Same split as the two-argument overload, but at mode level.
        return modeType == ModeType.VIDEO_CAPTURE
                ? isVideoModeSupportTemplateWatermark(ch, mode)
                : isPhotoModeSupportTemplateWatermark(ch, mode);
    }
}
