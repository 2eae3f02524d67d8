/*
 * Defines a video camera mode that records through an HDR video flow, limits the features and
 * values offered in it (flash, resolution, frame rate), and manages a tips view placed in the tip
 * area. init fills the mode attributes and inflates the tips view hidden. active registers the
 * event bus and callbacks for UI type, UI style, preview animation, capture process and blur
 * status, and deactive unregisters them and removes the view. The tips appear only when the blur
 * has been hidden, no LUT scroll bar is shown, no capture is running, the activity is not paused
 * and orientation is 0 or 180. Each callback or event that changes one of these flags calls
 * hideTips or showTips, which post the view change to the UI thread.
 */
package com.hihonor.camera2.mode.movie;

import com.hihonor.camera.R;
import platform.BlurStatusServiceImpl;

import filter.FilterDirectory;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.internal.video.HDRVideoFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.BlurStatusService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hdr Movie mode.
 */
public class MovieMode extends AbstractVideoMode {
    private static final String TAG = MovieMode.class.getSimpleName();

    /**
     * Returned by getConflictFeatureList, pairing the LUT effect filter with VIDEO_LOG as features
     * that conflict in this mode.
     */
    private static final List<Pair<FeatureId, FeatureId>> CONFLICT_FEATURE_LIST = new ArrayList<>(
        Arrays.asList(
            new Pair<>(FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, FeatureId.VIDEO_LOG)));
    private static final int SUPPORTED_CAMERA_ID = 2;
    /**
     * Used as the middle entry of the list built by getFpsValues, between "24" and the optional
     * "60".
     */
    private static final String VIDEO_MOVIE_FPS = "30";

    /**
     * Set by onScrollBarShow; while true, isNeedShowTipText returns false. Reset to false in both
     * active and deactive.
     */
    private boolean isLutScrollBarShow = false;

    /**
     * Tips can only show once this is true, so it starts false and is reset in active, in deactive
     * and when a non-phone UI style differs from lastUiStyle.
     */
    private boolean isBlurHidden = false;

    /**
     * Kept so deactive can unregister blurStatusCallback; set only when the platform blur service
     * is an instance of the implementation class.
     */
    private BlurStatusServiceImpl defaultBlurStatusService;

    /**
     * Last value from OrientationChangedMovie events, in degrees; used as the tips rotation and to
     * look up container rects.
     */
    private int orientation;

    /**
     * Stays null if platformService was null during init, so onOrientationChanged checks it before
     * use.
     */
    private VideoRecordService videoRecordService;

    /**
     * Copied from the sticky MoreMenuShowEvent and read at the start of active.
     */
    private boolean isMoreMenuShow;

    /**
     * Inflated in init, so init must run before any show, hide or layout call on it.
     */
    private View movieModeTips;

    /**
     * Updated by uiStyleChangedCallback and compared in onPreviewLayoutSizeChanged to detect a
     * style change.
     */
    private UiStyle lastUiStyle = UiStyle.UNKNOWN;

    /**
     * True from capture prepare until failure, cancel, or post-process completion or cancel;
     * isNeedShowTipText returns false while set.
     */
    private boolean isRecoding = false;

    /**
     * A hidden blur, animated or not, rebuilds the tips layout and tries to show them; a shown
     * blur only clears the flag and leaves visibility as is.
     */
    private BlurStatusService.BlurStatusCallback blurStatusCallback = new BlurStatusService.BlurStatusCallback() {
        @Override
        public void onBlurShown() {
            isBlurHidden = false;
        }

        @Override
        public void onBlurHidden() {
            isBlurHidden = true;
            updataTipsParams();
        }

        @Override
        public void hideBlurWithoutAnimation() {
            isBlurHidden = true;
            updataTipsParams();
        }
    };

