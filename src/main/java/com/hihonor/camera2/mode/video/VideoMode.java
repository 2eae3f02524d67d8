/*
 * Sets up the normal video recording mode for the plugin framework. init fills the mode
 * attributes, and initVideoFlow picks between the base video flow and a VideoFlowPro-backed
 * NormalVideoFlowImpl stored in mode. active then configures the preview and capture flows from
 * mode, applies hide or show conflict parameters by recording state, and registers two callbacks;
 * deactive removes both and resets the preview flow. The feature and conflict methods decide which
 * features the mode offers and which values they may take for the current camera.
 */
package com.hihonor.camera2.mode.video;

import beauty.BeautyCapabilityChecker;
import captureflow.CaptureFlowUtil;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.internal.video.NormalVideoFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoMode extends AbstractVideoMode {
    private static final int SUPPORTED_CAMERA_ID = 3;

    private static final String TAG = VideoMode.class.getSimpleName();

    /**
     * Feature pairs returned by getConflictFeatureList only when both HDR vivid capability checks
     * pass; otherwise the superclass list is used.
     */
    private static final List<Pair<FeatureId, FeatureId>> CONFLICT_FEATURE_LIST = new ArrayList<>(
            Arrays.asList(new Pair<>(FeatureId.HDR_VIVID, FeatureId.FILTER_EFFECT_TOGGLE),
                    new Pair<>(FeatureId.HDR_VIVID, FeatureId.BEAUTY_LEVEL)));

    /**
     * Bubble types hidden by cameraCaptureProcessCallback when a capture process is being
     * prepared.
     */
    private final List<String> typeList = Arrays.asList("anchor_video_track_view_tip");

    /**
     * Stays false until init copies CameraUtil.isSupportRemoveVirtualStream into it;
     * isFlushSessionAhead reports this value.
     */
    private boolean isDestroySessionAhead = false;

    /**
     * Stays null when platformService is null or has no UserActionService, so deactive checks it
     * before removing the callback.
     */
    private UserActionService userActionService;

    /**
     * deactive hides the full-screen view and clears this field only when the field is non-null.
     */
    private SimpleFullScreenView fullIntroductionView;

    /**
     * Reacts only to ACTION_MORE_MENU_SHOW; the full-screen view is hidden only when extraInfo is
     * a Boolean true and uiService exists, so a null or non-Boolean extra does nothing.
     */
    private UserActionService.ActionCallback onMoreMenuShownCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction how, Object extraInfo) {
            if (!UserActionService.UserAction.ACTION_MORE_MENU_SHOW.equals(how)) {
                return;
            }
            Logger.d(TAG, "onMoreShown " + extraInfo);
            if (extraInfo instanceof Boolean && (Boolean) extraInfo && uiService != null) {
                uiService.hideFullScreenView();
            }
        }
    };

    /**
     * Features given the hide conflict parameter by updateHideFeatures while the encoder is
     * encoding.
     */
    private final List<FeatureId> hidedFeatures = Arrays.asList(FeatureId.HI_VISION_ENTRY, FeatureId.COLOR_MODE,
            FeatureId.SETTING_ENTRY, FeatureId.BUTTON_MODES_ENTRY, FeatureId.AI_MOVIE, FeatureId.GIF_ENTRY,
            FeatureId.VIDEO_RESOLUTION, FeatureId.VIDEO_FPS, FeatureId.SLOW_MOTION_FPS, FeatureId.SLOW_MOTION_FPS_MORE,
            FeatureId.SUPER_SLOW_MOTION_TRIGGER, FeatureId.AR_BAR, FeatureId.SENSOR_HDR, FeatureId.BEAUTY_LEVEL,
            FeatureId.BEAUTY_PORTRAIT, FeatureId.BACK_SKIN_SMOOTH, FeatureId.TIME_LAPSE_MANUAL_PARAMETER,
            FeatureId.STORY_TEMPLATE, FeatureId.SUPER_STABILIZER_ENTRY, FeatureId.FREEDOM_CREATION_VIDEO_MUSIC,
            FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.VIDEO_SUPER_NIGHT, FeatureId.VIDEO_PORTRAIT_BOKEH,
            FeatureId.BOKEH_VIDEO_APERTURE, FeatureId.VIDEO_MASTER_AI, FeatureId.VIDEO_SCENE_DETECT,
            FeatureId.REAR_CAM_SELFIE_TOP_BAR, FeatureId.COLLABORATION);

    /**
     * Features whose conflict parameter is reset to null during recording, after
     * updateHideFeatures has run its hide pass.
     */
    private final List<FeatureId> showInRecordingFeatures = Arrays.asList(FeatureId.AUDIO_NOISE_REDUCTION);

    /**
     * Features hidden while not recording; AUDIO_NOISE_REDUCTION is in this list and in
     * showInRecordingFeatures, so it is hidden before recording and shown during it.
     */
    private final List<FeatureId> hideBeforeRecordingFeatures = Arrays.asList(FeatureId.AUDIO_NOISE_REDUCTION);

    public VideoMode(Context ctx) {
        super(ctx);
    }

    /**
     * Only a VideoPreviewFlowImpl is switched on; any other preview flow is left unchanged.
     * deactive passes false to the same method to undo this.
     */
    private void enableVideoOrProVideoMode(Mode.CaptureFlow preview) {
        if (preview instanceof VideoPreviewFlowImpl) {
            VideoPreviewFlowImpl videoFlow = (VideoPreviewFlowImpl) preview;
            videoFlow.enableVideoOrProVideoMode(true);
        }
    }

    /**
     * Gives the VideoFlowPro the shared context, services and bus before wrapping it, then
     * replaces mode, which active and deactive later read for their preview and capture flows.
     */
    private void initNormalVideoFlow() {
        VideoFlowPro videoFlow = new VideoFlowPro();
        videoFlow.setContext(this.context);
        videoFlow.setCameraService(this.cameraService);
        videoFlow.setStartPreviewInterface(this.startPreviewInterface);
        videoFlow.setBus(this.bus);
        videoFlow.setCameraDeviceService(this.platformService.getService(CameraDeviceService.class));
        videoFlow.setPlatformService(this.platformService);

        this.mode = new NormalVideoFlowImpl(videoFlow, getSupportTakePicture());
    }

    /**
     * True only when super night video is supported and is not placed in the More menu;
     * getSupportedFeatures uses it for the rear camera only.
     */
    private boolean isSuperNightModeShowAsFunction() {
        return CameraUtil.isSuperNightVideoSupported() && !CameraUtil.isSuperNightModeInMoreMenu();
    }

    /**
     * Takes UserActionService from platformService and adds the More-menu callback; deactive
     * removes the same callback instance.
     */
    private void registerService() {
        if (this.platformService == null) {
            Logger.w(TAG, "platformService is null");
            return;
        } else {
            this.userActionService = this.platformService.getService(UserActionService.class);
            if (this.userActionService != null) {
                this.userActionService.addActionCallback(onMoreMenuShownCallback);
            }
        }
    }

    /**
     * Entry types 1 and 4 count as isSelfieEntrance. Pre-start needs algo arch 1 and a
     * VideoPreviewFlowImpl preview with a VideoFlow capture flow. With those met, entry type 1
     * enables it only if Util.isStartRecordSmooth returns true, while entry type 0 enables it
     * without asking. The flag is only ever set to true here.
     */
    private void setPreStartVideo(Mode.CaptureFlow preview, Mode.CaptureFlow capture) {
        int armSelfieEntrance = ActivityUtil.getCameraEntryType(context);
        boolean isSelfieEntrance = false;
        if (armSelfieEntrance == 1 || armSelfieEntrance == 4) {
            isSelfieEntrance = true;
        }
        boolean isInstanceOfVideoFlow = preview instanceof VideoPreviewFlowImpl && capture instanceof VideoFlow;
        boolean isRecordSmooth = false;
        if (isSelfieEntrance) {
            isRecordSmooth = Util.isStartRecordSmooth(context, storageService);
        }
        boolean isNeedPreStartVideo = Util.isAlgoArch1() && isInstanceOfVideoFlow && (!isSelfieEntrance || isRecordSmooth);
        if (isNeedPreStartVideo && (preview instanceof VideoPreviewFlowImpl)) {
            VideoPreviewFlowImpl videoFlow = (VideoPreviewFlowImpl) preview;
            videoFlow.setPreStartVideo(true);
        }
    }

    /**
     * Before recording, the hide pass for hideBeforeRecordingFeatures passes true as the last
     * argument. While encoding it passes false, then hides each of hidedFeatures, passing true
     * only with the last item. It finishes with updateShowInRecordingFeatures, which must run
     * after the hide pass or AUDIO_NOISE_REDUCTION would stay hidden.
     */
    private void updateHideFeatures() {
        int length = hideBeforeRecordingFeatures.size();
        for (int i = 0; i < length; i++) {
            uiService.setConflictParam(hideBeforeRecordingFeatures.get(i), CaptureFlowUtil.getHideConflictParam(),
                    FeatureId.UI_LAYOUT_PROCESSOR, !oneTakeVideoStateService.isEnCoderEncoding());
        }

        if (oneTakeVideoStateService.isEnCoderEncoding()) {
            int recordingHideLength = hidedFeatures.size();
            for (int i = 0; i < recordingHideLength; i++) {
                uiService.setConflictParam(hidedFeatures.get(i), CaptureFlowUtil.getHideConflictParam(),
                        FeatureId.UI_LAYOUT_PROCESSOR, i == recordingHideLength - 1);
            }

            updateShowInRecordingFeatures();
        }
    }

    /**
     * A null conflict parameter replaces the hide parameter set just before; the last argument is
     * true only for the final item.
     */
    private void updateShowInRecordingFeatures() {
        int length = showInRecordingFeatures.size();
        for (int i = 0; i < length; i++) {
            uiService.setConflictParam(showInRecordingFeatures.get(i), null, FeatureId.UI_LAYOUT_PROCESSOR,
                    i == length - 1);
        }
    }

    /**
     * super.active runs first, before the preview and capture flows are read from mode. The
     * pre-start flag is set before the preview flow is enabled, and the hide state is applied
     * before callbacks are registered. Each callback added here is removed in deactive.
     */
    @Override
    public void active() {
        super.active();
        Mode.CaptureFlow preview = mode.getPreviewFlow();
        Mode.CaptureFlow capture = mode.getCaptureFlow();
        setPreStartVideo(preview, capture);
        enableVideoOrProVideoMode(preview);
        updateHideFeatures();
        registerService();
        capture.addCaptureProcessCallback(cameraCaptureProcessCallback);
    }

    /**
     * Added to the capture flow in active and removed in deactive. It gets the UI service from
     * ActivityUtil instead of reading the uiService field.
     */
    private CameraCaptureProcessCallback cameraCaptureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepare() {
            super.onCaptureProcessPrepare();
            // Hide the tracking tip bubbles once capture starts
            ActivityUtil.getUiService(context).hideBubbles(typeList);

        }
    };

    /**
     * Undoes active: it turns the preview flow's video flag off and removes both callbacks. The
     * full-screen view is hidden only if fullIntroductionView was set.
     */
    @Override
    public void deactive() {
        super.deactive();
        if (mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) mode.getPreviewFlow()).enableVideoOrProVideoMode(false);
        }
        if (userActionService != null) {
            userActionService.removeActionCallback(onMoreMenuShownCallback);
        }

        mode.getCaptureFlow().removeCaptureProcessCallback(cameraCaptureProcessCallback);
        if (uiService != null && fullIntroductionView != null) {
            uiService.hideFullScreenView();
            fullIntroductionView = null;
        }
    }

    /**
     * A context that is not an Activity keeps entryType at 48, so the superclass name is returned.
     * Entry type 1 returns null. Entry type 4 returns null on a front camera and the superclass
     * name on a rear one. Any other type falls through to the superclass.
     */
    @Override
    protected String getBackToModeName() {
        Context cxt = context;
        int entryType = 48;
        if (cxt instanceof Activity) {
            entryType = ActivityUtil.getCameraEntryType(context);
        }
        String modeName;
        if (entryType == 1) {
            modeName = null;
        } else if (entryType == 4) {
            boolean isFront = CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics());
            modeName = isFront ? null : super.getBackToModeName();
        } else {
            modeName = super.getBackToModeName();
        }
        return modeName;
    }

    /**
     * Adds the attributes filled in init to the superclass configuration, so init must run first
     * for them to be complete.
     */
    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    /**
     * Both HDR vivid checks, with arguments 2 and 1, must pass; if either fails, the superclass
     * list is returned in place of CONFLICT_FEATURE_LIST.
     */
    @Override
    public List<Pair<FeatureId, FeatureId>> getConflictFeatureList() {
        if (!CameraUtil.isHdrVividCapabilitySupported(2)
                || !CameraUtil.isHdrVividCapabilitySupported(1)) {
            return super.getConflictFeatureList();
        }
        return CONFLICT_FEATURE_LIST;
    }

    /**
     * Builds a new map on each call. MIRROR is disabled when the custom configuration asks for it
     * for this camera facing. On outward-fold products, Util.updateConflictParamForFoldProduct
     * fills FLASH, FLASH_FRONT_SOFT and AUTO_WATERMARK; otherwise FLASH is limited to off and
     * torch. A front camera also limits VIDEO_HDR_TEN and VIDEO_SUGGEST to off and disables them,
     * with VIDEO_SUGGEST giving a string id.
     */
    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface functionEnvironment) {
        Map<FeatureId, ConflictParamInterface> conflictMap = new HashMap<>(16);
        List<String> disabledFlashValues = Arrays
                .asList(new String[] { "off", "torch" });

        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(functionEnvironment.isFrontCamera())) {
            conflictMap.put(FeatureId.MIRROR,
                    new ConflictParam().disable(CameraUtil.getFrontMirrorDisabledStringId()));
        }

        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflictMap, disabledFlashValues, false);
            disabledFlashValues = Arrays
                    .asList(new String[] { "off", "torch" });
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, conflictMap, disabledFlashValues, true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflictMap,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        } else {
            conflictMap.put(FeatureId.FLASH,
                    new ConflictParam().setLimitedValueSet(new ValueSet().setValues(disabledFlashValues)));
        }

        if (functionEnvironment.isFrontCamera()) {
            conflictMap.put(FeatureId.VIDEO_HDR_TEN, new ConflictParam()
                    .setLimitedValueSet(new ValueSet().setValues(Arrays.asList("off")))
                    .disable());
            conflictMap.put(FeatureId.VIDEO_SUGGEST, new ConflictParam()
                    .setLimitedValueSet(new ValueSet().setValues(Arrays.asList("off")))
                    .disable(R.string.setting_item_disable_mode));
        }
        return conflictMap;
    }

    /**
     * Conditional entries become null and are not left out, so the fixed-size list returned by
     * Arrays.asList can hold nulls. SMART_ZOOM is rear-only and EYE_DETECTION is front-only.
     * Exactly one of BOKEH_VIDEO_APERTURE or VIDEO_PORTRAIT_BOKEH is included, depending on
     * aperture support. DUAL_VIDEO_ENTRY needs both mode switching in recording and fold display
     * products to be absent.
     */
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface functionEnvironment) {
        return Arrays.asList(
                FeatureId.OIS,
                FeatureId.FLASH,
                FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.FRONT_LCD,
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.ZOOM,
                FeatureId.MUTE,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.SETTING_ENTRY,
                FeatureId.VOLUME_KEY,
                FeatureId.VIDEO_RESOLUTION,
                FeatureId.VIDEO_ENCODE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.LOCATION,
                FeatureId.ABNORMAL_SDCARD,
                functionEnvironment.isFrontCamera() ? null : FeatureId.SMART_ZOOM,
                FeatureId.PREFER_STORAGE,
                FeatureId.SENSOR_HDR,
                FeatureId.HDR_VIVID,
                FeatureId.BEAUTY_LEVEL,
                BeautyCapabilityChecker.shouldHideBeautyPortrait(functionEnvironment) ? null : FeatureId.BEAUTY_PORTRAIT,
                FeatureId.AI_MOVIE,
                FeatureId.VIDEO_STABILIZER,
                FeatureId.TARGET_TRACKING,
                FeatureId.VIDEO_VDR,
                FeatureId.AUTO_WATERMARK,
                FeatureId.VIDEO_FPS,
                FeatureId.VIDEO_AUTO_HDR,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.SYSTEM_BACK,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.MIRROR,

                FeatureId.BUTTON_MODES_ENTRY,
                functionEnvironment.isFrontCamera() ? FeatureId.EYE_DETECTION : null,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SUPER_STABILIZER_ENTRY,
                !CameraUtil.isSupportModeSwitchInRecording()
                        && !(CustomConfigurationUtil.isFoldDispProduct())
                                ? FeatureId.DUAL_VIDEO_ENTRY
                                : null, FeatureId.COLLABORATION,
                FeatureId.VIDEO_MAGIC_MOMENT, FeatureId.VIDEO_MAGIC_MOMENT_LITE,
                FeatureId.VIDEO_MAGIC_MOMENT_CAPTURE,
                CameraUtil.isBokehVideoApertureSupported(functionEnvironment.getCharacteristics())
                        ? FeatureId.BOKEH_VIDEO_APERTURE : FeatureId.VIDEO_PORTRAIT_BOKEH,
                (!functionEnvironment.isFrontCamera() && isSuperNightModeShowAsFunction())
                        ? FeatureId.VIDEO_SUPER_NIGHT : null, FeatureId.VIDEO_FLIP,
                FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION, FeatureId.VIDEO_SUGGEST,
                FeatureId.VIDEO_SCENE_DETECT, FeatureId.VIDEO_MASTER_AI, FeatureId.AUTO_TRACK,
                FeatureId.AUTO_TRACK_SETTING, FeatureId.STARRED_FACE_TRACK,
                FeatureId.WATERMARK_GROUP, FeatureId.WATERMARK_SWITCH,
                FeatureId.FREQUENCY_ADJUSTOR, FeatureId.AUDIO_NOISE_REDUCTION, FeatureId.SELFIE_ENTRANCE_SETTING,
                FeatureId.REAR_CAM_SELFIE_FLIP,
                FeatureId.REAR_CAM_SELFIE_FLIP_PAGE,
                FeatureId.REAR_CAM_SELFIE_TOP_BAR,
                FeatureId.FUNCTION_PANEL_SMART_CAPTURE,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK);
    }

    /**
     * Fills the mode attributes after super.init, including names, title, icons, accessibility
     * texts and the shutter drawable from the environment's UiServiceInterface. It also stores
     * cameraEnvironment and decides isDestroySessionAhead once for the mode's lifetime.
     */
    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment, @NonNull PluginManagerController controller) {
        super.init(cameraEnvironment, controller);
        this.attributes.setModeName(VideoMode.class.getName());
        this.attributes.setModeType(ModeType.VIDEO_CAPTURE);
        this.attributes.setSupportedEntryType(53);
        this.attributes.setSupportedCamera(SUPPORTED_CAMERA_ID);
        this.attributes.setStaticModeGroupName(VideoMode.class.getName());
        this.attributes.setModeTitle(pluginContext.getString(R.string.capture_mode_video2));
        this.attributes.setModeDesc(pluginContext.getString(R.string.mode_desc_normal_video));
        this.attributes.setShutterButtonPreviewDescription(pluginContext.getString(R.string.accessibility_record_video));
        this.attributes.setShutterButtonCapturingDescription(
                pluginContext.getString(R.string.accessibility_stop_recording_video));
        this.attributes.setModeIcon(pluginContext.getDrawable(R.drawable.camera_icsvg_hncamera_video));
        this.attributes.setModeTitleId(R.string.capture_mode_video);
        this.attributes.setModeIconId(R.drawable.camera_icsvg_hncamera_video);
        this.attributes.setShutterButtonDrawable(cameraEnvironment.get(UiServiceInterface.class)
                .createAnimateDrawable(DrawableModeType.MODE_NORMAL_VIDEO));
        this.cameraEnvironment = cameraEnvironment;
        isDestroySessionAhead = CameraUtil.isSupportRemoveVirtualStream();
    }

    /**
     * When the back main camera supports the story motion media recorder, the superclass flow is
     * used and initNormalVideoFlow is skipped; otherwise mode becomes the NormalVideoFlowImpl.
     */
    @Override
    protected void initVideoFlow() {
        if (ServiceHostCameraUtil.isStoryMotionMediaRecorderSupported(CameraUtil.getBackMainCameraCharacteristics())) {
            super.initVideoFlow();
            return;
        }
        initNormalVideoFlow();
    }

    @Override
    public boolean isFlushSessionAhead() {
        return isDestroySessionAhead;
    }

    /**
     * Only when DM is supported: a lens facing of 0, which is
     * CameraCharacteristics.LENS_FACING_FRONT, clears the pro switch mode, and any other facing
     * points it at ProVideoMode.
     */
    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        super.onCameraOpened(silentCameraCharacteristics);
        if (CustomConfigurationUtil.isDmSupported()) {
            final int curCameraFacing = silentCameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            attributes.setProSwitchMode(curCameraFacing == 0 ? null : "com.hihonor.camera2.mode.provideo.ProVideoMode");
        }
    }
}
