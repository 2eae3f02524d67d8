/*
 * Defines a single-camera video recording mode that stays out of the mode menu and names a
 * front-back twin video mode as its static group. init fills the mode attributes, and
 * initVideoFlow builds the recording flow and the implementation object that drives it. The
 * feature methods declare which features apply, then cap resolution and frame rate. active matches
 * the UI to the encoder state and follows the gesture-recognition setting to pick the
 * camera-switch target mode. It may also post a guide step on the main thread, which deactive
 * cancels, so the two calls are expected in pairs.
 */
package com.hihonor.camera2.mode.dualvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.modebase.single.BaseOneTakeSingleVideoMode;
import com.hihonor.camera2.modebase.single.BaseOneTakeSingleVideoModeImpl;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.guide.GuideViewParams;
import com.hihonor.camera2.ui.guide.TipDirection;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureKeys;

public class SingleVideoMode extends BaseOneTakeSingleVideoMode {

    /**
     * Bound to the main looper, so the delayed guide step runs on the UI thread; it is used only
     * to post and cancel that step.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Twenty-two features hidden from the layout while the one-take encoder is encoding; the list
     * is fixed-size, so entries can be replaced but not added.
     */
    private final List<FeatureId> hidedFeatures = Arrays.asList(FeatureId.HI_VISION_ENTRY,
            FeatureId.COLOR_MODE, FeatureId.SETTING_ENTRY,
            FeatureId.BUTTON_MODES_ENTRY,
            FeatureId.AI_MOVIE, FeatureId.GIF_ENTRY, FeatureId.SLOW_MOTION_FPS,
            FeatureId.SLOW_MOTION_FPS_MORE, FeatureId.SUPER_SLOW_MOTION_TRIGGER, FeatureId.AR_BAR,
            FeatureId.SENSOR_HDR, FeatureId.BEAUTY_LEVEL, FeatureId.BEAUTY_PORTRAIT,
            FeatureId.DUAL_BEAUTY, FeatureId.BACK_SKIN_SMOOTH,
            FeatureId.TIME_LAPSE_MANUAL_PARAMETER, FeatureId.STORY_TEMPLATE,
            FeatureId.SUPER_STABILIZER_ENTRY, FeatureId.FREEDOM_CREATION_VIDEO_MUSIC,
            FeatureId.STORY_MODE_ENTRY, FeatureId.ONETAKE_GESTURE_RECOGNITION,
            FeatureId.VIDEO_TRACK_MODE_ENTRY);

    /**
     * Features whose conflict parameter is cleared to null during recording, applied after the
     * hidden batch so they are not left hidden.
     */
    private final List<FeatureId> showInRecordingFeatures = Arrays
            .asList(FeatureId.DYNAMIC_RECORD_SPEED);

    public SingleVideoMode(Context context) {
        super(context);
    }

