/*
 * Lists what a camera service asks of its host: an Android Context, three Handlers, the current
 * characteristics, camera ids and mode names, conversions from a mode to a number, and many
 * boolean product and feature queries. Camera ids and modes can also be persisted and reset
 * through it.
 */
package com.hihonor.camera2.api.cameraservice;

import android.content.Context;
import android.os.Handler;

public interface CameraDependencyInterface {
    int convertModeNameToIndex(String modeName);

    /**
     * Each Handler getter returns an android.os.Handler, and work posted to a Handler runs on that
     * Handler's Looper thread.
     */
    Handler getCaptureCallbackHandler();

    SilentCameraCharacteristics getCharateristics();

    Context getContext();

    String getCurrentCameraId();

    String getCurrentMode();

    String getDefaultMode();

    int getEntryType();

    Handler getImageCallbackHandler();

    String getPersistCameraId();

    String getPhysicalTwinsCameraId();

    int getSceneMode(String mode);

    Handler getSmallPreviewCallbackHandler();

    int getVideoFps(String mode);

    /**
     * The AI and bokeh queries take a SilentCameraCharacteristics argument, so their answer can
     * depend on the camera passed in and not only on stored state.
     */
    boolean isAiSwitchOn(SilentCameraCharacteristics silentCameraCharacteristics);

    boolean isBackPortraitBokehOn(SilentCameraCharacteristics silentCameraCharacteristics);

    boolean isDualBackVideoSupportDualPhyCam();

    boolean isDualDeviceMode(String mode, boolean flag, Context context);

    boolean isFoldDispProduct();

    boolean isFoldProductWithFullDisp();

    boolean isFrontBackVideoSupportBackLogicalCam();

    boolean isFrontBackVideoSupportFrontLogicalCam();

    boolean isFrontBackVideoSupportLogicalCam();

    boolean isFrontPortraitBokehOn(SilentCameraCharacteristics silentCameraCharacteristics);

    boolean isLogicalBackMultiCameraSupport();

    boolean isMainEntry();

    boolean isNeedPersistMode(String mode);

    boolean isNeedTwinsVideoDevice();

    boolean isPreviewOverlay();

    boolean isRearCamSelfieOn();

    boolean isSimplePattern();

    boolean isSquareFoldProduct();

    boolean isTwinsSupportPhyCam();

    void persistCameraId(String cameraId);

    void resetPersistModeAndId();

    void setSurfaceViewFixedSize(int width, int height);
}
