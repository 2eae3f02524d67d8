/*
 * Decides whether a flip gesture from the motion sensor should switch rear-camera selfie on or
 * off. Face-detection results are posted to the manager's handler, which is also the handler the
 * device listener is registered with. Each result updates counters of how recently, and for how
 * long, a face larger than a mode-dependent area has been seen. On a flip, the listener runs the
 * suppression checks, then the high-zoom shortcut, then either exits rear selfie if the face
 * counters qualify or enters it without any face check. Black-screen and launcher-motion callbacks
 * set two flags used by the suppression checks, and stop() undoes each registration made by
 * start().
 */
package com.hihonor.camera2.function.rearselfie.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.os.Handler;

import com.hihonor.android.hwextdevice.HWExtDeviceEvent;
import com.hihonor.android.hwextdevice.HWExtDeviceEventListener;
import com.hihonor.android.hwextdevice.HWExtDeviceManager;
import com.hihonor.android.hwextdevice.devices.HWExtMotion;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.FaceDetectionService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import camerastate.CameraModeStateHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * 后摄自拍控制类
 *
 */
public final class RearCamSelfieFlipController {
    public static final int NO_ZOOM_OR_FLAG = 0;
    /**
     * Static, so one disableFirstFlip() call affects every controller instance; shouldIgnoreFlip
     * clears it the first time it suppresses a flip.
     */
    private static boolean firstFlipDisabled;
    /**
     * Camera mode-state values from CameraModeStateHelper for which a pending first-flip
     * suppression is applied; in any other state the flag stays set.
     */
    private final Set<Integer> supportedModes =
            Collections.unmodifiableSet(new HashSet<Integer>() {
                {
                    addAll(Arrays.asList(4, 5, 1, 8, 10, 12));
                }
            });
    private final HWExtMotion motionSensor = new HWExtMotion(2300);
    private FaceDetectionService faceDetectionService;
    private BlackScreenService blackScreenService;
    private RearCamSelfieManager rearCamSelfieManager;
    private FunctionEnvironmentInterface environment;
    private Handler handler;
    private HWExtDeviceManager deviceManager;
    /**
     * Largest face area seen since the last flip decision; it is only compared and logged, and is
     * reset to 0 after each flip made while rear selfie is on.
     */
    private long maxFaceSizeRecent = 0;
    /**
     * Face-rectangle area a face must exceed to count as a match; it stays 0 when no
     * ModeSwitchService is available, so any face with nonzero area then counts.
     */
    private long faceSizeThreshold = 0;
    /**
     * Stays 0 until a large face is seen, then becomes 1 and grows by one on every later face
     * callback, so it counts callbacks since the first match.
     */
    private int firstMatchCount = 0;
    /**
     * Callbacks since the last large face; starting at 100 means no exit can be triggered before
     * any face has been matched.
     */
    private int lastMatchCount = 100;
    private boolean powerSavingMode = false;
    /**
     * Volatile so a value written by the broadcast receiver is seen by the flip listener when the
     * two run on different threads.
     */
    private volatile boolean multiTaskShowing = false;
    private final HWExtDeviceEventListener deviceListener = new HWExtDeviceEventListener() {
        @Override
        public void onDeviceDataChanged(HWExtDeviceEvent hWExtDeviceEvent) {
            Logger.i("RearCamSelfieFlipController", "Flip gesture recognition success");
            boolean needFlip;
            //判断当前是否需要屏蔽翻转事件
            if (!shouldIgnoreFlip()) {
                return;
            }
            //处理高变焦
            if (handleHighZoom()) {
                return;
            }
            //判断是否需要响应翻转手势
            if (rearCamSelfieManager.isRearSelfieAvailable()) {
                // Example: a large face first seen 5 callbacks ago and last seen 3 callbacks ago
                // gives firstMatchCount 6 and lastMatchCount 3, so the flip exits; a face seen
                // only in the latest callback gives firstMatchCount 1 and is rejected.
                needFlip = lastMatchCount < 100 && firstMatchCount >= 2;
                Logger.e("RearCamSelfieFlipController",
                        "face LastMatch:" + lastMatchCount + " first Match:" + firstMatchCount
                                + " isNeedFlip:" + needFlip + " camState:" + getCameraState());

                if (needFlip) {
                    rearCamSelfieManager.exitRearCamSelfie(2);
                }
                // Only firstMatchCount and maxFaceSizeRecent are reset; lastMatchCount keeps
                // counting, so the next exit needs a new first match that has lasted at least two
                // callbacks.
                firstMatchCount = 0;
                maxFaceSizeRecent = 0;
            } else {
                Logger.d("RearCamSelfieFlipController",
                        "isRearCamSelfieOn is false, no need to judge faces");
                // Entering rear selfie uses no face data.
                rearCamSelfieManager.enterRearCamSelfie(2, 0L);
            }
        }
    };

