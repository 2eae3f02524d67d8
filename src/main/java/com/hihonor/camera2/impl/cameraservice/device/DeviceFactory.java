/*
 * Owns the current RealDevice (single, dual, logical twins or physical twins), picks which kind to
 * build for the current mode, and runs camera open, switch and close work on the background
 * Handler thread. Callers on other threads are kept in step with that work through
 * ConditionVariables: openCameraDoneCondition covers an open in flight, switchCameraDoneCondition
 * covers a posted switch, and closeCameraDoneCondition covers a posted close. cameraStatus (0
 * closed, 1 opening, 2 opened) is shared by the open and close code and the
 * CameraDevice.StateCallback, which uses it to tell whether a close belongs to the current device.
 * Capture, repeating-request and session calls are forwarded to realDevice and return -1, null or
 * nothing when no device exists.
 */
package com.hihonor.camera2.impl.cameraservice.device;

import cameraid.CameraIdProvider;
import cameramode.CameraModeUtil;


import camerakeys.CharacteristicKeys2;

import logutil.IntLogger;
import format.StringFormatter;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.Surface;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.HnExtendCommandInterface;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.ability.servicehost.GlobalSessionCamera;
import com.hihonor.camera2.api.cameraservice.CameraDependencyInterface;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.DeviceEventHubInterface;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.camerafactory.CameraServiceFactory;
import com.hihonor.camera2.impl.cameraservice.CameraInternalInterface;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;

import params.CameraParams;

import capturesession.CaptureSessionManager;

import strutil.StringBuilders;

import tagutil.TagBuilder;

import textutil.StringConcat;

import uiinfo.UiInfoProvider;

import java.util.List;
import java.util.Set;

/**
 * Lifecycle methods must run after setHandlers, because closeCamera and startOpenCamera return
 * early while backgroundHandler is null.
 */
public final class DeviceFactory implements DeviceFactoryInterface {
    private static final String TAG = TagBuilder.build(DeviceFactory.class, StringBuilders.of("CSI_"));
    /**
     * Read once for all instances; a close sends extended command 21 only when the camera id being
     * closed equals this id.
     */
    private static final String CLOSE_COMMAND_CAMERA_ID;
    /**
     * Shared by all instances to send command codes to the camera service: 32 before a close, 34
     * before an open, and 21 after a close of CLOSE_COMMAND_CAMERA_ID.
     */
    private static final HnExtendCommandInterface EXTEND_COMMAND;

    /**
     * Looper thread for open, close and switch work; methods compare the current thread with it to
     * choose between running inline and posting.
     */
    private Handler backgroundHandler;

    /**
     * Only handed to physical twins devices through setUp.
     */
    private Handler callbackHandler;

    /**
     * Written by doPrepareCamera, even with null; a null value makes startOpenCamera skip the
     * open.
     */
    private SilentCameraCharacteristics characteristics;

    /**
     * Replaced by the switchTo methods and set to null by closes, so the forwarding methods copy
     * it to a local before the null check.
     */
    private RealDevice realDevice;

    /**
     * Set only by switchCameraDevice and read when building capture and preview requests.
     */
    private String modeName;

    /**
     * Shared with every RealDevice built here and also held around abortCaptures and
     * destroyCaptureSession.
     */
    private final CaptureSessionLock captureSessionLock = new CaptureSessionLock();

    /**
     * Set true by an off-thread closeCamera before it waits, and cleared by
     * closeCameraInBackground; a posted doSwitchCamera that sees it true skips reopening.
     */
    private boolean closingCamera = false;

    // 0: closed, 1: opening, 2: opened
    private int cameraStatus = 0;

    /**
     * Starts open and is exposed through getTransitionCondition; doSwitchCamera waits on it for at
     * most 1000 ms before preparing the new camera.
     */
    private final ConditionVariable transitionCondition = new ConditionVariable(true);

    /**
     * Starts open, is closed by doOpenCamera and reopened when an open ends (onOpened, onError,
     * onDisconnected, openCameraCallback, handleOpenException); an off-thread closeCamera waits on
     * it with no timeout.
     */
    private final ConditionVariable openCameraDoneCondition = new ConditionVariable(true);

    /**
     * Closed by switchCamera just before a switch is posted and reopened by doSwitchCamera or
     * closeCameraInBackground; an off-thread closeCamera waits on it with no timeout, and physical
     * twins devices receive it in setUp.
     */
    private final ConditionVariable switchCameraDoneCondition = new ConditionVariable(true);

    /**
     * Closed just before a background close is posted and reopened as the last step of
     * closeCameraInBackground, so waitCloseCameraDone returns only after that close has finished.
     */
    private final WaitCloseCameraDoneCondition closeCameraDoneCondition = new WaitCloseCameraDoneCondition(true);

    /**
     * Starts open and is exposed through a getter; closeCameraInBackground waits on it for at most
     * 800 ms before closing the device.
     */
    private final ConditionVariable thumbnailArrivedCondition = new ConditionVariable(true);

    /**
     * An open that fails before the device answers ends like an open that ends in an error.
     */
    private OpenCallback openCameraCallback = exception -> {
        // Reporting closed and resetting cameraStatus to 0 lets a later doOpenCamera start again,
        // since it refuses only while the status is 1 or 2.
        Logger.e(TAG, "open camera failed: " + exception.getMessage());
        this.cameraInternal.getCameraStateCallback().onCameraClosed();
        this.cameraStatus = 0;
        // Releases any closeCamera caller that is waiting for this open to end.
        this.openCameraDoneCondition.open();
    };