    @Override
    public Configuration getConfiguration() {
        return super.getConfiguration();
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment,
            @NonNull PluginManagerController pluginManagerController) {
        super.init(cameraEnvironment, pluginManagerController);
        attributes.setModeName("com.hihonor.camera2.mode.video.SingleVideoMode");
        attributes.setStaticModeGroupName(
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(3);
        attributes.setIsShowInModeMenu(false);
        // With multi-camera on the main page there is no return target (null); otherwise leaving
        // this mode returns to the photo mode.
        String backToModeName =
                CustomConfigurationUtil.isMultiCameraShowInMainPage()
                        ? null
                        : "com.hihonor.camera2.mode.photo.PhotoMode";
        attributes.setBackToModeName(backToModeName);
        // String ids are looked up by resource name, so a renamed string resource fails at runtime
        // rather than at compile time.
        attributes.setShutterButtonPreviewDescription(context.getString(
                ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(context.getString(
                ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        // The UI service result is dereferenced directly, so that service must be registered in
        // the environment before init runs.
        attributes.setShutterButtonDrawable(
                cameraEnvironment.get(UiServiceInterface.class)
                        .createAnimateDrawable(DrawableModeType.MODE_NORMAL_VIDEO));
    }

    @Override
    protected void initVideoFlow() {
        VideoFlowPro flow = new VideoFlowPro();
        flow.setContext(context);
        flow.setCameraService(cameraService);
        flow.setStartPreviewInterface(startPreviewInterface);
        // The flow gets no camera device service; every other collaborator comes from the fields
        // the base class filled during init.
        flow.setCameraDeviceService(null);
        flow.setBus(bus);
        flow.setPlatformService(platformService);
        // The wrapper is stored in the inherited mode field, so this must run before
        // setFeatureModeTag reads the preview and capture flows through getMode.
        mode = new BaseOneTakeSingleVideoModeImpl(flow, platformService, this);
    }

    @Override
    protected void setFeatureModeTag() {
        // Both flows get the same tag so preview and capture agree; on other algorithm
        // architectures, or without front multi-mode support, no tag is set.
        if (Util.isAlgoArch2() && CameraUtil.isFrontSupportMultiMode()) {
            // 0 tags the flows as single video
            getMode().getPreviewFlow()
                    .setParameter(CaptureKeys.FEATURE_MODE_TAG, 0);
            getMode().getCaptureFlow()
                    .setParameter(CaptureKeys.FEATURE_MODE_TAG, 0);
        }
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Camera-dependent slots hold null instead of being dropped, so the list length stays
        // fixed. For example, on the front camera SMART_ZOOM and BEAUTY_PORTRAIT are null and
        // EYE_DETECTION is present, while on the back camera the reverse holds.
        return Arrays.asList(FeatureId.OIS, FeatureId.FLASH, FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL, FeatureId.FRONT_LCD,
                FeatureId.EXTERNAL_CONFLICT, FeatureId.ZOOM, FeatureId.MUTE,
                FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY,
                FeatureId.TWINS_VIDEO_RESOLUTION, FeatureId.VIDEO_ENCODE, FeatureId.RAPID_CAPTURE,
                FeatureId.LOCATION, FeatureId.ABNORMAL_SDCARD,
                environment.isFrontCamera() ? null : FeatureId.SMART_ZOOM,
                FeatureId.PREFER_STORAGE,
                FeatureId.SENSOR_HDR, CameraUtil.isDualBeautyFpsSupport(
                        environment.getCharacteristics()) ? FeatureId.DUAL_BEAUTY
                        : FeatureId.BEAUTY_LEVEL,
                environment.isFrontCamera() ? null : FeatureId.BEAUTY_PORTRAIT,
                FeatureId.AI_MOVIE, FeatureId.VIDEO_STABILIZER,
                FeatureId.TARGET_TRACKING, FeatureId.VIDEO_VDR, FeatureId.VIDEO_FPS,
                FeatureId.ASSISTANT_LINE, FeatureId.HORIZONTAL_LEVEL, FeatureId.SYSTEM_BACK,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                environment.isFrontCamera() ? FeatureId.EYE_DETECTION : null,
                FeatureId.MOVE_CAPTURE_BUTTON, FeatureId.BUTTON_MODES_ENTRY,
                FeatureId.SUPER_STABILIZER_ENTRY, FeatureId.VIDEO_SWITCHING_ENTRY,
                FeatureId.DYNAMIC_RECORD_SPEED, FeatureId.STORY_MODE_ENTRY,
                FeatureId.ONETAKE_GESTURE_RECOGNITION,
                FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING,
                FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION, FeatureId.WATERMARK_GROUP,
                FeatureId.VARIABLE_FPS,
                (CustomConfigurationUtil.isVideoTrackInOneTakeMode() && !environment.isFrontCamera())
                        || CustomConfigurationUtil.isSupportVlogIntegratedMode()
                        ? FeatureId.VIDEO_TRACK_MODE_ENTRY : null,
                FeatureId.VIDEO_MAGIC_MOMENT, FeatureId.VIDEO_MAGIC_MOMENT_LITE,
                CustomConfigurationUtil.isSupportMultiVideoLut() ? FeatureId.MULTI_VIDEO_LUT_FILTER
                        : null, FeatureId.AUDIO_NOISE_REDUCTION,
                FeatureId.TEMPLATE_WATERMARK_ENTRY);
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface environment) {
        Map<FeatureId, ConflictParamInterface> conflictMap = super.getFeatureConflicts(environment);
        // Map.put replaces any base-class entry for these keys, limiting resolution to the two
        // listed sizes and frame rate to 30.
        conflictMap.put(FeatureId.VIDEO_RESOLUTION,
                new ConflictParam().setLimitedValueSet(new ValueSet()
                        .setValues(Arrays.asList("2520x1080", "1920x1080"))));
        conflictMap.put(FeatureId.VIDEO_FPS,
                new ConflictParam().setLimitedValueSet(
                        new ValueSet().setValues(Arrays.asList("30"))));
        return conflictMap;
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        super.onCameraOpened(cameraCharacteristics);
    }

    @Override
    public void active() {
        super.active();
        // Gives the initial camera-switch target from configuration; the feature-value callback
        // below can override it.
        boolean isSupportOneTakeVideo = CustomConfigurationUtil.isOneTakeGestureRecognitionEnabled(context, cameraCharacteristics);
        attributes.setSwitchCustomizedMode(isSupportOneTakeVideo ? "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode" : null);
        // The final flag is true only when not encoding, so that one hide call finishes the update
        // by itself. While encoding, the batch continues: 22 hides with index 21 passing true,
        // then DYNAMIC_RECORD_SPEED cleared to null with true.
        uiService.setConflictParam(FeatureId.DYNAMIC_RECORD_SPEED, new ConflictParam().hide(),
                FeatureId.UI_LAYOUT_PROCESSOR, !oneTakeVideoStateService.isEnCoderEncoding());
        if (oneTakeVideoStateService.isEnCoderEncoding()) {
            int size = hidedFeatures.size();
            // Only the last call of each loop passes true, so each batch ends with exactly one
            // call flagged true.
            for (int index = 0; index < size; index++) {
                uiService.setConflictParam(hidedFeatures.get(index), new ConflictParam().hide(),
                        FeatureId.UI_LAYOUT_PROCESSOR, index == size - 1);
            }
            int showInRecordingSize = showInRecordingFeatures.size();
            for (int index = 0; index < showInRecordingSize; index++) {
                // A null parameter clears the hide set just above for DYNAMIC_RECORD_SPEED, so it
                // stays usable during recording.
                uiService.setConflictParam(showInRecordingFeatures.get(index), null,
                        FeatureId.UI_LAYOUT_PROCESSOR, index == showInRecordingSize - 1);
            }
        }

        // "on".equals is null-safe, so a null or any other value selects no custom switch mode.
        // The click listener is refreshed after each change so the camera-switch button uses the
        // new target.
        uiService.getFeatureValue(FeatureId.ONETAKE_GESTURE_RECOGNITION,
                (value, changed) -> {
                    boolean isSupport =
                            "on".equals(value);
                    attributes.setSwitchCustomizedMode(isSupport
                            ? "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode"
                            : null);
                    uiService.updateCameraSwitchClickListener();
                });

        // The guide step is posted only when dual back video is unsupported and the guide service
        // reports step 3 as next. The one-second delay gives the shutter button time to be laid
        // out.
        if (!CameraUtil.isDualBackVideoSupported()
                && platformService.getService(DualVideoGuideService.class)
                .isGuideShowInOrder(3)) {
            handler.postDelayed(showGuideStepThree, 1000);
        }
    }

    @Override
    public void deactive() {
        super.deactive();
        // Removes a pending guide step if the mode is left within the delay, so it never shows
        // over another mode.
        handler.removeCallbacks(showGuideStepThree);
    }

    // Shows the third guide step, pointing at the shutter button
    private Runnable showGuideStepThree = () -> {
        // A null context skips the step entirely, and a missing shutter button view ends it
        // quietly; in both cases nothing is shown.
        if (context != null) {
            int shutterBtnId = ResourceUtil.getId(context, "shutter_button");
            ShutterButton frontShutterBtn = context.findViewById(shutterBtnId);
            if (frontShutterBtn == null) {
                return;
            }

            // In right-to-left layouts the left-side tip background is chosen, otherwise the
            // right-side one, while the tip direction stays RIGHT_BOTTOM.
            GuideViewParams guideStepThreeParams = new GuideViewParams.Builder()
                    .setGuideStepIndex(3).setTargetView(frontShutterBtn)
                    .setGuideTip(context.getString(
                            R.string.hn_photo_capture_guide_tip))
                    .setTipBg(AppUtil.isLayoutDirectionRtl() ?
                            R.drawable.combine_capture_tip_left_bg :
                            R.drawable.combine_capture_tip_right_bg)
                    .setTipDirection(TipDirection.RIGHT_BOTTOM)
                    .setGuideBgColor(
                            context.getColor(R.color.dual_video_color_guideline))
                    .setRadius(AppUtil
                            .getDimensionPixelSize(R.dimen.dual_guide_radius))
                    .setVolumeKeySupport(true).build();
            platformService.getService(DualVideoGuideService.class)
                    .showGuideView(guideStepThreeParams);
        }
    };
}
