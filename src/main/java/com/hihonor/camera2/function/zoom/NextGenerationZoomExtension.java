/*
 * Drives the zoom bar and zoom requests for the current camera mode. It picks a zoom range (a
 * ZoomBean with min, max, up to four mid marks and a showing ratio) from the table in
 * WideFullSizeSupportChecker, using a mode id that depends on the mode name and on LUT, log, high
 * light, jpegl, raw, bokeh, resolution and frame-rate state, and pushes it into the seek-bar range
 * configuration. Bar values are turned into real ratios and applied through the zoom controller,
 * which updates the crop region, request keys and a ZoomRatioChanged bus event. preAttach
 * registers services and listeners, attach adds capture hooks, detach persists the crop region and
 * removes them. Menu, recording, portrait, bokeh and first-frame changes all end in
 * updateZoomRange.
 */
package com.hihonor.camera2.function.zoom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.os.Handler;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import textutil.StringConcat;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseSingleVideoFlowImpl;
import com.hihonor.camera2.api.internal.RangeConfigurationBuilder;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.FaceDetectionService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.plugin.mode.ModeConfig;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.ZoomChoice;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.function.zoom.controller.CameraIdZoomController;
import com.hihonor.camera2.function.zoom.controller.SmoothZoomController;
import com.hihonor.camera2.function.zoom.controller.ZoomControllerFactory;
import com.hihonor.camera2.function.zoom.controller.ZoomControllerInterface;
import com.hihonor.camera2.ui.ZoomUtils;
import com.hihonor.camera2.ui.element.SeekBarController;
import com.hihonor.camera2.ui.render.zoom.ZoomBarController;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.SmartAssistantUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.ZoomQuickChoiceConfigUtil;

import captureflow.CaptureFlowUtil;

import logging.DebugLog;
import format.StringFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import logging.DebugLogger;

import metadata.CaptureRequestKeys2;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

import org.greenrobot.eventbus.Subscribe;

import filterDirectory.LogMessageBuilder;

import zoomconfig.WideFullSizeSupportChecker;

import zoomratio.ZoomRatioThresholds;

/**
 * Zoom extension used when the characteristics report next-generation zoom support (see
 * isAvailable). It keeps the range shown on the bar, the support flag, the step and the mode id
 * consistent with each other. Most changes go through updateZoomRange, so that
 * getZoomBean(ZoomBean, String) can recompute zoomStep and isZoomSupported before
 * updateRangeConfiguration redraws the bar.
 */