    /**
     * Passed with backgroundHandler to realDevice.openCamera in doOpenCamera, so one instance
     * serves every device this class opens.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public final void onClosed(CameraDevice cameraDevice) {
            Logger.d(DeviceFactory.TAG, "CameraDevice onClosed");
            if (DeviceFactory.this.cameraStatus == 1) {
                // A previous device closed while the current one is opening; keep the current one.
                super.onClosed(cameraDevice);
                return;
            }
            // resetCaptureSession runs before realDevice is set to null because it only logs a
            // warning when no device exists; the order is notify, reset the session, then close
            // and drop the device.
            DeviceFactory.this.cameraInternal.getCameraStateCallback().onCameraClosed();
            DeviceFactory.this.resetCaptureSession();
            if (DeviceFactory.this.realDevice != null) {
                DeviceFactory.this.realDevice.close();
                DeviceFactory.this.realDevice = null;
            }
            DeviceFactory.this.cameraStatus = 0;
            super.onClosed(cameraDevice);
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public final void onDisconnected(CameraDevice cameraDevice) {
            Logger.e(DeviceFactory.TAG, "CameraDevice onDisconnected");
            // Unlike onClosed, this path also reopens openCameraDoneCondition, because a
            // disconnect can end an open that is still pending; the device is closed and dropped
            // only when both realDevice and eventHub are present.
            DeviceFactory.this.cameraInternal.getCameraStateCallback().onCameraClosed();
            DeviceFactory.this.resetCaptureSession();
            if (DeviceFactory.this.realDevice != null && DeviceFactory.this.eventHub != null) {
                DeviceFactory.this.realDevice.close();
                DeviceFactory.this.realDevice = null;
                DeviceFactory.this.eventHub.onEvent("onDisconnected", new Object[]{DeviceFactory.this.characteristics});
            }
            DeviceFactory.this.cameraStatus = 0;
            DeviceFactory.this.openCameraDoneCondition.open();
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public final void onError(CameraDevice cameraDevice, int error) {
            Logger.e(DeviceFactory.TAG, "CameraDevice onError: " + error);
            DeviceFactory.this.cameraInternal.getCameraStateCallback().onCameraClosed();
            DeviceFactory.this.resetCaptureSession();
            if (DeviceFactory.this.realDevice != null && DeviceFactory.this.eventHub != null) {
                DeviceFactory.this.realDevice.close();
                DeviceFactory.this.realDevice = null;
                // The onError event carries the error code first and the current characteristics
                // second.
                DeviceFactory.this.eventHub.onEvent("onError", new Object[]{Integer.valueOf(error), DeviceFactory.this.characteristics});
            }
            DeviceFactory.this.cameraStatus = 0;
            DeviceFactory.this.openCameraDoneCondition.open();
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public final void onOpened(CameraDevice cameraDevice) {
            // Set to 2 first so the state callback and surface refresh below already see an opened
            // camera.
            DeviceFactory.this.cameraStatus = 2;
            // The id is recorded here unless the current mode records it in doPrepareCamera, so
            // each open records it in only one place.
            if (cameraDevice != null && !CameraModeUtil.recordsIdOnPrepare(DeviceFactory.this.dependency.getCurrentMode())) {
                CameraIdProvider.recordCameraId(cameraDevice.getId());
            }
            DeviceFactory.this.cameraInternal.getCameraStateCallback().onCameraOpened();
            // Called only after onCameraOpened has been reported, so the capture surface is
            // refreshed against the opened device.
            DeviceFactory.this.cameraInternal.refreshCaptureSurface();
            if (DeviceFactory.this.realDevice != null && DeviceFactory.this.eventHub != null) {
                String id = DeviceFactory.this.realDevice.getId();
                UiInfoProvider.logConcat("Camera opened, camera id = ", id, DeviceFactory.TAG);
                DeviceFactory.this.eventHub.onEvent("openCameraSuccess", new Object[]{id});
            }
            // Releases closeCamera waiters only after the success event has been sent.
            DeviceFactory.this.openCameraDoneCondition.open();
        }
    };

    private Context context;

    private CameraInternalInterface cameraInternal;

    private final DeviceEventHubInterface eventHub;

    private final CameraDependencyInterface dependency;

    static {
        // Both constants come from process-wide singletons, so every instance uses the same
        // close-command id and command sender.
        CLOSE_COMMAND_CAMERA_ID = CameraAbilityManager.getInstance().getCloseCommandCameraId();
        EXTEND_COMMAND = CameraServiceFactory.createHwExtendCommand();
    }

    /**
     * Works out the target id before delegating. The current id defaults to the ability manager's
     * default id and is replaced by the open device's id when one exists. An empty cameraId asks
     * getSwitchTargetCameraId for the target from the current id and deviceMode; a non-empty one
     * is used as given and marked as specified, which skips id correction. For example, with
     * cameraId "" and an open device "0", the target is getSwitchTargetCameraId("0", deviceMode).
     * This method returns true even when the inner switch ignores the request.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final boolean switchCamera(int deviceMode, boolean shouldResetPersistMode, String cameraId) {
        String currentId = CameraAbilityManager.getInstance().getDefaultCameraId();
        Logger.d(TAG, StringBuilders.of("switchCamera, realDevice:").append(this.realDevice).toString());
        RealDevice realDevice = this.realDevice;
        if (realDevice != null) {
            currentId = realDevice.getId();
        }
        String targetId;
        boolean isSpecifiedCameraId;
        if (TextUtils.isEmpty(cameraId)) {
            targetId = CameraAbilityManager.getInstance().getSwitchTargetCameraId(currentId, deviceMode);
            isSpecifiedCameraId = false;
        } else {
            targetId = cameraId;
            isSpecifiedCameraId = true;
        }
        ControllerLogger.appendAndLog(new StringBuilder().append("switchCamera, cameraId:").append(currentId).append("->").append(targetId)
                .append(",deviceMode="), deviceMode, TAG);
        switchCamera(targetId, deviceMode, true, shouldResetPersistMode, isSpecifiedCameraId);
        return true;
    }

    /**
     * Returns false when there is no target id, when no device exists, or when the target is the
     * camera already open; otherwise it returns true, either after re-announcing an already open
     * logical twins device or after posting doSwitchCamera. deviceMode bits: 0x10 forces a switch,
     * 4 asks for a dual device, 0x10000 marks a logical request, 1 selects the front-back twins
     * layout, and 0x80 tags the switch as TwinsFrontBackSwitch.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final boolean switchCamera(String cameraId, int deviceMode, boolean persistCameraId, boolean shouldResetPersistMode,
            boolean isSpecifiedCameraId) {
        String currentMode = this.dependency.getCurrentMode();
        String targetId;
        // Only ids that were not specified are corrected; a null correction or one equal to the
        // input keeps cameraId.
        if (!isSpecifiedCameraId
                && (targetId = getCorrectedCameraId(currentMode, cameraId, this.dependency.getDefaultMode())) != null
                && !targetId.equals(cameraId)) {
            Logger.i(TAG, "correctCameraId: " + cameraId + " -> " + targetId);
        } else {
            targetId = cameraId;
        }
        Logger.d(TAG, StringConcat.of("switchCamera cameraId: ", targetId, ", deviceMode: ")
                .append(Integer.toBinaryString(deviceMode)).toString());
        if (targetId != null) {
            RealDevice realDevice = this.realDevice;
            if (realDevice != null) {
                boolean isSameCamera;
                // Bit 0x10 counts the request as a new camera even when the ids match, e.g.
                // deviceMode 0x14 (20) always proceeds.
                if ((deviceMode & 0x10) == 16) {
                    StringFormatter.logInt("isSameCameraWithCurrent, deviceMode=", deviceMode, TAG);
                    isSameCamera = false;
                } else {
                    String id = realDevice.getId();
                    boolean isDualMode = (deviceMode & 4) == 4;
                    // A request counts as the same camera only when the device kind matches the
                    // request: a dual request with a non-MTK DualRealDevice or an MTK-dual
                    // SingleRealDevice, or a non-dual, non-logical request with a non-MTK
                    // SingleRealDevice, and the ids are equal. For example, deviceMode 0 on a
                    // plain SingleRealDevice with the same id returns false below.
                    boolean isMtkDualSingle = isDualMode && realDevice instanceof SingleRealDevice && realDevice.isMtkDual();
                    boolean isDualDevice = isDualMode && realDevice instanceof DualRealDevice && !realDevice.isMtkDual();
                    boolean isLogicalFlag = (deviceMode & 0x10000) == 65536;
                    boolean isSingleDevice = !isDualMode && realDevice instanceof SingleRealDevice && !realDevice.isMtkDual()
                            && !isLogicalFlag;
                    isSameCamera = (isDualDevice || isMtkDualSingle || isSingleDevice) && targetId.equals(id);
                }
                if (isSameCamera) {
                    Logger.i(TAG, StringConcat.of("isSameCameraWithCurrent switchCamera ignored, cameraId=", targetId, ", realDevice=")
                            .append(this.realDevice.getId()).toString());
                    return false;
                }
                boolean twinsPhysical = this.dependency.isTwinsSupportPhyCam() && CameraModeUtil.isTwinsVideoMode(currentMode);
                boolean dualBackPhysical = this.dependency.isDualBackVideoSupportDualPhyCam()
                        && CameraModeUtil.isDualBackVideoMode(currentMode);
                boolean frontBackPhysical = !this.dependency.isFrontBackVideoSupportLogicalCam()
                        && CameraModeUtil.isFrontBackVideoMode(currentMode);
                // True when the current mode is a twins, dual-back or front-back video mode that
                // the dependency says should use physical cameras; this decides between logical
                // and physical twins devices later.
                boolean usePhysicalCamera = twinsPhysical || dualBackPhysical || frontBackPhysical;
                // An already open logical twins device in twins video mode is not reopened: the
                // prepare and success events are sent again with the current characteristics and
                // device id, not re-prepared for targetId.
                if (!usePhysicalCamera && this.realDevice instanceof RealDeviceTwins && CameraModeUtil.isTwinsVideoMode(currentMode)
                        && this.eventHub != null) {
                    Logger.i(TAG, StringBuilders.of("device is RealDeviceTwins, current is TwinsVideoMode, cameraId=")
                            .append(this.realDevice.getId()).toString());
                    this.eventHub.onEvent("prepareCamera",
                            new Object[]{characteristics, (deviceMode & 0x80) == 128 ? "TwinsFrontBackSwitch" : null});
                    this.eventHub.onEvent("openCameraSuccess", new Object[]{this.realDevice.getId()});
                    return true;
                }
                // Closed before posting, so a closeCamera from another thread blocks until the
                // posted switch finishes.
                switchCameraDoneCondition.close();
                // The mode is captured at request time, so the posted work uses this value even if
                // the mode changes before it runs.
                String switchMode = this.dependency.getCurrentMode();
                String switchId = targetId;
                backgroundHandler.post(() -> doSwitchCamera(this, switchMode, shouldResetPersistMode, switchId, persistCameraId,
                        deviceMode, usePhysicalCamera));
                return true;
            }
        }
        Logger.e(TAG, StringConcat.of("switchCamera ignored, cameraId=", targetId, ", realDevice=").append(this.realDevice).toString());
        return false;
    }

    /**
     * Handlers are not set here; setHandlers must be called before opening or closing.
     */
    public DeviceFactory(Context context, CameraInternalInterface cameraInternalInterface, DeviceEventHubInterface deviceEventHubInterface, CameraDependencyInterface cameraDependencyInterface) {
        this.context = context;
        this.cameraInternal = cameraInternalInterface;
        this.eventHub = deviceEventHubInterface;
        this.dependency = cameraDependencyInterface;
    }

