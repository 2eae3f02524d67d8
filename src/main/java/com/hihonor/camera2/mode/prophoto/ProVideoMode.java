/*
 * Defines the professional video recording mode, paired with ProPhotoMode. Both share one static
 * mode group, and each names the other as its photo/video switch target. active marks the preview
 * flow as a video or pro video flow and sets the pro video request flag to 0 on the preview and
 * capture flows; deactive clears that mark again. isAvailable gates the mode on a camera
 * characteristic and product checks before the base check. The feature and conflict methods
 * describe what the mode offers, including one pair of features that cannot both be on.
 */
package com.hihonor.camera2.mode.prophoto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera.R;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.ui.element.drawable.DrawableManager;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureKeys;
import camerakeys.CharacteristicKeys;

/**
 * The mode of pro video
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@edu.umd.cs.findbugs.annotations.SuppressWarnings({"URF_UNREAD_FIELD", "UWF_UNWRITTEN_FIELD", "NP_UNWRITTEN_FIELD",
        "SIC_INNER_SHOULD_BE_STATIC_ANON"})
public class ProVideoMode extends AbstractVideoMode {
    protected static final String TAG = "ProVideoMode";

    // Pairs of features that cannot be active at once, here the LUT effect filter and video log.
    // This single static list is handed out as is by getConflictFeatureList.
    private static final List<Pair<FeatureId, FeatureId>> CONFLICT_FEATURE_LIST = new ArrayList<>(
            Arrays.asList(new Pair<>(FeatureId.PRO_MODE_LUT_EFFECT_FILTER, FeatureId.VIDEO_LOG)));

    public ProVideoMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        super.active();
        Mode.CaptureFlow previewFlow = mode.getPreviewFlow();
        // The video switches apply only when the preview flow is a VideoPreviewFlowImpl. On
        // isAlgoArch1 it also turns on pre-start video.
        if (previewFlow instanceof VideoPreviewFlowImpl) {
            VideoPreviewFlowImpl videoPreviewFlowImpl = (VideoPreviewFlowImpl) previewFlow;
            videoPreviewFlowImpl.enableVideoOrProVideoMode(true);
            if (Util.isAlgoArch1()) {
                videoPreviewFlowImpl.setPreStartVideo(true);
            }
        }
        // Runs whatever the preview flow's type, so both flows start this mode with the byte flag
        // at 0.
        previewFlow.setParameter(CaptureKeys.PRO_VIDEO_REQUEST_FLAG, (byte) 0);
        mode.getCaptureFlow().setParameter(CaptureKeys.PRO_VIDEO_REQUEST_FLAG, (byte) 0);
    }

    @Override
    public void deactive() {
        // The order is the reverse of active: base teardown runs first, then the video mark is
        // cleared if the preview flow has that type.
        super.deactive();
        if (mode.getPreviewFlow() instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) mode.getPreviewFlow()).enableVideoOrProVideoMode(false);
        }
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Adds the attributes set in init to the base configuration so the framework reads them.
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public List<Pair<FeatureId, FeatureId>> getConflictFeatureList() {
        // Returns the shared static list, not a copy.
        return CONFLICT_FEATURE_LIST;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface env) {
        HashMap<FeatureId, ConflictParamInterface> param = new HashMap<>(16);
        // Only off and torch are allowed, so flash cannot be set to on in pro video.
        List<String> fPValues = Arrays.asList("off", "torch");
        // Outward-fold products apply the flash, front soft flash and auto watermark limits
        // through the fold helper, with true only for front soft flash. Other products limit flash
        // alone. Unlike the photo mode, no mirror or front flash entries are added.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, param, fPValues, false);
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH_FRONT_SOFT, param,
                    Arrays.asList("off", "torch"), true);
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, param,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        } else {
            param.put(FeatureId.FLASH, new ConflictParam().setLimitedValueSet(new ValueSet().setValues(fPValues)));
        }
        return param;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface envInterface) {
        // Fixed-size list whose VIDEO_FPS slot is null on the front camera, so the length stays
        // the same for both cameras and callers can meet a null entry.
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT,
                FeatureId.OIS,
                FeatureId.PRO_ISO,
                FeatureId.FLASH,
                FeatureId.FLASH_FRONT_SOFT,
                FeatureId.FLASH_FRONT_SOFT_LEVEL,
                FeatureId.SETTING_ENTRY,
                FeatureId.VIDEO_LOG,
                FeatureId.VOLUME_KEY,
                FeatureId.VIDEO_RESOLUTION,
                FeatureId.VIDEO_ENCODE,
                FeatureId.ZOOM,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.LOCATION,
                FeatureId.VIDEO_STABILIZER,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.TARGET_TRACKING,
                FeatureId.VIDEO_VDR,
                FeatureId.AUTO_WATERMARK,
                envInterface.isFrontCamera() ? null : FeatureId.VIDEO_FPS,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.PRO_MODE_LUT_EFFECT_FILTER,
                FeatureId.COLLABORATION,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.WATERMARK_GROUP,
                FeatureId.WATERMARK_SWITCH,
                FeatureId.AUDIO_NOISE_REDUCTION,
                FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment,
                     @NonNull PluginManagerController pluginManagerController) {
        super.init(cameraEnvironment, pluginManagerController);
        // Replaced after super.init with the subclass below, so the drag-down target comes from
        // the pro video preference.
        this.attributes = new ProModeConfiguration();
        // This name matches the name the plugin registers for this mode and ProPhotoMode's switch
        // target.
        attributes.setModeName("com.hihonor.camera2.mode.provideo.ProVideoMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // Grouped under ProPhotoMode's name and not listed in the mode menu; the photo/video
        // switch points back to pro photo.
        attributes.setStaticModeGroupName(ProPhotoMode.class.getCanonicalName());
        attributes.setIsShowModeIndicator(true);
        attributes.setIsShowInModeMenu(false);
        attributes.setSwitchPhotoVideoMode(ProPhotoMode.class.getCanonicalName());
        // The title, descriptions, icon, ranks and ids come from app resources. The shutter
        // drawable is made by DrawableManager with the normal video type, not by uiService as in
        // the photo mode.
        attributes.setModeTitle(pluginContext.getString(R.string.mode_pro_video));
        attributes.setModeDesc(pluginContext.getString(R.string.mode_photo_pro_video_desc));
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(R.string.talkback_video_mode));
        attributes.setShutterButtonCapturingDescription(pluginContext.getString(R.string.talkback_recording_video));
        attributes.setShutterButtonDrawable(DrawableManager.createAnimateDrawable(context, DrawableModeType.MODE_NORMAL_VIDEO));
        attributes.setModeIcon(pluginContext.getDrawable(R.drawable.ic_btn_normal_video));
        attributes.setFrontRank(AppUtil.getInteger(R.integer.mk_video_mode_front_rank));
        attributes.setBackRank(AppUtil.getInteger(R.integer.mk_video_mode_back_rank));
        attributes.setModeTitleId(R.string.video_mode_title);
        attributes.setModeIconId(R.drawable.ic_btn_normal_video);
        // With DM support or pro video on the main page there is no back-to mode; otherwise the
        // base class supplies it.
        if (CustomConfigurationUtil.isDmSupported() || CustomConfigurationUtil.isProVideoShowInMainPage()) {
            attributes.setBackToModeName(null);
        } else {
            attributes.setBackToModeName(getBackToModeName());
        }
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // the camera must report pro video support with value 1
        Byte proVideoFlag = characteristics.get(CharacteristicKeys.PRO_VIDEO_SUPPORTED);
        // A missing key, read as null, and any value other than 1 both make the mode unavailable.
        if (proVideoFlag == null || proVideoFlag.byteValue() != 1) {
            return false;
        }
        // Each product check can return false on its own. super.isAvailable is asked only when
        // every earlier check passes.
        if (!CustomConfigurationUtil.isProVideoSupported()) {
            return false;
        }
        if (CustomConfigurationUtil.isQcomMagicLite()) {
            return false;
        }
        return super.isAvailable(characteristics);
    }

    /**
     * pro mode configuration
     */
    private static class ProModeConfiguration extends ModeConfiguration {
        @Override
        public String getNextTargetMode() {
            // Falls back to the VideoMode name when no value is stored under this key.
            return PreferencesUtil.readString("persist_forever",
                    "key_pro_video_drag_down_mode", "com.hihonor.camera2.mode.video.VideoMode");
        }
    }
}
