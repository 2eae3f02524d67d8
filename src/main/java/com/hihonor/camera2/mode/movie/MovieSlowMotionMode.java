/*
 * Implements a slow-motion variant of MovieMode that records through a high-speed video pipeline.
 * initVideoFlow replaces the parent's flow with a VideoFlowPro wrapped in a
 * HighSpeedVideoModeImpl. active turns off audio, adds a pre-capture handler that starts
 * autofocus, removes any capture ImageReader and forces a new session; deactive removes the
 * handler again, so the two calls must stay paired. getFeatureConflicts pins resolution to
 * 1920x1080 and frame rate to 120 and attaches a localized tip explaining each limit.
 */
package com.hihonor.camera2.mode.movie;

import com.hihonor.camera.R;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.internal.HighSpeedVideoModeImpl;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Movie slow motion mode class
 */
public class MovieSlowMotionMode extends MovieMode {
    private static final String TAG = "MovieSlowMotionMode";

    /**
     * These three numbers are filled into the resolution tip as the 16:9 aspect ratio and the
     * 1080p height.
     */
    private static final int RESOULUTION_16 = 16;
    private static final int RESOULUTION_9 = 9;

    private static final int RESOULUTION_1080P = 1080;
    // Triggers autofocus before capture unless focus is already locked
    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandle =
            new Mode.CaptureFlow.PreCaptureHandler() {
                // Rank reported to the capture flow for this handler.
                @Override
                public int getRank() {
                    return 39;
                }

                @Override
                public void handle(@NonNull CaptureParameter captureParameter,
                        @NonNull Promise promise) {
                    // Autofocus start is sent if the camera lacks AF-trigger-lock support, or if
                    // it has that support but focus is not yet locked; it is skipped only when
                    // lock is supported and focus is already locked.
                    if (!CameraUtil.isAfTriggerLockSupport(cameraCharacteristics)
                            || !platformService.getService(FocusService.class)
                                            .isAlreadyLockedFocused()) {
                        // The trigger is set on the preview flow of the high-speed mode built in
                        // initVideoFlow.
                        mode.getPreviewFlow().setParameter(
                                CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                    }
                    // The promise completes in both branches right after the trigger is set, so
                    // capture does not wait for a focus result.
                    promise.done();
                }
            };

    public MovieSlowMotionMode(Context context) {
        super(context);
    }

    /**
     * Builds a VideoFlowPro with the same context, services, preview starter and bus that the mode
     * holds, then replaces this.mode with a high-speed wrapper. The preview and capture flows used
     * later by this class come from this wrapper.
     */
    @Override
    protected void initVideoFlow() {
        VideoFlowPro videoFlow = new VideoFlowPro();
        videoFlow.setContext(context);
        videoFlow.setCameraService(cameraService);
        videoFlow.setStartPreviewInterface(startPreviewInterface);
        videoFlow.setBus(bus);
        videoFlow.setCameraDeviceService(
                platformService.getService(CameraDeviceService.class));
        videoFlow.setPlatformService(platformService);
        this.mode = new HighSpeedVideoModeImpl(videoFlow, false, true);
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // FLASH_FRONT_SOFT is included only on fold-display products, and VIDEO_LOG only when log
        // is supported; otherwise those slots are null entries in the fixed-size list.
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT, FeatureId.OIS, FeatureId.FLASH,
                CustomConfigurationUtil.isFoldDispProduct() ? FeatureId.FLASH_FRONT_SOFT : null,
                FeatureId.ZOOM, FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY, FeatureId.VIDEO_ENCODE, FeatureId.RAPID_CAPTURE,
                FeatureId.LOCATION, FeatureId.MUTE, FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE, FeatureId.SLOW_MOTION_RESOLUTION, FeatureId.VIDEO_VDR,
                FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL, FeatureId.SLOW_MOTION_SETTING_FPS,
                FeatureId.MOVE_CAPTURE_BUTTON, FeatureId.VIDEO_HDR_TEN,
                FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER,
                FeatureId.MOVIE_MODE_SLOW_MOTION, FeatureId.MOVIE_MODE_TIME_LAPSE,
                FeatureId.COLLABORATION, FeatureId.HDR_VIVID,
                (CameraUtil.isMovieLogSupported(environment.getCharacteristics()))
                        ? FeatureId.VIDEO_LOG : null,
                FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP, FeatureId.MOVIE_MASTER_AI,
                FeatureId.TEMPLATE_WATERMARK_ENTRY);
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface environment) {
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>();
        List<String> flashValues = Arrays.asList("off", "torch");
        // Outward-fold products get limits for both the rear flash and FLASH_FRONT_SOFT; other
        // products get only a FLASH entry and no FLASH_FRONT_SOFT entry.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflicts, flashValues, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, conflicts,
                    Arrays.asList("off", "torch"), true);
        } else {
            ConflictParam flashConflictParam = new ConflictParam()
                        .setLimitedValueSet(new ValueSet().setValues(flashValues));
            conflicts.put(FeatureId.FLASH, flashConflictParam);
        }
        // The tip formats the tip_under_circumstance template with the slow-motion mode name and a
        // localized sentence filled with 16, 9 and 1080, so it states the limit that the next
        // entry enforces.
        String resolutionTip = String.format(Locale.ROOT,
                environment.getContext().getString(R.string.tip_under_circumstance),
                environment.getContext().getString(R.string.slow_motion_mode),
                LocalizeUtil.getLocalizeString(
                        context.getString(R.string.resolution_support_aspect_ratio_setting_tip),
                        new Object[] {RESOULUTION_16, RESOULUTION_9, RESOULUTION_1080P}));
        // Slow-motion resolution is limited to the single value 1920x1080, with the tip attached.
        conflicts.put(FeatureId.SLOW_MOTION_RESOLUTION,
                new ConflictParam().setLimitedValueSetWithTip(
                        new ValueSet().setValues(Arrays.asList("1920x1080")), resolutionTip));
        // The same template pattern is used here; 120 appears both in the tip and as the only
        // allowed value below, so both literals must change together.
        String fpsTip = String.format(Locale.ROOT,
                environment.getContext().getString(R.string.tip_under_circumstance),
                environment.getContext().getString(R.string.slow_motion_mode),
                LocalizeUtil.getLocalizeString(
                        context.getString(R.string.fps_support_setting_tip), new Object[] {120}));
        // The frame rate is stored as the string "120" because the value set holds strings.
        conflicts.put(FeatureId.SLOW_MOTION_SETTING_FPS,
                new ConflictParam().setLimitedValueSetWithTip(
                        new ValueSet().setValues(Arrays.asList(String.valueOf(120))),
                        fpsTip));
        return conflicts;
    }

    @Subscribe(sticky = true)
    @Override
    public void onOrientationChanged(
            @NonNull GlobalChangeEvent.OrientationChangedMovie orientationChangedMovie) {
        super.onOrientationChanged(orientationChangedMovie);
    }

    @Override
    public void init(
            @NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        // After the parent setup, this sets the mode's own name, takes the title from the plugin
        // context, and hides the mode from the menu.
        super.init(environment, controller);
        attributes.setModeName("com.hihonor.camera2.mode.movie.MovieSlowMotionMode");
        attributes.setModeTitle(
                ((Context) pluginContext).getString(R.string.settingMovieSlowMotionModeName));
        attributes.setIsShowInModeMenu(false);
    }

    @Override
    public void active() {
        // Parent activation runs first, and the steps below then adjust the capture flow and
        // session it prepared.
        super.active();
        // The instanceof check guards the cast; audio is turned off only when the capture flow is
        // a VideoFlow.
        if (this.mode.getCaptureFlow() instanceof VideoFlow) {
            ((VideoFlow) this.mode.getCaptureFlow()).setNeedAudio(false);
        }
        // Added on each activation and removed in deactive, so the handler is registered only
        // while the mode is active.
        this.mode.getCaptureFlow().addPreCaptureHandler(preCaptureHandle);
        // The capture ImageReader is removed only when one exists. After that the session is
        // forcibly rebuilt, and then the capture size is set with a null size and JPEG format, in
        // that order.
        ImageReader capImageReader = cameraService.getCaptureImageReader();
        if (null != capImageReader) {
            cameraService.removeImageReaders(Collections.singletonList(capImageReader));
        }
        cameraService.forceCreateSession();
        cameraService.setCaptureSize(null, ImageFormat.JPEG);
    }

    @Override
    public void deactive() {
        // Parent deactivation runs first, then the pre-capture handler added in active is removed.
        super.deactive();
        this.mode.getCaptureFlow().removePreCaptureHandler(preCaptureHandle);
    }
}