    /**
     * usePhysicalCamera false builds a logical RealDeviceTwins unless one is already in place.
     * Otherwise isFrontBack chooses a PhysicalFrontBackTwinsDevice or a
     * PhysicalDualBackTwinsDevice, keeping an existing device of the wanted kind. Each replacement
     * first closes an opened camera, and only newly built physical devices get setUp. No branch
     * opens the new device.
     */
    private void switchToTwinsDevice(boolean usePhysicalCamera, boolean isFrontBack, boolean isSwitching) {
        if (!usePhysicalCamera) {
            if (!(this.realDevice instanceof RealDeviceTwins)) {
                closeCameraIfOpened(isSwitching);
                Logger.info(TAG, "current device = {}, switch to twins device", new RealDevice[]{this.realDevice});
                this.realDevice = new RealDeviceTwins(this.context, this.backgroundHandler, this.captureSessionLock,
                        this.dependency.isFrontBackVideoSupportBackLogicalCam(), this.dependency.isFrontBackVideoSupportFrontLogicalCam());
            }
            return;
        }
        PhysicalTwinsRealDevice physicalDevice;
        if (isFrontBack && !(this.realDevice instanceof PhysicalFrontBackTwinsDevice)) {
            closeCameraIfOpened(isSwitching);
            Logger.info(TAG, "current device = {}, switch to twins device PhysicalFrontBack", new RealDevice[]{this.realDevice});
            physicalDevice = new PhysicalFrontBackTwinsDevice(this.context, this.backgroundHandler, this.captureSessionLock, this.dependency);
        } else {
            // Also reached when isFrontBack is true and a PhysicalFrontBackTwinsDevice is already
            // in place, so the existing device is kept in both cases.
            if (isFrontBack || this.realDevice instanceof PhysicalDualBackTwinsDevice) {
                Logger.pass();
                return;
            }
            closeCameraIfOpened(isSwitching);
            Logger.info(TAG, "current device = {}, switch to twins device PhysicalDualBack", new RealDevice[]{this.realDevice});
            String physicalTwinsCameraId = this.dependency.getPhysicalTwinsCameraId();
            Logger.i(TAG, "last twins camera id: " + physicalTwinsCameraId);
            // The dual-back device starts from the twins camera id last stored by the dependency.
            physicalDevice = new PhysicalDualBackTwinsDevice(this.context, this.backgroundHandler, this.captureSessionLock, physicalTwinsCameraId);
        }
        this.realDevice = physicalDevice;
        physicalDevice.setUp(this.callbackHandler, this.eventHub, this.switchCameraDoneCondition);
    }

