/*
 * Time-lapse recording variant with a capped duration, offered only when the freedom-creation mode
 * is supported. active() registers a capture-process callback and builds an always-shown toast tip
 * configuration. When capture starts, the callback posts a main-thread runnable timed from the
 * maximum recording duration; if it fires, it stops the time-lapse and shows a length-limit tip.
 * Post-process completion or cancellation, prepare failure and capture failure remove the pending
 * runnable, and deactive() clears every pending handler callback before unregistering. Audio focus
 * is requested when capture starts and abandoned when it completes or fails.
 */
package com.hihonor.camera2.mode.timelapse;

import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.mode.timelapse.mode.TimeLapseModeImpl;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.MediaPlayHelper;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.util.ModeSupportUtil;

import java.util.Arrays;
import java.util.List;

public class FreedomCreationTimeLapseMode extends TimeLapseMode {

    private static final String TAG = "FreedomCreationTimeLapseMode";

    /**
     * Multiplier that turns the maximum recording duration into milliseconds for the delay in
     * onCaptureProcessStarted.
     */
    private static final int TIME_MILLES = 1000;

    // 在时长限制时间基础上，多一个Offset
    private static final int OFFSET = 500;

    /**
     * Main-looper handler shared by the capture callback and deactive(), so the stop runnable runs
     * on the UI thread and can be cancelled from either place.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the capture callback posts this runnable, and active() both registers that callback and
     * assigns the tipConfiguration it reads.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stopTimeLapse();
            Log.d(TAG, "stopTimeLapse: ");
            platformService.getService(TipsPlatformService.class)
                    .showLengthLimitTip(context, tipConfiguration, 3000);
        }
    };


    public FreedomCreationTimeLapseMode(Context context) {
        super(context);
    }

    /**
     * TimeLapse Mode active function to decide the mode mode active processes.
     */
    @Override
    public void active() {
        // The callback is added only after super.active() has run the base activation.
        super.active();
        Log.d(TAG, "active: ");
        getMode().getCaptureFlow().addCaptureProcessCallback(captureStatusCallback);
        // Replaces the tip configuration with the always-shown toast variant built by
        // initTipConfiguration.
        tipConfiguration = initTipConfiguration();
    }

    @Override
    public void deactive() {
        super.deactive();
        Log.d(TAG, "deactive: ");
        // Passing null drops every pending callback on this handler, so a scheduled stop cannot
        // fire after the mode has left.
        handler.removeCallbacksAndMessages(null);
        getMode().getCaptureFlow().removeCaptureProcessCallback(captureStatusCallback);
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface featureEnvironmentInterface) {
        // For a camera that is not front-facing, the list holds null where BEAUTY_LEVEL would be.
        // Arrays.asList returns a fixed-size list.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.OIS,
                FeatureId.ZOOM,
                FeatureId.MUTE,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.VIDEO_RESOLUTION,
                FeatureId.VIDEO_FPS,
                CameraUtil.isFrontCamera(cameraCharacteristics) ? FeatureId.BEAUTY_LEVEL : null,
                FeatureId.VIDEO_ENCODE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.LOCATION,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.FREEDOM_CREATION_VIDEO_MUSIC,
                FeatureId.FREEDOM_CREATION_VIDEO_SPEED,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP
        );
    }

    @Override
    protected void initModeAttributes() {
        // Builds the shared time-lapse implementation with the fields inherited from the base
        // mode.
        mode = new TimeLapseModeImpl(cameraService, startPreviewInterface, bus, uiController, false, context);
        // This name must equal the PluginConfig name registered in Activator for this mode.
        attributes.setModeName("com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(3);
        // The static group name is set only when the freedom-creation mode is present, the same
        // condition isAvailable checks.
        if (ModeSupportUtil.isModeSupported("com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode")) {
            attributes.setStaticModeGroupName(ModeSupportUtil.getStaticModeGroupName());
        }
        // The string IDs are resolved by name through context, but the text is read through
        // pluginContext.
        attributes.setShutterButtonPreviewDescription(((Context) pluginContext).getString(ResourceUtil.getStringId(context,
                "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(((Context) pluginContext).getString(ResourceUtil
                .getStringId(context, "accessibility_stop_recording_video")));
        attributes.setShutterButtonDrawable(cameraEnvironment.get(UiServiceInterface.class)
                .createAnimateDrawable(DrawableModeType.MODE_VIDEO));
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        // The base builder is reused, with the tip always shown and delivered as a toast.
        return getBaseTipConfigurationBuilder()
                .tipShowType("tip_show_always")
                .tipToast();
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // Availability depends only on freedom-creation support; the camera characteristics
        // argument is not read.
        return ModeSupportUtil.isModeSupported("com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode");
    }

    /**
     * 停止录像的倒计时
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureStatusCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessCanceled() {
            // Cancelling the capture process only logs; a pending stop is removed by the
            // post-process callbacks instead.
            Log.d(TAG, "onCaptureProcessCanceled");
        }

        @Override
        public void onCapturePostProcessCanceled() {
            Log.d(TAG, "onCapturePostProcessCanceled");
            // The post-processing step was cancelled, so the duration-limit stop must not fire
            // later.
            handler.removeCallbacks(runnable);
        }

        @Override
        public void onCapturePostProcessCompleted() {
            Log.d(TAG, "onCapturePostProcessCompleted");
            // Recording has fully finished, so the pending stop is withdrawn before it can fire.
            handler.removeCallbacks(runnable);
        }

        @Override
        public void onCaptureProcessPrepare() {
            Log.d(TAG, "onCaptureProcessPrepare");
        }

        @Override
        public void onCaptureProcessPrepareFailed() {
            Log.d(TAG, "onCaptureProcessPrepareFailed");
            // A failed prepare never reached recording, so any pending stop is dropped.
            handler.removeCallbacks(runnable);
        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType type) {
            Log.d(TAG, "onCaptureProcessStarted");
            // The delay is the maximum duration times 1000 plus OFFSET; for example, a maximum of
            // 60 gives 60 × 1000 + 500 = 60500 ms.
            handler.postDelayed(runnable, TIME_MILLES * MediaPlayHelper.getInstance().getMaxRecordingDuration() + OFFSET);
            // Focus taken here is released in onCaptureProcessCompleted or onCaptureProcessFailed.
            AppUtil.requestAudioFocus();
        }

        @Override
        public void onCaptureProcessCompleted(
                CaptureParameter parameter,
                TotalCaptureResult result) {
            Log.d(TAG, "onCaptureProcessCompleted");
            // The pending stop is not removed here; onCapturePostProcessCompleted or
            // onCapturePostProcessCanceled does that.
            AppUtil.abandonAudioFocus();
        }

        @Override
        public void onCaptureProcessFailed(
                CaptureFailure failure) {
            Log.d(TAG, "onCaptureProcessFailed");
            // Failure both cancels the scheduled stop and releases the focus taken at start.
            handler.removeCallbacks(runnable);
            AppUtil.abandonAudioFocus();
        }
    };
}