    /**
     * Hides the tips for the whole capture and shows them again when it ends in any of the handled
     * ways.
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepare() {
            isRecoding = true;
            hideTips();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure error) {
            isRecoding = false;
            showTips();
        }

        // Leaves isRecoding set; it is cleared only when post-processing completes or is canceled.
        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult result) {
        }

        @Override
        public void onCaptureProcessCanceled() {
            isRecoding = false;
            showTips();
        }

        @Override
        public void onCapturePostProcessCompleted() {
            isRecoding = false;
            showTips();
        }

        @Override
        public void onCapturePostProcessCanceled() {
            isRecoding = false;
            showTips();
        }

    };

    /**
     * Any UI type change hides the tips.
     */
    private OnUiTypeChangedCallback uiTypeChangedCallback = new OnUiTypeChangedCallback() {
        @Override
        public void onUiType(UiType type, boolean isExit) {
            hideTips();
        }
    };

    /**
     * Stores the new style before hiding, so a later layout change can tell whether the style
     * moved.
     */
    private UiStyleChangedCallback uiStyleChangedCallback = new UiStyleChangedCallback() {
        @Override
        public void onUiStyleChanged(UiStyle uiStyle, boolean isAnimate) {
            lastUiStyle = uiStyle;
            hideTips();
        }
    };

    /**
     * Only the start of a preview animation matters here: it hides the tips; the other stages do
     * nothing.
     */
    private DynamicEngine.DynamicAnimatorListener dynamicAnimatorListener =
        new DynamicEngine.DynamicAnimatorListener<DynamicEngine.AnimatorInfo>() {
        @Override
        public void onStart(DynamicEngine.AnimatorRect rect, DynamicEngine.AnimatorInfo animatorInfo) {
            hideTips();
        }

        @Override
        public void onAnimationUpdate(DynamicEngine.AnimatorRect rect, float value) {

        }

        @Override
        public void onEnd(DynamicEngine.AnimatorRect rect) {

        }

        @Override
        public void onContainerHideEnd(DynamicEngine.AnimatorRect rect) {

        }

    };

    public MovieMode(Context context) {
        super(context);
    }

    /**
     * 获取模式描述
     *
     * @return 模式描述
     */
    private String getModeDesc() {
        // Chooses the description: the HDR text when the vivid capability check passes, otherwise
        // HDR10+ or HDR10 depending on device support.
        if (CameraUtil.isHdrVividCapabilitySupported(2)) {
            return pluginContext.getString(R.string.mode_desc_hdr);
        } else {
            return pluginContext.getString(
                CameraUtil.isVideoHdr10PlusSupport() ? R.string.mode_desc_hdr10_plus : R.string.mode_desc_hdr10);
        }
    }

