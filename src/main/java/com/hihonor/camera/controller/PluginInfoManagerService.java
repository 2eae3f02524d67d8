/*
 * Bound service that answers queries about camera mode plugins through an IPluginService binder.
 * Each query takes a mode class name and maps a fixed set of known modes (watermark, voice photo,
 * document recognition, makeup, 3D panorama, food) to localized string resources; other names get
 * null. onCreate caches the CameraManager and its camera id list, and isModeSupported reads them
 * later to check makeup support. Visibility comes from stored preferences. Support first requires
 * the mode's split APK to exist.
 */
package com.hihonor.camera.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FyuseSdkUtils;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.pluginmarket.IPluginService;
import filterDirectory.LogMessageBuilder;
import camerakeys.CharacteristicKeys2;

public class PluginInfoManagerService extends Service {
    public static final int APP_ENV_TEST = 0;
    private static final String TAG = "PluginInfoManagerService";
    /**
     * Set in onCreate only when the camera system service is a CameraManager. If it stays null,
     * isModeSupported reports makeup as unsupported.
     */
    private CameraManager cameraManager;
    /**
     * Read once in onCreate and stays null if getCameraIdList throws, which also makes makeup
     * unsupported. Cameras that change afterwards are not picked up.
     */
    private String[] cameraIdList;
    /**
     * A single binder created with the service and returned from every onBind call.
     */
    private final PluginService pluginService = new PluginService();

    final class PluginService extends IPluginService.Stub {
        PluginService() {
        }

        /**
         * Watermark, voice photo and document recognition must match the exact name, while makeup,
         * 3D panorama and food match as a suffix. For example, any name ending in the food mode
         * class gets capture_mode_title. str must be non-null because equals is called on it.
         */
        @Override
        public final String getPluginTitle(String str) {
            PluginInfoManagerService pluginInfoManagerService = PluginInfoManagerService.this;
            int unused = PluginInfoManagerService.APP_ENV_TEST;
            pluginInfoManagerService.getClass();
            if (str.equals("com.hihonor.camera2.mode.watermark.WaterMarkMode")) {
                return AppUtil.getContext().getString(R.string.water_mark_attention_dialog_title);
            }
            if (str.equals("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode")) {
                return AppUtil.getContext().getString(R.string.capture_mode_voice_capture);
            }
            if (str.equals("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode")) {
                return AppUtil.getContext().getString(R.string.capture_mode_documents);
            }
            if (str.endsWith("com.hihonor.camera2.mode.makeup.MakeUpMode")) {
                return AppUtil.getContext().getString(R.string.capture_mode_makeup);
            }
            if (str.endsWith("com.hihonor.camera2.mode.panorama3d.Panorama3dMode")) {
                return AppUtil.getContext().getString(R.string.GridList_Preview_Panorama3D);
            }
            if (!str.endsWith("com.hihonor.camera2.mode.food.FoodMode")) {
                return null;
            }
            return AppUtil.getContext().getString(R.string.capture_mode_title);
        }

        /**
         * Only the food mode matches as a suffix here; the other five need the exact class name,
         * and any other name returns null.
         */
        @Override
        public final String getPluginBrief(String str) {
            PluginInfoManagerService pluginInfoManagerService = PluginInfoManagerService.this;
            int unused = PluginInfoManagerService.APP_ENV_TEST;
            pluginInfoManagerService.getClass();
            if (str.equals("com.hihonor.camera2.mode.watermark.WaterMarkMode")) {
                return AppUtil.getContext().getString(R.string.mode_watermark_brief);
            }
            if (str.equals("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode")) {
                return AppUtil.getContext().getString(R.string.mode_voicephoto_brief);
            }
            if (str.equals("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode")) {
                return AppUtil.getContext().getString(R.string.mode_documentrecognition_brief);
            }
            if (str.equals("com.hihonor.camera2.mode.makeup.MakeUpMode")) {
                return AppUtil.getContext().getString(R.string.mode_makeup_brief);
            }
            if (str.equals("com.hihonor.camera2.mode.panorama3d.Panorama3dMode")) {
                return AppUtil.getContext().getString(R.string.mode_panorama3d_brief);
            }
            if (!str.endsWith("com.hihonor.camera2.mode.food.FoodMode")) {
                return null;
            }
            return AppUtil.getContext().getString(R.string.capture_mode_brief);
        }

