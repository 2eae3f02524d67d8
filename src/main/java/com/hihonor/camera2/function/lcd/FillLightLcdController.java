/*
 * Drives the front-screen fill light from per-frame camera results, on top of the base LCD
 * controller. On devices with circle fill light support, each result refreshes the capture light
 * mode from the algorithm AE level, except while capturing. It also waits for several frames
 * without a change in the need-light flag before it switches the flash mode and posts a
 * compensation event. Front super night mode uses its own brightness value instead. Sticky
 * anti-color background events turn the screen light on or off. open registers the listener and
 * close unregisters it, while openScreenLcdLight and closeScreenLcdLight mark the capture window.
 */
package com.hihonor.camera2.function.lcd;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.ComplexShutterModeImpl;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.modebase.shutteroptimization.ShutterOptimizationController;
import com.hihonor.camera2.utils.CameraMtkUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.util.PreFlashPrompt;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

public class FillLightLcdController extends LcdController {

    private static final String TAG = FillLightLcdController.class.getSimpleName();

    private final UiServiceInterface uiService;

    private PreFlashPrompt flashPrompt;

    private static final int LCD_SCREEN_ANIMATION_TIME = 500;

    private static final int FRONT_FLASH_DEFAULT_VALUE = 2;

    private static final int FRONT_FLASH_MODE_OFF = 0;

    private static final int FRONT_FLASH_MODE_ON = 1;

    /**
     * Last brightness value handled in front super night mode; closeLcd resets it to 0 so the next
     * nonzero value counts as a change again.
     */
    private int frontSuperNightBrightness;

    /**
     * True only when the characteristic read in open equals 1; it gates reading the hint key from
     * results.
     */
    private boolean isDarkRaiderAvailable = false;

    private boolean isSeamlessSupported = false;

    /**
     * Last hint value read from results; a value of 3 makes processPreCapture show a toast when
     * seamless is unsupported.
     */
    private int hintValue = 0;

    /**
     * Set by the anti-color background event; it chooses the circle branch in openScreenLcdLight
     * and closeScreenLcdLight.
     */
    private boolean isCircleFillLight = false;

    private static final int HIGH_BRIGHT_NUM = 2;

    /**
     * 环形补光背景色
     */
    private static final int CIRCLE_FILL_LIGHT_AE_BACKGROUND = -1;

    /**
     * LCD补光灯是否已打开
     */
    private boolean isLcdLighted = false;

    // 是否正在拍照
    private boolean isCapturing = false;

    /**
     * 当前算法返回的AE等级
     */
    private int algoAeLevel = 0;

    /**
     * 算法AE等级默认值
     */
    private static final int LCD_ALGO_AE_LV_DEFAULT = 0;

    /**
     * 拍照时的补光模式：2 默认，3 环形补光，4 全屏补光
     */
    private int captureLcdLightStatus = 2;

    /**
     * A single instance is kept so close can unregister the same object that open registered.
     */
    private AntiColorBackgroundListener antiColorBackgroundEventListener = new AntiColorBackgroundListener();

    /**
     * isNeedLcd连续未变化的帧数
     */
    private int continuousNumber = 0;

    /**
     * 上一次记录的拍照补光模式
     */
    private int tempCaptureLcdLightStatus = 0;

    /**
     * 发送补光变化所需的连续帧数
     */
    private static final int CONTINUOUS_NUMBER_SEND_CHANGE = 6;

    /**
     * flashPrompt may be null; processCaptureResult checks it before use.
     */
    public FillLightLcdController(UiServiceInterface uiServiceInterface, PreFlashPrompt p) {
        this.uiService = uiServiceInterface;
        flashPrompt = p;
    }