    /**
     * Results are posted to the handler instead of being processed on the callback thread, so the
     * counters are changed on the same handler the flip listener uses.
     */
    private FaceDetectionService.FaceDetectionChangedCallback faceDetectionCallback =
            new FaceDetectionService.FaceDetectionChangedCallback() {
                @Override
                public void onFaceStatisticsChanged(Face[] facesArray) {
                    handler.post(() -> updateFaceStats(facesArray));
                }

                @Override
                public void onBiggestFaceRectChanged(Rect rect) {

                }
            };
    /**
     * While the black screen is entered, powerSavingMode makes every flip be dropped.
     */
    private BlackScreenService.BlackScreenStateCallback blackScreenCallback =
            new BlackScreenService.BlackScreenStateCallback() {
                @Override
                public void onEnter() {
                    powerSavingMode = true;
                }

                @Override
                public void onExit() {
                    powerSavingMode = false;
                }
            };

    /**
     * 相机后摄状态回调
     */
    private final RearCamSelfieManager.RearSelfieStateCallback logMessageBuilder =
            on -> Logger.d("RearCamSelfieFlipController", "onRearSelfieStateChanged: " + on);

    /**
     * The threshold is chosen once from the mode active at construction. Example: an 800x600 face
     * (480000) counts as large outside video mode (threshold 400000) but not in video mode
     * (700000).
     */
    public RearCamSelfieFlipController(FunctionEnvironmentInterface environment) {
        this.environment = environment;
        rearCamSelfieManager = RearCamSelfieManager.getInstance();
        PlatformService platformService = this.environment.getPlatformService();
        faceDetectionService = platformService.getService(FaceDetectionService.class);
        blackScreenService = platformService.getService(BlackScreenService.class);
        deviceManager = HWExtDeviceManager.getInstance(this.environment.getContext());
        handler = rearCamSelfieManager.getHandler();
        ModeSwitchService modeSwitchService = platformService.getService(
                ModeSwitchService.class);
        if (modeSwitchService != null) {
            String modeName = modeSwitchService.getCurrentModeName();
            Logger.d("RearCamSelfieFlipController", "current mode:" + modeName);
            //对于录像模式，设置人脸面积稍大阈值
            if ("com.hihonor.camera2.mode.video.VideoMode".equals(modeName)) {
                faceSizeThreshold = 700000;
            } else {
                //对于非录像模式，设置人脸面积稍小阈值
                faceSizeThreshold = 400000;
            }
        }
    }

    /**
     * 关闭首次翻转响应
     */
    public static void disableFirstFlip() {
        firstFlipDisabled = true;
    }

    /**
     * Checks run in order: multitask view, power saving, mode list, gallery/settings/collaboration
     * (only with UiServiceImpl), recording, then pending first-flip suppression. Each blocking
     * case logs its reason and returns false; only passing all of them returns true.
     */
    private boolean shouldIgnoreFlip() {
        boolean shouldIgnore = false;
        String log = "";
        if (multiTaskShowing) {
            log = "Is in multi task interface, don't response flip event";
        } else if (powerSavingMode) {
            log = "Is power saving mode, don't response flip event";
        } else if (!ConstantValue.REAR_CAM_SELFIE_MODE_LIST.contains(
                environment.getModeName())) {
            log = "CurrentMode don't support rear cam selfie, don't response flip event";
        } else {
            //是否在图库、设置菜单或协同中
            UiServiceInterface uiService = this.environment.getUiService();
            // Gallery, settings and collaboration are checked only for UiServiceImpl. Other UI
            // services go straight to the recording check.
            if (uiService instanceof UiServiceImpl) {
                boolean isGalleryShown = ((UiServiceImpl) uiService).isGalleryShown();
                boolean isSettingMenuShown = ((UiServiceImpl) uiService).isSettingMenuShown();
                boolean isCollabOn = "on".equals(
                        uiService.getFeatureValue(FeatureId.COLLABORATION, null));
                if (isGalleryShown || isSettingMenuShown || isCollabOn) {
                    Logger.d("RearCamSelfieFlipController", "Has entered Gallery :" + isGalleryShown
                            + ", is settingMenu show:" + isSettingMenuShown
                            + "is collaboration on:" + isCollabOn + ", don't response flip event");
                    return shouldIgnore;
                }
            }
            //是否在录像
            VideoRecordService videoRecordService = this.environment.getPlatformService()
                    .getService(VideoRecordService.class);
            if (videoRecordService.isInRecording()) {
                log = "Is recording, don't response flip event";
            } else {
                //对于前后摄首次翻转不响应
                boolean isRearCamSelfieOn = rearCamSelfieManager.isRearSelfieAvailable();
                // The flag is consumed only when the state for the current side (the selfie state
                // if rear selfie is on, the normal state otherwise) is in supportedModes;
                // otherwise it stays pending and this flip is handled.
                if (firstFlipDisabled && (isRearCamSelfieOn ? supportedModes.contains(
                        CameraModeStateHelper.getSelfieModeState()) : supportedModes.contains(
                                CameraModeStateHelper.getNormalModeState()))) {
                    firstFlipDisabled = false;
                    log = "Disable first flip event , don't response flip event";
                } else {
                    return true;
                }
            }
        }
        Logger.d("RearCamSelfieFlipController", log);
        return shouldIgnore;
    }