    /**
     * Runs on the background thread after an off-thread closeCamera posts it. Thumbnail delivery
     * gets up to 800 ms before the device closes with isAsync true. switchCameraDoneCondition is
     * then opened, command 21 is sent when requested and enabled for the matching id, and
     * closingCamera is cleared. closeCameraDoneCondition opens last, so waiters never see
     * closingCamera still true.
     */
    public static void closeCameraInBackground(DeviceFactory deviceFactory, boolean isSwitching, boolean shouldSendCommand, String cameraId) {
        long printBlockTimeLogBegin = Logger.printBlockTimeLogBegin(TAG, "thumbnailArrivedCondition");
        deviceFactory.thumbnailArrivedCondition.block(800L);
        Logger.printBlockTimeLogEnd(TAG, printBlockTimeLogBegin, "WAIT_THUMBNAIL_ARRIVED_TIME ", "waitThumbnailArrived");
        deviceFactory.doCloseCamera(true, isSwitching);
        deviceFactory.switchCameraDoneCondition.open();
        if (shouldSendCommand && CameraDeviceUtil.isCloseCommandEnabled(deviceFactory.context) && CLOSE_COMMAND_CAMERA_ID.equals(cameraId)) {
            EXTEND_COMMAND.sendCommand(21);
        }
        deviceFactory.closingCamera = false;
        deviceFactory.closeCameraDoneCondition.open();
    }

    /**
     * Posted by switchCamera and runs on the background thread. If a close is pending it only
     * releases the switch condition and may reset persisted mode and id. Otherwise it prepares the
     * target, closes the current camera inline (this thread is the background thread), builds the
     * device kind the mode needs and opens it inline, wrapped in switchCameraBegin and
     * switchCameraEnd events. If preparation leaves characteristics null, startOpenCamera skips
     * the open but switchCameraEnd is still sent.
     */
    public static void doSwitchCamera(DeviceFactory deviceFactory, String mode, boolean shouldResetPersistMode, String cameraId,
            boolean persistCameraId, int deviceMode, boolean usePhysicalCamera) {
        ControllerLogger.log("switchCamera for ", mode, TAG);
        if (deviceFactory.closingCamera) {
            deviceFactory.switchCameraDoneCondition.open();
            Logger.d(TAG, "switchCamera, camera will be closed, do not openCamera, shouldResetPersistMode=" + shouldResetPersistMode);
            // The persisted mode and id are reset only when the caller asked for it and the mode
            // is one that is persisted.
            if (deviceFactory.dependency.isNeedPersistMode(mode) && shouldResetPersistMode) {
                Logger.d(TAG, "remove persist mode and persist cameraId");
                deviceFactory.dependency.resetPersistModeAndId();
            }
        } else {
            // Waits at most 1000 ms; after that the switch proceeds even if the transition
            // condition is still closed.
            deviceFactory.transitionCondition.block(1000L);
            deviceFactory.eventHub.onEvent("switchCameraBegin", new Object[]{cameraId});
            deviceFactory.doPrepareCamera(cameraId, (deviceMode & 0x80) == 128 ? "TwinsFrontBackSwitch" : null, persistCameraId, true);
            deviceFactory.closeCamera(cameraId, true, true);
            if ((deviceMode & 4) == 4 && !CameraModeUtil.isDualDeviceUnsupported()) {
                deviceFactory.switchToDualDevice(true);
            } else if (deviceFactory.dependency.isNeedTwinsVideoDevice() && CameraModeUtil.isTwinsVideoMode(mode)) {
                int backFlag = deviceMode & 1;
                // Twins are used when bit 1 is set or logical back multi-camera is unsupported,
                // and bit 1 selects the front-back layout. For example, deviceMode 1 builds
                // front-back twins, while deviceMode 0 with logical back multi-camera support
                // builds a single device.
                if (!(backFlag != 1 && deviceFactory.dependency.isLogicalBackMultiCameraSupport())) {
                    deviceFactory.switchToTwinsDevice(usePhysicalCamera, backFlag == 1, true);
                } else {
                    deviceFactory.switchToSingleDevice(true);
                }
            } else {
                deviceFactory.switchToSingleDevice(true);
            }
            deviceFactory.startOpenCamera(cameraId, true);
            deviceFactory.eventHub.onEvent("switchCameraEnd", new Object[]{cameraId});
            // Opened only after the open has been started, so an off-thread closeCamera waiting
            // here sees the new device.
            deviceFactory.switchCameraDoneCondition.open();
        }
    }

    /**
     * Reports the exception with the transfer flag set, then resets the status and releases open
     * waiters in the same way as openCameraCallback.
     */
    public static void handleOpenException(DeviceFactory deviceFactory, Exception exc) {
        deviceFactory.onException(exc, exc.getMessage(), true);
        deviceFactory.cameraStatus = 0;
        deviceFactory.openCameraDoneCondition.open();
    }

    /**
     * Only an opened camera (status 2) is closed; an opening or closed one is left as it is, and
     * the caller replaces realDevice afterwards.
     */
    private void closeCameraIfOpened(boolean isSwitching) {
        IntLogger.appendIntAndLog(StringBuilders.of("cameraStatus="), this.cameraStatus, TAG);
        if (this.cameraStatus == 2) {
            doCloseCamera(false, isSwitching);
        }
    }

    /**
     * Off the background thread, the close is queued: closingCamera is marked, the call blocks
     * with no timeout until any posted switch and any pending open have ended, and then posts
     * closeCameraInBackground, returning before the device is closed. On the background thread,
     * the device is closed inline. The two paths send command 32 with different arguments, -1 or
     * the current scene mode.
     */
    private void closeCamera(String cameraId, boolean shouldSendCommand, boolean isSwitching) {
        Logger.begin(TAG, "closeCamera");
        if (this.backgroundHandler == null) {
            Logger.d(TAG, "closeCamera, backgroundHandler == null");
            Logger.end(TAG, "closeCamera");
            return;
        }
        if (Thread.currentThread() != this.backgroundHandler.getLooper().getThread()) {
            EXTEND_COMMAND.sendCommandWithArgs(32, new Object[]{-1});
            long printBlockTimeLogBegin = Logger.printBlockTimeLogBegin(TAG, "waitSwitchCameraDoneCondition");
            // Marked before waiting, so a switch already posted but not yet run sees it and skips
            // reopening.
            this.closingCamera = true;
            this.switchCameraDoneCondition.block();
            long printBlockTimeLogEnd = Logger.printBlockTimeLogEnd(TAG, printBlockTimeLogBegin, "CLOSE_CAMERA_TIME ",
                    "waitSwitchCameraDoneCondition");
            this.openCameraDoneCondition.block();
            Logger.printBlockTimeLogEnd(TAG, printBlockTimeLogEnd, "CLOSE_CAMERA_TIME ", "waitOpenCameraDoneCondition");
            this.eventHub.onEvent("willCloseCameraInDeviceThread", null);
            // Closed before posting, so a waitCloseCameraDone call made after this point blocks
            // until the background close ends.
            this.closeCameraDoneCondition.close();
            this.backgroundHandler.post(() -> closeCameraInBackground(this, isSwitching, shouldSendCommand, cameraId));
        } else {
            String currentMode = this.dependency.getCurrentMode();
            int sceneMode = this.dependency.getSceneMode(currentMode);
            EXTEND_COMMAND.sendCommandWithArgs(32, new Object[]{sceneMode});
            doCloseCamera(false, isSwitching);
            // Command 21 is sent only after the inline close, only when the caller asked for it,
            // the command is enabled, and the id matches CLOSE_COMMAND_CAMERA_ID.
            if (shouldSendCommand && CameraDeviceUtil.isCloseCommandEnabled(this.context) && CLOSE_COMMAND_CAMERA_ID.equals(cameraId)) {
                EXTEND_COMMAND.sendCommand(21);
            }
        }
        Logger.end(TAG, "closeCamera");
    }