    /**
     * 处理超微光模式的结果返回
     *
     * @param result 相机帧返回结果
     */
    private void processFrontSuperNightLcd(CaptureResult result) {
        // Stays 0 if the key throws, so that case falls into the default branch below.
        int currentBrightNum = 0;
        try {
            // A missing value returns without touching frontSuperNightBrightness, so a later frame
            // can still trigger a change.
            if (result.get(CaptureResultKeys2.L) == null) {
                return;
            }
            currentBrightNum = result.get(CaptureResultKeys2.L);
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "get brightNum error: {}", e.getMessage());
        }
        // Acts only on a change: for example 0 then 1 posts compensate true and turns the flash
        // on, while a repeated 1 does nothing.
        if (frontSuperNightBrightness != currentBrightNum) {
            frontSuperNightBrightness = currentBrightNum;
            boolean isNeedLcdLight = false;
            switch (currentBrightNum) {
                // Covers 0, the exception case and every value other than 1 and HIGH_BRIGHT_NUM,
                // turning compensation and the flash off.
                default:
                    bus.post(new GlobalChangeEvent.LcdCompensateChanged(false, -1));
                    isNeedLcdLight = false;
                    break;
                case 1:
                    bus.post(new GlobalChangeEvent.LcdCompensateChanged(true, -1));
                    isNeedLcdLight = true;
                    break;
                case HIGH_BRIGHT_NUM:
                    bus.post(new GlobalChangeEvent.LcdCompensateChanged(true, -1));
                    isNeedLcdLight = true;
                    break;
            }
            setFrontFlashMode(isNeedLcdLight);
        }
    }

    /**
     * 根据算法AE等级刷新拍照时的补光模式
     *
     * @param result 相机帧返回结果
     */
    private void refreshCaptureLcdLightStatus(CaptureResult result) {
        // Qualcomm platforms skip the AE-based choice and never update algoAeLevel here.
        if (CustomConfigurationUtil.isQualcommPlatform()) {
            // 高通平台使用默认补光模式
            captureLcdLightStatus = 2;
        } else {
            Object aeAlgoInfo = result.get(CaptureResultKeys2.B);
            // The AE level is used only when the result holds an Integer and lcdType is 2 or 3;
            // otherwise it falls back to 0.
            if (aeAlgoInfo instanceof Integer && isSupportAeBackground()) {
                algoAeLevel = (int) aeAlgoInfo;
            } else {
                algoAeLevel = LCD_ALGO_AE_LV_DEFAULT;
            }
            updateCaptureLcdLightStatus();
        }
    }

    private void setFrontFlashMode(boolean isNeedLcdLight) {
        // Both flows get the same value so preview and capture agree; the one-shot preview capture
        // applies it without waiting for the next repeating request.
        if (CameraMtkUtil.isNeedChangeFlashMode(characteristics) && isAutoLcdStatus) {
            mode.getCaptureFlow().setParameter(CaptureRequest.FLASH_MODE, isNeedLcdLight ? FRONT_FLASH_DEFAULT_VALUE : FRONT_FLASH_MODE_OFF);
            mode.getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE, isNeedLcdLight ? FRONT_FLASH_DEFAULT_VALUE : FRONT_FLASH_MODE_OFF);
            mode.getPreviewFlow().capture(null);
        }
    }

    /**
     * 根据算法背景级别更新拍照时显示补光的模式
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UC_USELESS_CONDITION")
    private void updateCaptureLcdLightStatus() {
        int captureLcdLightThresholdValue = CustomConfigurationUtil.getLcdLightEnhanceFullModeAeLevel();
        int circleModeThresholdValue = CustomConfigurationUtil.getLcdLightEnhanceCircleModeAeLevel();

        // The full-screen check comes first. For example, with full threshold 10 and circle
        // threshold 20, level 5 in photo mode gives 4, 15 gives 3 and 25 gives 2; in video or
        // super night, level 5 gives 3 because full mode is excluded.
        if (algoAeLevel < captureLcdLightThresholdValue && isNeedFullMode()) {
            captureLcdLightStatus = 4;
        } else if (algoAeLevel < circleModeThresholdValue) {
            captureLcdLightStatus = 3;
        } else {
            captureLcdLightStatus = 2;
        }

        // Logs only when the mode differs from the previous one, to avoid a log line per frame.
        if (tempCaptureLcdLightStatus != captureLcdLightStatus) {
            tempCaptureLcdLightStatus = captureLcdLightStatus;
            Logger.e(TAG, "updateCaptureLcdLightStatus algoAeLevel:" + algoAeLevel + " mCaptureLcdLightStatus:"
                    + captureLcdLightStatus);
        }
    }

    private boolean isFullModeLcdLightStatus(int lcdLightStatus) {
        return lcdLightStatus == 4;
    }

    /**
     * 是否需要全屏补光（非夜景和录像模式）
     */
    private boolean isNeedFullMode() {
        // Full-screen light is excluded in video and in both super night modes.
        return !isSuperNightMode() && !"com.hihonor.camera2.mode.video.VideoMode".equals(mode.getModeName());
    }

    private boolean isSuperNightMode() {

        if (mode == null || mode.getModeName() == null) {
            return false;
        }
        String modeName = mode.getModeName();
        return "com.hihonor.camera2.mode.supernight.SuperNightMode".equals(modeName)
                || "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode".equals(modeName);
    }

    /**
     * 是否支持环形补光
     *
     * @return true支持
     */
    private boolean isSupportCircleFillLight() {
        // lcdType is nullable, and null counts as unsupported.
        if (lcdType == null) {
            return false;
        }
        return lcdType == 3;
    }

    private void closeLcd() {
        Logger.d(TAG, "close lcd light");
        frontSuperNightBrightness = 0;
        // The close event and flash-off call happen only if the light is on, so repeated calls
        // only reset the brightness.
        if (isLcdLighted) {
            if (mode instanceof ComplexShutterModeImpl) {
                ShutterOptimizationController shutterController = ((ComplexShutterModeImpl) mode).getShutterOptimizationController();
                if (shutterController != null) {
                    shutterController.setFrontAutoFlashOn(false);
                }
            }
            isLcdLighted = false;
            bus.post(new GlobalChangeEvent.ScreenLcdLightChanged(
                    false, -1, 5, 30)
            );
        }
    }

    private void openLcd() {
        Logger.d(TAG, "open lcd light");
        // Posted before isLcdLighted is set; repeated calls post the open event again.
        bus.post(new GlobalChangeEvent.ScreenLcdLightChanged(
                true, -1, 6, LCD_SCREEN_ANIMATION_TIME));
        if (mode instanceof ComplexShutterModeImpl) {
            ShutterOptimizationController shutterController = ((ComplexShutterModeImpl) mode).getShutterOptimizationController();
            if (shutterController != null) {
                shutterController.setFrontAutoFlashOn(true);
            }
        }
        isLcdLighted = true;
    }

    @Override
    protected boolean isSupportAeBackground() {
        if (lcdType == null) {
            return false;
        }
        // Types 2 and 3 both allow the AE background, while circle fill light needs type 3.
        return lcdType == 2
                || lcdType == 3;
    }

    @Override
    protected boolean isNeedPreCapture() {
        // Pre-capture runs in every mode except video.
        return !"com.hihonor.camera2.mode.video.VideoMode".equals(mode.getModeName());
    }

    @Override
    protected void cancelPreCapture() {
        // With circle support, the current isNeedLcd is re-posted on the main thread, the light is
        // closed and the debounce counter restarts.
        if (isSupportCircleFillLight()) {
            HandlerThreadUtil.runOnMainThread(true, new Runnable() {
                @Override
                public void run() {
                    GlobalChangeEvent.LcdCompensateChanged makeModeToast = new GlobalChangeEvent.LcdCompensateChanged(isNeedLcd, -1);
                    Logger.d(TAG, "cancelPreCapture post " + makeModeToast);
                    bus.post(makeModeToast);
                }
            });
            closeLcd();
            continuousNumber = 0;
        }

        super.cancelPreCapture();
    }

    @Override
    public void open(@NonNull FunctionEnvironmentInterface environment, boolean isServiceRefreshed) {
        super.open(environment, isServiceRefreshed);
        // Both flags are true only when the byte equals 1; a missing key means false.
        Byte darkRaiderType = environment.getCharacteristics().get(CharacteristicKeys2.DARK_RAIDER_SUPPORTED);
        if (darkRaiderType != null) {
            isDarkRaiderAvailable = !(darkRaiderType != 1);
        } else {
            Logger.e(TAG, "HIHONOR_DARK_RAIDER_MODE_SUPPORTED:is not exist");
            isDarkRaiderAvailable = false;
        }
        Byte isSeamless = environment.getCharacteristics().get(CharacteristicKeys2.LCD_SEAMLESS_SUPPORTED);
        if (isSeamless != null) {
            isSeamlessSupported = !(isSeamless != 1);
        } else {
            isSeamlessSupported = false;
        }

        // The subscription is sticky, so the last anti-color event is delivered on registration
        // and may open the light right away.
        environment.getBus().register(antiColorBackgroundEventListener);

        isCapturing = false;
        // Set to 1 here and back to 0 in close.
        environment.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.e0, Byte.valueOf((byte) 1));
    }

    @Override
    public void close() {
        super.close();
        bus.unregister(antiColorBackgroundEventListener);
        closeLcd();
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.e0, Byte.valueOf((byte) 0));
    }

    @Override
    protected void processCaptureResult(@NonNull CaptureResult result) {
        // Read before the base class handles the frame, so it can be compared with isNeedLcd
        // afterward to detect a change within this frame.
        boolean lastNeedLcd = isNeedLcd;
        super.processCaptureResult(result);
        if (isDarkRaiderAvailable) {
            try {
                Integer hintByte = result.get(CaptureResultKeys2.i);
                // Only changes are stored and logged; null leaves the previous hint in place.
                if (hintByte != null && hintValue != hintByte) {
                    hintValue = hintByte;
                    Logger.i(TAG, "get dark raider status : " + hintByte);
                }
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "Exception ex:HIHONOR_HINT_USER:is not exist");
            }
        }

        // All of the mode, debounce and prompt logic below runs only on circle-capable devices.
        if (!isSupportCircleFillLight()) {
            return;
        }

        // 刷新拍照显示背景的模式（拍照时保持不变，以便关闭时与打开时一致）
        if (!isCapturing) {
            refreshCaptureLcdLightStatus(result);
        }

        if (mode != null && "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode".equals(mode.getModeName())) {
            // 处理超微光补光的逻辑
            processFrontSuperNightLcd(result);
        } else if (isCapturing) {
            // 拍照时，屏蔽更改LCD的指令
            Logger.d(TAG, "processCaptureResult isCapturing " + "isNeedLcd " + isNeedLcd);
            // Frames during capture restart the debounce, so a fresh run of stable frames is
            // needed afterward.
            continuousNumber = 0;
        } else if (lastNeedLcd == isNeedLcd) {
            // For example, if isNeedLcd stays true for six frames in a row, the counter reaches 6
            // and the flash, event and prompt fire once; later stable frames go past 6 without
            // posting again until a change resets the counter.
            continuousNumber++;
            // 连续多帧未变化时才发送
            if (continuousNumber == CONTINUOUS_NUMBER_SEND_CHANGE) {
                setFrontFlashMode(isNeedLcd);

                GlobalChangeEvent.LcdCompensateChanged lcdCompChangedRunnable = new GlobalChangeEvent.LcdCompensateChanged(isNeedLcd, -1);
                Logger.d(TAG, "lcdCompChangedRunnable post " + lcdCompChangedRunnable);
                bus.post(lcdCompChangedRunnable);
                if (flashPrompt != null) {
                    // The prompt is told whether the frozen capture mode is full-screen (4).
                    flashPrompt.showPreFlashPromptView(isFullModeLcdLightStatus(captureLcdLightStatus));
                }
            }
        } else {
            Logger.d(TAG, "processCaptureResult isNeedLcd change to " + isNeedLcd);
            // Any flip restarts the stable-frame count from zero.
            continuousNumber = 0;
        }
    }

    @Override
    protected void processPreCapture(
            @NonNull CaptureParameter captureParameter, @NonNull Promise promise) {

        // A toast shows for hint 3 only when seamless is unsupported and a tip service exists,
        // then the base pre-capture always continues.
        if (hintValue == 3 && !isSeamlessSupported && tipService != null) {
            tipService.showToast(context.getResources().getString(R.string.dark_raider_hint_Toast), 3000);
        }
        super.processPreCapture(captureParameter, promise);
    }

    @Override
    protected void closeScreenLcdLight() {
        Logger.d(TAG, "closeScreenLcdLight isCircleFillLight:" + isCircleFillLight);
        // Ends the capture window so per-frame mode refresh resumes.
        isCapturing = false;
        if (isCircleFillLight) {
            // 全屏补光时关闭Preview背景
            if (isFullModeLcdLightStatus(captureLcdLightStatus)) {
                // Clears the preview parameter that openScreenLcdLight set for full-screen mode.
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.h2, Byte.valueOf((byte) 0));
            }

            GlobalChangeEvent.ScreenLcdLightChanged postCircleLcd = new GlobalChangeEvent.ScreenLcdLightChanged(
                    true, -1, 1, 0);
            Logger.d(TAG, "closeScreenLcdLight post:" + postCircleLcd);
            bus.post(postCircleLcd);
        } else if (isSupportCircleFillLight()) {
            Logger.d(TAG, "isSupportCircleFillLight");
        } else {
            super.closeScreenLcdLight();
        }
    }

    @Override
    protected void openScreenLcdLight() {
        Logger.d(TAG, "openScreenLcdLight isCircleFillLight=" + isCircleFillLight);
        // Starts the capture window that freezes captureLcdLightStatus in processCaptureResult.
        isCapturing = true;
        if (isCircleFillLight) {
            // 全屏补光时打开Preview背景
            if (isFullModeLcdLightStatus(captureLcdLightStatus)) {
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.h2, Byte.valueOf((byte) 1));
            }

            GlobalChangeEvent.ScreenLcdLightChanged postCircleLcd = new GlobalChangeEvent.ScreenLcdLightChanged(
                    true, -1, captureLcdLightStatus, 0);
            Logger.d(TAG, "openScreenLcdLight post=" + postCircleLcd);
            bus.post(postCircleLcd);
        } else if (isSupportCircleFillLight()) {
            Logger.d(TAG, "isSupportCircleFillLight");
        } else {
            super.openScreenLcdLight();
        }
    }

    /**
     * An inner class, so the bus subscription can reach the controller's state; open and close
     * register and unregister it.
     */
    public final class AntiColorBackgroundListener {
        @Subscribe(sticky = true)
        public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent antiColorEvent) {
            Logger.d(TAG, "onAntiColorEvent: " + antiColorEvent);
            // The event's flag alone decides between openLcd and closeLcd.
            isCircleFillLight = antiColorEvent.isAntiBackground();
            if (isCircleFillLight) {
                openLcd();
            } else {
                closeLcd();
            }
        }
    }
}
