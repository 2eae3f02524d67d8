/*
 * Answers which camera modes and capabilities the service-host session supports, and keeps the
 * global session's listeners connected. getSupportedModes intersects a bitmask reported by the
 * session with a fixed table of mode class names. It then drops entries whose camera
 * characteristics do not confirm support and caches the result for later calls. The other query
 * methods each read one flag or count from camera characteristics obtained through
 * CameraAbilityManager. resetServiceHostSession releases and re-initialises the global session
 * with the shared globalListener and whatever deathListener was set earlier; globalListener
 * forwards saved pictures to the stored callback and records the reported snapshot count.
 */
package com.hihonor.camera2.ability.servicehost;

import util.CollectionUtils;
import cameramode.CameraModeUtil;

import android.os.Bundle;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.ServiceHostPostStorageInterface;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.servicehost.ServiceHostGlobalSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import camerakeys.CameraCharacteristicKeys;
import camerakeys.CharacteristicKeys2;

public final class GlobalSessionCamera {
    private static final String TAG = "GlobalSessionCamera";

    /**
     * Supported Mode
     */
    private static final HashMap modeClassNames = new HashMap(10);
    /**
     * Filled by the first getSupportedModes call that gets past its early returns; once non-null
     * it is returned as is and never rebuilt, so later changes in characteristics are not picked
     * up.
     */
    private static ArrayList supportedModeNames = null;

    /**
     * Supported Function
     */
    public enum Type {
        EXCHANGE_SURFACE
    }

    /**
     * A type's index in this list is the bit position getShArchEvolution tests, so
     * EXCHANGE_SURFACE at index 0 maps to bit 0; inserting an entry before it would shift which
     * bit is read.
     */
    public static final List<Type> supportedTypes = new ArrayList<Type>(32) {
        {
            add(Type.EXCHANGE_SURFACE);
        }
    };

    /**
     * Used only as an argument to initialize in resetServiceHostSession, so it must be set before
     * that call to take effect.
     */
    private static ServiceHostGlobalSession.DeathListener deathListener = null;

    /**
     * Assigned by resetServiceHostSession; until then onPictureSaved logs an error and drops the
     * bundle.
     */
    private static ServiceHostPostStorageInterface.ServiceHostPostPictureCallback postPictureCallback = null;
    private static ServiceHostGlobalSession.GlobalListener globalListener = new ServiceHostGlobalSession.GlobalListener() {
        @Override
        public void onPictureSaved(Bundle bundle) {
            if(postPictureCallback == null) {
                Logger.e(TAG, "onPictureSaved postPictureCallback is null");
                return;
            }
            postPictureCallback.onPictureSaved(bundle);
        }

        @Override
        public void onSnapshotNumUpdate(int i) {
            // Overwrites the last reported count with no range check.
            snapshotNum = i;
        }
    };
    /**
     * Stays Integer.MAX_VALUE until the session first reports a count through onSnapshotNumUpdate.
     */
    private static int snapshotNum = Integer.MAX_VALUE;

