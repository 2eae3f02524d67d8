package com.hihonor.camera2.utils;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import java.util.Arrays;

import camerakeys.CharacteristicKeys2;
import camerakeys.CameraCharacteristicKeys;

/**
 * MTK characteristics util
 */
public class CameraMtkUtil {

    private static final String TAG = CameraMtkUtil.class.getSimpleName();

    private CameraMtkUtil() {
    }

    /**
     * get beauty full resolution size.
     *
     * @param silentCameraCharacteristics The front SilentCameraCharacteristics
     * @return The resolution of front camera in normal mode
     */
    public static Size getFrontBeautyFullResolutionSize(SilentCameraCharacteristics silentCameraCharacteristics) {
        // Returns null for a null input, for a camera that is not front-facing, or for a value
        // that is absent or does not hold exactly two entries.
        if (silentCameraCharacteristics == null) {
            Logger.w(TAG, "getFrontBeautyFullResolutionSize null");
            return null;
        }
        if (!isFrontCamera(silentCameraCharacteristics)) {
            return null;
        }
        Size size = null;

        int[] value = silentCameraCharacteristics
                .get(CharacteristicKeys2.FRONT_FULL_RESOLUTION);
        Logger.d(TAG, Logger.Domain.RPT, "Get resolution: value="
                + Arrays.toString(value));
        if (value != null && value.length == 2) {
            // The first entry is taken as the width and the second as the height.
            size = new Size(value[0], value[1]);
        }
        return size;
    }

    /**
     * Get whether the camera is front-facing
     *
     * @param silentCameraCharacteristics The front SilentCameraCharacteristics
     * @return boolean Front true, any other hand to false
     */
    public static boolean isFrontCamera(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics == null) {
            Logger.w(TAG, "isFrontCamera characteristics == null");
            return false;
        }
        Integer facing = silentCameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        return facing == CameraMetadata.LENS_FACING_FRONT;
    }

    /**
     * Whether to support front low light remosaic .
     *
     * @param characteristics The camera's SilentCameraCharacteristics
     * @return support, return true; not support, return false
     */
    public static boolean isFrontSensorRemosaicSupported(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }
        if (!isFrontCamera(characteristics)) {
            return false;
        }
        Byte flag = characteristics.get(CharacteristicKeys2.FRONT_SENSOR_REMOSAIC_SUPPORTED);
        Logger.d(TAG, "frontSensorRemosaicSupported = " + flag);
        // All three conditions are required: front-facing, flag equal to 1, and
        // Util.isAlgoArch1().
        return flag != null && flag == 1 && Util.isAlgoArch1();
    }

    /**
     * Whether to support macro Multi Frame Noise Reduction.
     *
     * @param characteristics The camera's SilentCameraCharacteristics
     * @return support, return true; not support, return false
     */
    public static boolean isMacroMtkMfnrSupported(SilentCameraCharacteristics characteristics) {
        // The architecture check comes first, so characteristics are not queried on other
        // architectures.
        if (!Util.isAlgoArch1()) {
            return false;
        }
        if (characteristics == null) {
            return false;
        }

        // Only a value of exactly 1 counts as supported; a missing key or any other value returns
        // false.
        Byte flag = characteristics.get(CameraCharacteristicKeys.HIHONOR_MACRO_MFNR_SUPPORTED);
        Logger.d(TAG, "HIHONOR_MACRO_MFNR_SUPPORTED = " + flag);
        if (flag == null) {
            return false;
        }
        return flag.byteValue() == 1;
    }

    /**
     * Whether to support Multi Frame Noise Reduction.
     *
     * @param characteristics The camera's SilentCameraCharacteristics
     * @return support, return true; not support, return false
     */
    public static boolean isMtkMfnrSupported(SilentCameraCharacteristics characteristics) {
        // As in the macro variant, the architecture is checked before the characteristics are
        // read.
        if (!Util.isAlgoArch1()) {
            return false;
        }
        if (characteristics == null) {
            return false;
        }

        Byte flag = characteristics.get(CharacteristicKeys2.HIHONOR_MFNR_SUPPORTED);
        Logger.d(TAG, "HIHONOR_MFNR_SUPPORTED = " + flag);
        if (flag == null) {
            return false;
        }
        return flag.byteValue() == 1;
    }

    /**
     * Whether need to change controlAeFlashMode to ANDROID_FLASH_MODE_TORCH or not
     *
     * @param characteristics The camera's SilentCameraCharacteristics
     * @return True if need change controlAeFlashMode, False if not
     */
    public static boolean isNeedChangeFlashMode(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }

        // Unlike the remosaic check, this applies to any lens facing, not only front cameras.
        Byte frontLightCompensation = characteristics.get(CharacteristicKeys2.FRONT_LIGHT_COMPENSATION_SUPPORT);
        Logger.d(TAG, "FRONT_LIGHT_COMPENSATION_SUPPORT = " + frontLightCompensation);
        return frontLightCompensation != null && frontLightCompensation == 1;
    }

    /**
     * Whether manual AE is disabled in super night mode.
     *
     * @param characteristics The camera's SilentCameraCharacteristics
     * @return boolean true indicates that manual AE is disabled, false is not
     */
    public static boolean isSuperNightManualAeDisable(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }

        Byte superCameraManualAeDisable = characteristics.get(CharacteristicKeys2.SUPER_NIGHT_MANUAL_AE_DISABLE);
        boolean result;
        // A missing key is read as not disabled. The value is logged only when it disables manual
        // AE.
        result = superCameraManualAeDisable != null && superCameraManualAeDisable.intValue() == 1;
        if (result) {
            Logger.d(TAG, "superCameraManualAeDisable = " + superCameraManualAeDisable);
        }
        return result;
    }
}
