/*
 * Answers the camera engine's questions by delegating to other objects. The plugin manager
 * supplies modes and entry type, preferences supply the persisted camera id, and the environment
 * supplies the camera service and surface view. Static product utilities decide features. One
 * background handler thread, started in the constructor, serves capture, image and small-preview
 * callbacks, and release() stops it when the screen ends. The current camera id is always the
 * persisted one, and the current mode falls back to the default mode when the plugin manager
 * reports none.
 */
package com.hihonor.camera.controller;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;

import com.hihonor.camera2.api.cameraservice.CameraDependencyInterface;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import cameramode.CameraModeUtil;
import mode.CameraMode;
import pluginimpl.PluginManagerImpl;

/**
 * What the camera engine asks of the screen: the screen, the threads its callbacks run on, the
 * current and persisted camera and mode, and the product's features. Multi-camera features that
 * the device does not announce (CameraModeUtil) are off.
 */
final class CameraDependency implements CameraDependencyInterface {
    /**
     * Returned by getVideoFps for every mode.
     */
    private static final int DEFAULT_VIDEO_FPS = 30;

    private final CameraActivity activity;

    private final PluginManagerImpl pluginManager;

    private final CameraEnvironment environment;

    private final Handler callbackHandler;

    CameraDependency(CameraActivity activity, PluginManagerImpl pluginManager, CameraEnvironment environment) {
        this.activity = activity;
        this.pluginManager = pluginManager;
        this.environment = environment;
        HandlerThread thread = new HandlerThread("CameraCallback");
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive.
        thread.start();
        this.callbackHandler = new Handler(thread.getLooper());
    }

    /**
     * The engine's thread ends with the screen.
     */
    void release() {
        // Messages already due still run; after that, posts to the shared handler are dropped for
        // all three callback kinds.
        callbackHandler.getLooper().quitSafely();
    }

    /**
     * The camera mode value the mode's plugin gives the camera; 0 for an unknown mode.
     */
    @Override
    public int convertModeNameToIndex(String modeName) {
        CameraMode mode = pluginManager.getModePlugin(modeName);
        // The plugin maps the mode's dynamic group to a camera mode value; a name with no plugin
        // gives 0.
        return mode == null ? 0 : mode.getModePlugin().getCameraMode(mode.getDynamicModeGroup());
    }

    @Override
    public Handler getCaptureCallbackHandler() {
        return callbackHandler;
    }