    /**
     * Returns true when it has already toggled rear selfie, which tells the listener to stop.
     * Example: zoom 2.0 toggles at once, while 1.9 returns false and leaves the decision to the
     * face counters.
     */
    private boolean handleHighZoom() {
        OpticalZoomSwitchService opticalZoomSwitchService = environment.getPlatformService()
                .getService(OpticalZoomSwitchService.class);
        float currentZoom = opticalZoomSwitchService.getCurrentZoom();
        boolean isFlipped = rearCamSelfieManager.isRearSelfieAvailable();
        //变焦大于等于2时不判断人脸，直接切换
        boolean handled = false;
        if (currentZoom >= 2) {
            Logger.d("RearCamSelfieFlipController",
                    "Current zoom value is " + currentZoom + ", no need to judge faces");
            if (isFlipped) {
                rearCamSelfieManager.exitRearCamSelfie(2);
            } else {
                rearCamSelfieManager.enterRearCamSelfie(2, 0L);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * 获取相机状态
     *
     * @return 2 后摄自拍中，1 前置模式，0 其他
     */
    private int getCameraState() {
        if (rearCamSelfieManager.isRearSelfieAvailable()) {
            return 2;
        }
        if (rearCamSelfieManager.isFrontCameraMode()) {
            return 1;
        }
        return 0;
    }

    /**
     * Both counters advance first; then any face whose area exceeds faceSizeThreshold resets
     * lastMatchCount to 0 and starts firstMatchCount at 1 if it was 0. An empty array only
     * advances the counters.
     */
    private void updateFaceStats(Face[] facesArray) {
        lastMatchCount++;
        if (firstMatchCount > 0) {
            firstMatchCount++;
        }
        for (Face face : facesArray) {
            // Example: bounds from 100 to 900 horizontally and 200 to 800 vertically give 800 *
            // 600 = 480000.
            long faceSize = Math.abs((face.getBounds().right - face.getBounds().left) * (
                    face.getBounds().bottom - face.getBounds().top));
            if (faceSize > faceSizeThreshold) {
                lastMatchCount = 0;
                if (firstMatchCount == 0) {
                    firstMatchCount++;
                }
            }
            if (faceSize > maxFaceSizeRecent) {
                maxFaceSizeRecent = faceSize;
                Logger.d("RearCamSelfieFlipController",
                        "update maxFaceSizeRecent:" + maxFaceSizeRecent);
            }
        }
    }

    /**
     * 开启
     */
    public void start() {
        // The launcher motion receiver is skipped in the secure camera; stop() applies the same
        // check so registration and unregistration stay paired.
        if (!AppUtil.isInSecurityCamera()) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.hihonor.motion.change.noification");
            ActivityUtil.registerReceiver(environment.getContext(), launcherMotionReceiver, filter,
                    Context.RECEIVER_EXPORTED);
        }
        if (faceDetectionService != null) {
            faceDetectionService.addFaceDetectionChangedCallback(faceDetectionCallback);
        }
        if (blackScreenService != null) {
            blackScreenService.addCallback(blackScreenCallback);
        }
        rearCamSelfieManager.addStateCallback(logMessageBuilder);
        // Registered with the manager's handler, the same one that face results are posted to.
        deviceManager.registerDeviceListener(deviceListener, motionSensor, handler);
    }

    /**
     * Removes each callback and listener added in start(), under the same conditions.
     */
    public void stop() {
        if (!AppUtil.isInSecurityCamera()) {
            ActivityUtil.unregisterReceiver(environment.getContext(), launcherMotionReceiver);
        }
        if (faceDetectionService != null) {
            faceDetectionService.removeFaceDetectionChangedCallback(faceDetectionCallback);
        }
        if (blackScreenService != null) {
            blackScreenService.removeCallback(blackScreenCallback);
        }
        rearCamSelfieManager.removeStateCallback(logMessageBuilder);
        deviceManager.unregisterDeviceListener(deviceListener, motionSensor);
    }

    /**
     * 启动器运动接收器
     */
    private final BroadcastReceiver launcherMotionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.e("RearCamSelfieFlipController",
                        "LauncherMotionReceiver intent == null, so return");
                return;
            }
            if (Objects.equals(intent.getAction(), "com.hihonor.motion.change.noification")) {
                final String motionType = intent.getStringExtra(
                        "category");
                Logger.d("RearCamSelfieFlipController",
                        "LauncherMotionReceiver receive motionType= " + motionType);
                // True only for the categories action_down and start_motion; any other or missing
                // category clears the flag and lets flips through again.
                multiTaskShowing = "action_down".equals(
                        motionType)
                        || "start_motion".equals(
                        motionType);
            }
        }
    };

}