    /**
     * With the camera not opened, only the surface list is cleaned up; realDevice is dropped when
     * the status is 0 but kept while opening (1). With it opened, the session is destroyed if
     * available, the device is closed between the beforeCloseCamera and afterCloseCamera events
     * and dropped, and the status goes to 0 before cameraInternal is told. isAsync is true only
     * from closeCameraInBackground.
     */
    private void doCloseCamera(boolean isAsync, boolean isSwitching) {
        Logger.begin(TAG, StringBuilders.of("doCloseCamera isCameraOpened = ").append(this.cameraStatus).toString());
        if (this.cameraStatus != 2) {
            this.cameraInternal.cleanUpSurfaceList();
            if (this.cameraStatus == 0) {
                this.realDevice = null;
                Logger.i(TAG, "realDevice is null");
            }
            Logger.end(TAG, "doCloseCamera");
            return;
        }
        this.cameraInternal.getCameraStateCallback().onCameraCloseStart();
        // Checked before closing because isSessionAvailable reads realDevice, which is set to null
        // further down.
        if (isSessionAvailable()) {
            destroyCaptureSession();
            this.cameraInternal.notifySessionAvailable(false);
        }
        if (this.realDevice != null) {
            Logger.begin(TAG, StringBuilders.of("[schedule] realDevice.close() ").append(this.realDevice.getId()).toString());
            this.eventHub.onEvent("beforeCloseCamera", null);
            this.realDevice.close();
            this.eventHub.onEvent("afterCloseCamera", new Object[]{isSwitching});
            Logger.end(TAG, "[schedule] realDevice.close() ");
            this.realDevice = null;
        }
        this.cameraStatus = 0;
        this.cameraInternal.onCameraClosed(isAsync);
        Logger.end(TAG, "doCloseCamera");
    }

    /**
     * Refuses while opening or opened. Status 1 is set and openCameraDoneCondition is closed
     * before the device open call, so closeCamera callers wait for the state callback or failure
     * callback to finish the open. When no device exists, one is built for the current mode, then
     * command 34 carries the scene mode before the open.
     */
    private void doOpenCamera(String cameraId, boolean isSwitching) {
        int status = this.cameraStatus;
        if (status == 2 || status == 1) {
            Logger.w(TAG, "camera is opening or opened already");
            return;
        }
        Logger.begin(TAG, "doOpenCamera");
        this.cameraStatus = 1;
        this.eventHub.onEvent("setVipThread", new Object[]{Boolean.TRUE});
        this.cameraInternal.getCameraStateCallback().onCameraOpenStart();
        this.openCameraDoneCondition.close();
        if (this.realDevice == null) {
            Logger.e(TAG, "doOpenCamera realDevice is null");
            String currentMode = this.dependency.getCurrentMode();
            // Dual-back video with twins enabled uses a single device when logical back
            // multi-camera is supported, and otherwise dual-back twins that are physical when
            // either physical-camera flag is set. Front-back video with twins enabled uses
            // front-back twins that are physical when twins support physical cameras or front-back
            // lacks a logical camera. Every other case uses a single device.
            if (this.dependency.isNeedTwinsVideoDevice() && CameraModeUtil.isDualBackVideoMode(currentMode)) {
                if (this.dependency.isLogicalBackMultiCameraSupport()) {
                    switchToSingleDevice(isSwitching);
                } else {
                    switchToTwinsDevice(this.dependency.isTwinsSupportPhyCam() || this.dependency.isDualBackVideoSupportDualPhyCam(), false, isSwitching);
                }
            } else {
                if (!this.dependency.isNeedTwinsVideoDevice() || !CameraModeUtil.isFrontBackVideoMode(currentMode)) {
                    switchToSingleDevice(isSwitching);
                } else {
                    switchToTwinsDevice(this.dependency.isTwinsSupportPhyCam() || !this.dependency.isFrontBackVideoSupportLogicalCam(), true, isSwitching);
                }
            }
        }
        String currentMode2 = this.dependency.getCurrentMode();
        int sceneMode = this.dependency.getSceneMode(currentMode2);
        EXTEND_COMMAND.sendCommandWithArgs(34, new Object[]{sceneMode});
        this.realDevice.openCamera(cameraId, this.stateCallback, this.backgroundHandler, this.openCameraCallback);
        Logger.end(TAG, "doOpenCamera");
    }

    /**
     * Returns an empty set unless modeName is a twins video mode. It then holds the twins physical
     * id, plus the back auxiliary physical id for dual-back video with logical back multi-camera
     * support; ArraySet collapses equal ids into one.
     */
    private ArraySet getTwinsPhysicalIds() {
        ArraySet arraySet = new ArraySet();
        if (CameraModeUtil.isTwinsVideoMode(this.modeName)) {
            arraySet.add(CameraAbilityManager.getInstance().getTwinsPhysicalCameraId());
            if (this.dependency != null && CameraModeUtil.isDualBackVideoMode(this.modeName) && this.dependency.isLogicalBackMultiCameraSupport()) {
                arraySet.add(CameraAbilityManager.getInstance().getBackAuxPhysicalCameraId());
            }
        }
        Logger.info(TAG, "physical camera ids for request : {}", new Set[]{arraySet});
        return arraySet;
    }

    /**
     * Always a one-element set holding the single physical camera id.
     */
    private static ArraySet getSinglePhysicalIds() {
        ArraySet arraySet = new ArraySet();
        arraySet.add(CameraAbilityManager.getInstance().getSinglePhysicalCameraId());
        Logger.info(TAG, "physical camera ids for request : {}", new Set[]{arraySet});
        return arraySet;
    }