    static {
        modeClassNames.put(1, "com.hihonor.camera2.mode.photo.PhotoMode");
        modeClassNames.put(2, "com.hihonor.camera2.mode.beauty.BeautyMode");
        modeClassNames.put(4, "com.hihonor.camera2.mode.hdr.HdrMode");
        modeClassNames.put(8, "com.hihonor.camera2.mode.d3d.D3dMode");
        modeClassNames.put(65536, "com.hihonor.camera2.mode.video.VideoMode");
        modeClassNames.put(131072, "com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode");
        modeClassNames.put(32, "com.hihonor.camera2.mode.food.FoodMode");
        modeClassNames.put(16, "com.hihonor.camera2.mode.filtereffect.FilterEffectMode");
        modeClassNames.put(128, "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        modeClassNames.put(64, "com.hihonor.camera2.mode.refocus.RefocusMode");
        modeClassNames.put(512, "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
        modeClassNames.put(1024, "com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode");
        modeClassNames.put(2048, "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode");
        modeClassNames.put(4096, "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode");
        modeClassNames.put(262144, "com.hihonor.camera2.mode.documentrecognition.DocumentationMode");
        modeClassNames.put(524288, "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");

        modeClassNames.put(1048576, "com.hihonor.camera2.mode.supermacro.SuperMacroMode");
        modeClassNames.put(2097152, "com.hihonor.camera2.mode.watermark.WaterMarkMode");
        modeClassNames.put(4194304, "com.hihonor.camera2.mode.supernight.SuperNightMode");
    }

    public static int getSnapshotNum() {
        return snapshotNum;
    }

    /**
     *  getMacroAlgoYuvsrCapNum
     * @return count
     */
    public static int getMacroAlgoYuvsrCapNum() {
        // Returns 0 both when the characteristics for type 7 are missing and when the key has no
        // value, so 0 cannot be told apart from "unknown".
        SilentCameraCharacteristics characteristic = CameraAbilityManager.getInstance().getCharacteristicsByType(7);
        if (characteristic == null) {
            return 0;
        }
        Byte data = characteristic.get(CharacteristicKeys2.MACRO_ALGO_YUVSR_CAP_NUM);
        if (data == null) {
            return 0;
        }
        Logger.info(TAG, "Hal report getMacroAlgoYuvsrCapNum : {} ", data.intValue());
        // The Byte is auto-unboxed to int, so the result lies in the signed byte range -128 to
        // 127.
        return data;
    }
    /**
     * Get SupportedModes
     * @return class names of the supported modes, or null
     */

    public static synchronized List<String> getSupportedModes() {
        // These two null returns are not cached, so each later call checks them again.
        if (CameraModeUtil.isServiceHostDisabled()) {
            return null;
        }

        if (CollectionUtils.isEmpty(modeClassNames)) {
            return null;
        }

        if (null != supportedModeNames) {
            return supportedModeNames;
        }

        supportedModeNames = new ArrayList(10);
        // Example: a mask of 3 has bits 1 and 2 set, so only the table entries keyed 1 and 2 pass
        // the test below and their class names are added.
        int supportedModes = ServiceHostGlobalSession.getInstance().getSupportedMode();
        Iterator it = modeClassNames.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if ((((int) entry.getKey()) & supportedModes) != 0) {
                supportedModeNames.add((String) entry.getValue());
            }
        }

        //If the HAL does not report video support, remove it from supportedList.
        if (supportedModeNames.contains("com.hihonor.camera2.mode.video.VideoMode")) {
            // Missing characteristics or a missing key count as unsupported; only the exact value
            // 1 keeps the video mode in the list.
            boolean isVideoAvailable = false;
            SilentCameraCharacteristics cba = CameraAbilityManager.getInstance().getDefaultCharacteristics();
            if (cba != null) {
                Byte videoSupported = cba.get(CameraCharacteristicKeys.VIDEO_MODE_SUPPORTED);
                if (videoSupported != null) {
                    isVideoAvailable = 1 == videoSupported.intValue();
                }
            }
            if (!isVideoAvailable) {
                supportedModeNames.remove("com.hihonor.camera2.mode.video.VideoMode");
            }
        }

        //If algorithm not support, remove it from supportedList.
        if (supportedModeNames.contains("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode")) {
            // Both algorithm checks remove their mode when the characteristic is absent or not
            // exactly 1.
            if (!isHighPixelAlgoSupported()) {
                supportedModeNames.remove("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
            }
        }
        if (supportedModeNames.contains("com.hihonor.camera2.mode.supermacro.SuperMacroMode")) {
            if (!isMacroAlgoYuvsrCapSupported()) {
                supportedModeNames.remove("com.hihonor.camera2.mode.supermacro.SuperMacroMode");
            }
        }

        if (supportedModeNames.contains("com.hihonor.camera2.mode.watermark.WaterMarkMode")) {
            // Same pattern as the video check, applied to the stamp-shot key for the watermark
            // mode.
            boolean isStampAvailable = false;
            SilentCameraCharacteristics cba = CameraAbilityManager.getInstance().getDefaultCharacteristics();
            if (cba != null) {
                Byte multiStampShot = cba.get(CameraCharacteristicKeys.STAMP_SHOT_SUPPORTED);
                if (multiStampShot != null) {
                    isStampAvailable = 1 == multiStampShot.byteValue();
                }
            }
            if (!isStampAvailable) {
                supportedModeNames.remove("com.hihonor.camera2.mode.watermark.WaterMarkMode");
            }
        }

        if (supportedModeNames.contains("com.hihonor.camera2.mode.supernight.SuperNightMode")) {
            // Same pattern again, applied to the super-night key.
            boolean isSuperNightAvailable = false;
            SilentCameraCharacteristics cba = CameraAbilityManager.getInstance().getDefaultCharacteristics();
            if (cba != null) {
                Byte multiSuperNightShot = cba.get(CameraCharacteristicKeys.SUPER_NIGHT_SUPPORTED);
                if (multiSuperNightShot != null) {
                    isSuperNightAvailable = 1 == multiSuperNightShot.byteValue();
                }
            }
            if (!isSuperNightAvailable) {
                supportedModeNames.remove("com.hihonor.camera2.mode.supernight.SuperNightMode");
            }
        }

        // Callers receive the cached list itself, so every later call returns this same instance.
        return supportedModeNames;
    }

    /**
     *  getShArchEvolution
     * @return whether the HAL reports the EXCHANGE_SURFACE bit
     */
    public static Boolean getShArchEvolution() {
        Type type = Type.EXCHANGE_SURFACE;
        int value = 0;
        SilentCameraCharacteristics cba = CameraAbilityManager.getInstance().getDefaultCharacteristics();
        if (cba == null) {
            Logger.w(TAG, "characteristics in getShArchEvolution is null, so return false");
            return false;
        }
        // Missing characteristics or a missing key both give false rather than treating the
        // feature as present.
        if (cba.get(CameraCharacteristicKeys.SH_ARCH_EVOLUTION) != null) {
            value = cba.get(CameraCharacteristicKeys.SH_ARCH_EVOLUTION);
        } else {
            return false;
        }
        // Finds the type's index in supportedTypes and tests that bit of value; for example value
        // 5 (binary 101) with index 0 gives (5 >> 0) & 1 = 1, so the result is true.
        for (int i = 0; i < supportedTypes.size(); i++) {
            if (type == supportedTypes.get(i)) {
                return ((value >> i) & 1) == 1;
            }
        }
        // Reached only if the type is not in supportedTypes.
        return false;
    }

    public static boolean isHighPixelAlgoSupported() {
        SilentCameraCharacteristics cba = CameraAbilityManager.getInstance().getDefaultCharacteristics();
        if (cba == null) {
            return false;
        }
        Byte HighPixelAlgoSupported = cba.get(CharacteristicKeys2.HIGH_PIXEL_ALGO_SUPPORTED);
        if (HighPixelAlgoSupported == null) {
            return false;
        }
        int capability = HighPixelAlgoSupported.intValue();
        Logger.info(TAG, "Hal report HighPixelAlgoSupported capability: {} ", capability);
        // Only the exact value 1 counts as supported; 0, any other value or missing data give
        // false.
        return capability == 0x01;
    }

    public static boolean isMacroAlgoYuvsrCapSupported() {
        // Reads the same type-7 characteristics as getMacroAlgoYuvsrCapNum, not the default
        // characteristics.
        SilentCameraCharacteristics characteristic = CameraAbilityManager.getInstance().getCharacteristicsByType(7);
        if (characteristic == null) {
            return false;
        }
        Byte data = characteristic.get(CharacteristicKeys2.MACRO_ALGO_YUVSR_CAP_SUPPORTED);
        if (data == null) {
            return false;
        }
        Logger.info(TAG, "Hal report getMacroAlgoYuvsrCapSupported : {} ", data.intValue());
        return data == 0x01;
    }
    /**
     * Get the supported status of a mode.
     *
     * @param modeName string name.
     * @param enabled  Whether capability is supported.
     * @return enabled && modeNames is not null && contains modeName.
     */
    public static boolean isModeSupported(String modeName, boolean enabled) {
        // Checking enabled first means a disabled capability never triggers building the
        // supported-mode cache.
        if (!enabled) {
            return false;
        }
        List<String> modeNames = getSupportedModes();
        // A null list, from a disabled service host or an empty table, counts as unsupported.
        return modeNames != null && modeNames.contains(modeName);
    }

    /**
     * Set Dead Listener
     * @param listener deadListener
     */
    public static void setDeathListener(ServiceHostGlobalSession.DeathListener listener) {
        deathListener = listener;
    }

    /**
     * ResetServiceHostSession
     * @param cameraName package name of the caller
     * @param callback   callback
     */
    public static void resetServiceHostSession(String cameraName, ServiceHostPostStorageInterface.ServiceHostPostPictureCallback callback) {
        // Any other caller name returns without releasing or re-creating the session.
        if (!"com.hihonor.camera".equals(cameraName)) {
            return;
        }
        Logger.begin(TAG, "releaseServiceHostSession");
        // Release comes before initialize so the new session replaces the old one; initialize gets
        // the shared globalListener and the deathListener current at this moment.
        ServiceHostGlobalSession.getInstance().release();
        Logger.end(TAG, "releaseServiceHostSession");

        Logger.begin(TAG, "setUpServiceHostSession");
        ServiceHostGlobalSession.getInstance().initialize(globalListener, deathListener);
        // The callback is swapped in only after initialize returns, replacing any earlier one.
        postPictureCallback = callback;
        Logger.i(TAG, "Link ServiceHost death.");
        Logger.end(TAG, "setUpServiceHostSession");
    }
}