public class NextGenerationZoomExtension extends BaseZoomExtension {
    private static final int ANDROID_HW_SM_4K_VIDEO = 48;
    private static final int ANDROID_HW_SM_HIGH_FPS_VIDEO = 49;
    private static final long ANIM_ZOOM_DELAY_TIME_DEFAULT = 7;
    private static final int BEAN_MID_LENGTH = 2;
    private static final float CONSTANT_VALUE_1 = 1.0f;
    private static final int DELAY_MILLIS = 1000;
    private static final int INSENSOR_ZOOM_VALUE_ON = 1;
    private static final String KEY_ZOOM_SEEK_BAR = "zoomSeekBar";
    private static final int MID_LENGTH = 4;
    private static final float NORMAL_LENS_ZOOM_VALUE = 1.0f;
    private static final int NORMAL_VIDEO_BOKEH_TAG = 70;
    private static final int ORI_SET_ZOOM_VALUE_DELAY = 100;
    private static final int SHOW_TIP_DELAY = 100;
    private static final int SHOW_TIP_MAX_RETRY = 5;
    private static final float SMALL_FACE_RATE = 0.01f;
    private static final float WIDE_ANGLE_GAP = 0.06f;
    private static final int WIDE_DUAL_ZOOM_DIVISOR = 2;
    private static final float ZOOM_1X = 1.0f;
    private static final float ZOOM_2X = 2.0f;
    private static final float ZOOM_3X = 3.0f;
    /**
     * Increment applied on each 7 ms tick of runAnimZoomLoop. It is set together with
     * targetAnimZoom by animZoom: 0.02 for face-count suggestions and 0.01 for orientation
     * suggestions.
     */
    private float animZoomStep;
    /**
     * Intermediate real ratio during an animation. It starts at currentZoomRatio, moves by
     * animZoomStep per tick toward targetAnimZoom, and is read by the smooth-zoom callbacks
     * smoothZoomStep and zoomToAnimValue.
     */
    private float animZoomValue;
    /**
     * Obtained from the environment in init. It converts face bounds from driver coordinates to UI
     * coordinates so they can be compared with previewSize. Face callbacks before init would find
     * it null.
     */
    private Coordinate coordinateCalculator;
    /**
     * Last HINT_MODE value read from a preview result by previewRemosaicCaptureCallback. It stays
     * null until a result arrives. preRemosaicParameter turns in-sensor zoom on only when this
     * value is 5.
     */
    private Integer hintMode;
    /**
     * Set in detach when the persister keeps 60 fps and the preview was 60 fps. While it is true,
     * is60fps reads the stored fps preference instead of asking the preview flow. preAttach clears
     * it at its end, so it only affects lookups made during that preAttach.
     */
    private boolean is60FpsLastExitCamera;
    private boolean isHighLightOpened;
    private boolean isProVideoLogOpened;
    private boolean isProVideoLutOpened;
    private boolean isSenSorHdrOpened;
    /**
     * Preview area in pixels, set by the sticky PreviewLayoutSizeChanged event. The face callback
     * counts a face only when its UI-space area exceeds 1% of this value. For example, 1080 x 2400
     * = 2,592,000, so a face needs more than 25,920 square pixels.
     */
    private long previewSize;
    /**
     * Bar default saved when slow-motion recording starts. handleCaptureStart may move the default
     * into the narrowed range, and restoreCurrentModeZoom writes this saved value back after the
     * flow ends.
     */
    private float slowMotionDefaultZoomValue;
    /**
     * Last bean found in the resolution and frame-rate keyed table. processCaptureResult compares
     * it by identity on each video preview frame, so the range is rebuilt only when the
     * key-specific bean appears, changes or disappears.
     */
    private ZoomBean specialZoomBean;
    /**
     * Zoom threshold read in attach from the remosaic configuration; zero means the remosaic hooks
     * are not added. Before each capture, a real zoom value at or above this threshold selects the
     * in-sensor or remosaic parameters.
     */
    private int supportZoom;
    /**
     * Current real zoom formatted with one decimal in the English locale, for example 2.456
     * becomes "2.5". It is refreshed on every bar value change.
     */
    String valZoom;
    private static final int ARRAY_INDEX_0 = 0;
    private static final int ARRAY_INDEX_1 = 1;
    private static final int ARRAY_INDEX_2 = 2;
    private static final int ARRAY_INDEX_3 = 3;
    private static final String TAG = "NextGenerationZoomExtension";
    /**
     * Real ratio from the most recent bar change, converted by getRealValueFromUi. The remosaic
     * pre-capture handler compares it against supportZoom.
     */
    protected float zoomValue = defaultZoomValue;
    /**
     * Key into the bean table for the current mode, updated from processCurrentModeZoomTypeId.
     * Zero is the default entry, which many lookups use as a fallback when no bean exists for this
     * id.
     */
    int currentModeId = 0;
    boolean isInitZoom = true;
    private SmoothZoomController smoothZoomController = new SmoothZoomController(context);
    private Handler animZoomHandler = new Handler(HandlerThreadUtil.getLooper());
    private boolean isCurrentPortraitOpened = true;
    private boolean isTwoPicturesOn = false;
    private String isTwoPictureCaptureOn = "off";
    private boolean isDualStreamOpened = false;
    private boolean isVirtualApertureWhiteBlackSupported = false;
    private String currentResolution = "";
    /**
     * Value written to REMOSAIC_ENABLE before a capture at or above supportZoom when seamless
     * in-sensor switching is not supported.
     */
    private int isRemosaicEnable = 1;
    private int hintRemosaicCapability = 0;
    /**
     * Real ratio applied by the previous zoom. setSmoothZoom sends it as the start of a
     * smooth-zoom pair. A zero ratio is never stored here, so it always holds the last non-zero
     * ratio.
     */
    private float lastZoomRatio = 0.0f;
    /**
     * Set by the bar listener for each value change. setSmoothZoom reads it and then clears it, so
     * only the zoom that directly follows a user change can request a smooth transition.
     */
    private boolean isValueChangeFromUser = false;
    /**
     * True between the recording start callback and any of the end callbacks or detach.
     * updateRangeForSpecial uses it to keep the bar minimum at 1.0 while recording.
     */
    private boolean isInRecording = false;
    /**
     * Menu names for which mWideConflictListener is registered in preAttach and removed in detach.
     * Each name has a case in the listener's switch, so the two lists must be kept in step.
     */
    private String[] menuConfigurationNames = {"front_hdr", "video_resolution_extension", "pro_video_lut_extension", "super_resolution_jpegl", "video_log_extension", "video_fps_extension", "high_light_function_name", "high_light_portrait_function_name"};
    /**
     * Modes in which a video resolution change can alter the wide-angle range, provided sensor HDR
     * is off and isWideConflictSupportedByCapabilities accepts the mode.
     */
    private final List<String> WIDE_CONFLICT_MODES_BY_RESOLUTION = Arrays.asList("com.hihonor.camera2.mode.video.VideoMode", "com.hihonor.camera2.mode.provideo.ProVideoMode", "com.hihonor.camera2.mode.timelapse.TimeLapseMode");
    /**
     * Maps a resolution string, with an fps suffix for the 60 fps entry, to the bean-table id
     * whose range limits that resolution. It is static and filled once in the static block;
     * updateConflict and restoreZoomBeanInWideZoomScene look up currentResolution in it.
     */
    private static HashMap<String, Integer> wideZoomConflictResolutionMap = new HashMap<>();
    private static HashMap<Integer, Size> zoomRangeTypeResolutionMap = new HashMap<>();
    /**
     * Added in attach only when isSupportZoomRemoasic holds. It stores the hint mode from each
     * preview result; get throws IllegalArgumentException when the vendor key is not known, and
     * then hintMode keeps its previous value.
     */
    private final HnCaptureCallback previewRemosaicCaptureCallback = new HnCaptureCallback(1) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull TotalCaptureResult totalCaptureResult) {
            try {
                NextGenerationZoomExtension.this.hintMode = totalCaptureResult.get(CaptureResultKeys2.HINT_MODE);
            } catch (IllegalArgumentException e) {
                Logger.e(NextGenerationZoomExtension.TAG, "onCaptureCompleted get hint value error");
            }
        }
    };
    /**
     * Added in attach for video capture flows. Each completed preview result runs
     * processCaptureResult, which rebuilds the range when the resolution or frame-rate keyed bean
     * changes.
     */
    private final HnCaptureCallback videoPreviewCaptureCallback = new HnCaptureCallback(0) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull TotalCaptureResult totalCaptureResult) {
            NextGenerationZoomExtension.this.processCaptureResult();
        }
    };
    /**
     * Pre-capture handler with rank 127, added only when remosaic zoom is supported. For example,
     * with supportZoom 2 and zoomValue 2.5, a hint mode of 5 enables in-sensor zoom and any other
     * hint disables it; below 2 the in-sensor keys are reset only when seamless switching is
     * supported.
     */
    private Mode.CaptureFlow.PreCaptureHandler preRemosaicParameter = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            return 127;
        }

        @Override
        public void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
            Logger.debug(NextGenerationZoomExtension.TAG, "isRemosaicEnable={},currentZoomValue={},supportZoom={},hintRemosaicCapability={}", Integer.valueOf(NextGenerationZoomExtension.this.isRemosaicEnable), Float.valueOf(NextGenerationZoomExtension.this.zoomValue), Integer.valueOf(NextGenerationZoomExtension.this.supportZoom), Integer.valueOf(NextGenerationZoomExtension.this.hintRemosaicCapability));
            Mode.CaptureFlow captureFlow = NextGenerationZoomExtension.this.mode.getCaptureFlow();
            if (NextGenerationZoomExtension.this.zoomValue >= NextGenerationZoomExtension.this.supportZoom) {
                if (NextGenerationZoomExtension.this.hintMode != null && NextGenerationZoomExtension.this.hintMode.intValue() == 5) {
                    NextGenerationZoomExtension.this.inSensorZoomSceneSetValue(true, captureFlow);
                } else {
                    NextGenerationZoomExtension.this.inSensorZoomSceneSetValue(false, captureFlow);
                }
            } else if (NextGenerationZoomExtension.this.isSeamlessInSensorModeSupported()) {
                captureFlow.setParameter(CaptureRequestKeys2.IN_SENSOR_ZOOM_SWITCH, null);
                captureFlow.setParameter(CaptureRequestKeys2.IN_SENSOR_ZOOM_MODE, Integer.valueOf(0));
            }
            // The capture flow waits on this promise, so done is called on every path, including
            // the one that sets nothing.
            promise.done();
        }
    };
    private final List<String> videoModeNames = Arrays.asList("com.hihonor.camera2.mode.video.VideoMode", "com.hihonor.camera2.mode.provideo.ProVideoMode");
    /**
     * Posted by animZoom on a handler thread. animZoom removes any pending copy before posting, so
     * at most one animation is waiting at a time.
     */
    private final Runnable animZoomRunnable = () -> invokeAnimZoomLoop(this);
    /**
     * Reacts to the menu entries listed in menuConfigurationNames. Each case first checks that the
     * change matters for the current mode, then updates the stored flag that
     * processCurrentModeZoomTypeId or updateConflict reads, and then runs updateConflict to choose
     * and apply a new bean.
     */
    private final MenuConfigurationService.MenuConfigurationListener mWideConflictListener = new MenuConfigurationService.MenuConfigurationListener() {
        @Override
        public void onConfigurationChanged(int type, @NonNull String name, @NonNull String value) {
            Logger.d(NextGenerationZoomExtension.TAG, "onConfigurationChanged,name=" + name + ",value=" + value + ",currentModeName=" + NextGenerationZoomExtension.this.currentModeName + ",isSenSorHdrOpened=" + NextGenerationZoomExtension.this.isSenSorHdrOpened);
            switch (name) {
                // Only pro video keeps the LUT flag. When LUT or log is on,
                // processCurrentModeZoomTypeId returns 59 for that mode.
                case "pro_video_lut_extension":
                    if ("com.hihonor.camera2.mode.provideo.ProVideoMode".equals(NextGenerationZoomExtension.this.currentModeName)) {
                        NextGenerationZoomExtension.this.isProVideoLutOpened = "on".equals(value);
                        NextGenerationZoomExtension.this.updateConflict();
                        return;
                    }
                    return;
                case "video_fps_extension":
                    // Frame-rate changes re-evaluate the range only in video modes whose
                    // characteristics exclude wide angle at 60 fps, and only while sensor HDR is
                    // off.
                    if (CameraUtil.is60fpsNotSupportWideAngle(NextGenerationZoomExtension.this.characteristics) && CameraUtil.VIDEO_MODE_NAMES.contains(NextGenerationZoomExtension.this.currentModeName) && !NextGenerationZoomExtension.this.isSenSorHdrOpened) {
                        NextGenerationZoomExtension.this.updateConflict();
                        return;
                    }
                    return;
                case "high_light_function_name":
                    // High light changes the mode id to 72 or 79 in photo mode. The zoom is then
                    // snapped to a quick choice if the new range only allows quick choices.
                    if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(NextGenerationZoomExtension.this.currentModeName)) {
                        NextGenerationZoomExtension.this.isHighLightOpened = "on".equals(value);
                        NextGenerationZoomExtension.this.updateConflict();
                        NextGenerationZoomExtension.this.resetZoomValueOfQuickChoice();
                        return;
                    }
                    return;
                case "front_hdr":
                    // Ignored on the front camera and in modes without a wide conflict. The stored
                    // flag makes updateConflict cut the range at 1.0.
                    if (CameraUtil.isModeNeedWideZoomConflict(NextGenerationZoomExtension.this.currentModeName) && !CameraUtil.isFrontCamera(NextGenerationZoomExtension.this.cameraService.getCameraCharacteristics())) {
                        NextGenerationZoomExtension.this.isSenSorHdrOpened = "on".equals(value);
                        NextGenerationZoomExtension.this.updateConflict();
                        return;
                    }
                    return;
                // No flag is kept because isJpeglZoomOpen reads the super-resolution and raw state
                // itself each time it is called.
                case "super_resolution_jpegl":
                    NextGenerationZoomExtension.this.updateConflict();
                    return;
                case "video_log_extension":
                    if ("com.hihonor.camera2.mode.provideo.ProVideoMode".equals(NextGenerationZoomExtension.this.currentModeName)) {
                        NextGenerationZoomExtension.this.isProVideoLogOpened = "on".equals(value);
                        NextGenerationZoomExtension.this.updateConflict();
                        return;
                    }
                    return;
                case "video_resolution_extension":
                    // Resolution changes matter only in modes listed in
                    // WIDE_CONFLICT_MODES_BY_RESOLUTION, only while sensor HDR is off, and only
                    // when the capabilities check accepts the mode.
                    if (!NextGenerationZoomExtension.this.isSenSorHdrOpened && NextGenerationZoomExtension.this.WIDE_CONFLICT_MODES_BY_RESOLUTION.contains(NextGenerationZoomExtension.this.currentModeName) && NextGenerationZoomExtension.this.isWideConflictSupportedByCapabilities(NextGenerationZoomExtension.this.currentModeName)) {
                        NextGenerationZoomExtension.this.updateConflict();
                        return;
                    }
                    return;
                case "high_light_portrait_function_name":
                    if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(NextGenerationZoomExtension.this.currentModeName)) {
                        NextGenerationZoomExtension.this.updateConflict();
                        NextGenerationZoomExtension.this.resetZoomValueOfQuickChoice();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onStoredConfigurationChanged(int type, @NonNull String name, @NonNull String value) {
        }
    };
    /**
     * Keeps currentResolution up to date after each resolution change. That string keys both the
     * wide-conflict map and getVideoMapKey.
     */
    private ResolutionService.ResolutionCallback resolutionCallback = new ResolutionService.ResolutionCallback() {
        @Override
        public void onPostChangeResolution(String resolution, boolean isRestart) {
            ControllerLogger.log("resolution = ", resolution, NextGenerationZoomExtension.TAG);
            NextGenerationZoomExtension.this.currentResolution = resolution;
        }

        @Override
        public void onPreChangeResolution(String resolution, boolean isRestart) {
        }

        @Override
        public void onRestartFirstPreviewArrived(boolean isRestart) {
        }
    };
    /**
     * Recording lifecycle hooks, added for video capture flows. Prepare may hide the bar and limit
     * support to the main lens side; start narrows the slow-motion range. Canceled, completed and
     * failed all clear recording state, restore the mode's range and re-enable the bar.
     */
    private CameraCaptureProcessCallback flowCaptureProcessCallBack = new CameraCaptureProcessCallback() {
        // Support flag to restore after a recording. It is captured when this callback object is
        // created and overwritten in onCaptureProcessPrepare in recording scenes, so the end
        // callbacks restore the value from just before recording.
        private boolean zoomSupportedBeforeFlow = NextGenerationZoomExtension.this.isZoomSupported;

        // Redraws the bar with the current mode's bean. A null minValue means the bean minimum
        // converted to UI units. The middle mark is mids[0] and the step is the current zoomStep.
        private void updateRangeWithValue(String minValue) {
            ZoomBean zoomBean = NextGenerationZoomExtension.this.getZoomBean(NextGenerationZoomExtension.this.currentModeId);
            if (zoomBean != null) {
                if (minValue == null) {
                    minValue = String.valueOf(ZoomUtils.getUiValueFromReal(zoomBean.getMin(), zoomBean.getShowingRatio(), zoomBean));
                }
                NextGenerationZoomExtension.this.rangeConfiguration.update(minValue, String.valueOf(zoomBean.getMids()[0]), String.valueOf(ZoomUtils.getUiValueFromReal(zoomBean.getMax(), zoomBean.getShowingRatio(), zoomBean)), String.valueOf(NextGenerationZoomExtension.this.zoomStep));
                NextGenerationZoomExtension.this.rangeConfiguration.update();
            }
        }

        private boolean isVideoRecordingScene() {
            // Back-camera video, single video or companion video recording on a device without hot
            // zoom switching.
            return !CameraUtil.isFrontCamera(NextGenerationZoomExtension.this.characteristics) && !CameraUtil.isHotZoomSwitchSupported(NextGenerationZoomExtension.this.cameraService) && ("com.hihonor.camera2.mode.video.VideoMode".equals(NextGenerationZoomExtension.this.currentModeName) || "com.hihonor.camera2.mode.video.SingleVideoMode".equals(NextGenerationZoomExtension.this.currentModeName) || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(NextGenerationZoomExtension.this.currentModeName));
        }

        // ZoomBarController is told whether to freeze the zoom. In smooth-zoom modes the behaviour
        // depends on the ratio: below the main lens ratio the seek bar is disabled while
        // recording, otherwise the bar minimum becomes 1.0 while recording and the bean minimum
        // afterwards. With showRatio 1, a ratio of 0.6 disables the bar and 2.0 raises the minimum
        // to "1.0".
        private void updateZoomBarEnable(boolean isRecording) {
            if (NextGenerationZoomExtension.this.rangeConfiguration == null) {
                return;
            }
            View view = NextGenerationZoomExtension.this.rangeConfiguration.getView();
            if (view instanceof ZoomBarController) {
                ((ZoomBarController) view).setShouldZoomUnchanged(isRecording);
            }
            if (NextGenerationZoomExtension.this.isNeedChangeZoomRangeValue()) {
                if (NextGenerationZoomExtension.this.currentZoomRatio < NextGenerationZoomExtension.this.showRatio * 1.0f) {
                    if (view instanceof SeekBarController) {
                        ((SeekBarController) view).setEnable(!isRecording);
                    }
                } else {
                    updateRangeWithValue(isRecording ? String.valueOf(1.0f) : null);
                }
            }
        }

        @Override
        public void onCapturePostProcessCanceled() {
        }

        @Override
        public void onCapturePostProcessCompleted() {
        }

        @Override
        public void onCaptureProcessCanceled() {
            // The same cleanup runs for canceled, completed and failed flows, so recording state
            // cannot outlive the flow whichever way it ends.
            NextGenerationZoomExtension.this.isInRecording = false;
            NextGenerationZoomExtension.this.restoreCurrentModeZoom();
            if (isVideoRecordingScene()) {
                NextGenerationZoomExtension.this.isZoomSupported = this.zoomSupportedBeforeFlow;
            }
            updateZoomBarEnable(false);
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult totalCaptureResult) {
            NextGenerationZoomExtension.this.isInRecording = false;
            NextGenerationZoomExtension.this.restoreCurrentModeZoom();
            if (isVideoRecordingScene()) {
                NextGenerationZoomExtension.this.isZoomSupported = this.zoomSupportedBeforeFlow;
            }
            updateZoomBarEnable(false);
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            NextGenerationZoomExtension.this.isInRecording = false;
            NextGenerationZoomExtension.this.restoreCurrentModeZoom();
            if (isVideoRecordingScene()) {
                NextGenerationZoomExtension.this.isZoomSupported = this.zoomSupportedBeforeFlow;
            }
            updateZoomBarEnable(false);
        }

        @Override
        public void onCaptureProcessPrepare() {
            DebugLogger.logText(LogMessageBuilder.create("flowCaptureProcessCallBack onCaptureProcessPrepare currentModeName:"), NextGenerationZoomExtension.this.currentModeName, NextGenerationZoomExtension.TAG);
            NextGenerationZoomExtension.this.isFlowPrepareing = true;
            if (NextGenerationZoomExtension.this.isModeHideZoomBarInRecording()) {
                NextGenerationZoomExtension.this.isZoomSupported = false;
                View view = NextGenerationZoomExtension.this.rangeConfiguration.getView();
                if (view instanceof SeekBarController) {
                    ((SeekBarController) view).setEnable(false);
                }
                NextGenerationZoomExtension.this.rangeConfiguration.setVisible(false);
                NextGenerationZoomExtension.this.rangeConfiguration.update();
            }
            if (isVideoRecordingScene()) {
                this.zoomSupportedBeforeFlow = NextGenerationZoomExtension.this.isZoomSupported;
                NextGenerationZoomExtension.this.isZoomSupported = NextGenerationZoomExtension.this.currentZoomRatio >= NextGenerationZoomExtension.this.showRatio * 1.0f;
            }
        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            NextGenerationZoomExtension.this.isInRecording = true;
            NextGenerationZoomExtension.this.handleCaptureStart();
            updateZoomBarEnable(true);
        }
    };
    /**
     * Forwards seek-bar touch start and stop. On stop, doActionStop posts the final ratio on the
     * bus.
     */
    private SeekBarController.ActionListener actionListener = new SeekBarController.ActionListener() {
        @Override
        public void onActionStart() {
            NextGenerationZoomExtension.this.doActionStart();
        }

        @Override
        public void onActionStop() {
            NextGenerationZoomExtension.this.doActionStop();
        }
    };
    /**
     * Bound as the OpticalZoomSwitchService executor in preAttach and unbound in detach. Other
     * components read the current ratio, main lens ratio and UI conversion here and set zoom
     * through setZoomValue. Callback registration is accepted but does nothing.
     */
    private OpticalZoomSwitchService opticalZoomService = new OpticalZoomSwitchService() {
        @Override
        public void addOpticalZoomSwitchCallback(OpticalZoomSwitchService.OpticalZoomSwitchCallback opticalZoomSwitchCallback) {
        }

        @Override
        public float getCurrentZoom() {
            return NextGenerationZoomExtension.this.currentZoomRatio;
        }

        @Override
        public float getMainLensZoom() {
            // The main lens ratio is showRatio itself, the real value that shows as 1.0 on the
            // bar.
            return NextGenerationZoomExtension.this.showRatio * 1.0f;
        }

        @Override
        public float getUiValue(float realValue) {
            return ZoomUtils.getUiValueFromReal(realValue, NextGenerationZoomExtension.this.showRatio, NextGenerationZoomExtension.this.getZoomBean(NextGenerationZoomExtension.this.currentModeId));
        }

        @Override
        public boolean isSupportWideAngle() {
            return NextGenerationZoomExtension.super.isSupportWideAngle();
        }

        @Override
        public void removeOpticalZoomSwitchCallback(OpticalZoomSwitchService.OpticalZoomSwitchCallback opticalZoomSwitchCallback) {
        }

        @Override
        public void setZoomValue(float value) {
            NextGenerationZoomExtension.this.setZoomValue(value);
        }

        @Override
        public void setZoomValue(float value, boolean isSuggestSuperMacro, boolean notifyChange) {
            NextGenerationZoomExtension.this.setZoomValue(value, isSuggestSuperMacro, notifyChange);
        }
    };
    /**
     * Front-camera automatic wide suggestion. When isAutoWideCondition holds, three or more large
     * faces animate to the widest mark and two faces animate to mids[1]. Face counts of zero or
     * one do nothing.
     */
    private FaceDetectionService.FaceDetectionChangedCallback faceDetectionChangedCallback = new FaceDetectionService.FaceDetectionChangedCallback() {
        @Override
        public void onBiggestFaceRectChanged(Rect rect) {
        }

        @Override
        public void onFaceStatisticsChanged(Face[] faces) {
            if (!NextGenerationZoomExtension.this.isAutoWideCondition()) {
                return;
            }
            int faceCount = 0;
            for (Face face : faces) {
                Rect rect = NextGenerationZoomExtension.this.coordinateCalculator.driverToUi(face.getBounds());
                int height = rect.height();
                // only faces that are not too small in the preview are counted
                if (rect.width() * height > NextGenerationZoomExtension.this.previewSize * 0.01f) {
                    faceCount++;
                }
            }
            // Three or more faces turn off isZoomRecommendOpen. isAutoWideCondition then fails, so
            // this suggestion fires once until the flag is turned back on elsewhere.
            if (faceCount >= 3) {
                ZoomBean zoomBean = NextGenerationZoomExtension.this.getZoomBean(NextGenerationZoomExtension.this.currentModeId);
                if (zoomBean == null || zoomBean.getZoomType() == ZoomConstant$ZoomType.UNSUPPORTED) {
                    return;
                }
                NextGenerationZoomExtension.this.isZoomRecommendOpen = false;
                Logger.d(NextGenerationZoomExtension.TAG, "Recommend zoom value to wide angle because there are " + faceCount + " faces in preview.");
                float wideMid = zoomBean.getMids()[2];
                // A zero mids[2] means the bean has no such mark, so the bean minimum is used;
                // otherwise the UI mark is converted to a real ratio.
                NextGenerationZoomExtension.this.animZoom(Util.floatEqual(wideMid, 0.0f) ? zoomBean.getMin() : ZoomUtils.getRealValueFromUi(wideMid, NextGenerationZoomExtension.this.showRatio, zoomBean), 0.02f, 0);
                ReporterWrap.atAutoWideForMoreThanThreePeople();
                return;
            }
            if (faceCount == 2) {
                ZoomBean zoomBean = NextGenerationZoomExtension.this.getZoomBean(NextGenerationZoomExtension.this.currentModeId);
                if (zoomBean == null || zoomBean.getZoomType() == ZoomConstant$ZoomType.UNSUPPORTED) {
                    return;
                }
                float realValueFromUi = ZoomUtils.getRealValueFromUi(zoomBean.getMids()[1], NextGenerationZoomExtension.this.showRatio, zoomBean);
                if (Util.floatEqual(realValueFromUi, 0.0f)) {
                    realValueFromUi = zoomBean.getMin();
                }
                // Two faces repeat on every statistics callback, so an animation already heading
                // to the same target is not restarted. This branch leaves isZoomRecommendOpen
                // unchanged.
                if (Util.floatEqual(realValueFromUi, NextGenerationZoomExtension.this.targetAnimZoom)) {
                    return;
                }
                Logger.d(NextGenerationZoomExtension.TAG, "Recommend zoom value to 0.8x because there are two faces in preview.");
                NextGenerationZoomExtension.this.animZoom(realValueFromUi, 0.02f, 0);
                return;
            }
            Logger.pass();
        }
    };

    static {
        wideZoomConflictResolutionMap.put("3840x2160", 48);
        wideZoomConflictResolutionMap.put("3840x1644", 48);
        wideZoomConflictResolutionMap.put("1920x1080_60", 49);
    }

    /**
     * Package-private; the configuration and broadcaster are passed straight to the base
     * extension.
     */
    NextGenerationZoomExtension(FunctionConfiguration functionConfiguration, PreviewStateBroadcaster previewStateBroadcaster) {
        super(functionConfiguration, previewStateBroadcaster);
    }

    /**
     * Starts an animation from the current ratio to targetAnimZoom on the handler thread after
     * delayMillis. It does nothing unless the bar view is a SeekBarController. Any pending
     * animation is removed first, so the latest suggestion wins.
     */
    private void animZoom(float targetAnimZoom, float animZoomStep, int delayMillis) {
        if (!(this.rangeConfiguration.getView() instanceof SeekBarController)) {
            return;
        }
        this.animZoomHandler.removeCallbacks(this.animZoomRunnable);
        this.targetAnimZoom = targetAnimZoom;
        this.animZoomStep = animZoomStep;
        this.animZoomHandler.postDelayed(this.animZoomRunnable, delayMillis);
    }

    public static void invokeZoomToAnimValue(NextGenerationZoomExtension extension) {
        extension.zoomToAnimValue();
    }

    /**
     * Returns true once per change: only when the resolution and fps key has its own bean and that
     * bean is not the one already stored. The new bean is remembered so later frames return false.
     */
    private boolean firstFrameInSpecialScene() {
        ZoomBean beanByKey = WideFullSizeSupportChecker.getBeanByKey(this.currentModeId, getVideoMapKey());
        if (beanByKey == null || beanByKey == this.specialZoomBean) {
            return false;
        }
        this.specialZoomBean = beanByKey;
        return true;
    }

    /**
     * Returns true once when the key-specific bean disappears after one had been seen. The stored
     * bean is cleared so later frames return false.
     */
    private boolean firstFrameNotInSpecialScene() {
        if (WideFullSizeSupportChecker.getBeanByKey(this.currentModeId, getVideoMapKey()) != null || this.specialZoomBean == null) {
            return false;
        }
        this.specialZoomBean = null;
        return true;
    }

    public static void invokeAnimZoomLoop(NextGenerationZoomExtension extension) {
        extension.runAnimZoomLoop();
    }

    /**
     * Despite the name, it returns whichever bean has the larger minimum, keeping that bean's max
     * and marks; for example, beans with min 0.6 and 1.0 yield the 1.0 bean, and a tie yields
     * zoomBean. If one bean is null, the other is returned.
     */
    private ZoomBean getBeanInterSection(ZoomBean zoomBean, ZoomBean otherBean) {
        if (zoomBean != null && otherBean != null) {
            if (zoomBean.getMin() >= otherBean.getMin()) {
                return zoomBean;
            }
            return otherBean;
        }
        if (zoomBean != null) {
            return zoomBean;
        }
        return otherBean;
    }

    private int getDefaultModeId() {
        return 0;
    }

    /**
     * Appends the three marks from widest to most zoomed: mids[2], mids[1], mids[0]. A zero mark
     * is still appended.
     */
    private void getDefaultRatioList(List<ZoomChoice> list, ZoomBean zoomBean) {
        list.add(new ZoomChoice(zoomBean.getMids()[2], ""));
        list.add(new ZoomChoice(zoomBean.getMids()[1], ""));
        list.add(new ZoomChoice(zoomBean.getMids()[0], ""));
    }

    /**
     * Back-camera video overrides the wide quick choice and the wide zoom with this value when the
     * characteristic is reported.
     */
    private Optional<Float> getEisWideZoomValue() {
        SilentCameraCharacteristics silentCameraCharacteristics = this.characteristics;
        if (silentCameraCharacteristics == null) {
            return Optional.empty();
        }
        Float eisWideZoomValue = silentCameraCharacteristics.get(CharacteristicKeys2.EIS_WIDE_ZOOM_VALUE);
        if (eisWideZoomValue == null) {
            return Optional.empty();
        }
        Logger.d(TAG, "Eis wide zoom value: " + eisWideZoomValue);
        return Optional.of(eisWideZoomValue);
    }

    private String getHighLightPortraitState() {
        // The bokeh toggle is read first; the beauty toggle is used only when bokeh is not "on".
        String readString = PreferencesUtil.readString("persist_on_awhile", "bokeh_highlight_portrait_toggle_state", 2, 48, "");
        if ("on".equals(readString)) {
            return readString;
        }
        return PreferencesUtil.readString("persist_on_awhile", "beauty_highlight_portrait_toggle_state", 2, 48, "");
    }

    /**
     * Sets the shared min and max used for clamping in setZoomValue and for the raw-disabled
     * minimum in getRealValueFromUi. It runs whenever a bean is chosen for the bar.
     */
    private void getMinMaxValue(ZoomBean zoomBean) {
        uiMinZoom = ZoomUtils.getUiValueFromReal(zoomBean.getMin(), zoomBean.getShowingRatio(), zoomBean);
        cameraMinZoom = zoomBean.getMin();
        cameraMaxZoom = zoomBean.getMax();
        DebugLog.logMessage(LogMessageBuilder.create("cameraMinZoom: ").append(cameraMinZoom).append(" cameraMaxZoom: ").append(cameraMaxZoom).append(" uiMinZoom: ").append(uiMinZoom).append(" currentModeId: "), this.currentModeId, TAG);
    }

    /**
     * Returns the bean-table id for a mode name. The id chosen from video bokeh, rear selfie, high
     * light or the scene map is replaced by 65 when jpegl zoom is open or by 66 when raw zoom is
     * open.
     */
    private Integer getModeId(String modeName) {
        Integer wideApertureVideoTag;
        if ("com.hihonor.camera2.mode.video.VideoMode".equals(modeName) && "on".equals(this.uiService.getFeatureValue(FeatureId.VIDEO_PORTRAIT_BOKEH, null))) {
            wideApertureVideoTag = 70;
        } else if (RearCamSelfieManager.getInstance().isRearSelfieAvailable() && CustomConfigurationUtil.isOutwardFoldProduct()) {
            wideApertureVideoTag = CameraSceneModeUtil.getRearSelfieTag(modeName);
        } else {
            wideApertureVideoTag = (!"com.hihonor.camera2.mode.photo.PhotoMode".equals(modeName) || !isHighLightOpened() || !isHighLightPortraitOpened()) ? CameraSceneModeUtil.getSceneModeMap().get(modeName) : Integer.valueOf(79);
        }
        return isJpeglZoomOpen() ? Integer.valueOf(65) : isRawZoomOpen() ? Integer.valueOf(66) : wideApertureVideoTag;
    }

    /**
     * Returns four quick choices from the default bean: its minimum (labelled "wide" when wide
     * angle is enabled and that minimum is a wide ratio), then mids[2], mids[1] and mids[0]. It
     * returns null when the table has no default bean.
     */
    private List<ZoomChoice> getPhotoModeQuickChoices() {
        ZoomBean defaultZoomBean = WideFullSizeSupportChecker.getDefaultZoomBean();
        if (defaultZoomBean == null) {
            return null;
        }
        ArrayList<ZoomChoice> arrayList = new ArrayList<>();
        if (WideFullSizeSupportChecker.getIsWideAngleEnable() && WideFullSizeSupportChecker.isWideRatio(defaultZoomBean.getMin())) {
            arrayList.add(new ZoomChoice(ZoomUtils.getUiValueFromReal(defaultZoomBean.getMin(), defaultZoomBean.getShowingRatio(), defaultZoomBean), "wide"));
        } else {
            arrayList.add(new ZoomChoice(ZoomUtils.getUiValueFromReal(defaultZoomBean.getMin(), defaultZoomBean.getShowingRatio(), defaultZoomBean), ""));
        }
        getDefaultRatioList(arrayList, defaultZoomBean);
        return arrayList;
    }

    private RangeConfigurationBuilder getRangeConfigurationBuilder(ZoomBean zoomBean) {
        // Builds the zoom bar from the bean. Marks that are not positive are passed as null so the
        // bar omits them. The bar's UI limits come from the bean's real min and max via the
        // showing ratio, and its step is the current zoomStep.
        return getBaseRangeConfigurationBuilder().rank(42).name(KEY_ZOOM_SEEK_BAR).defaultValue(String.valueOf(1)).seekBarMinValue(String.valueOf(ZoomUtils.getUiValueFromReal(zoomBean.getMin(), zoomBean.getShowingRatio(), zoomBean))).seekBarThirdMidValue(zoomBean.getMids()[2] > 0.0f ? String.valueOf(zoomBean.getMids()[2]) : null).seekBarSubMidValue(zoomBean.getMids()[1] > 0.0f ? String.valueOf(zoomBean.getMids()[1]) : null).seekBarMidValue(zoomBean.getMids()[0] > 0.0f ? String.valueOf(zoomBean.getMids()[0]) : null).seekBarMaxValue(String.valueOf(ZoomUtils.getUiValueFromReal(zoomBean.getMax(), zoomBean.getShowingRatio(), zoomBean))).minusDescription(context.getString(R.string.accessibility_zoom_out)).plusDescription(context.getString(R.string.accessibility_zoom_in)).valueDescription(context.getString(R.string.accessibility_zoom_level)).valueDescriptionType(3).seekBarMinMaxUiType(1).seekBarStepValue(String.valueOf(zoomStep)).seekBarDiffValue(String.valueOf(1)).seekBarProgressDrawable(context.getDrawable(R.drawable.ic_camera_bar_beauty)).seekBarMinusDrawable(context.getDrawable(R.drawable.ic_camera_zoom_decrease)).seekBarPlusDrawable(context.getDrawable(R.drawable.ic_camera_zoom_add)).setChoiceRatio(getDefaultChoiceRatioList()).showCustTitle(needShowCustTitle()).setDefaultQuickChoices(getPhotoModeQuickChoices()).optionChangeListener(new MenuConfiguration.ValueChangedListener() {
            @Override
            public void onValueChanged(String value, boolean isFromUser) {
                try {
                    NextGenerationZoomExtension.this.isValueChangeFromUser = isFromUser;
                    NextGenerationZoomExtension nextGenerationZoomExtension = NextGenerationZoomExtension.this;
                    nextGenerationZoomExtension.zoomValue = nextGenerationZoomExtension.getRealValueFromUi(value);
                    Logger.d(NextGenerationZoomExtension.TAG, "Zoom value changed, ui value: " + value + " real value: " + NextGenerationZoomExtension.this.zoomValue + " showRatio:" + NextGenerationZoomExtension.this.showRatio);
                    NextGenerationZoomExtension.this.valZoom = String.format(Locale.ENGLISH, "%.1f", Float.valueOf(NextGenerationZoomExtension.this.zoomValue));
                    NextGenerationZoomExtension.this.isInitZoom = false;
                    // Ratios outside the valid two-pictures range may show the unsupported-zoom
                    // toast, and setTwoPicturesParameter turns two-pictures off for them.
                    if (!ZoomRatioThresholds.isRatioValid(NextGenerationZoomExtension.this.zoomValue, NextGenerationZoomExtension.this.showRatio)) {
                        NextGenerationZoomExtension.this.showZoomUnSupportToastIfNeeded();
                    }
                    NextGenerationZoomExtension.this.setTwoPicturesParameter(NextGenerationZoomExtension.this.isTwoPicturesOn, NextGenerationZoomExtension.this.zoomValue, NextGenerationZoomExtension.this.showRatio);
                    if (isFromUser) {
                        NextGenerationZoomExtension.this.isZoomRecommendOpen = false;
                    }
                    NextGenerationZoomExtension.this.processRangeValueChanged(NextGenerationZoomExtension.this.zoomValue);
                } catch (NumberFormatException e) {
                    androidx.appcompat.widget.LogAndDimensionHelper.logException(e, LogMessageBuilder.create(" float parse exception "), NextGenerationZoomExtension.TAG);
                }
            }
        });
    }

    /**
     * The choice's UI value is multiplied by showRatio in BigDecimal, built from the float's
     * string form so the product keeps its decimal digits. For example, 3 with showRatio 1.0 gives
     * 3.0 before getRealValue. When showRatio is not 1, the result is raised to the bean minimum
     * if it is lower.
     */
    private float getRealRatio(ZoomChoice zoomChoice) {
        float realValue = ZoomUtils.getRealValue(new BigDecimal(zoomChoice.getZoomValue()).multiply(new BigDecimal(Float.toString(this.showRatio))).floatValue());
        float realMinValue = getRealMinValue(realValue);
        return realValue < realMinValue ? realMinValue : realValue;
    }

    /**
     * A string that does not parse returns 0, and zoom ignores a zero ratio. When raw has disabled
     * zoom and the bar sits at its UI minimum, the exact cameraMinZoom is returned instead of a
     * converted value.
     */
    private float getRealValueFromUi(String value) {
        float parseFloat;
        try {
            parseFloat = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            Logger.e(TAG, LogMessageBuilder.create("String to Float exception: ").append(CameraUtil.getExceptionMessage(e)).toString());
            return 0.0f;
        }
        return (this.zoomConflictManager.isZoomDisabledDueToRaw() && Util.floatEqual(parseFloat, uiMinZoom)) ? cameraMinZoom : ZoomUtils.getRealValueFromUi(parseFloat, this.showRatio, getZoomBean(this.currentModeId));
    }

    /**
     * When slow-motion 2 is not supported, the recording range stays on one side of the main lens
     * threshold. For example, with threshold 1.0 and current 0.7 the range becomes [min, 0.94]
     * with one mark at 0.94; at 2.0 the range becomes [1.0, max] and keeps, in order, only the
     * marks above 1.0.
     */
    private ZoomBean getRecordingSlowMotionZoomBean(ZoomBean zoomBean) {
        if (CameraUtil.isSlowMotion2Support(CameraUtil.getBackCameraCharacteristics())) {
            Logger.d(TAG, "getRecordingSlowMotionZoomBean: ");
            return zoomBean;
        }
        if (zoomBean == null) {
            return null;
        }
        float max = zoomBean.getMax();
        float min = zoomBean.getMin();
        float[] mids = new float[4];
        float mainLensThreshold = WideFullSizeSupportChecker.getMainLensThreshold();
        ZoomConstant$ZoomType zoomType;
        if (this.currentZoomRatio < mainLensThreshold) {
            max = mainLensThreshold - 0.06f;
            mids[0] = max;
            zoomType = ZoomConstant$ZoomType.APERTURE_LOSSLESS;
        } else {
            boolean hasLosslessMid = false;
            // A mark above the threshold selects the lossy-and-lossless type; with none, the type
            // is lossy only.
            int midCount = 0;
            for (float mid : zoomBean.getMids()) {
                if (mid > mainLensThreshold) {
                    mids[midCount] = mid;
                    midCount++;
                    hasLosslessMid = true;
                }
            }
            zoomType = hasLosslessMid ? ZoomConstant$ZoomType.LOSSY_AND_LOSSLESS : ZoomConstant$ZoomType.LOSSY_ONLY;
            min = mainLensThreshold;
        }
        ZoomBean.Builder builder = new ZoomBean.Builder(zoomType, this.characteristics);
        builder.setRange(new float[]{min, max});
        builder.setShowingRatio(zoomBean.getShowingRatio());
        builder.setMids(mids);
        builder.setSmoothZoomSceneSupport(zoomBean.isSmoothZoomSceneSupport());
        return new ZoomBean(builder);
    }

    @Nullable
    private SeekBarController getSeekBarController() {
        SeekBarController seekBarController;
        View view = this.rangeConfiguration.getView();
        if (view instanceof SeekBarController) {
            seekBarController = (SeekBarController) view;
        } else {
            seekBarController = null;
        }
        Logger.debug(TAG, "updateZoomRange, seekBarController = {}", seekBarController);
        if (seekBarController == null) {
            Logger.e(TAG, "updateZoomRange:seekBarController is null!");
        }
        return seekBarController;
    }

    /**
     * Placeholder bean with a zero range and zero marks. Its UNSUPPORTED type makes isZoomSupport
     * clear isZoomSupported, so the bar is disabled while it is applied.
     */
    private ZoomBean getUnSupportZoomBean() {
        ZoomBean.Builder builder = new ZoomBean.Builder(ZoomConstant$ZoomType.UNSUPPORTED, this.characteristics);
        builder.setRange(new float[]{0.0f, 0.0f});
        builder.setShowingRatio(1.0f);
        builder.setMids(new float[]{0.0f, 0.0f, 0.0f, 0.0f});
        return new ZoomBean(builder);
    }

    /**
     * Key for the resolution and fps table. For example, "1920x1080" at 60 fps becomes
     * "1920x1080_60", dynamic fps adds "_0" and anything else adds "_30". A resolution that
     * already ends with the chosen suffix is used unchanged.
     */
    private String getVideoMapKey() {
        String suffix;
        if (is60fps()) {
            suffix = "_60";
        } else if (isDynamicFps()) {
            suffix = "_0";
        } else {
            suffix = "_30";
        }
        return this.currentResolution.endsWith(suffix) ? this.currentResolution : androidx.constraintlayout.core.LogAndTextHelper.joinInto(new StringBuilder(), this.currentResolution, suffix);
    }

    private Optional<Float> getWideDualZoomValue() {
        SilentCameraCharacteristics silentCameraCharacteristics = this.characteristics;
        if (silentCameraCharacteristics == null) {
            return Optional.empty();
        }
        // pairs of (mode id, wide zoom value)
        float[] values = silentCameraCharacteristics.get(CharacteristicKeys2.WIDE_DUAL_ZOOM_VALUES);
        if (values == null || values.length <= 0) {
            return Optional.empty();
        }
        int length = values.length / 2;
        for (int i = 0; i < length; i++) {
            if (((int) values[(i * 2) + 0]) == this.currentModeId) {
                return Optional.of(values[(i * 2) + 1]);
            }
        }
        return Optional.empty();
    }

    @Nullable
    private ZoomBean getZoomBean(ZoomBean zoomBean, String targetMode) {
        if (zoomBean == null || targetMode == null) {
            return null;
        }
        Logger.v(TAG, StringConcat.of("targetMode is ", targetMode, ", isCurrentPortraitOpened is ").append(this.isCurrentPortraitOpened).toString());
        ZoomBean zoomBeanAddOptical;
        if (WideFullSizeSupportChecker.isOpticalZoomEnabled() && ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(targetMode) || "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode".equals(targetMode)) && !this.isCurrentPortraitOpened) {
            Logger.v(TAG, LogMessageBuilder.create("opticalZoom = ").append(WideFullSizeSupportChecker.getOpticalZoom()).toString());
            try {
                zoomBeanAddOptical = getZoomBeanAddOptical(Float.valueOf(WideFullSizeSupportChecker.getOpticalZoom().toString()), zoomBean);
            } catch (NumberFormatException e) {
                androidx.appcompat.widget.LogAndDimensionHelper.logException(e, LogMessageBuilder.create(" float parse exception "), TAG);
                return null;
            }
        } else {
            zoomBeanAddOptical = zoomBean;
        }
        if (WideFullSizeSupportChecker.isOpticalZoomEnabled() && "com.hihonor.camera2.mode.video.VideoMode".equals(targetMode) && this.isDualStreamOpened) {
            zoomBeanAddOptical = getZoomBean(CameraSceneModeUtil.getWideApertureVideoTag());
            // The default becomes the new bean's minimum, or 1 when no wide-aperture bean exists.
            this.rangeConfiguration.changeDefaultValue(zoomBeanAddOptical != null ? String.valueOf(zoomBeanAddOptical.getMin()) : String.valueOf(1));
        }
        if (zoomBeanAddOptical == null) {
            return null;
        }
        getMinMaxValue(zoomBeanAddOptical);
        if (isZoomSupport(zoomBean, targetMode, zoomBeanAddOptical)) {
            return null;
        }
        return zoomBeanAddOptical;
    }

    /**
     * Puts the optical zoom value in mids[0] and shifts old mids[2] and mids[3] down to indexes 1
     * and 2. For example, old marks {3, 2, 0.6, 0} with optical 2 become {2, 0.6, 0, 0}.
     * Unsupported and lossy-only beans are returned unchanged. An aperture-lossless max below the
     * optical value is raised to it.
     */
    private ZoomBean getZoomBeanAddOptical(float opticalZoom, ZoomBean zoomBean) {
        if (zoomBean.getZoomType() == ZoomConstant$ZoomType.UNSUPPORTED || zoomBean.getZoomType() == ZoomConstant$ZoomType.LOSSY_ONLY) {
            return zoomBean;
        }
        float max = zoomBean.getMax();
        if (zoomBean.getZoomType() == ZoomConstant$ZoomType.APERTURE_LOSSLESS && opticalZoom > max) {
            max = ZoomUtils.getRealValueFromUi(opticalZoom, this.showRatio, getZoomBean(this.currentModeId));
        }
        float[] mids = new float[4];
        mids[0] = opticalZoom;
        for (int i = 1; i < 3; i++) {
            mids[i] = zoomBean.getMids()[i + 1];
        }
        ZoomBean.Builder builder = new ZoomBean.Builder(zoomBean.getZoomType(), this.characteristics);
        builder.setRange(new float[]{zoomBean.getMin(), max});
        builder.setShowingRatio(zoomBean.getShowingRatio());
        builder.setMids(mids);
        builder.setSmoothZoomSceneSupport(zoomBean.isSmoothZoomSceneSupport());
        return new ZoomBean(builder);
    }

    /**
     * Front beauty with portrait off uses id 16. Twins video with front and back cameras and
     * white-black twins video use their own beans when twins zoom is supported. Every other case
     * looks up the given id.
     */
    private ZoomBean getZoomBeanByModeId(String modeName, int modeId) {
        return modeName.equals("com.hihonor.camera2.mode.beauty.BeautyMode") && CameraUtil.isFrontCamera(this.characteristics) && !this.isCurrentPortraitOpened ? getZoomBean(16) : AppUtil.isTwinsVideoModeWithFrontBackCamera(modeName) && WideFullSizeSupportChecker.isTwinsVideoZoomSupported() ? WideFullSizeSupportChecker.getTwinsVideoBean() : "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode".equals(modeName) && WideFullSizeSupportChecker.isTwinsVideoZoomSupported() ? WideFullSizeSupportChecker.getWbTwinsVideoBean() : getZoomBean(modeId);
    }

    /**
     * Cuts the wide end at minZoom. For example, range [0.6, 10] with marks {3, 2, 0.6, 0} and
     * minZoom 1.0 becomes [1.0, 10] with marks {3, 2, 0, 0}. A max below minZoom is raised to it,
     * and a bean already starting at or above minZoom is returned as is.
     */
    private ZoomBean getZoomBeanExcludeWideAngle(float minZoom, ZoomBean zoomBean) {
        if (zoomBean.getMin() >= minZoom) {
            return zoomBean;
        }
        float max = zoomBean.getMax();
        if (max < minZoom) {
            max = minZoom;
        }
        float[] mids = new float[4];
        for (int i = 0; i < 3; i++) {
            if (zoomBean.getMids()[i] < minZoom) {
                mids[i] = 0.0f;
            } else {
                mids[i] = zoomBean.getMids()[i];
            }
        }
        ZoomBean.Builder builder = new ZoomBean.Builder(zoomBean.getZoomType(), this.characteristics);
        builder.setRange(new float[]{minZoom, max});
        builder.setShowingRatio(zoomBean.getShowingRatio());
        builder.setMids(mids);
        builder.setSmoothZoomSceneSupport(zoomBean.isSmoothZoomSceneSupport());
        return new ZoomBean(builder);
    }

    /**
     * Returns the widest quick choice. When the default bean's minimum is a wide ratio it is
     * labelled "wide". On the back camera, the EIS value replaces it in video mode, and the wide
     * dual value, when reported, replaces either value because it is checked last.
     */
    private ZoomChoice getZoomChoice(ZoomBean zoomBean, ZoomBean defaultBean) {
        if (WideFullSizeSupportChecker.getIsWideAngleEnable() && WideFullSizeSupportChecker.isWideRatio(defaultBean.getMin())) {
            float uiValueFromReal = ZoomUtils.getUiValueFromReal(zoomBean.getMin(), zoomBean.getShowingRatio(), zoomBean);
            if (!CameraUtil.isFrontCamera(this.characteristics)) {
                if ("com.hihonor.camera2.mode.video.VideoMode".equals(this.currentModeName)) {
                    Optional<Float> eisWideZoomValue = getEisWideZoomValue();
                    if (eisWideZoomValue.isPresent()) {
                        uiValueFromReal = eisWideZoomValue.get().floatValue();
                    }
                }
                Optional<Float> wideDualZoomValue = getWideDualZoomValue();
                if (wideDualZoomValue.isPresent()) {
                    uiValueFromReal = wideDualZoomValue.get().floatValue();
                }
            }
            return new ZoomChoice(uiValueFromReal, "wide");
        }
        return new ZoomChoice(ZoomUtils.getUiValueFromReal(zoomBean.getMin(), zoomBean.getShowingRatio(), zoomBean), "");
    }

    @Nullable
    private List<ZoomChoice> getZoomChoicesForSpecialValue() {
        ZoomControllerInterface zoomControllerInterface = this.zoomController;
        if (zoomControllerInterface != null) {
            List<ZoomChoice> specialValues = zoomControllerInterface.getSpecialValues(getShowRatioByMode());
            if (!CollectionUtil.isEmptyCollection(specialValues)) {
                return specialValues;
            }
        }
        return null;
    }

    /**
     * Fallback range used by updateRangeConfiguration when zoom is unsupported; supported beans
     * overwrite it. Both ends start at the mode-adjusted 1.0. Ultra high pixel modes use the main
     * lens threshold, or showRatio on the front camera. Aperture photo and front beauty with
     * portrait on take the bean's own range.
     */
    private float[] getZoomRange(String modeName, ZoomBean zoomBean) {
        float validZoomInCurrentMode = getValidZoomInCurrentMode(1.0f);
        float validZoomInCurrentMode2 = getValidZoomInCurrentMode(1.0f);
        if ("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode".equals(modeName) || "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode".equals(modeName) || "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode".equals(modeName)) {
            if (WideFullSizeSupportChecker.isUltraHighPixelSupported(this.characteristics)) {
                validZoomInCurrentMode = getValidZoomInCurrentMode(WideFullSizeSupportChecker.getMainLensThreshold());
                validZoomInCurrentMode2 = getValidZoomInCurrentMode(WideFullSizeSupportChecker.getMainLensThreshold());
            }
            if (CameraUtil.isFrontCamera(this.characteristics)) {
                validZoomInCurrentMode = getValidZoomInCurrentMode(this.showRatio * 1.0f);
                validZoomInCurrentMode2 = getValidZoomInCurrentMode(this.showRatio * 1.0f);
            }
        }
        if (zoomBean != null && isGetRangeFromZoomBean(modeName)) {
            validZoomInCurrentMode = zoomBean.getMin();
            validZoomInCurrentMode2 = zoomBean.getMax();
        }
        return new float[]{validZoomInCurrentMode, validZoomInCurrentMode2};
    }

    public static void invokeTwoPicturesChanged(NextGenerationZoomExtension extension, String value, boolean isDefault) {
        extension.onTwoPicturesChanged(value, isDefault);
    }

    /**
     * Narrows the range for slow-motion recording. The bar default is saved first. A default
     * outside the narrowed UI range is moved to its minimum, and zoomStep is rescaled to the
     * narrower width, so restoreCurrentModeZoom must write the saved default back afterwards.
     */
    private void handleCaptureStart() {
        Logger.i(TAG, "flowCaptureProcessCallBack onCaptureProcessStarted");
        this.isFlowCapturing = true;
        if ("com.hihonor.camera2.mode.slowmotion.SlowMotionMode".equals(this.currentModeName)) {
            ZoomBean recordingSlowMotionZoomBean = getRecordingSlowMotionZoomBean(getZoomBean(this.currentModeId));
            if (recordingSlowMotionZoomBean != null) {
                Logger.d(TAG, LogMessageBuilder.create("updateZoom min = ").append(recordingSlowMotionZoomBean.getMin()).append(", max = ").append(recordingSlowMotionZoomBean.getMax()).append(", mid[0] = ").append(recordingSlowMotionZoomBean.getMids()[0]).append(", mid[1] = ").append(recordingSlowMotionZoomBean.getMids()[1]).append(", mid[2] = ").append(recordingSlowMotionZoomBean.getMids()[2]).append(", value = ").append(this.rangeConfiguration.getValue()).append(", ShowingRatio = ").append(recordingSlowMotionZoomBean.getShowingRatio()).toString());
                try {
                    this.slowMotionDefaultZoomValue = Float.parseFloat(this.rangeConfiguration.getDefaultValue());
                } catch (NumberFormatException e) {
                    androidx.appcompat.widget.LogAndDimensionHelper.logException(e, LogMessageBuilder.create("float parse exception "), TAG);
                }
                if (this.slowMotionDefaultZoomValue < ZoomUtils.getUiValueFromReal(recordingSlowMotionZoomBean.getMin(), recordingSlowMotionZoomBean.getShowingRatio(), recordingSlowMotionZoomBean) || this.slowMotionDefaultZoomValue > ZoomUtils.getUiValueFromReal(recordingSlowMotionZoomBean.getMax(), recordingSlowMotionZoomBean.getShowingRatio(), recordingSlowMotionZoomBean)) {
                    this.rangeConfiguration.changeDefaultValue(String.valueOf(ZoomUtils.getUiValueFromReal(recordingSlowMotionZoomBean.getMin(), recordingSlowMotionZoomBean.getShowingRatio(), recordingSlowMotionZoomBean)));
                }
                this.zoomStep = (recordingSlowMotionZoomBean.getMax() - recordingSlowMotionZoomBean.getMin()) * AppUtil.getFloatValue(R.dimen.zoom_seek_bar_step_value);
                this.rangeConfiguration.update(String.valueOf(ZoomUtils.getUiValueFromReal(recordingSlowMotionZoomBean.getMin(), recordingSlowMotionZoomBean.getShowingRatio(), recordingSlowMotionZoomBean)), String.valueOf(recordingSlowMotionZoomBean.getMids()[0]), String.valueOf(ZoomUtils.getUiValueFromReal(recordingSlowMotionZoomBean.getMax(), recordingSlowMotionZoomBean.getShowingRatio(), recordingSlowMotionZoomBean)), String.valueOf(this.zoomStep));
                this.rangeConfiguration.update();
            }
        }
    }

    /**
     * Only for camera-id zoom controllers: when the physical camera chosen for the current UI
     * value has no flash, flash and flash-assisted focus are hidden and disabled under the zoom
     * feature. An empty camera id changes nothing.
     */
    private void handleFlashConflictWhenRawOn() {
        ZoomControllerInterface zoomControllerInterface = this.zoomController;
        if (zoomControllerInterface == null) {
            return;
        }
        if (zoomControllerInterface instanceof CameraIdZoomController) {
            String cameraIdForUiValue = ((CameraIdZoomController) zoomControllerInterface).getCameraIdForUiValue(getUiValue());
            if (StringUtil.isEmptyString(cameraIdForUiValue)) {
                return;
            }
            boolean booleanValue = CameraController3.getInstance().getCameraCharacteristics(cameraIdForUiValue).get(CameraCharacteristics.FLASH_INFO_AVAILABLE).booleanValue();
            DebugLogger.logBoolean("switch cameraId flash isAvailable = ", booleanValue, TAG);
            if (booleanValue) {
                return;
            }
            this.uiService.setConflictParam(FeatureId.FLASH, new ConflictParam().hide().disable(), FeatureId.ZOOM);
            this.uiService.setConflictParam(FeatureId.FLASH_ASSIST_FOCUS, new ConflictParam().hide().disable(), FeatureId.ZOOM);
        }
    }

    public static void invokeSmoothZoomStep(NextGenerationZoomExtension extension) {
        extension.smoothZoomStep();
    }

    /**
     * With seamless in-sensor switching, turning it on also disables ZSL and sets the switch key
     * to 1, while turning it off clears the switch and sets the mode to 0. Without seamless
     * support, the flag is ignored and the remosaic value is sent.
     */
    private void inSensorZoomSceneSetValue(boolean isInSensorZoom, Mode.CaptureFlow captureFlow) {
        if (isSeamlessInSensorModeSupported()) {
            CaptureRequest.Key key;
            int value;
            if (isInSensorZoom) {
                captureFlow.setParameter(CaptureRequest.CONTROL_ENABLE_ZSL, Boolean.FALSE);
                key = CaptureRequestKeys2.IN_SENSOR_ZOOM_SWITCH;
                value = 1;
            } else {
                captureFlow.setParameter(CaptureRequestKeys2.IN_SENSOR_ZOOM_SWITCH, null);
                key = CaptureRequestKeys2.IN_SENSOR_ZOOM_MODE;
                value = 0;
            }
            captureFlow.setParameter(key, Integer.valueOf(value));
        } else {
            captureFlow.setParameter(CaptureRequestKeys2.REMOSAIC_ENABLE, Integer.valueOf(this.isRemosaicEnable));
        }
    }

    /**
     * In pro photo with jpegl zoom support, a new preview callback is added on each attach. It
     * keeps zoomRangeType in step with the physical camera id reported in preview results, which
     * updateRangeForJpegl later uses to place the bar value.
     */
    private void initCallbacksForJpegl() {
        if (CameraUtil.isJpeglSupportZoom(this.characteristics) && "com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(this.currentModeName)) {
            this.mode.getPreviewFlow().addCaptureCallback(new HnCaptureCallback(0) {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull TotalCaptureResult totalCaptureResult) {
                    Byte previewCameraPhysicalId = CameraUtil.getPreviewCameraPhysicalId(totalCaptureResult);
                    if (previewCameraPhysicalId != null) {
                        int zoomRangeTypeByCameraId = WideFullSizeSupportChecker.getZoomRangeType(previewCameraPhysicalId.toString());
                        int zoomRangeType = NextGenerationZoomExtension.this.zoomRangeType;
                        if (zoomRangeTypeByCameraId != zoomRangeType) {
                            Logger.info(NextGenerationZoomExtension.TAG, "update zoomRangeType: {} -> {}", Integer.valueOf(zoomRangeType), Integer.valueOf(zoomRangeTypeByCameraId));
                            NextGenerationZoomExtension.this.zoomRangeType = zoomRangeTypeByCameraId;
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads the bean table from the characteristics and takes the max of entry 0 as
     * cameraMaxZoom when that entry exists.
     */
    private void initZoomMap(SilentCameraCharacteristics silentCameraCharacteristics, boolean isForce) {
        WideFullSizeSupportChecker.loadZoomMap(silentCameraCharacteristics, isForce);
        ZoomBean zoomBean = WideFullSizeSupportChecker.getBeanMap().get(0);
        if (zoomBean != null) {
            cameraMaxZoom = zoomBean.getMax();
        }
    }

    /**
     * False for non-video previews. After an exit at 60 fps, the stored fps preference is used
     * until preAttach ends.
     */
    private boolean is60fps() {
        Mode.CaptureFlow previewFlow = this.mode.getPreviewFlow();
        if (!(previewFlow instanceof VideoPreviewFlowImpl)) {
            return false;
        }
        if (this.is60FpsLastExitCamera) {
            return "60".equals(PreferencesUtil.readString("persist_forever", "video_fps_extension", 3, 48, ""));
        }
        return ((VideoPreviewFlowImpl) previewFlow).is60FpsVideo();
    }

    private boolean isApertureRelatedMode() {
        return this.currentModeName.equals("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode") || this.currentModeName.equals("com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode") || this.currentModeName.equals("com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode") || this.currentModeName.equals("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode");
    }

    private boolean isAutoWideCondition() {
        // Automatic wide suggestion needs all of the following: device support, suggestions still
        // open, portrait off, the front camera, zoom not disabled by the mode, and a supported
        // mode.
        if (!CameraUtil.isAutoSwitchWideFovSupported(this.characteristics)) {
            return false;
        }
        if (!this.isZoomRecommendOpen || this.isCurrentPortraitOpened) {
            return false;
        }
        if (!CameraUtil.isFrontCamera(this.characteristics)) {
            return false;
        }
        if (this.zoomConflictManager.isZoomDisabledByMode()) {
            return false;
        }
        return isAutoWideChangeSupportedMode(this.currentModeName);
    }

    private boolean isBeautyRelatedMode() {
        // Rear selfie availability excludes every beauty mode from the custom quick-choice list.
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            return false;
        }
        return this.currentModeName.equals("com.hihonor.camera2.mode.beauty.BeautyMode") || this.currentModeName.equals("com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode") || this.currentModeName.equals("com.hihonor.camera2.mode.beauty.SmartBeautyMode");
    }

    private boolean isDynamicFps() {
        Mode.CaptureFlow previewFlow = this.mode.getPreviewFlow();
        return (previewFlow instanceof VideoPreviewFlowImpl) && ((VideoPreviewFlowImpl) previewFlow).isDynamicFps();
    }

    private boolean isGetRangeFromZoomBean(String modeName) {
        // True for aperture photo, and for front-camera beauty mode while portrait is on.
        if (!"com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName) || !CameraUtil.isFrontCamera(this.characteristics) || !this.isCurrentPortraitOpened) {
            return "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equals(modeName);
        }
        return true;
    }

    private boolean isHighLightOpened() {
        // The stored flag counts only on the back camera, outside simple pattern and when the
        // camera was entered from the main entry.
        return this.isHighLightOpened && !CameraUtil.isFrontCamera(this.characteristics) && !CameraUtil.isSimplePattern() && ActivityUtil.isEntryTypeMain();
    }

    private boolean isHighLightPortraitOpened() {
        // The UI feature value wins; an empty or missing value falls back to the stored bokeh or
        // beauty toggle.
        String featureValue;
        UiServiceInterface uiServiceInterface = this.uiService;
        if (uiServiceInterface != null) {
            featureValue = uiServiceInterface.getFeatureValue(FeatureId.HIGH_LIGHT_PORTRAIT, null);
        } else {
            featureValue = "";
        }
        if (StringUtil.isEmptyString(featureValue)) {
            featureValue = getHighLightPortraitState();
        }
        Logger.i(TAG, "highLightPortrait state is " + featureValue);
        return "on".equals(featureValue);
    }

    private boolean isJpeglZoomOpen() {
        // Requires super resolution on, raw off, device support for jpegl zoom and pro photo mode.
        // It therefore never holds together with isRawZoomOpen.
        return isSuperResolutionOpen() && !isCurrentRawOpen() && CameraUtil.isJpeglSupportZoom(this.characteristics) && "com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(this.currentModeName);
    }

    private boolean isModeHideZoomBarInRecording() {
        // Super slow motion, time-lapse pro and video track hide the bar in every case; bokeh
        // video modes also hide it unless bokeh video zoom is supported during recording.
        boolean isHideMode;
        boolean isHide;
        if (!"com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(this.currentModeName) && !CameraUtil.isTimeLapseProMode(this.currentModeName) && !"com.hihonor.camera2.mode.videotrack.VideoTrackMode".equals(this.currentModeName)) {
            isHideMode = false;
        } else {
            isHideMode = true;
        }
        if (CameraUtil.isBokehVideoZoomSupportedInRecording(this.characteristics)) {
            isHide = isHideMode;
        } else if (!isHideMode && !CameraUtil.isBokehVideoMode(this.currentModeName)) {
            isHide = false;
        } else {
            isHide = true;
        }
        return isHide;
    }

    private boolean isModeNeedShowCustomChoice() {
        // Movie modes, and pro video with LUT or log on, use the fixed custom quick-choice list.
        return CameraUtil.isMovieMode(this.currentModeName) || ("com.hihonor.camera2.mode.provideo.ProVideoMode".equals(this.currentModeName) && (this.isProVideoLutOpened || this.isProVideoLogOpened));
    }

    private boolean isNeedChangeZoomRangeValue() {
        // Back-camera smooth-zoom modes without hot zoom switching adjust the bar during
        // recording.
        return !CameraUtil.isHotZoomSwitchSupported(this.cameraService) && CameraUtil.isSmoothZoomSupported(this.currentModeName) && !CameraUtil.isFrontCamera(this.characteristics);
    }

    private void isNeedHidePortraitBoken(float zoomRatio) {
        // Uses an exact float comparison, so portrait bokeh is hidden only at exactly 3.0 and
        // shown at every other ratio.
        if (ServiceHostCameraUtil.isShUnSupportBokehBeauty3XZoom() && "com.hihonor.camera2.mode.beauty.BeautyMode".equals(this.currentModeName)) {
            if (zoomRatio == 3.0f) {
                this.uiService.setConflictParam(FeatureId.PORTRAIT_BOKEH, CaptureFlowUtil.getHideConflictParam(), FeatureId.ZOOM);
            } else {
                this.uiService.setConflictParam(FeatureId.PORTRAIT_BOKEH, new ConflictParam().show(), FeatureId.ZOOM);
            }
        }
    }

    private boolean isRawZoomOpen() {
        return isCurrentRawOpen() && CameraUtil.isRawSupportZoom(this.characteristics);
    }

    private boolean isResetCurrentZoomRatio(float zoomRatio) {
        // Resets only when showRatio is 1, wide angle is enabled, the ratio is in [1.0, 1.05) and
        // the masked smart assistant status is not 262144. For example, 1.02 resets to 1.0 but
        // 1.05 does not.
        if (!Util.floatEqual(this.showRatio, 1.0f)) {
            return false;
        }
        if ((SmartAssistantUtil.actionNameToStatus(PreferencesUtil.readSmartAssistantAction((Activity) this.context)) & 0xff0000) == 262144) {
            return false;
        }
        return (!WideFullSizeSupportChecker.getIsWideAngleEnable() || zoomRatio >= 1.05f || zoomRatio < 1.0f) ? false : true;
    }

    private boolean isSeamlessInSensorModeSupported() {
        return CustomConfigurationUtil.isSupportedSeamlessSwitchSensorZoom(this.cameraService.getCameraCharacteristics());
    }

    private boolean isSupportZoomRemoasic() {
        // Evaluated in attach to add the remosaic hooks and in detach to remove them. It needs
        // photo mode (or beauty mode when the service-host check allows it), the back camera and a
        // non-zero threshold.
        return ("com.hihonor.camera2.mode.photo.PhotoMode".equals(this.mode.getModeName()) || (ServiceHostCameraUtil.isShUnSupportBokehBeauty3XZoom() && "com.hihonor.camera2.mode.beauty.BeautyMode".equals(this.mode.getModeName()))) && !CameraUtil.isFrontCamera(this.characteristics) && this.supportZoom != 0;
    }

    private boolean isWideConflictSupportedByCapabilities(String modeName) {
        // Modes other than pro video always pass. Pro video passes when any listed capability is
        // reported.
        return !"com.hihonor.camera2.mode.provideo.ProVideoMode".equals(modeName) || CameraUtil.is60fpsNotSupportWideAngle(this.characteristics) || CameraUtil.isSupportHdr10VideoRecord() || CameraUtil.isSupportLogVideoRecord();
    }

    /**
     * Recomputes zoomStep from cameraMaxZoom, set just before by getMinMaxValue, minus the bean
     * minimum, times a resource fraction. It then sets isZoomSupported from the target bean's type
     * and the toast resource for unsupported ones. The return value is true only when there is no
     * range configuration, which the caller treats as no bean.
     */
    private boolean isZoomSupport(ZoomBean zoomBean, String modeName, ZoomBean targetBean) {
        ZoomConstant$ZoomType unsupported = ZoomConstant$ZoomType.UNSUPPORTED;
        this.zoomStep = (this.cameraMaxZoom - zoomBean.getMin()) * AppUtil.getFloatValue(R.dimen.zoom_seek_bar_step_value);
        this.isZoomSupported = false;
        this.unSupportToastRes = 0;
        ZoomConstant$ZoomType zoomType = targetBean.getZoomType();
        if (zoomType != null && zoomType != unsupported) {
            this.isZoomSupported = true;
        } else {
            if (zoomType == unsupported) {
                Integer unsupportedToastRes = WideFullSizeSupportChecker.getUnsupportedToastRes(this.mode.getModeName(), CameraUtil.isFrontCamera(this.characteristics), this.isCurrentPortraitOpened);
                if (unsupportedToastRes != null) {
                    this.unSupportToastRes = unsupportedToastRes.intValue();
                }
            }
            this.isZoomSupported = false;
        }
        return this.rangeConfiguration == null;
    }

    /**
     * Re-evaluates two-pictures against the ratio currently applied, not the last bar value.
     */
    private void onTwoPicturesChanged(String value, boolean isDefault) {
        this.isTwoPicturesOn = "on".equals(value);
        setTwoPicturesParameter(this.isTwoPicturesOn, this.currentZoomRatio, this.showRatio);
    }

    private void smoothZoomStep() {
        this.smoothZoomController.offerZoomValue(this.animZoomValue);
    }

    private void zoomToAnimValue() {
        zoom(this.animZoomValue);
    }

    /**
     * Blocks the handler thread with 7 ms sleeps until the value reaches the target or the
     * extension detaches. For example, from 1.0 to 0.6 with step 0.02 takes 20 ticks. The
     * smooth-zoom controller receives the intermediate values. Afterwards, including after an
     * interrupt, the controller is stopped and setZoomValue applies the exact target to both bar
     * and camera.
     */
    private void runAnimZoomLoop() {
        this.animZoomValue = this.currentZoomRatio;
        this.smoothZoomController.start(this::smoothZoomStep, this::zoomToAnimValue);
        try {
            // step the animated value towards the target until it is reached or the extension is detached
            if (this.currentZoomRatio > this.targetAnimZoom) {
                while (this.animZoomValue > this.targetAnimZoom && !isDetach) {
                    this.animZoomValue = this.animZoomValue - this.animZoomStep;
                    if (this.animZoomValue < this.targetAnimZoom) {
                        this.animZoomValue = this.targetAnimZoom;
                    }
                    Thread.sleep(7L);
                }
            } else {
                while (this.animZoomValue < this.targetAnimZoom && !isDetach) {
                    this.animZoomValue = this.animZoomValue + this.animZoomStep;
                    if (this.animZoomValue > this.targetAnimZoom) {
                        this.animZoomValue = this.targetAnimZoom;
                    }
                    Thread.sleep(7L);
                }
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, LogMessageBuilder.create("sleep exception: ").append(e.getMessage()).toString());
        }
        this.smoothZoomController.stop();
        setZoomValue(this.targetAnimZoom);
    }

    /**
     * Index-wise merge: a configured value above zero replaces the computed choice at the same
     * index. configuredList must be at least as long as list; the only caller checks that both
     * have four entries.
     */
    private List<ZoomChoice> mergeRatioList(List<ZoomChoice> list, List<ZoomChoice> configuredList) {
        ArrayList<ZoomChoice> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(configuredList.get(i).getZoomValue() > 0.0f ? configuredList.get(i) : list.get(i));
        }
        return arrayList;
    }

    private boolean needSetSmartAssistantZoom(boolean isSuggestSuperMacro) {
        // Smart suggest modes always store the zoom. Photo mode stores it only for super macro
        // suggestions or at exactly 1.0; otherwise zoom stores "0".
        if (SmartAssistantUtil.isSmartSuggestMode(this.currentModeName)) {
            Logger.d(TAG, "is smart suggest mode, return true");
            return true;
        }
        if (!"com.hihonor.camera2.mode.photo.PhotoMode".equals(this.currentModeName)) {
            return false;
        }
        if (isSuggestSuperMacro) {
            Logger.d(TAG, "suggest superMacroMode, return true");
            return true;
        }
        if (Util.floatEqual(this.currentZoomRatio, 1.0f)) {
            return true;
        }
        Logger.pass();
        return false;
    }

    private boolean needShowCustTitle() {
        // Only ultra high pixel mode whose default bean shows a ratio other than 1 gets the custom
        // title.
        ZoomBean defaultZoomBean = WideFullSizeSupportChecker.getDefaultZoomBean();
        if (defaultZoomBean == null) {
            return false;
        }
        return "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode".equals(this.currentModeName) && defaultZoomBean.getShowingRatio() != 1.0f;
    }

    private void printZoomChoice(List<ZoomChoice> list) {
        if (CollectionUtil.isEmptyCollection(list)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (ZoomChoice zoomChoice : list) {
            sb.append(zoomChoice.getZoomValue());
            sb.append(",");
        }
        Logger.d(TAG, LogMessageBuilder.create("getDefaultChoiceRatioList, size: ").append(list.size()).append(" value: ").append(sb.toString()).toString());
    }

    /**
     * Runs for every video preview result. It rebuilds the range only on a transition into or out
     * of the resolution and fps keyed bean, which firstFrameInSpecialScene and
     * firstFrameNotInSpecialScene detect.
     */
    private void processCaptureResult() {
        if (!(this.mode.getPreviewFlow() instanceof VideoPreviewFlowImpl)) {
            return;
        }
        if (firstFrameInSpecialScene()) {
            Logger.d(TAG, "firstFrameInSpecialScene");
            ZoomBean zoomBean = getZoomBean(this.currentModeId);
            // With zoom adjust type 0, the 60 fps range removes the first mark above the default
            // zoom; any other type uses the current bean as is, and a missing bean stops here.
            if (WideFullSizeSupportChecker.getZoomAdjustType() != 0) {
                if (zoomBean == null) {
                    return;
                }
            } else {
                Logger.d(TAG, "updateZoomRange for 60fps");
                zoomBean = getZoomBeanRemoveTele(zoomBean);
            }
            updateZoomRange(zoomBean, this.currentModeName, false, true);
            return;
        }
        if (firstFrameNotInSpecialScene()) {
            Logger.d(TAG, "set back zoom range for not special scene");
            restoreZoomBeanInWideZoomScene();
        }
    }

    /**
     * Sets the mode id for the target mode and applies its bean. Without an id it uses entry 0,
     * and without any bean the unsupported placeholder, which disables the bar.
     */
    private void processCurrentModeZoomType(String targetMode) {
        Integer updateCurrentMode = updateCurrentMode(targetMode);
        Logger.i(TAG, "processCurrentModeZoomType targetMode = " + targetMode + " id = " + updateCurrentMode);
        ZoomBean zoomBean = WideFullSizeSupportChecker.getBeanMap().get(0);
        if (updateCurrentMode != null) {
            zoomBean = getZoomBeanByModeId(targetMode, updateCurrentMode.intValue());
        }
        updateZoomRange(zoomBean == null ? getUnSupportZoomBean() : zoomBean, targetMode, false, false);
    }

    /**
     * When the range allows only quick choices, moves the zoom to the permitted choice nearest the
     * current UI value; if that equals the current value nothing is applied.
     */
    private void resetZoomValueOfQuickChoice() {
        ZoomBean zoomBean = getZoomBean(this.currentModeId);
        float uiValueFromReal = ZoomUtils.getUiValueFromReal(this.currentZoomRatio, zoomBean.getShowingRatio());
        float checkForOnlyQuickChoice = checkForOnlyQuickChoice(uiValueFromReal, zoomBean);
        if (Float.compare(checkForOnlyQuickChoice, uiValueFromReal) != 0) {
            setZoomValue(checkForOnlyQuickChoice);
        }
    }

    /**
     * Runs only after a flow was prepared or started. Slow motion gets its saved default back.
     * Hidden-bar modes, slow motion and MTK wide-angle video re-run updateConflict to restore the
     * full range. Both flow flags are cleared last, so a second end callback does nothing.
     */
    private void restoreCurrentModeZoom() {
        if (this.isFlowCapturing || this.isFlowPrepareing) {
            Logger.i(TAG, LogMessageBuilder.create("flowCaptureProcessCallBack restoreCurrentModeZoom currentModeName:").append(this.currentModeName).toString());
            String modeName = CameraSceneModeUtil.getSceneModeIntegerStringMap().get(this.currentModeId);
            if (modeName != null && "com.hihonor.camera2.mode.slowmotion.SlowMotionMode".equals(this.currentModeName)) {
                this.rangeConfiguration.changeDefaultValue(String.valueOf(this.slowMotionDefaultZoomValue));
            }
            if (modeName != null && (isModeHideZoomBarInRecording() || "com.hihonor.camera2.mode.slowmotion.SlowMotionMode".equals(modeName) || (CameraUtil.isMtkWideAngleSupported() && "com.hihonor.camera2.mode.video.VideoMode".equals(this.currentModeName)))) {
                updateConflict();
            }
            this.isFlowPrepareing = false;
            this.isFlowCapturing = false;
        }
    }

    /**
     * Applies the table bean for the current id, then re-applies the sensor HDR cut, because the
     * direct update bypasses updateConflict.
     */
    private void restoreZoomBean() {
        ZoomBean zoomBean = WideFullSizeSupportChecker.getBeanMap().get(this.currentModeId);
        if (zoomBean != null) {
            updateZoomRange(zoomBean, this.currentModeName, false, false);
        }
        if (this.isSenSorHdrOpened) {
            updateConflict();
        }
    }

    /**
     * Like restoreZoomBean, but a resolution in the wide-conflict map selects that resolution's
     * bean first. A missing entry falls back to the current mode's bean.
     */
    private void restoreZoomBeanInWideZoomScene() {
        String resolution = this.currentResolution;
        ZoomBean zoomBean = null;
        if (resolution != null && wideZoomConflictResolutionMap.containsKey(resolution)) {
            Logger.d(TAG, LogMessageBuilder.create("currentResolution = ").append(this.currentResolution).toString());
            zoomBean = WideFullSizeSupportChecker.getBeanMap().get(wideZoomConflictResolutionMap.get(this.currentResolution));
        }
        if (zoomBean == null) {
            zoomBean = WideFullSizeSupportChecker.getBeanMap().get(this.currentModeId);
        }
        if (zoomBean != null) {
            updateZoomRange(zoomBean, this.currentModeName, false, false);
        }
        if (this.isSenSorHdrOpened) {
            updateConflict();
        }
    }

    private void setListener() {
        // Wires bar touch events, sets click-only and quick-choice-only behaviour from the zoom
        // controller, and re-enables the bar when zoom is supported and special values exist.
        View view = this.rangeConfiguration.getView();
        if (view instanceof SeekBarController) {
            SeekBarController seekBarController = (SeekBarController) view;
            seekBarController.setActionListener(this.actionListener);
            if (this.zoomController != null) {
                seekBarController.setOnlySupportClick(this.zoomController.isOnlySupportClick(this.showRatio));
                seekBarController.setOnlySupportQuickChoiceSelected(isOnlySupportQuickZoomChoiceSelected());
                if (this.isZoomSupported && !CollectionUtil.isEmptyCollection(this.zoomController.getSpecialValues(this.showRatio))) {
                    seekBarController.setEnable(true);
                }
            }
        }
    }

    /**
     * Sends the previous and new real ratios as a smooth-zoom pair only when both are quick
     * choices and a user change caused the zoom. For example, tapping from choice 1.0 to choice
     * 3.0 sends {1.0, 3.0}, while dragging to 2.2 sends {0, 0}. An unchanged ratio sends nothing.
     */
    private void setSmoothZoom(float zoomRatio) {
        if (!CameraUtil.isSmoothZoomAvailable(CameraUtil.getBackCameraCharacteristics())) {
            return;
        }
        List<ZoomChoice> choiceRatio = this.rangeConfiguration.getChoiceRatio();
        List<ZoomChoice> defaultQuickChoices = this.rangeConfiguration.getDefaultQuickChoices();
        if (choiceRatio != null && defaultQuickChoices != null) {
            // When showRatio is not 1, ratios below the bean minimum are raised to it, so they
            // match choices converted the same way by getRealRatio.
            float realMinValue = getRealMinValue(zoomRatio);
            if (zoomRatio < realMinValue) {
                zoomRatio = realMinValue;
            }
            boolean isLastRatioChoice = false;
            boolean isRatioChoice = false;
            if (!Util.floatEqual(this.lastZoomRatio, zoomRatio)) {
                for (ZoomChoice zoomChoice : choiceRatio) {
                    float realRatio = getRealRatio(zoomChoice);
                    if (Util.floatEqual(realRatio, this.lastZoomRatio)) {
                        isLastRatioChoice = true;
                    }
                    if (Util.floatEqual(realRatio, zoomRatio)) {
                        isRatioChoice = true;
                    }
                }
                // Default quick choices are also searched, but only when the device reports wide
                // dual zoom values.
                if (!isLastRatioChoice || !isRatioChoice) {
                    SilentCameraCharacteristics silentCameraCharacteristics = this.characteristics;
                    if (silentCameraCharacteristics != null) {
                        float[] values = silentCameraCharacteristics.get(CharacteristicKeys2.WIDE_DUAL_ZOOM_VALUES);
                        if (values != null && values.length > 0) {
                            for (ZoomChoice zoomChoice : defaultQuickChoices) {
                                float realRatio = getRealRatio(zoomChoice);
                                if (Util.floatEqual(realRatio, this.lastZoomRatio)) {
                                    isLastRatioChoice = true;
                                }
                                if (Util.floatEqual(realRatio, zoomRatio)) {
                                    isRatioChoice = true;
                                }
                            }
                        }
                    }
                }
            }
            if (isLastRatioChoice && isRatioChoice && this.isValueChangeFromUser) {
                this.mode.getPreviewFlow().setParameter(CaptureRequestKeys2.SMOOTH_ZOOM_RATIO, new float[]{this.lastZoomRatio, zoomRatio});
                Logger.d(TAG, "smoothZoomValue lastRatio=" + this.lastZoomRatio + ", ratio=" + zoomRatio);
            } else if (!Util.floatEqual(this.lastZoomRatio, zoomRatio)) {
                this.mode.getPreviewFlow().setParameter(CaptureRequestKeys2.SMOOTH_ZOOM_RATIO, new float[]{0.0f, 0.0f});
            }
            if (zoomRatio != 0.0f) {
                this.lastZoomRatio = zoomRatio;
            }
            this.isValueChangeFromUser = false;
        }
    }

    /**
     * Only photo and beauty modes use two-pictures. The same byte goes to capture and preview, a
     * single preview capture is requested, and the "on" or "off" string is kept for the
     * pre-capture handler added in attach.
     */
    private void setTwoPicturesParameter(boolean isOn, float zoomRatio, float showRatio) {
        Mode.CaptureFlow captureFlow;
        CaptureRequest.Key<Byte> key;
        int value;
        if (!"com.hihonor.camera2.mode.photo.PhotoMode".equals(this.currentModeName) && !"com.hihonor.camera2.mode.beauty.BeautyMode".equals(this.currentModeName)) {
            return;
        }
        if (isOn && ZoomRatioThresholds.isRatioValid(zoomRatio, showRatio)) {
            this.isTwoPictureCaptureOn = "on";
            captureFlow = this.mode.getCaptureFlow();
            key = CaptureRequestKeys2.TWO_PICTURES_ENABLE;
            value = 1;
        } else {
            this.isTwoPictureCaptureOn = "off";
            captureFlow = this.mode.getCaptureFlow();
            key = CaptureRequestKeys2.TWO_PICTURES_ENABLE;
            value = 0;
        }
        captureFlow.setParameter(key, Byte.valueOf((byte) value));
        this.mode.getPreviewFlow().setParameter(key, Byte.valueOf((byte) value));
        this.mode.getPreviewFlow().capture(null);
    }

    private void setZoomValue(float value) {
        setZoomValue(value, false, false);
    }

    /**
     * Clamps the real value to [cameraMinZoom, cameraMaxZoom], moves the bar, then zooms with the
     * clamped real value. A value equal to 0.99 times showRatio shows as UI 1.0; for example, with
     * showRatio 1 a value of 0.99 displays as 1.0. Nothing happens without a range configuration
     * and view.
     */
    private void setZoomValue(float value, boolean isSuggestSuperMacro, boolean notifyChange) {
        Logger.i(TAG, "setZoomValue value = " + value);
        MenuConfiguration menuConfiguration = this.rangeConfiguration;
        if (menuConfiguration != null && menuConfiguration.getView() != null) {
            Float minZoom = cameraMinZoom;
            Float maxZoom = cameraMaxZoom;
            if (value < minZoom) {
                value = minZoom;
            }
            if (value > maxZoom) {
                value = maxZoom;
            }
            float uiValue;
            if (Util.floatEqual(value, this.showRatio * 0.99f)) {
                uiValue = 1.0f;
            } else {
                uiValue = ZoomUtils.getUiValueFromReal(value, this.showRatio, getZoomBean(this.currentModeId));
            }
            this.rangeConfiguration.changeValue(String.valueOf(uiValue), notifyChange);
            this.rangeConfiguration.update();
            zoom(value, isSuggestSuperMacro);
        }
    }

    /**
     * Builds the effective bean in steps: the mode bean (or entry 0), the sensor HDR cut at 1.0,
     * the resolution limit (id 62 when video HDR or log is on), the 60 fps limit (id 64), the
     * video bokeh bean (id 70), then jpegl (65) or raw (66). On the front camera with dual stream
     * open, the unsupported placeholder is applied instead.
     */
    private void updateConflict() {
        Integer processCurrentModeZoomTypeId = processCurrentModeZoomTypeId(this.currentModeName);
        if (processCurrentModeZoomTypeId != null) {
            this.currentModeId = processCurrentModeZoomTypeId.intValue();
        }
        androidx.constraintlayout.core.LogAndTextHelper.appendAndLogValue(LogMessageBuilder.create("updateConflict mode ").append(this.currentModeName).append(", id = ").append(processCurrentModeZoomTypeId).append(", sHdrOpen = "), this.isSenSorHdrOpened, TAG);
        boolean isVideoBokeh = false;
        ZoomBean zoomBean;
        if (processCurrentModeZoomTypeId != null) {
            zoomBean = getZoomBean(processCurrentModeZoomTypeId.intValue());
        } else {
            zoomBean = WideFullSizeSupportChecker.getBeanMap().get(0);
        }
        // With sensor HDR on, everything below 1.0 is removed before any intersection, so later
        // steps start from the cut range.
        if (this.isSenSorHdrOpened && zoomBean != null) {
            zoomBean = getZoomBeanExcludeWideAngle(1.0f, zoomBean);
        }
        ZoomBean targetBean;
        if (!wideZoomConflictResolutionMap.containsKey(this.currentResolution)) {
            targetBean = zoomBean;
        } else {
            UiServiceInterface uiServiceInterface = this.uiService;
            boolean isHdrOrLogOn = uiServiceInterface != null && ("on".equals(uiServiceInterface.getFeatureValue(FeatureId.VIDEO_HDR_TEN, null)) || "on".equals(this.uiService.getFeatureValue(FeatureId.VIDEO_LOG, null)));
            Integer resolutionModeId = isHdrOrLogOn ? Integer.valueOf(62) : Integer.valueOf(wideZoomConflictResolutionMap.get(this.currentResolution).intValue());
            targetBean = getBeanInterSection(zoomBean, WideFullSizeSupportChecker.getBeanMap().get(resolutionModeId));
        }
        if (CameraUtil.is60fpsNotSupportWideAngle(this.characteristics) && CameraUtil.VIDEO_MODE_NAMES.contains(this.currentModeName) && is60fps()) {
            // The 60 fps limit replaces the resolution result, because it is intersected with the
            // mode bean and not with targetBean.
            targetBean = getBeanInterSection(zoomBean, WideFullSizeSupportChecker.getBeanMap().get(64));
        }
        UiServiceInterface uiServiceInterface2 = this.uiService;
        boolean isPortraitBokehOn = uiServiceInterface2 != null && "on".equals(uiServiceInterface2.getFeatureValue(FeatureId.VIDEO_PORTRAIT_BOKEH, null));
        if (!CameraUtil.isFrontCamera(this.characteristics) && "com.hihonor.camera2.mode.video.VideoMode".equals(this.currentModeName) && isPortraitBokehOn) {
            targetBean = WideFullSizeSupportChecker.getBeanMap().get(70);
            isVideoBokeh = true;
        }
        if (isJpeglZoomOpen()) {
            targetBean = WideFullSizeSupportChecker.getBeanMap().get(65);
            if (targetBean == null) {
                // When the jpegl bean is missing, targetBean is null here, so the intersection
                // falls back to the mode bean.
                targetBean = getBeanInterSection(zoomBean, targetBean);
            }
        } else if (isRawZoomOpen()) {
            targetBean = WideFullSizeSupportChecker.getBeanMap().get(66);
            if (targetBean == null) {
                targetBean = getBeanInterSection(zoomBean, targetBean);
            }
        }
        // Leaves the current range in place when no bean could be found at all.
        if (targetBean == null) {
            Logger.w(TAG, "bean == null, exit ");
            return;
        }
        updateZoomRange(CameraUtil.isFrontCamera(this.characteristics) && this.isDualStreamOpened ? getUnSupportZoomBean() : targetBean, this.currentModeName, isVideoBokeh, true);
    }

    private Integer updateCurrentMode(String targetMode) {
        // Photo mode opened from an entry other than the main one uses the capture-image variant,
        // but only when the table has a bean for that variant's id.
        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(targetMode) && !ActivityUtil.isEntryMain((Activity) this.context)) {
            Integer captureImgModeId = CameraSceneModeUtil.getSceneModeMap().get("com.hihonor.camera2.mode.photo.PhotoMode.CaptureImg");
            if (WideFullSizeSupportChecker.getBeanMap().get(captureImgModeId) != null) {
                targetMode = "com.hihonor.camera2.mode.photo.PhotoMode.CaptureImg";
            }
        }
        Integer processCurrentModeZoomTypeId = processCurrentModeZoomTypeId(targetMode);
        if (processCurrentModeZoomTypeId != null) {
            this.currentModeId = processCurrentModeZoomTypeId.intValue();
        }
        return processCurrentModeZoomTypeId;
    }

    /**
     * Pushes the bean's UI min, first mark, max and step to the bar. With zoom unsupported the bar
     * is disabled and the fallback range from getZoomRange is shown with no marks. Choice ratios
     * and click behaviour are refreshed only when supported, then updateRangeForSpecial corrects
     * the value.
     */
    private void updateRangeConfiguration(ZoomBean zoomBean, String modeName, boolean needReset, boolean needUpdateView) {
        float[] zoomRange = getZoomRange(modeName, zoomBean);
        float min = zoomRange[0];
        float max = zoomRange[1];
        if (zoomBean == null) {
            return;
        }
        SeekBarController seekBarController = getSeekBarController();
        float mid0 = 0.0f;
        float mid1;
        float mid2;
        if (this.isZoomSupported) {
            this.rangeConfiguration.setChoiceRatio(getDefaultChoiceRatioList());
            if (seekBarController != null) {
                seekBarController.setOnlySupportClick(this.zoomController.isOnlySupportClick(zoomBean.getShowingRatio()));
                if (!CollectionUtil.isEmptyCollection(this.zoomController.getSpecialValues(zoomBean.getShowingRatio()))) {
                    seekBarController.setEnable(true);
                }
                seekBarController.setOnlySupportQuickChoiceSelected(isOnlySupportQuickZoomChoiceSelected());
            }
            min = zoomBean.getMin();
            max = zoomBean.getMax();
            mid0 = zoomBean.getMids()[0];
            mid1 = zoomBean.getMids()[1];
            mid2 = zoomBean.getMids()[2];
            if (needUpdateView && seekBarController != null) {
                seekBarController.setEnable(true);
            }
        } else {
            if (seekBarController != null) {
                seekBarController.setEnable(false);
            }
            mid1 = 0.0f;
            mid2 = 0.0f;
        }
        Logger.debug(TAG, "setEnable in updateZoomRange, needUpdateView = {} , isZoomSupported = {}", Boolean.valueOf(needUpdateView), Boolean.valueOf(this.isZoomSupported));
        this.rangeConfiguration.update(String.valueOf(ZoomUtils.getUiValueFromReal(min, zoomBean.getShowingRatio(), zoomBean)), String.valueOf(mid0), String.valueOf(ZoomUtils.getUiValueFromReal(max, zoomBean.getShowingRatio(), zoomBean)), String.valueOf(this.zoomStep));
        this.rangeConfiguration.showCustTitle(needShowCustTitle());
        updateRangeForSpecial(needReset, zoomBean, min, max);
        Logger.i(TAG, "updateZoomRange min = " + min + " max = " + max + " mid[0] = " + mid0 + " mid[1] = " + mid1 + " mid[2] = " + mid2 + " value = " + this.rangeConfiguration.getValue());
    }

    /**
     * Places the bar value by zoomRangeType: types 0 and 3 select 1.0, type 1 the range minimum
     * and type 2 the maximum. It returns false after setting a value so the caller does not reset
     * to 1.0; any other type changes nothing and returns needReset.
     */
    private boolean updateRangeForJpegl(boolean needReset, ZoomBean zoomBean, float min, float max) {
        float showingRatio = zoomBean.getShowingRatio();
        int zoomRangeType = this.zoomRangeType;
        StringFormatter.logInteger("[JPEGL] updateRangeForJpegl currentType=", zoomRangeType, TAG);
        float uiValue;
        if (zoomRangeType != 0 && zoomRangeType != 3) {
            if (zoomRangeType == 1) {
                uiValue = ZoomUtils.getUiValueFromReal(min, showingRatio, zoomBean);
            } else {
                if (zoomRangeType != 2) {
                    return needReset;
                }
                uiValue = ZoomUtils.getUiValueFromReal(max, showingRatio, zoomBean);
            }
        } else {
            uiValue = 1.0f;
        }
        this.rangeConfiguration.changeValue(String.valueOf(uiValue));
        return false;
    }

    /**
     * Resets to 1.0 when asked or when the value is zero, then clamps the value into the UI range.
     * For example, 0.5 with min 0.6 and showRatio 1 becomes 0.6. While recording in smooth-zoom
     * modes at or below 1.0, the minimum is held at 1.0. Clamping is skipped for camera entry type
     * 2.
     */
    private void updateRangeForSpecial(boolean needReset, ZoomBean zoomBean, float min, float max) {
        try {
            Float currentValue = MathUtil.toFloat(this.rangeConfiguration.getValue());
            float showingRatio = zoomBean.getShowingRatio();
            boolean isValueZero = false;
            if (currentValue != null) {
                isValueZero = Util.floatEqual(currentValue.floatValue(), 0.0f);
                boolean isJpeglZoomOpen = isJpeglZoomOpen();
                Logger.info(TAG, "isJpegLOpen={}, isNeedPersist={}", Boolean.valueOf(isJpeglZoomOpen), Boolean.valueOf(BaseZoomExtension.isNeedPersist));
                // The jpegl placement runs only when the value is non-zero and the zoom is not
                // being persisted.
                if (isJpeglZoomOpen && !isValueZero && !BaseZoomExtension.isNeedPersist) {
                    needReset = updateRangeForJpegl(needReset, zoomBean, min, max);
                }
            }
            if (needReset || isValueZero) {
                this.rangeConfiguration.changeValue(String.valueOf(1.0f));
            }
            Logger.i(TAG, "[JPEGL]floatVal=" + currentValue + ",ratio=" + showingRatio + ",reset=" + needReset + ",valueIsZero=" + isValueZero);
            Float newValue = MathUtil.toFloat(this.rangeConfiguration.getValue());
            if (ActivityUtil.getCameraEntryType((Activity) this.context) != 2 && newValue != null) {
                if (newValue.floatValue() < ZoomUtils.getUiValueFromReal(min, showingRatio)) {
                    this.rangeConfiguration.changeValue(String.valueOf(ZoomUtils.getUiValueFromReal(min, showingRatio, zoomBean)));
                }
                if (newValue.floatValue() > ZoomUtils.getUiValueFromReal(max, showingRatio)) {
                    this.rangeConfiguration.changeValue(String.valueOf(ZoomUtils.getUiValueFromReal(max, showingRatio, zoomBean)));
                }
                if (this.isInRecording && isNeedChangeZoomRangeValue() && !(newValue.floatValue() > 1.0f)) {
                    this.rangeConfiguration.update(String.valueOf(1.0f), this.rangeConfiguration.getSeekBarMidSize(), this.rangeConfiguration.getSeekBarMaxSize(), String.valueOf(this.zoomStep));
                }
                this.rangeConfiguration.update();
            }
        } catch (NumberFormatException e) {
            androidx.appcompat.widget.LogAndDimensionHelper.logException(e, LogMessageBuilder.create("float parse exception "), TAG);
        }
    }

    /**
     * Marks each non-zero choice whose value appears in the mode's hidden list. Zero choices and
     * modes with an empty list are left alone.
     */
    private void updateZoomChoice(List<ZoomChoice> list) {
        if (CollectionUtil.isEmptyCollection(list)) {
            return;
        }
        List<Float> choicesByMode = WideFullSizeSupportChecker.getChoicesByMode(this.currentModeId);
        if (choicesByMode.isEmpty()) {
            return;
        }
        for (ZoomChoice zoomChoice : list) {
            if (!Util.floatEqual(zoomChoice.getZoomValue(), 0.0f)) {
                for (Float hiddenValue : choicesByMode) {
                    float floatValue = hiddenValue;
                    if (Util.floatEqual(zoomChoice.getZoomValue(), floatValue)) {
                        zoomChoice.setNeedHiddenValue(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies focus and lens type from the mode's focus list to each non-zero choice with an equal
     * value, taking the first match.
     */
    private void updateZoomChoiceForFocus(List<ZoomChoice> list) {
        if (CollectionUtil.isEmptyCollection(list)) {
            return;
        }
        List<ZoomChoice> focusChoicesByMode = WideFullSizeSupportChecker.getFocusChoicesByMode(this.currentModeId);
        if (focusChoicesByMode.isEmpty()) {
            return;
        }
        for (ZoomChoice zoomChoice : list) {
            if (Util.floatEqual(zoomChoice.getZoomValue(), 0.0f)) {
                continue;
            }
            for (ZoomChoice focusChoice : focusChoicesByMode) {
                if (Util.floatEqual(focusChoice.getZoomValue(), zoomChoice.getZoomValue())) {
                    zoomChoice.setZoomFocus(focusChoice.getZoomFocus());
                    zoomChoice.setZoomLensType(focusChoice.getZoomLensType());
                    break;
                }
            }
        }
    }

    /**
     * Adds the hooks that detach removes: recording callbacks for video flows, the preview-result
     * callback for VideoFlow, a two-pictures listener, a rank 0 pre-capture handler that passes
     * the two-pictures state, and the remosaic handler and callback when supported. supportZoom is
     * set before isSupportZoomRemoasic reads it.
     */
    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        if ((mode.getCaptureFlow() instanceof VideoFlow) || (mode.getCaptureFlow() instanceof BaseSingleVideoFlowImpl)) {
            mode.getCaptureFlow().addCaptureProcessCallback(this.flowCaptureProcessCallBack);
        }
        if (mode.getCaptureFlow() instanceof VideoFlow) {
            mode.getPreviewFlow().addCaptureCallback(this.videoPreviewCaptureCallback);
        }
        initCallbacksForJpegl();
        this.uiService.getFeatureValue(FeatureId.TWO_PICTURES,
                (newValue, showHighlight) -> invokeTwoPicturesChanged(this, newValue, showHighlight));
        mode.getCaptureFlow().addPreCaptureHandler(new Mode.CaptureFlow.PreCaptureHandler() {
            @Override
            public int getRank() {
                return 0;
            }

            @Override
            public void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
                if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(NextGenerationZoomExtension.this.currentModeName) || "com.hihonor.camera2.mode.beauty.BeautyMode".equals(NextGenerationZoomExtension.this.currentModeName)) {
                    captureParameter.addParameter("twoPictures", NextGenerationZoomExtension.this.isTwoPictureCaptureOn);
                }
                promise.done();
            }
        });
        // The bar listeners can only be wired once the range configuration exists.
        if (this.rangeConfiguration != null) {
            setListener();
        }
        if (CustomConfigurationUtil.getZoomRemosaicSupportedValue(this.characteristics) != 0) {
            this.supportZoom = CustomConfigurationUtil.getZoomRemosaicSupportedValue(this.characteristics);
            if (isSupportZoomRemoasic()) {
                mode.getCaptureFlow().addPreCaptureHandler(this.preRemosaicParameter);
                mode.getPreviewFlow().addCaptureCallback(this.previewRemosaicCaptureCallback);
            }
        }
    }

    /**
     * The 60 fps exit state is recorded first, then the crop region is persisted (computed from
     * the current ratio if none is held) or cleared. Services, listeners and capture hooks added
     * in preAttach and attach are removed, and recording state is cleared before the base detach.
     */
    @Override
    public void detach() {
        Mode.CaptureFlow previewFlow = this.mode.getPreviewFlow();
        if (previewFlow instanceof VideoPreviewFlowImpl) {
            this.is60FpsLastExitCamera = this.persister.isPersist60FpsOn() && ((VideoPreviewFlowImpl) previewFlow).is60FpsVideo();
        }
        boolean needPersist = this.persister.needPersist();
        DebugLogger.logBoolean("detach needPersist crop region = ", needPersist, TAG);
        Activity activity;
        Rect rect;
        if (needPersist) {
            if (this.currentCropRegion != null) {
                Logger.d(TAG, LogMessageBuilder.create("write currentCropRegion = ").append(this.currentCropRegion.toString()).toString());
            } else {
                Logger.d(TAG, "write currentCropRegion = null");
                this.currentCropRegion = applyZoomChanged(this.currentZoomRatio);
            }
            activity = (Activity) this.context;
            rect = this.currentCropRegion;
        } else {
            Logger.d(TAG, "clear currentCropRegion");
            activity = (Activity) this.context;
            rect = null;
        }
        PreferencesUtil.writeCropRegion(activity, rect);
        PlatformService platformService = this.platformService;
        if (platformService != null) {
            platformService.unbindExecutor(OpticalZoomSwitchService.class);
            ResolutionService resolutionService = platformService.getService(ResolutionService.class);
            if (resolutionService != null) {
                resolutionService.removeResolutionCallback(this.resolutionCallback);
            }
            FaceDetectionService faceDetectionService = platformService.getService(FaceDetectionService.class);
            if (faceDetectionService != null) {
                faceDetectionService.removeFaceDetectionChangedCallback(this.faceDetectionChangedCallback);
            }
        }
        MenuConfigurationService menuConfigurationService = this.menuConfigurationService;
        if (menuConfigurationService != null) {
            menuConfigurationService.removeMenuConfigurationListener(this.mWideConflictListener, this.menuConfigurationNames);
        }
        this.isDualStreamOpened = false;
        Mode.CaptureFlow captureFlow = this.mode.getCaptureFlow();
        if ((captureFlow instanceof VideoFlow) || (captureFlow instanceof BaseSingleVideoFlowImpl)) {
            captureFlow.removeCaptureProcessCallback(this.flowCaptureProcessCallBack);
        }
        if (captureFlow instanceof VideoFlow) {
            previewFlow.removeCaptureCallback(this.videoPreviewCaptureCallback);
        }
        if (isSupportZoomRemoasic()) {
            this.mode.getCaptureFlow().removePreCaptureHandler(this.preRemosaicParameter);
            this.mode.getPreviewFlow().removeCaptureCallback(this.previewRemosaicCaptureCallback);
        }
        this.isInRecording = false;
        super.detach();
    }

    @Override
    protected void doActionStart() {
    }

    @Override
    protected void doActionStop() {
        Logger.d(TAG, "doActionStop");
        Bus bus = this.bus;
        if (bus != null) {
            bus.post(new GlobalChangeEvent.ZoomRatioChanged(this.currentCropRegion, this.triggerType, this.currentZoomRatio));
            this.triggerType = null;
        }
    }

    /**
     * On the back camera, the EIS value (video only) or the wide dual value is scaled by the main
     * lens threshold; for example, threshold 2.0 and value 0.5 give 1.0. Otherwise the minimum of
     * the mode's bean or of entry 0 is used, and 1.0 when neither exists.
     */
    @Override
    protected float getBackWideZoomValue() {
        Optional<Float> wideDualZoomValue;
        float floatValue;
        if (!CameraUtil.isFrontCamera(this.characteristics)) {
            if ("com.hihonor.camera2.mode.video.VideoMode".equals(this.currentModeName)) {
                wideDualZoomValue = getEisWideZoomValue();
                if (wideDualZoomValue.isPresent()) {
                    floatValue = wideDualZoomValue.get().floatValue();
                    return WideFullSizeSupportChecker.getMainLensThreshold() * floatValue;
                }
            }
            wideDualZoomValue = getWideDualZoomValue();
            if (wideDualZoomValue.isPresent()) {
                floatValue = wideDualZoomValue.get().floatValue();
                return WideFullSizeSupportChecker.getMainLensThreshold() * floatValue;
            }
        }
        ZoomBean zoomBean = getZoomBean(this.currentModeId);
        if (zoomBean == null) {
            zoomBean = WideFullSizeSupportChecker.getBeanMap().get(0);
        }
        return zoomBean == null ? NORMAL_LENS_ZOOM_VALUE : zoomBean.getMin();
    }

    @Override
    Optional<ZoomBean> getCurrentModeZoomBean() {
        return Optional.ofNullable(getZoomBean(this.currentModeId));
    }

    @NonNull
    protected List<ZoomChoice> getDefaultChoiceRatioList() {
        List<ZoomChoice> zoomChoicesForSpecialValue = getZoomChoicesForSpecialValue();
        if (zoomChoicesForSpecialValue != null) {
            return zoomChoicesForSpecialValue;
        }
        ArrayList<ZoomChoice> arrayList = new ArrayList<>();
        List<ZoomChoice> list = arrayList;
        ZoomBean zoomBean = WideFullSizeSupportChecker.getBeanMap().get(getDefaultModeId());
        ZoomBean zoomBeanByModeId = getZoomBeanByModeId(this.currentModeName, this.currentModeId);
        if (zoomBeanByModeId == null) {
            zoomBeanByModeId = zoomBean;
        }
        if (zoomBeanByModeId == null) {
            return list;
        }
        arrayList.add(getZoomChoice(zoomBeanByModeId, zoomBean));
        boolean isUseHalReportedQuickChoiceZoomValue = CameraUtil.isUseHalReportedQuickChoiceZoomValue(this.characteristics, this.currentModeId);
        if ((isApertureRelatedMode() || isBeautyRelatedMode() || this.isDualStreamOpened || isModeNeedShowCustomChoice()) && !isUseHalReportedQuickChoiceZoomValue && (!CameraUtil.isFrontCamera(this.characteristics) || !this.currentModeName.equals("com.hihonor.camera2.mode.beauty.BeautyMode"))) {
            if (CustomConfigurationUtil.isBeautyModeMaxZoomDotLimit()) {
                arrayList.add(new ZoomChoice(1.0f, ""));
                arrayList.add(new ZoomChoice(2.0f, ""));
                arrayList.add(new ZoomChoice(ZOOM_3X, ""));
            } else {
                arrayList.add(new ZoomChoice(zoomBean.getMids()[2], ""));
                if (Util.floatEqual(zoomBean.getMids()[2], 1.0f)) {
                    arrayList.add(new ZoomChoice(2.0f, ""));
                }
                arrayList.add(new ZoomChoice(zoomBean.getMids()[1], ""));
                if (Util.floatEqual(zoomBean.getMids()[1], 1.0f)) {
                    arrayList.add(new ZoomChoice(2.0f, ""));
                }
                arrayList.add(new ZoomChoice(zoomBean.getMids()[0], ""));
            }
        } else {
            getDefaultRatioList(arrayList, zoomBeanByModeId);
        }
        List<ZoomChoice> zoomQuickChoice = ZoomQuickChoiceConfigUtil.getZoomQuickChoice(this.currentModeId, CameraUtil.isFrontCamera(this.characteristics));
        // The configured list is merged only when both lists hold exactly four entries, so indexes
        // line up.
        if (zoomQuickChoice.size() == 4 && arrayList.size() == 4) {
            list = mergeRatioList(list, zoomQuickChoice);
        }
        updateZoomChoice(list);
        updateZoomChoiceForFocus(list);
        printZoomChoice(list);
        return list;
    }

    /**
     * The initial zoom is the bean's mids[1], or defaultZoomValue when the mode has no bean.
     */
    @Override
    protected float getInitZoomValue() {
        ZoomBean zoomBean = getZoomBean(this.currentModeId);
        if (zoomBean != null) {
            zoomBean.getMids();
            return zoomBean.getMids()[1];
        }
        return this.defaultZoomValue;
    }

    @Override
    public OpticalZoomSwitchService getOpticalZoomService() {
        return this.opticalZoomService;
    }

    /**
     * Falls back to entry 0 when the mode has no bean. The step is the range width times a
     * resource fraction, and the shared min and max are set before the bar is built.
     */
    protected RangeConfigurationBuilder getRangeConfigurationBuilder() {
        ZoomBean zoomBean = getZoomBean(this.currentModeId);
        if (zoomBean == null) {
            Logger.e(TAG, LogMessageBuilder.create("getRangeConfigurationBuilder currentModeId = ").append(this.currentModeId).append("bean == null and set mode id = 0 for default").toString());
            zoomBean = WideFullSizeSupportChecker.getBeanMap().get(0);
        } else {
            Logger.d(TAG, LogMessageBuilder.create("getRangeConfigurationBuilder currentModeId = ").append(this.currentModeId).append(" got success").toString());
        }
        this.zoomStep = (zoomBean.getMax() - zoomBean.getMin()) * AppUtil.getFloatValue(R.dimen.zoom_seek_bar_step_value);
        getMinMaxValue(zoomBean);
        return getRangeConfigurationBuilder(zoomBean).needStopUpMid(false);
    }

    /**
     * When showRatio is 1, the argument is returned unchanged; otherwise the bean minimum replaces
     * it whatever the argument was. Callers compare against the result to raise values below the
     * bean minimum.
     */
    @Override
    protected float getRealMinValue(float value) {
        if (!Util.floatEqual(this.showRatio, 1.0f)) {
            ZoomBean zoomBean = getZoomBean(this.currentModeId);
            if (zoomBean != null) {
                value = zoomBean.getMin();
            }
        }
        return value;
    }

    @Override
    protected float getShowRatioByMode() {
        ZoomBean zoomBean = getZoomBean(this.currentModeId);
        if (zoomBean == null) {
            Logger.e(TAG, LogMessageBuilder.create("getDefaultChoiceRatioList currentModeId = ").append(this.currentModeId).append("bean == null and set mode id = 0 for default").toString());
            zoomBean = WideFullSizeSupportChecker.getBeanMap().get(0);
        }
        return zoomBean.getShowingRatio();
    }

    /**
     * A dynamic mode group whose target is the minimum ratio maps the zoom to the bean minimum.
     * For ids 56 and 57, a zoom outside the bean range also maps to the minimum. Every other case
     * returns the zoom unchanged.
     */
    @Override
    protected float getValidZoomInCurrentMode(float zoom) {
        DynamicModeGroup dynamicModeGroup = this.mode.getDynamicModeGroup();
        if (dynamicModeGroup != null) {
            ModeConfig.ZoomRatio targetZoom = dynamicModeGroup.getCurrent().getTargetZoom();
            ZoomBean zoomBean = getZoomBean(this.currentModeId);
            if (zoomBean != null) {
                return targetZoom == ModeConfig.ZoomRatio.MIN_RATIO ? zoomBean.getMin() : zoom;
            }
        }
        int modeId = this.currentModeId;
        if (modeId == 56 || modeId == 57) {
            ZoomBean zoomBean2 = getZoomBean(modeId);
            if (zoomBean2 != null && (zoomBean2.getMin() > zoom || zoomBean2.getMax() < zoom)) {
                return zoomBean2.getMin();
            }
        }
        return zoom;
    }

    /**
     * Applies overrides in order: front beauty without portrait uses id 16, then jpegl uses 65 or
     * raw uses 66. On the back camera, a resolution and fps keyed bean is preferred over the plain
     * table entry.
     */
    ZoomBean getZoomBean(int modeId) {
        if (CameraUtil.isFrontCamera(this.characteristics) && "com.hihonor.camera2.mode.beauty.BeautyMode".equals(this.currentModeName) && !this.isCurrentPortraitOpened) {
            modeId = 16;
        }
        if (isJpeglZoomOpen()) {
            modeId = 65;
        } else if (isRawZoomOpen()) {
            modeId = 66;
        }
        String videoMapKey = getVideoMapKey();
        ZoomBean zoomBean = null;
        if (!CameraUtil.isFrontCamera(this.characteristics)) {
            zoomBean = WideFullSizeSupportChecker.getBeanByKey(modeId, videoMapKey);
        }
        return zoomBean == null ? WideFullSizeSupportChecker.getBeanMap().get(Integer.valueOf(modeId)) : zoomBean;
    }

    /**
     * Drops the first mark above the default zoom and shifts the later marks down. For example,
     * marks {3, 2, 0.6, 0} with default 1.0 become {2, 0.6, 0, 0}. In optical-zoom modes mids[0]
     * is kept and mids[1] is the one dropped. A bean whose mark does not exceed the default is
     * returned unchanged.
     */
    ZoomBean getZoomBeanRemoveTele(ZoomBean zoomBean) {
        if (zoomBean == null) {
            return null;
        }
        float[] mids = new float[4];
        if (WideFullSizeSupportChecker.isOpticalZoomEnabled() && OpticalZoomModes.getModeNames().contains(this.currentModeName)) {
            mids[0] = zoomBean.getMids()[0];
            if (zoomBean.getMids()[1] > this.defaultZoomValue) {
                for (int i = 1; i < 3; i++) {
                    mids[i] = zoomBean.getMids()[i + 1];
                }
                ZoomBean.Builder builder = new ZoomBean.Builder(zoomBean.getZoomType(), this.characteristics);
                builder.setRange(new float[]{zoomBean.getMin(), zoomBean.getMax()});
                builder.setShowingRatio(zoomBean.getShowingRatio());
                builder.setMids(mids);
                builder.setSmoothZoomSceneSupport(zoomBean.isSmoothZoomSceneSupport());
                return new ZoomBean(builder);
            }
        } else if (zoomBean.getMids()[0] > this.defaultZoomValue) {
            for (int i = 0; i < 3; i++) {
                mids[i] = zoomBean.getMids()[i + 1];
            }
            ZoomBean.Builder builder = new ZoomBean.Builder(zoomBean.getZoomType(), this.characteristics);
            builder.setRange(new float[]{zoomBean.getMin(), zoomBean.getMax()});
            builder.setShowingRatio(zoomBean.getShowingRatio());
            builder.setMids(mids);
            builder.setSmoothZoomSceneSupport(zoomBean.isSmoothZoomSceneSupport());
            return new ZoomBean(builder);
        }
        return zoomBean;
    }

    @Override
    public void handleBokehBeautyZoomChanged(String value, int changeType) {
        if (!CameraUtil.isFrontCamera(this.characteristics)) {
            boolean isOn = "on".equals(value);
            ZoomBean zoomBean = getZoomBean(this.currentModeId);
            zoomBean.setMax(isOn ? 2.0f : 3.0f);
            updateZoomRange(zoomBean, this.currentModeName, false, true);
        }
    }

    @Override
    public void handleJpegLChanged(String value, int changeType) {
        if ("on".equals(value) && isJpeglZoomOpen()) {
            BaseZoomExtension.isNeedPersist = false;
            updateZoomRange(WideFullSizeSupportChecker.getBeanMap().get(65), this.currentModeName, false, true);
        }
    }

    /**
     * Turning portrait blur on opens dual stream and applies the wide-aperture video bean, or the
     * unsupported placeholder on the front camera. Turning it off closes dual stream and restores
     * the mode bean when optical zoom is enabled or on the front camera; otherwise nothing
     * changes.
     */
    @Override
    public void handlePortraitBlurChanged(String value, int changeType) {
        boolean isOn = "on".equals(value);
        ZoomBean zoomBean;
        if (!isOn && WideFullSizeSupportChecker.isOpticalZoomEnabled()) {
            this.isDualStreamOpened = false;
            zoomBean = getZoomBean(this.currentModeId);
        } else {
            if (!isOn) {
                if (CameraUtil.isFrontCamera(this.characteristics)) {
                    this.isDualStreamOpened = false;
                    updateZoomRange(getZoomBean(this.currentModeId), this.currentModeName, false, true);
                }
                Logger.d(TAG, "handlePortraitBlurChanged Ignore this case.");
                return;
            }
            this.isDualStreamOpened = true;
            if (CameraUtil.isFrontCamera(this.characteristics)) {
                zoomBean = getUnSupportZoomBean();
            } else {
                zoomBean = getZoomBean(CameraSceneModeUtil.getWideApertureVideoTag());
            }
        }
        updateZoomRange(zoomBean, this.currentModeName, false, true);
    }

    @Override
    public void handlePortraitModeChanged(@NonNull String value, int changeType) {
        boolean isOn = "on".equals(value);
        if (CameraUtil.isFrontCamera(this.characteristics)) {
            if (!isOn) {
                this.isCurrentPortraitOpened = false;
                ZoomBean zoomBean = getZoomBean(16);
                if (zoomBean == null) {
                    return;
                }
                updateZoomRange(zoomBean, this.currentModeName, false, true);
                return;
            }
        } else {
            if (!isOn && WideFullSizeSupportChecker.isOpticalZoomEnabled()) {
                try {
                    ZoomBean zoomBean = getZoomBean(this.currentModeId);
                    this.isCurrentPortraitOpened = false;
                    if (zoomBean != null) {
                        Logger.d(TAG, "handlePortraitModeChanged");
                        updateZoomRange(getZoomBeanAddOptical(Float.valueOf(WideFullSizeSupportChecker.getOpticalZoom().toString()), zoomBean), this.currentModeName, false, true);
                    }
                    return;
                } catch (NumberFormatException e) {
                    androidx.appcompat.widget.LogAndDimensionHelper.logException(e, LogMessageBuilder.create("Float parse exception "), TAG);
                    return;
                }
            }
            if (!isOn) {
                Logger.d(TAG, "handlePortraitModeChanged Ignore this case.");
                return;
            }
        }
        this.isCurrentPortraitOpened = true;
        restoreZoomBean();
    }

    @Override
    public void handleVideoBokehChanged(String value, int changeType) {
        if (!CameraUtil.isFrontCamera(this.characteristics)) {
            updateZoomRange(getZoomBean("on".equals(value) ? 70 : CameraSceneModeUtil.getVideoTag()), this.currentModeName, false, true);
        }
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        Logger.d(TAG, "init");
        super.init(environment);
        this.coordinateCalculator = environment.get(Coordinate.class);
    }

    @Override
    protected RangeConfiguration initRangeConfiguration() {
        Logger.d(TAG, "initRangeConfiguration");
        this.isInitZoom = true;
        return getRangeConfigurationBuilder().opticalZoomBar(Location.EFFECT_BAR);
    }

    @Override
    protected boolean isApertureDefaultZoom() {
        Logger.v(TAG, LogMessageBuilder.create("isVirtualApertureWhiteBlackSupported in NextGenerationZoomExtension.isApertureDefaultZoom is ").append(this.isVirtualApertureWhiteBlackSupported).toString());
        if (this.isVirtualApertureWhiteBlackSupported) {
            return CustomConfigurationUtil.isSupportDxo() && ("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equals(this.currentModeName) || "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode".equals(this.currentModeName));
        }
        return CustomConfigurationUtil.isSupportDxo() && "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equals(this.currentModeName);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        if (CameraUtil.isNextGenerationZoomSupported(silentCameraCharacteristics)) {
            Logger.logD(TAG, "isAvailable true");
            return true;
        }
        Logger.logD(TAG, "isAvailable return false");
        return false;
    }

    @Override
    protected boolean isOnlySupportQuickZoomChoiceSelected() {
        Integer modeId;
        if (!CameraUtil.isFrontCamera(this.characteristics) && (modeId = getModeId(this.mode.getModeName())) != null) {
            return CameraUtil.isOnlySupportQuickZoomChoice(modeId.intValue());
        }
        return false;
    }

    /**
     * Loads the characteristics into the shared checker and takes the max of entry 0. The mode id
     * becomes the persisted mode's id, or the default mode's id when nothing is persisted, but
     * only when a bean exists for it. The bar value is refreshed and kept hidden.
     */
    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        Logger.d(TAG, "onCameraOpened()");
        super.onCameraOpened(silentCameraCharacteristics);
        if (!isAvailable(silentCameraCharacteristics)) {
            return;
        }
        this.isVirtualApertureWhiteBlackSupported = CameraUtil.isVirtualApertureWhiteBlackSupported(silentCameraCharacteristics);
        WideFullSizeSupportChecker.setCharacteristics(silentCameraCharacteristics);
        ZoomBean zoomBean = WideFullSizeSupportChecker.getBeanMap().get(0);
        this.cameraMaxZoom = zoomBean != null ? zoomBean.getMax() : 0.0f;
        int currentCameraType = CameraUtil.getCurrentCameraType(silentCameraCharacteristics);
        int cameraEntryType = ActivityUtil.getCameraEntryType((Activity) this.context);
        String defaultMode = PreferencesUtil.getDefaultMode(currentCameraType == 1, cameraEntryType);
        String readPersistMode = PreferencesUtil.readPersistMode(cameraEntryType, defaultMode);
        Logger.i(TAG, "onCameraOpened defaultMode = " + defaultMode + " persistMode = " + readPersistMode);
        Integer persistModeId = CameraSceneModeUtil.getSceneModeMap().get(readPersistMode);
        Integer defaultModeId = CameraSceneModeUtil.getSceneModeMap().get(defaultMode);
        if (persistModeId != null) {
            if (getZoomBean(persistModeId.intValue()) != null) {
                this.currentModeId = persistModeId.intValue();
            }
        } else if (defaultModeId == null) {
            Logger.d(TAG, "Ignore this case.");
        } else if (getZoomBean(defaultModeId.intValue()) != null) {
            this.currentModeId = defaultModeId.intValue();
        }
        RangeConfiguration rangeConfiguration = this.rangeConfiguration;
        if (rangeConfiguration != null) {
            rangeConfiguration.refreshValue();
            this.rangeConfiguration.setVisible(false);
        }
    }

    @Subscribe(sticky = false)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        if (!isAutoWideCondition()) {
            return;
        }
        ZoomBean zoomBean = getZoomBean(this.currentModeId);
        if (zoomBean != null && zoomBean.getZoomType() != ZoomConstant$ZoomType.UNSUPPORTED) {
            int orientation = orientationChanged.getOrientationChanged();
            float targetZoom;
            if (orientation != 270 && orientation != 90) {
                Logger.d(TAG, "Recommend zoom value to 1x because orientation changes to " + orientation + ".");
                targetZoom = this.defaultZoomValue;
            } else {
                Logger.d(TAG, "Recommend zoom value to 0.8x because orientation changes to " + orientation + ".");
                targetZoom = Util.floatEqual(zoomBean.getMids()[1], 0.0f) ? zoomBean.getMin() : ZoomUtils.getRealValueFromUi(zoomBean.getMids()[1], this.showRatio, zoomBean);
            }
            animZoom(targetZoom, 0.01f, 100);
            ReporterWrap.atAutoWideForOrientationChanged();
        }
    }

    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged previewLayoutSizeChanged) {
        // The height is cast to long before multiplying, so the area is computed in long
        // arithmetic.
        this.previewSize = (long) previewLayoutSizeChanged.getSize().getHeight() * previewLayoutSizeChanged.getSize().getWidth();
    }

    @Override
    @Subscribe(sticky = true)
    public void onZoomEvent(@NonNull CameraKeyEvent.ZoomEvent zoomEvent) {
        super.onZoomEvent(zoomEvent);
    }

    @Override
    public void preAttach(@NonNull Mode mode) {
        this.specialZoomBean = null;
        this.isSenSorHdrOpened = false;
        this.isProVideoLutOpened = "on".equals(PreferencesUtil.readString("persist_forever", "pro_video_lut_extension", "off"));
        this.isProVideoLogOpened = "on".equals(PreferencesUtil.readString("persist_forever", "video_log_extension", "off"));
        this.isHighLightOpened = "on".equals(PreferencesUtil.readString("persist_on_awhile", "high_light_function_name", "off"));
        this.isCurrentPortraitOpened = PreferencesUtil.readBokenValue(null) != null;
        PlatformService platformService = this.platformService;
        if (platformService != null) {
            platformService.bindExecutor(OpticalZoomSwitchService.class, this.opticalZoomService);
            ResolutionService resolutionService = this.platformService.getService(ResolutionService.class);
            if (resolutionService != null) {
                resolutionService.addResolutionCallback(this.resolutionCallback);
            }
            FaceDetectionService faceDetectionService = this.platformService.getService(FaceDetectionService.class);
            if (faceDetectionService != null) {
                faceDetectionService.addFaceDetectionChangedCallback(this.faceDetectionChangedCallback);
            }
        }
        MenuConfigurationService menuConfigurationService = this.menuConfigurationService;
        if (menuConfigurationService != null) {
            menuConfigurationService.addMenuConfigurationListener(this.mWideConflictListener, this.menuConfigurationNames);
        }
        Context context = this.context;
        if (context instanceof Activity) {
            this.currentCropRegion = PreferencesUtil.readCropRegion((Activity) context);
        }
        Logger.d(TAG, this.currentCropRegion != null ? LogMessageBuilder.create("currentCropRegion = ").append(this.currentCropRegion.toString()).toString() : "currentCropRegion = null");
        updateCurrentMode(this.currentModeName);
        getZoomBean(getZoomBean(this.currentModeId), this.currentModeName);
        super.preAttach(mode);
        boolean isFrontCamera = CameraUtil.isFrontCamera(this.characteristics);
        if ("com.hihonor.camera2.mode.video.VideoMode".equals(this.currentModeName) && "on".equals(PreferencesUtil.readPortraitBlurStatus(isFrontCamera, this.context, "off"))) {
            Logger.d(TAG, "handle PortraitBlurStatus");
            handlePortraitBlurChanged("on", 2);
        }
        this.is60FpsLastExitCamera = false;
    }

    @Override
    Integer processCurrentModeZoomTypeId(String modeName) {
        if ("com.hihonor.camera2.mode.provideo.ProVideoMode".equals(modeName) && (this.isProVideoLutOpened || this.isProVideoLogOpened)) {
            return 59;
        }
        if (CameraUtil.isMovieTimeLapseMode(modeName)) {
            return 59;
        }
        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(modeName) && isHighLightOpened()) {
            return isHighLightPortraitOpened() ? 79 : 72;
        }
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable() && CustomConfigurationUtil.isOutwardFoldProduct()) {
            return CameraSceneModeUtil.getRearSelfieTag(modeName);
        }
        return super.processCurrentModeZoomTypeId(modeName);
    }

    void processRangeValueChanged(float zoomRatio) {
        // Hides the CAF indicator and restarts the delayed message 1 after one second, so repeated
        // changes keep pushing it back. Changes without a trigger are tagged "quickChoice" before
        // zooming.
        this.focusService.showCafIndicator(false);
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 1000L);
        if (this.triggerType == null) {
            this.triggerType = "quickChoice";
        }
        zoom(zoomRatio);
    }

    @Override
    protected void resetCurrentZoomRatioForBackWide(float zoomRatio) {
        if (isResetCurrentZoomRatio(zoomRatio)) {
            Logger.d(TAG, "resetCurrentZoomRatio oldZoomRatio = " + zoomRatio + "; newZoomRatio = " + NORMAL_LENS_ZOOM_VALUE);
            this.currentZoomRatio = NORMAL_LENS_ZOOM_VALUE;
        }
    }

    @Override
    protected void updateBaseZoomRatio(boolean isNormalRatio) {
        if (this.characteristics != null && WideFullSizeSupportChecker.needInitZoomMap()) {
            initZoomMap(this.characteristics, true);
        }
        float shaderMinRatio = isNormalRatio ? NORMAL_LENS_ZOOM_VALUE : getShowRatioByMode();
        this.showRatio = shaderMinRatio;
        this.defaultZoomValue = getValidZoomInCurrentMode(shaderMinRatio);
    }

    @Override
    protected void updateConfigurationPreAttach() {
        if (!"com.hihonor.camera2.mode.video.VideoMode".equals(this.currentModeName)) {
            processCurrentModeZoomType(this.currentModeName);
        }
    }

    @Override
    protected void updateZoomController(@NonNull Mode mode, @NonNull CameraService cameraService, boolean isRawOpen, boolean needUpdateRange) {
        ZoomControllerInterface oldZoomController = this.zoomController;
        this.zoomController = ZoomControllerFactory.create(mode, isRawOpen, this.persister, this.context, getShowRatioByMode());
        Logger.i(TAG, LogMessageBuilder.create("updateZoomController:").append(this.zoomController).toString());
        ZoomControllerInterface newZoomController = this.zoomController;
        if (newZoomController instanceof CameraIdZoomController) {
            ((CameraIdZoomController) newZoomController).setCharacteristics(this.characteristics);
        }
        boolean needReset = false;
        float maxZoom = 100.0f;
        float minZoom = 0.0f;
        RangeConfiguration rangeConfiguration = this.rangeConfiguration;
        if (rangeConfiguration != null) {
            try {
                float floatValue = Float.valueOf(rangeConfiguration.getSeekBarMaxSize());
                maxZoom = this.showRatio * floatValue;
                minZoom = getRealMinValue(Float.valueOf(this.rangeConfiguration.getSeekBarMinSize()) * this.showRatio);
            } catch (NumberFormatException e) {
                androidx.appcompat.widget.LogAndDimensionHelper.logException(e, LogMessageBuilder.create("NumberFormatException: "), TAG);
            }
        }
        if ((oldZoomController != null && oldZoomController.isCurrentRawOpen() && !this.zoomController.isCurrentRawOpen()) || (needUpdateRange && this.zoomController.isCurrentRawOpen() && oldZoomController != null)) {
            oldZoomController.zoom(this.showRatio, 1.0f, maxZoom, minZoom);
            needReset = true;
        }
        if (needUpdateRange) {
            updateZoomRange(getZoomBean(this.currentModeId), mode.getModeName(), needReset, true);
        }
    }

    /**
     * Every range change passes through getZoomBean(ZoomBean, String), which recomputes support
     * and step. A null result leaves the bar as it is.
     */
    protected void updateZoomRange(ZoomBean zoomBean, String modeName, boolean needReset, boolean needUpdateView) {
        ZoomBean targetBean = getZoomBean(zoomBean, modeName);
        if (targetBean != null) {
            updateRangeConfiguration(targetBean, modeName, needReset, needUpdateView);
        }
    }

    @Override
    protected void zoom(float zoomRatio) {
        zoom(zoomRatio, false);
    }

    @Override
    protected void zoom(float zoomRatio, boolean isSuggestSuperMacro) {
        if (!this.zoomController.isCurrentRawOpen() && (this.zoomConflictManager.isZoomDisabledDueToRaw() || this.zoomConflictManager.isZoomDisabledByCapture() || this.zoomConflictManager.isZoomDisabledByMode()) && !Util.floatEqual(zoomRatio, this.showRatio)) {
            Logger.i(TAG, LogMessageBuilder.create("raw not support zoom. isZoomDisabledDueToRaw: ").append(this.zoomConflictManager.isZoomDisabledDueToRaw()).append(" ratio: ").append(zoomRatio).toString());
            return;
        }
        if (zoomRatio == 0.0f) {
            Logger.i(TAG, "zoom ratio = 0 just return");
            return;
        }
        this.zoomConflictExternal.beginZoom(zoomRatio);
        this.mode.getPreviewFlow().blockSetRepeatingRequest(true);
        this.zoomConflictExternal.applyZoomToController(this.zoomController, getUiValue(), zoomRatio);
        if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(this.currentModeName)) {
            this.zoomConflictExternal.showBeautyZoomTip(zoomRatio, this.pluginContext, this.tipService, this.isCurrentPortraitOpened);
        }
        float realValue = ZoomUtils.getRealValue(zoomRatio);
        this.currentZoomRatio = zoomRatio;
        Logger.d(TAG, "setRatio: " + realValue + " ratio: " + zoomRatio + " region: " + this.currentCropRegion);
        // The crop region is derived from the real value, and setSmoothZoom receives the same real
        // value.
        this.currentCropRegion = applyZoomChanged(realValue);
        setSmoothZoom(realValue);
        this.mode.getPreviewFlow().blockSetRepeatingRequest(false);
        this.mode.getPreviewFlow().capture(null);
        Bus bus = this.bus;
        if (bus != null) {
            bus.post(new GlobalChangeEvent.ZoomRatioChanged(this.currentCropRegion, null, this.currentZoomRatio, isSuggestSuperMacro));
        }
        String smartAssistantZoom = needSetSmartAssistantZoom(isSuggestSuperMacro) ? String.valueOf(this.currentZoomRatio) : "0";
        PreferencesUtil.writeSmartAssistantZoom((Activity) this.context, smartAssistantZoom);
        checkEnterSuperZoom(zoomRatio);
        // Only ratios between 0 and the main lens ratio persist the resolution for quick start.
        if (zoomRatio > 0.0f && zoomRatio < this.showRatio * 1.0f) {
            PreferencesUtil.persistResolutionForQuickStart(null, this.cameraService.getCameraCharacteristics(), this.preferences, (Activity) this.context);
        }
        isNeedHidePortraitBoken(this.currentZoomRatio);
    }
}
