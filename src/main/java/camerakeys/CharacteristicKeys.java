/*
 * Builds, once at class load, the typed keys for vendor-specific camera characteristics, forming
 * each name by appending a lower-snake-case suffix to one shared prefix through the key helper.
 * Four keys reuse the objects CharacteristicKeys2 holds, so initializing this class also
 * initializes that one. Callers pass these keys to CameraCharacteristics.get.
 */
package camerakeys;

import android.hardware.camera2.CameraCharacteristics;

/**
 * The device's vendor characteristics the modes and parameters ask for, each looked up by its name
 * like those of CharacteristicKeys2 (the keys it already names are taken from it). A device that
 * does not report one gives null for it (SilentCameraCharacteristics swallows the lookup error).
 */
public final class CharacteristicKeys {
    /**
     * A compile-time constant, so it is already set when the key fields read it; if it were ever
     * computed at run time, it would have to stay above those fields, because static fields
     * initialize in textual order and would otherwise see null.
     */
    private static final String PREFIX = "com.hihonor.camera.characteristics.";

    /**
     * Through the helper, "aperture_mode_supported" becomes PREFIX followed by that suffix; the
     * suffixes keep the snake-case spelling, unlike the camel-case result key names.
     */
    public static final CameraCharacteristics.Key<Byte> APERTURE_MODE_SUPPORTED = key("aperture_mode_supported", Byte.class);
    public static final CameraCharacteristics.Key<byte[]> AVAILABLE_DUAL_CAMERA_MODES = key("available_dual_camera_modes", byte[].class);
    public static final CameraCharacteristics.Key<Byte> BEST_MODE_SUPPORTED = key("best_mode_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> BURST_MODE_SUPPORTED = key("burst_mode_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> CAPTURE_NUMBER = key("capture_number", Byte.class);
    public static final CameraCharacteristics.Key<Byte> FOOD_MODE_SUPPORTED = key("food_mode_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> FRONT_LCD_FLASH_TYPE = key("front_lcd_flash_type", Byte.class);
    public static final CameraCharacteristics.Key<Integer> FULL_HDR_CAPTURE_NUM = key("full_hdr_capture_num", Integer.class);
    public static final CameraCharacteristics.Key<float[]> FULL_HDR_EXPOSURE_LIST = key("full_hdr_exposure_list", float[].class);
    public static final CameraCharacteristics.Key<Integer> HDR_CAPTURE_NUM = key("hdr_capture_num", Integer.class);
    public static final CameraCharacteristics.Key<Integer> HDR_CAPTURE_NUMBERS = key("hdr_capture_numbers", Integer.class);
    /**
     * HDR_NUMBERS and the three SUPPORTED aliases below take their names from CharacteristicKeys2
     * rather than from the helper; HDR_CAPTURE_NUM and HDR_CAPTURE_NUMBERS above are different
     * names, so each is looked up on its own.
     */
    public static final CameraCharacteristics.Key<Integer> HDR_NUMBERS = CharacteristicKeys2.HDR_NUMBERS;
    public static final CameraCharacteristics.Key<Integer> HIHONOR_FRONT_SUPER_NIGHT_SUPPORTED = key("hihonor_front_super_night_supported", Integer.class);
    public static final CameraCharacteristics.Key<Byte> IMAGE_POST_PROCESS_SUPPORTED = CharacteristicKeys2.IMAGE_POST_PROCESS_SUPPORTED;
    public static final CameraCharacteristics.Key<int[]> MEMORY_RELEASE_SCENES = key("memory_release_scenes", int[].class);
    public static final CameraCharacteristics.Key<Byte> MTK_ZSL_CLOSE_REQUIRED = key("mtk_zsl_close_required", Byte.class);
    public static final CameraCharacteristics.Key<int[]> PHYSICAL_CAMERA_CONTROL_SIZES = key("physical_camera_control_sizes", int[].class);
    public static final CameraCharacteristics.Key<Byte> POST_PROCESS_SUPPORTED = CharacteristicKeys2.POST_PROCESS_SUPPORTED;
    public static final CameraCharacteristics.Key<Byte> PRO_MODE_SUPPORTED = CharacteristicKeys2.PRO_MODE_SUPPORTED;
    public static final CameraCharacteristics.Key<Byte> PRO_VIDEO_SUPPORTED = key("pro_video_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> REFOCUS_MODE_SUPPORTED = key("refocus_mode_supported", Byte.class);
    public static final CameraCharacteristics.Key<Byte> SUPPORT_FRONT_SUPER_NIGHT = key("support_front_super_night", Byte.class);
    public static final CameraCharacteristics.Key<Byte> SUPPORT_SUPER_NIGHT_PREVIEW_SCENE = key("support_super_night_preview_scene", Byte.class);
    public static final CameraCharacteristics.Key<Integer> VIDEO_RESOLUTION_PERSIST_MODE = key("video_resolution_persist_mode", Integer.class);

    private CharacteristicKeys() {
    }

    /**
     * Only concatenates the prefix and the suffix; it does not check that the device defines the
     * resulting name, so a misspelled suffix shows up only when the key is looked up.
     */
    private static <T> CameraCharacteristics.Key<T> key(String name, Class<T> type) {
        return new CameraCharacteristics.Key<>(PREFIX + name, type);
    }
}