    /**
     * Returns the corrected id, or the input when the correction is null or unchanged.
     */
    private String correctCameraId(String cameraId) {
        String correctedId = getCorrectedCameraId(this.dependency.getCurrentMode(), cameraId, this.dependency.getDefaultMode());
        if (correctedId != null && !correctedId.equals(cameraId)) {
            Logger.i(TAG, "correctCameraId: " + cameraId + " -> " + correctedId);
            cameraId = correctedId;
        }
        return cameraId;
    }

    /**
     * A null result means keep the given id. Null comes back for the plain video and pro video
     * modes in simple pattern, and for the twins physical id when dual devices are unsupported.
     * Otherwise the predefined id is looked up from the mode, its scene mode and video fps, the
     * facing (1 for a front id, else 0) and the default mode.
     */
    private String getCorrectedCameraId(String mode, String cameraId, String defaultMode) {
        boolean simplePattern = this.dependency.isSimplePattern();
        boolean isTwinsPhysicalId = false;
        if (simplePattern && ("com.hihonor.camera2.mode.provideo.ProVideoMode".equals(mode)
                || "com.hihonor.camera2.mode.video.VideoMode".equals(mode))) {
            return null;
        }
        if (CameraModeUtil.isDualDeviceUnsupported() && cameraId != null) {
            isTwinsPhysicalId = cameraId.equals(CameraAbilityManager.getInstance().getTwinsPhysicalCameraId());
        }
        if (isTwinsPhysicalId) {
            return null;
        }
        CameraParams sceneInfo = new CameraParams(this.dependency.getSceneMode(mode));
        sceneInfo.setVideoFps(this.dependency.getVideoFps(mode));
        return CameraDeviceUtil.getPredefinedCameraId(mode, sceneInfo,
                CameraAbilityManager.getInstance().isFrontCameraId(cameraId) ? 1 : 0, defaultMode);
    }

    /**
     * Needs characteristics from a prior prepare and a background handler, and returns silently
     * without either. The open always runs on the background thread; posting from another thread
     * means the caller returns before the open starts.
     */
    private void startOpenCamera(String cameraId, boolean isSwitching) {
        if (this.characteristics == null) {
            Logger.e(TAG, "openCamera ignored, characteristics is null");
            return;
        }
        if (this.backgroundHandler == null) {
            return;
        }
        if (Thread.currentThread() != this.backgroundHandler.getLooper().getThread()) {
            this.backgroundHandler.post(() -> doOpenCamera(cameraId, isSwitching));
        } else {
            doOpenCamera(cameraId, isSwitching);
        }
    }

    /**
     * Corrects the id, then persists it and records it as asked. The looked-up characteristics are
     * stored even when null, which blocks a later startOpenCamera. The prepareCamera event goes
     * out only when notifyEvent is set. The result is null when the lookup fails or when the
     * HIHONOR_DONOT_SUPPORT_HWCAMERA key has any value, although the field keeps the
     * characteristics in that case.
     */
    private SilentCameraCharacteristics doPrepareCamera(String cameraId, String switchType, boolean persistCameraId, boolean notifyEvent) {
        Logger.begin(TAG, "prepareCamera " + cameraId);
        String correctedId = correctCameraId(cameraId);
        if (persistCameraId) {
            this.dependency.persistCameraId(correctedId);
        }
        if (CameraModeUtil.recordsIdOnPrepare(this.dependency.getCurrentMode())) {
            CameraIdProvider.recordCameraId(correctedId);
        }
        SilentCameraCharacteristics silentCameraCharacteristics = CameraAbilityManager.getInstance().getCharacteristics(correctedId);
        this.characteristics = silentCameraCharacteristics;
        if (silentCameraCharacteristics == null) {
            Logger.e(TAG, "init SilentCameraCharacteristics failed");
            return null;
        }
        if (notifyEvent) {
            this.eventHub.onEvent("prepareCamera", new Object[]{silentCameraCharacteristics, switchType});
        }
        Byte notSupportHwCamera = this.characteristics.get(CharacteristicKeys2.HIHONOR_DONOT_SUPPORT_HWCAMERA);
        Logger.end(TAG, "prepareCamera " + correctedId);
        if (notSupportHwCamera == null) {
            return this.characteristics;
        }
        Logger.i(TAG, "prepareCamera HIHONOR_DONOT_SUPPORT_HWCAMERA = " + notSupportHwCamera);
        return null;
    }

    /**
     * Does nothing when a DualRealDevice is already in place; otherwise it closes an opened camera
     * first and builds the new device without opening it.
     */
    private void switchToDualDevice(boolean isSwitching) {
        if (!(this.realDevice instanceof DualRealDevice)) {
            closeCameraIfOpened(isSwitching);
            Logger.info(TAG, "current device = {}, switch to dual device", new RealDevice[]{this.realDevice});
            this.realDevice = new DualRealDevice(this.context, this.backgroundHandler, this.captureSessionLock);
        }
    }

    /**
     * Does nothing when a SingleRealDevice is already in place; otherwise it closes an opened
     * camera first and builds an unopened one that carries the dependency's main-entry flag.
     */
    private void switchToSingleDevice(boolean isSwitching) {
        if (!(this.realDevice instanceof SingleRealDevice)) {
            closeCameraIfOpened(isSwitching);
            Logger.info(TAG, "current device = {}, switch to single device", new RealDevice[]{this.realDevice});
            this.realDevice = new SingleRealDevice(this.context, this.backgroundHandler, this.captureSessionLock, this.dependency.isMainEntry());
        }
    }