        /**
         * Matching follows getPluginTitle: the first three modes by exact name, and makeup, 3D
         * panorama and food by suffix.
         */
        @Override
        public final String getPluginDescription(String str) {
            PluginInfoManagerService pluginInfoManagerService = PluginInfoManagerService.this;
            int unused = PluginInfoManagerService.APP_ENV_TEST;
            pluginInfoManagerService.getClass();
            if (str.equals("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode")) {
                return AppUtil.getContext().getString(R.string.mode_description_document_recognition);
            }
            if (str.equals("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode")) {
                // The voice photo text is built by LocalizeUtil from the resource string and the
                // value 10, not returned as-is.
                return LocalizeUtil.getLocalizeString(AppUtil.getContext().getString(R.string.mode_desc_voice_photo), Integer.valueOf(10));
            }
            if (str.equals("com.hihonor.camera2.mode.watermark.WaterMarkMode")) {
                return AppUtil.getContext().getString(R.string.mode_desc_watermark);
            }
            if (str.endsWith("com.hihonor.camera2.mode.makeup.MakeUpMode")) {
                return AppUtil.getContext().getString(R.string.mode_desc_makeup_photo);
            }
            if (str.endsWith("com.hihonor.camera2.mode.panorama3d.Panorama3dMode")) {
                return AppUtil.getContext().getString(R.string.mode_desc_preview_panorama3D);
            }
            if (!str.endsWith("com.hihonor.camera2.mode.food.FoodMode")) {
                return null;
            }
            return AppUtil.getContext().getString(R.string.capture_mode_description);
        }

        /**
         * Every plugin gets the same developer string.
         */
        @Override
        public final String getPluginDeveloper() {
            PluginInfoManagerService pluginInfoManagerService = PluginInfoManagerService.this;
            int unused = PluginInfoManagerService.APP_ENV_TEST;
            pluginInfoManagerService.getClass();
            return AppUtil.getContext().getString(R.string.capture_mode_developer);
        }

        @Override
        public final boolean isPluginSupported(String str) {
            // Delegates to the static isModeSupported, which reads the outer service's cached
            // camera fields.
            return PluginInfoManagerService.isModeSupported(PluginInfoManagerService.this, str);
        }

        @Override
        public final boolean isPluginModeVisible(String str) {
            PluginInfoManagerService pluginInfoManagerService = PluginInfoManagerService.this;
            int unused = PluginInfoManagerService.APP_ENV_TEST;
            pluginInfoManagerService.getClass();
            // Null or empty names are never visible.
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            // When isMagicLite is true, document recognition and voice photo skip the general
            // visibility store and are checked below instead.
            if (CustomConfigurationUtil.isMagicLite()) {
                // Document recognition is hidden outright when the device lacks support, before
                // any preference is read.
                if ("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode".equals(str) && !CustomConfigurationUtil.isDocRecogSupported()) {
                    return false;
                }
                boolean z = "com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode".equals(str) || "com.hihonor.camera2.mode.voicephoto.VoicePhotoMode".equals(str);
                if (z) {
                    String str2 = "";
                    if ("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode".equals(str)) {
                        str2 = "lite_document_mode_visibility";
                    } else if ("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode".equals(str)) {
                        str2 = "lite_voice_mode_visibility";
                    } else {
                        Logger.i(PluginInfoManagerService.TAG, "special mode neither DocumentRecognitionMode nor VoicePhotoMode");
                    }
                    // The value stored under persist_never_restore defaults to gone, so the mode
                    // shows only after visible has been written. For example, voice photo with no
                    // stored entry returns false.
                    return PreferencesUtil.readString("persist_never_restore", str2, "gone").equals("visible");
                }
            }
            // All other modes, and all modes when isMagicLite is false, use the per-mode persisted
            // visibility.
            return PreferencesUtil.isModePersistVisible(str);
        }