    /**
     * Gives the tips the preview width and their own content height, then positions them in the
     * tip area.
     */
    private void addTipsInTipArea() {
        Rect previewRect = BaseUiModel.from(context).getPreviewAreaRect().get();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewRect.width(),
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        movieModeTips.setLayoutParams(params);
        uiService.addViewIn(movieModeTips, Location.TIP_AREA);
        setTipsTranslation();
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment,
        @NonNull PluginManagerController pluginManagerController) {
        super.init(cameraEnvironment, pluginManagerController);
        attributes.setModeName("com.hihonor.camera2.mode.movie.MovieMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(SUPPORTED_CAMERA_ID);
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.movie.MovieMode");
        attributes.setModeTitle(pluginContext.getString(R.string.photo_mode_movie));
        attributes.setModeDesc(getModeDesc());
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(R.string.shutter_titile_to_acc));
        attributes.setShutterButtonCapturingDescription(pluginContext.getString(R.string.shutter_view));
        attributes.setModeIcon(pluginContext.getDrawable(R.drawable.ic_shutter_button_mode_movie));
        attributes.setModeTitleId(R.string.photo_mode_movie);
        attributes.setModeIconId(2131231194);
        // Stored for later use; active reads the PlatformService from this environment.
        this.cameraEnvironment = cameraEnvironment;
        attributes.setShutterButtonDrawable(cameraEnvironment.get(UiServiceInterface.class)
            .createAnimateDrawable(DrawableModeType.MODE_MOVIE_VIDEO));
        // When platformService is null, videoRecordService stays null and the recording check in
        // onOrientationChanged is skipped.
        if (platformService != null) {
            videoRecordService = platformService.getService(VideoRecordService.class);
        }
        // Inflated without a parent and kept GONE; it becomes visible only through showTips.
        movieModeTips = View.inflate(context, R.layout.layout_movie_mode_tips, null);
        movieModeTips.setVisibility(View.GONE);
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface functionEnvironment) {
        // Entries for magic moment and video log become null elements when the checks fail, so the
        // fixed-size list keeps the same length with nulls in those positions.
        return Arrays.asList(FeatureId.OIS, FeatureId.FLASH, FeatureId.FLASH_FRONT_SOFT,
            FeatureId.FLASH_FRONT_SOFT_LEVEL, FeatureId.EXTERNAL_CONFLICT, FeatureId.ZOOM, FeatureId.MUTE,
            FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY, FeatureId.VIDEO_RESOLUTION, FeatureId.VIDEO_ENCODE,
            FeatureId.VIDEO_HDR_TEN, FeatureId.RAPID_CAPTURE, FeatureId.LOCATION, FeatureId.ABNORMAL_SDCARD,
            FeatureId.SMART_ZOOM, FeatureId.PREFER_STORAGE, FeatureId.SENSOR_HDR, FeatureId.VIDEO_STABILIZER, FeatureId.TARGET_TRACKING,
            FeatureId.VIDEO_VDR, FeatureId.MOVIE_SCENE_DETECT, FeatureId.MOVIE_MASTER_AI,
            FeatureId.AUTO_WATERMARK, FeatureId.VIDEO_FPS, FeatureId.ASSISTANT_LINE, FeatureId.HORIZONTAL_LEVEL,
            FeatureId.SYSTEM_BACK, FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, FeatureId.MOVIE_MODE_SLOW_MOTION, FeatureId.MOVIE_MODE_TIME_LAPSE,
            FeatureId.MOVIE_BEAUTY_LEVEL, FeatureId.MOVIE_BOKEH, FeatureId.HDR_VIVID,
            CameraUtil.isModeSupportMagicMoment(functionEnvironment.getModeName()) ? FeatureId.VIDEO_MAGIC_MOMENT
                : null,
            CameraUtil.isMovieLogSupported(functionEnvironment.getCharacteristics()) ? FeatureId.VIDEO_LOG : null,
            FeatureId.COLLABORATION, FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION,
            FeatureId.WATERMARK_GROUP, FeatureId.WATERMARK_SWITCH, FeatureId.AUDIO_NOISE_REDUCTION,
            FeatureId.TEMPLATE_WATERMARK_ENTRY, FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
        @NonNull FunctionEnvironmentInterface functionEnvironment) {
        // Filled with limits per feature; features left out of the map get no conflict entry from
        // this mode.
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>(16);
        List<String> flashValues = Arrays.asList("off", "torch");
        // Disables mirroring, with the front-mirror message, when the custom configuration
        // requires it for the current camera.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(functionEnvironment.isFrontCamera())) {
            conflicts.put(FeatureId.MIRROR,
                new ConflictParam().disable(CameraUtil.getFrontMirrorDisabledStringId()));
        }
        // On outward-fold products the flash, front soft flash and auto watermark limits are built
        // by Util, with a different boolean argument for the front soft flash.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflicts, flashValues, false);
            flashValues = Arrays.asList("off", "torch");
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, conflicts, flashValues, true);
            List<String> autoWatermarkValues = ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT;
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflicts, autoWatermarkValues, false);
        } else {
            // On other products flash is limited to the values "off" and "torch".
            ValueSet valueSet = new ValueSet();
            valueSet.setValues(flashValues);
            ConflictParam flashConflictParam = new ConflictParam();
            flashConflictParam.setLimitedValueSet(valueSet);
            conflicts.put(FeatureId.FLASH, flashConflictParam);
        }
        // Arrays.asList is fixed size, so the 16:9 case copies it into an ArrayList before adding
        // "1920x1080"; adding to the original list would throw UnsupportedOperationException.
        List<String> videoSizeList = Arrays.asList("3840x1644", "3840x2160", "2520x1080");
        if (CameraUtil.isSupport16to9InMovieMode(functionEnvironment.getCharacteristics())) {
            List<String> videoSizes16to9 = new ArrayList<>(videoSizeList);
            videoSizes16to9.add("1920x1080");
            conflicts.put(FeatureId.VIDEO_RESOLUTION,
                new ConflictParam().setLimitedValueSet(new ValueSet().setValues(videoSizes16to9)));
        } else {
            conflicts.put(FeatureId.VIDEO_RESOLUTION,
                new ConflictParam().setLimitedValueSet(
                    new ValueSet().setValues(videoSizeList)));
        }
        // Frame rate is limited to the list from getFpsValues, for example "24", "30" and "60"
        // when 60 fps is supported.
        List<String> movieFps = getFpsValues();
        conflicts.put(FeatureId.VIDEO_FPS, new ConflictParam().setLimitedValueSet(new ValueSet().setValues(movieFps)));
        return conflicts;
    }

    @Override
    public Configuration getConfiguration() {
        // Adds this mode's attributes to the configuration built by the parent, so init must have
        // filled them first.
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    @Override
    protected void initVideoFlow() {
        // Dereferences platformService directly, so unlike init this path needs it to be non-null.
        final VideoFlowPro flowPro = new VideoFlowPro();

        flowPro.setContext(context);
        flowPro.setCameraService(cameraService);
        flowPro.setStartPreviewInterface(super.startPreviewInterface);
        flowPro.setBus(super.bus);
        flowPro.setCameraDeviceService(platformService.getService(CameraDeviceService.class));
        flowPro.setPlatformService(platformService);

        // The flow assigned here is the one active and deactive reach through super.mode for the
        // preview and capture flows.
        mode = new HDRVideoFlowImpl(flowPro, super.getSupportTakePicture());
    }

    /**
     * Sticky, so the last posted event arrives as soon as this object registers on the bus.
     */
    @Subscribe(sticky = true)
    public void onMoreMenuShow(@NonNull GlobalChangeEvent.MoreMenuShowEvent event) {
        isMoreMenuShow = event.isMoreMenuShow();
    }

    @Override
    public void active() {
        super.active();
        // Bus registration happens later in this method, so this reads the value from an earlier
        // registration, or false on the first activation.
        if (isMoreMenuShow) {
            hideTips();
            hideBubbles();
        }
        // Pre-start is turned on only under the first algorithm architecture, with the video
        // preview and video capture flows, and when the entry type is neither 1 nor 4.
        int entryType = ActivityUtil.getCameraEntryType(context);
        Mode.CaptureFlow videoFrameFlow = super.mode.getPreviewFlow();
        Mode.CaptureFlow takePictureFlow = super.mode.getCaptureFlow();
        uiService.getFunctionEnvironment().getBus().register(this);
        boolean isCurrentVideoMode = videoFrameFlow instanceof VideoPreviewFlowImpl
            && takePictureFlow instanceof VideoFlow;
        if (Util.isAlgoArch1() && isCurrentVideoMode && (entryType != 1)
            && (entryType != 4)
            && videoFrameFlow instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) videoFrameFlow).setPreStartVideo(true);
        }
        // Switches the preview flow into video and movie handling; deactive switches both back
        // off.
        if (videoFrameFlow instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) videoFrameFlow).enableVideoOrProVideoMode(true);
            ((VideoPreviewFlowImpl) videoFrameFlow).setMovieMode(true);
        }
        uiService.addUiTypeCallback(uiTypeChangedCallback);
        uiService.addUiStyleChangedCallback(uiStyleChangedCallback);
        DynamicEngine.getInstance().addPreviewAnimatorListener(dynamicAnimatorListener);
        // Registers on the capture flow so recording start and end toggle isRecoding and the tips.
        takePictureFlow.addCaptureProcessCallback(captureProcessCallback);

        // Whenever the filter directory version is not "1.0", both LUT tip preferences are set to
        // "should_show".
        if (!"1.0".equals(FilterDirectory.getVersion())) {
            PreferencesUtil.writeString("persist_never_restore", "lut_button_tips", "should_show");
            PreferencesUtil.writeString("persist_never_restore", "hdr_lut_button_tips", "should_show");
        }

        PlatformService platformService = cameraEnvironment.get(PlatformService.class);
        BlurStatusService blurStatusService = platformService.getService(BlurStatusService.class);
        // The instanceof test also fails on null, so no callback is registered and
        // defaultBlurStatusService keeps its previous value.
        if (blurStatusService instanceof BlurStatusServiceImpl) {
            defaultBlurStatusService = (BlurStatusServiceImpl) blurStatusService;
            defaultBlurStatusService.registerBlurStautsCallback(blurStatusCallback);
        }

        // Clearing both flags keeps the tips hidden until the blur service next reports the blur
        // as hidden.
        isLutScrollBarShow = false;
        isBlurHidden = false;
    }

    @Override
    public void deactive() {
        super.deactive();
        // Undoes the preview-flow switches and callback registrations made in active.
        Mode.CaptureFlow videoFrameFlow = super.mode.getPreviewFlow();
        if (videoFrameFlow instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) videoFrameFlow).enableVideoOrProVideoMode(false);
            ((VideoPreviewFlowImpl) videoFrameFlow).setMovieMode(false);
        }
        if (defaultBlurStatusService != null) {
            defaultBlurStatusService.unregisterBlurStatusCallback(blurStatusCallback);
        }
        super.mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        uiService.removeUiTypeCallback(uiTypeChangedCallback);
        uiService.removeUiStyleChangedCallback(uiStyleChangedCallback);
        DynamicEngine.getInstance().removePreviewAnimatorListener(dynamicAnimatorListener);
        isLutScrollBarShow = false;
        isBlurHidden = false;

        // Unregistering stops sticky orientation, menu and scroll bar events reaching this mode
        // while inactive.
        uiService.getFunctionEnvironment().getBus().unregister(this);
        hideBubbles();
        hideTips();
        // Removed after being hidden, so the next activation re-adds it through updataTipsParams.
        uiService.removeViewIn(movieModeTips, Location.TIP_AREA);
    }

    @Override
    protected String getBackToModeName() {
        // Returns null, so this mode names no mode to go back to.
        return null;
    }

    /**
     * In a non-phone style a style change resets isBlurHidden, so the tips stay hidden until the
     * blur reports hidden again; re-layout is skipped while a MOVE animation runs.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        UiStyle uiStyle = BaseUiModel.from(context).getCurrentUiStyle();
        if (uiStyle != UiStyle.PHONE) {
            if (uiStyle != lastUiStyle) {
                isBlurHidden = false;
            }
        }
        if (!DynamicEngine.getInstance().isDynamicRunning(DynamicEngine.AnimatorType.MOVE)) {
            updataTipsParams();
        }
    }

    private void hideTips() {
        // Posted to the UI thread because the callbacks may arrive on other threads; INVISIBLE
        // rather than GONE keeps the view's layout space.
        AppUtil.runOnUiThread(() -> {
            Logger.d(TAG, "Movie mode horizontal screen tips hidden.");
            movieModeTips.setVisibility(View.INVISIBLE);
        });
    }

    private void showTips() {
        // The show conditions are checked inside the posted task, so they reflect the flags when
        // it runs, not when it was posted.
        AppUtil.runOnUiThread(() -> {
            if (isNeedShowTipText()) {
                Logger.d(TAG, "Movie mode horizontal screen tips shown");
                setTipsTranslation();
                movieModeTips.setRotation(orientation);
                movieModeTips.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns without change until init has inflated the view.
     */
    private void setTipsTranslation() {
        if (movieModeTips == null) {
            return;
        }
        Rect tipsContainerRect = BaseUiModel.from(context).geUiData().getContainerRect(Location.TIP_AREA, orientation);
        Rect indicatorContainerRect = BaseUiModel.from(context).geUiData()
            .getContainerRect(Location.INDICATOR_BAR, orientation);
        Rect tabContainerRect = BaseUiModel.from(context).geUiData()
            .getContainerRect(Location.TAB_BAR, orientation);
        Rect previewRect = BaseUiModel.from(context).getPreviewAreaRect().get();
        // On square full-display fold products without the full stents check, the tips are centred
        // in the preview height, e.g. preview 1200 and tips 100 give (1200 - 100) / 2 = 550.
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()
            && !UiUtil.isTahFullStents(context)) {
            movieModeTips.setTranslationY((previewRect.height() - getMeasureTipHeight(movieModeTips)) / 2);
        } else {
            // Centre the tips between the tab bar and the indicator bar, relative to the tip area
            movieModeTips.setTranslationY(tabContainerRect.bottom + (indicatorContainerRect.top - tabContainerRect.bottom
                - getMeasureTipHeight(movieModeTips)) / 2 - tipsContainerRect.top);
        }
        // In right-to-left layouts the right edges are aligned instead of the left, so the tips
        // line up with the preview on the side the text starts.
        if (movieModeTips.getParent() != null && movieModeTips.getParent().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            movieModeTips.setTranslationX(previewRect.right - tipsContainerRect.right);
        } else {
            movieModeTips.setTranslationX(previewRect.left - tipsContainerRect.left);
        }
    }

    private int getMeasureTipHeight(View view) {
        // Measuring with UNSPECIFIED in both directions gives the view's natural content height,
        // available even before the view has been laid out.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredHeight();
    }

    private boolean isNeedShowTipText() {
        // The activity lifecycle service returned here is dereferenced without a null check.
        if (platformService != null && platformService.getService(ActivityLifeCycleService.class).isActivityPaused()) {
            Logger.i(TAG, "CameraActivity paused not need show Tips");
            return false;
        }
        if (!isBlurHidden) {
            return false;
        }
        if (isLutScrollBarShow) {
            return false;
        }
        if (isRecoding) {
            return false;
        }
        // Only 0 and 180 degrees qualify; 90, 270 or any other value returns false.
        return orientation == 0 || orientation == 180;
    }

    /**
     * Removing and re-adding applies the current preview width to the layout params before trying
     * to show the tips.
     */
    private void updataTipsParams() {
        uiService.removeViewIn(movieModeTips, Location.TIP_AREA);
        addTipsInTipArea();
        showTips();
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChangedMovie event) {
        // Orientation is stored even when this mode is not the current movie mode, so later
        // showTips calls use the latest value.
        orientation = event.getOrientationChanged();
        if (tipService != null && mode != null && CameraUtil.isMovieMode(mode.getModeName())) {
            // During pre-processing or recording visibility is left as it is; the capture callback
            // restores the tips afterwards.
            if (videoRecordService != null && videoRecordService.isPreProcessOrRecording()) {
                return;
            }
            // Under the full stents check the tips are hidden even if every other condition allows
            // them.
            if (isNeedShowTipText() && !UiUtil.isTahFullStents(context)) {
                showTips();
            } else {
                hideTips();
            }
        }
    }

    @Subscribe(sticky = false)
    public void onScrollBarShow(@NonNull GlobalChangeEvent.ScrollBarShowEvent event) {
        // A shown scroll bar hides the tips; when it goes away they come back unless a MOVE
        // animation is running, which onPreviewLayoutSizeChanged handles afterwards.
        if (event.isEnable()) {
            isLutScrollBarShow = true;
            hideTips();
        } else {
            isLutScrollBarShow = false;
            if (!DynamicEngine.getInstance().isDynamicRunning(DynamicEngine.AnimatorType.MOVE)) {
                showTips();
            }
        }
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        // Only calls the parent; this mode adds nothing when the camera opens.
        super.onCameraOpened(characteristics);
    }

    @Override
    public List<Pair<FeatureId, FeatureId>> getConflictFeatureList() {
        return CONFLICT_FEATURE_LIST;
    }

    private List<String> getFpsValues() {
        // Built fresh each call from the cameraCharacteristics field, so the "60" entry follows
        // the current camera's support.
        List<String> movieFps = new ArrayList<>();
        movieFps.add("24");
        movieFps.add(VIDEO_MOVIE_FPS);
        if (CameraUtil.isSupport60FpsInMovieMode(cameraCharacteristics)) {
            movieFps.add("60");
        }
        return movieFps;
    }

    @Override
    protected void onRecordingStarted() {
        // Bubbles are hidden when recording starts; the tips are handled separately by the capture
        // callback.
        hideBubbles();
    }

    private void hideBubbles() {
        uiService.hideBubbles();
    }
}