    /**
     * A missing device makes this a logged no-op.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void abortCaptures() {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "abortCaptures realDevice == null");
            return;
        }
        // The abort runs under the captureSessionLock lock, as destroyCaptureSession does.
        this.captureSessionLock.lock();
        realDevice.abortCaptures();
        this.captureSessionLock.unlock();
    }

    /**
     * -1 means no device; otherwise the device's own result is returned unchanged.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final int capture(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "capture realDevice == null");
            return -1;
        }
        return realDevice.capture(captureRequest, captureCallback);
    }

    /**
     * Same contract as the CaptureRequest overload, taking a builder instead.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final int capture(CaptureRequestBuilder captureRequestBuilder, CameraCaptureSession.CaptureCallback captureCallback) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "capture realDevice == null");
            return -1;
        }
        return realDevice.capture(captureRequestBuilder, captureCallback);
    }

    /**
     * -1 means no device; the list is passed to the device as given.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final int captureBurst(List<CaptureRequest> captureRequests, CameraCaptureSession.CaptureCallback captureCallback) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "captureBurst realDevice == null");
            return -1;
        }
        return realDevice.captureBurst(captureRequests, captureCallback);
    }

    /**
     * Passes an empty id with shouldSendCommand false, so command 21 is never sent and the close
     * is not marked as a switch; from another thread it returns before the close finishes.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void closeCameraAsync() {
        closeCamera("", false, false);
    }

    /**
     * A missing device makes this a logged no-op; the reason string goes to the device unchanged.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void closeSession(String reason) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "#camerasession# ", "closeSession realDevice == null");
            return;
        }
        realDevice.closeSession(reason);
    }

    /**
     * Skipped with no log when no device exists.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void collaborateSurface(Surface surface, OutputConfiguration outputConfiguration, CaptureRequestBuilder captureRequestBuilder) {
        if (this.realDevice != null) {
            Logger.d(TAG, "collaborateSurface: ");
            this.realDevice.collaborateSurface(surface, outputConfiguration, captureRequestBuilder);
        }
    }

    /**
     * Null means no device; a CameraAccessException from the device reaches the caller.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final List<CaptureRequest> createHighSpeedRequestList(CaptureRequest captureRequest) throws CameraAccessException {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "createHighSpeedRequestList realDevice == null");
            return null;
        }
        return realDevice.createHighSpeedRequestList(captureRequest);
    }

    /**
     * Sessions held by CaptureSessionManager are reset before the lock is taken, and the device's
     * session is destroyed under captureSessionLock, the same lock abortCaptures uses.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void destroyCaptureSession() {
        Logger.begin(TAG, "#camerasession# ", "destroyCaptureSession");
        if (this.realDevice == null) {
            Logger.w(TAG, "#camerasession# ", "destroyCaptureSession realDevice == null");
            return;
        }
        CaptureSessionManager.getInstance().resetSessions();
        this.captureSessionLock.lock();
        this.realDevice.destroyCaptureSession();
        this.captureSessionLock.unlock();
        Logger.end(TAG, "#camerasession# ", "destroyCaptureSession");
    }

    /**
     * resumeOriInputSurface is passed straight to the device; with no device this only logs an
     * error.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void exitCollaborate(CaptureRequestBuilder captureRequestBuilder, boolean resumeOriInputSurface) {
        RealDevice realDevice = this.realDevice;
        if (realDevice != null) {
            realDevice.exitCollaborate(captureRequestBuilder, resumeOriInputSurface);
        } else {
            Logger.e(TAG, "exitCollaborate: error!");
        }
    }

    /**
     * May be null, and switches and closes replace or drop the object returned.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final RealDevice getCameraDevice() {
        return this.realDevice;
    }

    /**
     * Null when no device exists, and otherwise whatever session the device currently holds.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final CameraCaptureSession getCaptureSession() {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "getCaptureSession realDevice == null");
            return null;
        }
        return realDevice.getCaptureSession();
    }

    /**
     * The value from the last prepare, which can be null or belong to the camera being switched
     * to.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final SilentCameraCharacteristics getCharacteristics() {
        return this.characteristics;
    }

    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final ConditionVariable getThumbnailArrivedCondition() {
        return this.thumbnailArrivedCondition;
    }

    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final ConditionVariable getTransitionCondition() {
        return this.transitionCondition;
    }

    /**
     * Passes modeName to the device first, then builds with the single physical id set, the twins
     * physical id set, or no id set, checking single-physical modes first. Each failure is logged
     * and turns into null.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final CaptureRequestBuilder initCaptureRequest(int templateType) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "initCaptureRequest realDevice == null");
            return null;
        }
        try {
            realDevice.setModeName(this.modeName);
            if (CameraModeUtil.usesSinglePhysicalId(this.modeName)) {
                ArraySet arraySet = getSinglePhysicalIds();
                return this.realDevice.initCaptureRequest(templateType, arraySet);
            }
            if (CameraModeUtil.isTwinsVideoMode(this.modeName)) {
                ArraySet arraySet = getTwinsPhysicalIds();
                return this.realDevice.initCaptureRequest(templateType, arraySet);
            }
            return this.realDevice.initCaptureRequest(templateType);
        } catch (CameraAccessException e) {
            StringBuilders.appendAndLogError(StringBuilders.of("initCaptureRequest CameraAccessException error : "), e.getMessage(), TAG);
            return null;
        } catch (IllegalArgumentException e) {
            StringBuilders.appendAndLogError(new StringBuilder().append("the templateType is not supported by this device."),
                    e.getLocalizedMessage(), TAG);
            return null;
        } catch (IllegalStateException e) {
            StringBuilders.appendAndLogError(new StringBuilder().append("The device is already close. "), e.getLocalizedMessage(), TAG);
            return null;
        } catch (Exception e) {
            StringBuilders.appendAndLogError(new StringBuilder().append("Exception : "), e.getLocalizedMessage(), TAG);
            return null;
        }
    }

    /**
     * Same selection as initCaptureRequest, but the device gets the scene mode id for modeName
     * instead of the mode name.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final CaptureRequestBuilder initPreviewRequest(int templateType) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "initPreviewRequest realDevice == null");
            return null;
        }
        try {
            realDevice.setModeId(this.dependency.getSceneMode(this.modeName));
            if (CameraModeUtil.usesSinglePhysicalId(this.modeName)) {
                ArraySet arraySet = getSinglePhysicalIds();
                return this.realDevice.initPreviewRequest(templateType, arraySet);
            }
            if (CameraModeUtil.isTwinsVideoMode(this.modeName)) {
                ArraySet arraySet = getTwinsPhysicalIds();
                return this.realDevice.initPreviewRequest(templateType, arraySet);
            }
            return this.realDevice.initPreviewRequest(templateType);
        } catch (CameraAccessException e) {
            Logger.e(TAG, "initPreviewRequest CameraAccessException error." + e.getLocalizedMessage());
            return null;
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "the templateType is not supported by this device." + e.getLocalizedMessage());
            return null;
        } catch (IllegalStateException e) {
            Logger.e(TAG, "The device is already close. " + e.getLocalizedMessage());
            return null;
        } catch (Exception e) {
            Logger.e(TAG, "Exception : " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * True only between an off-thread closeCamera and the end of its background close.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final boolean isClosingCamera() {
        return this.closingCamera;
    }

    /**
     * False both when no device exists and when the device has no available session.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final boolean isSessionAvailable() {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "isSessionAvailable realDevice == null");
            return false;
        }
        return realDevice.isSessionAvailable();
    }

    /**
     * Sends onDestroy before releasing the capture session lock.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void onDestroy() {
        DeviceEventHubInterface deviceEventHubInterface = this.eventHub;
        if (deviceEventHubInterface != null) {
            deviceEventHubInterface.onEvent("onDestroy", null);
        }
        this.captureSessionLock.release();
    }

    /**
     * Logs only extMsg; the event carries the exception, the transfer flag and the current
     * characteristics, which may be null.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void onException(Exception exc, String extMsg, boolean isTransferExcep) {
        Logger.e(TAG, extMsg);
        DeviceEventHubInterface deviceEventHubInterface = this.eventHub;
        if (deviceEventHubInterface != null) {
            deviceEventHubInterface.onEvent("onException", new Object[]{exc, Boolean.valueOf(isTransferExcep), this.characteristics});
        }
    }

    /**
     * Corrects the current camera id, prepares it with persistence and the prepare event, then
     * starts the open; true is returned even when preparation fails and the open is skipped.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final boolean openCamera(Activity activity) {
        String cameraId = correctCameraId(this.dependency.getCurrentCameraId());
        Logger.d(TAG, StringConcat.of("open camera id ", cameraId, ", cameraStatus = ").append(this.cameraStatus).append(", mode=")
                .append(this.dependency.getCurrentMode()).toString());
        doPrepareCamera(cameraId, null, true, true);
        startOpenCamera(cameraId, false);
        return true;
    }

    /**
     * Uses the persisted id, persists the corrected id again, and sends no event; null when the
     * lookup fails or the not-supported key is present.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final SilentCameraCharacteristics prepareCamera() {
        return doPrepareCamera(this.dependency.getPersistCameraId(), null, true, false);
    }

    /**
     * -1 means no device; otherwise the device's result is returned.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final int previewFlowCapture(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "previewFlowCapture realDevice == null");
            return -1;
        }
        return realDevice.previewFlowCapture(captureRequest, captureCallback);
    }

    /**
     * A missing device makes this a logged no-op.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void recreateSession(String reason) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "#camerasession# ", "recreateSession realDevice == null");
            return;
        }
        realDevice.recreateSession(reason);
    }

    /**
     * Also called by the state callbacks before they drop realDevice, since with no device it only
     * logs.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void resetCaptureSession() {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "resetCaptureSession realDevice == null");
        } else {
            realDevice.resetCaptureSession();
        }
    }

    /**
     * Ignored without a log when no device exists.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void setNeedChangeSessionType(boolean needChangeSessionType) {
        RealDevice realDevice = this.realDevice;
        if (realDevice != null) {
            realDevice.setNeedChangeSessionType(needChangeSessionType);
        }
    }

    /**
     * -1 means no device; otherwise the device's result is returned.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final int setRepeatingBurst(List<CaptureRequest> captureRequests, CameraCaptureSession.CaptureCallback captureCallback) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "#setrepeating# ", "setRepeatingBurst realDevice == null");
            return -1;
        }
        return realDevice.setRepeatingBurst(captureRequests, captureCallback);
    }

    /**
     * -1 means no device; otherwise the device's result is returned.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final int setRepeatingRequest(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "#setrepeating# ", "setRepeatingRequest realDevice == null");
            return -1;
        }
        return realDevice.setRepeatingRequest(captureRequest, captureCallback);
    }

    /**
     * Builder overload with the same -1 contract.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final int setRepeatingRequest(CaptureRequestBuilder captureRequestBuilder, CameraCaptureSession.CaptureCallback captureCallback) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "#setrepeating# ", "setRepeatingRequest realDevice == null");
            return -1;
        }
        return realDevice.setRepeatingRequest(captureRequestBuilder, captureCallback);
    }

    /**
     * -1 means no device; the secondary request goes to the device as given.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final int setSecondaryRepeatingRequest(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "#setrepeating# ", "setSecondaryRepeatingRequest realDevice == null");
            return -1;
        }
        return realDevice.setSecondaryRepeatingRequest(captureRequest, captureCallback);
    }

    /**
     * A missing device makes this a logged no-op.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void stopRepeating() {
        RealDevice realDevice = this.realDevice;
        if (realDevice == null) {
            Logger.w(TAG, "#setrepeating# ", "stopRepeating realDevice == null");
            return;
        }
        realDevice.stopRepeating();
    }

    /**
     * Stores the mode name for request building, announces it, and picks the device kind without
     * opening it. Aperture modes get a dual device when dual devices are supported and
     * GlobalSessionCamera supports the mode. Dual-back video with twins enabled gets twins only
     * without logical back multi-camera support and otherwise falls through to single. Front-back
     * video with twins enabled gets front-back twins, and the rest get a single device.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void switchCameraDevice(String modeName, boolean openPhyCamera) {
        this.modeName = modeName;
        this.eventHub.onEvent("twinsVideoModeChanged", new Object[]{modeName});
        boolean isApertureMode = "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equalsIgnoreCase(modeName)
                || "com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode".equalsIgnoreCase(modeName);
        if (!CameraModeUtil.isDualDeviceUnsupported() && GlobalSessionCamera.isModeSupported(modeName, openPhyCamera) && isApertureMode) {
            switchToDualDevice(false);
        } else {
            if (this.dependency.isNeedTwinsVideoDevice() && CameraModeUtil.isDualBackVideoMode(modeName)) {
                if (!this.dependency.isLogicalBackMultiCameraSupport()) {
                    switchToTwinsDevice(this.dependency.isTwinsSupportPhyCam() || this.dependency.isDualBackVideoSupportDualPhyCam(), false, false);
                    return;
                }
            } else if (this.dependency.isNeedTwinsVideoDevice() && CameraModeUtil.isFrontBackVideoMode(modeName)) {
                switchToTwinsDevice(this.dependency.isTwinsSupportPhyCam() || !this.dependency.isFrontBackVideoSupportLogicalCam(), true, false);
                return;
            }
            switchToSingleDevice(false);
        }
    }

    /**
     * Works only when the current device is a physical twins device, returning false otherwise;
     * the switch is delegated with its second argument false.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final boolean switchPhyCameraForTwins(String cameraId) {
        RealDevice realDevice = this.realDevice;
        if (!(realDevice instanceof PhysicalTwinsRealDevice)) {
            Logger.e(TAG, StringBuilders.of("realDevice not twins physical, error=").append(this.realDevice).toString());
            return false;
        }
        return ((PhysicalTwinsRealDevice) realDevice).switchPhysicalCamera(cameraId, false);
    }

    /**
     * Must be called before any open or close work, since that work runs on backgroundHandler.
     */
    public final void setHandlers(Handler backgroundHandler, Handler callbackHandler) {
        this.backgroundHandler = backgroundHandler;
        this.callbackHandler = callbackHandler;
    }

    /**
     * Blocks with no timeout; returns at once when no background close is pending, because the
     * condition starts open.
     */
    @Override // com.hihonor.camera2.impl.cameraservice.device.DeviceFactoryInterface
    public final void waitCloseCameraDone() {
        this.closeCameraDoneCondition.block();
    }

    /**
     * A ConditionVariable subtype that adds no behavior, used only for closeCameraDoneCondition.
     */
    private static class WaitCloseCameraDoneCondition extends ConditionVariable {
        WaitCloseCameraDoneCondition(boolean opened) {
            super(opened);
        }
    }
}