        /**
         * Returns an empty string in every case and does not read str2; getPluginInfo is called
         * only when the application context is a CameraApplication.
         */
        @Override
        public final String getPluginVersion(String str, String str2) {
            PluginInfoManagerService pluginInfoManagerService = PluginInfoManagerService.this;
            int unused = PluginInfoManagerService.APP_ENV_TEST;
            Context applicationContext = pluginInfoManagerService.getApplicationContext();
            if (applicationContext instanceof CameraApplication) {
                CameraApplication cameraApplication = (CameraApplication) applicationContext;
                cameraApplication.getPluginInfo(str);
            }
            return "";
        }

        @Override
        public final boolean isDmSupport() {
            return CustomConfigurationUtil.isDmSupported();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.pluginService;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        // getSystemService's result is accepted only if it is a CameraManager; otherwise both
        // camera fields stay null.
        Object systemService = getSystemService(Context.CAMERA_SERVICE);
        if (systemService instanceof CameraManager) {
            this.cameraManager = (CameraManager) systemService;
            try {
                this.cameraIdList = this.cameraManager.getCameraIdList();
            } catch (CameraAccessException cameraAccessException) {
                // A failure is only logged, and the service still starts and answers queries.
                Logger.e(TAG, LogMessageBuilder.create("Get camera id list failed. ").append(CameraUtil.getExceptionMessage(cameraAccessException)).toString());
            }
        }
    }

    /**
     * The split APK must exist before any other check runs. After that, makeup needs a camera
     * whose MAKEUP_SUPPORTED value is 1, and the other listed modes each need their own feature
     * check. Any other name with an existing APK is supported. The service is passed in explicitly
     * so the binder can call this with its outer instance.
     */
    static boolean isModeSupported(PluginInfoManagerService pluginInfoManagerService, String str) {
        pluginInfoManagerService.getClass();
        if (!AppUtil.isSplitApkFileExist(str)) {
            return false;
        }
        if (str.equals("com.hihonor.camera2.mode.makeup.MakeUpMode")) {
            CameraCharacteristics.Key<Byte> key = CharacteristicKeys2.MAKEUP_SUPPORTED;
            String[] cameraIds = pluginInfoManagerService.cameraIdList;
            // With no cached id list or camera manager, makeup counts as unsupported.
            if (cameraIds == null || pluginInfoManagerService.cameraManager == null) {
                return false;
            }
            for (String str2 : cameraIds) {
                // Each id only selects the shared back or front characteristics by facing, so all
                // ids with the same facing read the same object. The loop returns true at the
                // first value equal to 1.
                SilentCameraCharacteristics backCameraCharacteristics = CameraController3.getInstance().isBackFacingCamera(str2) ? CameraUtil.getBackCameraCharacteristics() : CameraUtil.getFrontCameraCharacteristics();
                Byte b = null;
                if (backCameraCharacteristics != null) {
                    b = backCameraCharacteristics.get(key);
                }
                if (b != null && b.byteValue() == 1) {
                    return true;
                }
            }
            return false;
        } else if (str.equals("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode") && !CustomConfigurationUtil.isFeaturePreservedInMagic6()) {
            Logger.d(TAG, "isModeSupported: isFeaturePreservedInMagic false,remove MODE_NAME_VOICE_PHOTO");
            return false;
        } else if ("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode".equals(str) && !CustomConfigurationUtil.isDocRecogSupported()) {
            Logger.d(TAG, "isModeSupported: don't supported document, remove MODE_NAME_DOCUMENT_RECOGNITION");
            return false;
        } else if ("com.hihonor.camera2.mode.panorama3d.Panorama3dMode".equals(str) && !FyuseSdkUtils.isFyuseSdkSupported(pluginInfoManagerService.getApplicationContext())) {
            Logger.d(TAG, "isModeSupported: don't supported panorama3d, remove MODE_NAME_PANORAMA_3D");
            return false;
        } else if (!"com.hihonor.camera2.mode.watermark.WaterMarkMode".equals(str) || AppUtil.isWaterMarkResAndConfigSupported()) {
            return true;
        } else {
            Logger.d(TAG, "isModeSupported: don't supported watermark, remove MODE_NAME_WATER_MARK");
            return false;
        }
    }
}