    @Override
    public SilentCameraCharacteristics getCharateristics() {
        // The engine's running CameraService is preferred. If it is absent or has no
        // characteristics, they are looked up by the persisted camera id.
        CameraService cameraService = environment.get(CameraService.class);
        SilentCameraCharacteristics characteristics = cameraService == null ? null
                : cameraService.getCameraCharacteristics();
        return characteristics != null ? characteristics
                : CameraController3.getInstance().getCameraCharacteristics(getPersistCameraId());
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getCurrentCameraId() {
        // The current id is the persisted one, so persistCameraId changes it at once.
        return getPersistCameraId();
    }

    @Override
    public String getCurrentMode() {
        String mode = pluginManager.getCurrentModeName();
        return mode != null ? mode : getDefaultMode();
    }

    @Override
    public String getDefaultMode() {
        return pluginManager.getDefaultMode();
    }

    @Override
    public int getEntryType() {
        return pluginManager.getEntryType();
    }

    @Override
    public Handler getImageCallbackHandler() {
        return callbackHandler;
    }

    @Override
    public String getPersistCameraId() {
        // Stored separately for each entry type; the back camera name is the default when nothing
        // is stored.
        return PreferencesUtil.readPersistCameraId(getEntryType(), ConstantValue.CAMERA_BACK_NAME);
    }

    @Override
    public String getPhysicalTwinsCameraId() {
        return CameraController3.getInstance().getPhysicalBackCameraId();
    }

    @Override
    public int getSceneMode(String mode) {
        // Scene mode and mode index are the same value.
        return convertModeNameToIndex(mode);
    }

    @Override
    public Handler getSmallPreviewCallbackHandler() {
        return callbackHandler;
    }

    @Override
    public int getVideoFps(String mode) {
        return DEFAULT_VIDEO_FPS;
    }

    @Override
    public boolean isAiSwitchOn(SilentCameraCharacteristics silentCameraCharacteristics) {
        // Front characteristics select the front camera's AI setting; anything else selects the
        // back camera's.
        return CustomConfigurationUtil.isAiSwitchOn(CameraUtil.isFrontCamera(silentCameraCharacteristics)
                ? ConstantValue.CAMERA_FRONT_ID : ConstantValue.CAMERA_BACK_ID);
    }

    @Override
    public boolean isBackPortraitBokehOn(SilentCameraCharacteristics silentCameraCharacteristics) {
        return false;
    }

    @Override
    public boolean isDualBackVideoSupportDualPhyCam() {
        return CameraModeUtil.isMultiCamEnabled();
    }

    @Override
    public boolean isDualDeviceMode(String mode, boolean flag, Context context) {
        // True only when the device does not rule out dual devices and the mode is a dual-back or
        // front-back video mode.
        return !CameraModeUtil.isDualDeviceUnsupported()
                && (CameraModeUtil.isDualBackVideoMode(mode) || CameraModeUtil.isFrontBackVideoMode(mode));
    }

    @Override
    public boolean isFoldDispProduct() {
        return CustomConfigurationUtil.isFoldDispProduct();
    }

    @Override
    public boolean isFoldProductWithFullDisp() {
        // A fold-display product counts as full-display only when it has no second display.
        return CustomConfigurationUtil.isFoldDispProduct() && !CustomConfigurationUtil.isFoldProductWithSecondDisp();
    }

    @Override
    public boolean isFrontBackVideoSupportBackLogicalCam() {
        return CameraModeUtil.isMultiCamEnabled();
    }

    @Override
    public boolean isFrontBackVideoSupportFrontLogicalCam() {
        return CameraModeUtil.isMultiCamEnabled();
    }

    @Override
    public boolean isFrontBackVideoSupportLogicalCam() {
        return CameraModeUtil.isMultiCamEnabled();
    }

    @Override
    public boolean isFrontPortraitBokehOn(SilentCameraCharacteristics silentCameraCharacteristics) {
        return false;
    }

    @Override
    public boolean isLogicalBackMultiCameraSupport() {
        return CameraModeUtil.isMultiCamEnabled();
    }

    @Override
    public boolean isMainEntry() {
        return ActivityUtil.isEntryMain(activity);
    }

    @Override
    public boolean isNeedPersistMode(String mode) {
        return pluginManager.isNeedPersistMode(mode);
    }

    @Override
    public boolean isNeedTwinsVideoDevice() {
        // Goes through getCurrentMode, so with no current mode the default mode is tested.
        return CameraModeUtil.isTwinsVideoMode(getCurrentMode());
    }

    @Override
    public boolean isPreviewOverlay() {
        return CustomConfigurationUtil.isPreviewOverlay();
    }

    @Override
    public boolean isRearCamSelfieOn() {
        return RearCamSelfieManager.getInstance().isRearSelfieAvailable();
    }

    @Override
    public boolean isSimplePattern() {
        return CameraUtil.isSimplePattern();
    }

    @Override
    public boolean isSquareFoldProduct() {
        return CustomConfigurationUtil.isInwardFoldProductV();
    }

    @Override
    public boolean isTwinsSupportPhyCam() {
        return CameraModeUtil.isPhysicalCameraSceneEnabled();
    }

    @Override
    public void persistCameraId(String cameraId) {
        // Written under the current entry type, the same key getPersistCameraId reads.
        PreferencesUtil.writePersistCameraId(getEntryType(), cameraId, true);
    }

    /**
     * The entry starts again on the back camera in its default mode.
     */
    @Override
    public void resetPersistModeAndId() {
        // Both the id and the mode are reset for this entry type only; other entry types keep
        // their stored values.
        PreferencesUtil.writePersistCameraId(getEntryType(), ConstantValue.CAMERA_BACK_NAME, true);
        PreferencesUtil.writePersistMode(getEntryType(), getDefaultMode(), true);
    }

    @Override
    public void setSurfaceViewFixedSize(int width, int height) {
        // With no SurfaceView in the environment, the call does nothing.
        SurfaceView surfaceView = environment.get(SurfaceView.class);
        if (surfaceView != null) {
            // The size is applied on the UI thread because the engine may call from its own
            // thread; width and height are captured for the posted task.
            activity.runOnUiThread(() -> surfaceView.getHolder().setFixedSize(width, height));
        }
    }
}
