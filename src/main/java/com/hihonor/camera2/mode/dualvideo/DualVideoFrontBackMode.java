/*
 * Front/back dual-camera video mode. init fills the shared attributes: the mode name, a group
 * chosen by device capability, the opposite mode, menu visibility and shutter text. active sets
 * preview scene mode 2 and, under narrow conditions, builds a one-time guide view with its tip
 * configuration, then notifies the user action service. getConfiguration reports the attributes
 * and that tip configuration. deactive drops the view so a later activation can build it again.
 */
package com.hihonor.camera2.mode.dualvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.modebase.BaseTwinsVideoMode;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import camerakeys.CaptureKeys;

/**
 * 前后摄双景录像模式
 */
public class DualVideoFrontBackMode extends BaseTwinsVideoMode {
    private static final String TAG = "DualVideoFrontBackMode";
    /**
     * Set in active when the guide should show and cleared in deactive. While it is non-null,
     * active will not rebuild the guide.
     */
    private View introduceView;
    /**
     * Looked up in init, so the guide-load notification in active can only happen after init has
     * run.
     */
    private UserActionService userActionService;
    /**
     * Built in active together with introduceView and left null until the guide conditions first
     * hold. deactive does not reset it, so getConfiguration keeps adding the last one built.
     */
    private TipConfiguration tipHintConfiguration;
    public DualVideoFrontBackMode(Context context) {
        super(context);
    }

    /**
     * Reads introduceView, so it must be called after that field is assigned, as active does. The
     * tip is named "dual_video_guide" and uses the "tip_show_once" show type.
     */
    private TipConfiguration initTipHintConfiguration() {
        return getBaseTipConfigurationBuilder()
                .name("dual_video_guide")
                .tipShowType("tip_show_once")
                .tipHint(introduceView, true);
    }
    @Override
    public void active() {
        super.active();
        // The private preferences file "dual_video_guide" is handed to
        // CameraUtil.isNeedDualVideoGuideShow to decide whether the guide is still needed.
        SharedPreferences sharedPreferences = context.getSharedPreferences("dual_video_guide", Context.MODE_PRIVATE);
        // All four checks must pass: no view built yet, the guide is still needed, mode switching
        // during recording is supported, and the current mode is neither story nor vlog.
        if (this.introduceView == null && CameraUtil.isNeedDualVideoGuideShow(sharedPreferences) && CameraUtil.isSupportModeSwitchInRecording() && !CameraUtil.isStoryOrVlogMode(mode)) {
            // The guide is skipped while recording or paused, and also when
            // oneTakeVideoStateService is null.
            if (oneTakeVideoStateService != null && !oneTakeVideoStateService.isVideoRecordingOrPause()) {
                introduceView = DevkitUiUtil.getCommonIntroduceView(context, new int[]{-2097086464}, new String[]{context.getString(2131821438)}, DevkitUiUtil.ModeIntroduceType.SINGLE_EXT);
                tipHintConfiguration = initTipHintConfiguration();
                // The notification is sent only when the service also implements ActionCallback. A
                // null service fails the instanceof test as well.
                if (this.userActionService != null && this.userActionService instanceof UserActionService.ActionCallback) {
                    ((UserActionService.ActionCallback) this.userActionService).onAction(UserActionService.UserAction.ACTION_DUAL_VIDEO_TIP_HINT_LOAD, Boolean.TRUE);
                }
            }
        }
        // Runs on every activation, whether or not the guide was built. This mode sends scene mode
        // 2, while DualVideoMode sends 1.
        mode.getPreviewFlow().setParameter(CaptureKeys.PREVIEW_SCENE_MODE, (byte) 2);
    }

    @Override
    public void deactive() {
        super.deactive();
        if (this.introduceView != null) {
            this.introduceView = null;
        }
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        configuration.add(tipHintConfiguration);
        return configuration;
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment, @NonNull PluginManagerController pluginManagerController) {
        super.init(cameraEnvironment, pluginManagerController);
        // Must equal the name used for this mode's PluginConfig in Activator.
        attributes.setModeName("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode");
        // Uses the same rule as DualVideoMode, so both modes report one shared static group. For
        // example, with single/dual switching supported, both use the WBTwinsVideoFrontBackMode
        // group.
        if (CameraUtil.isSupportSingleDualSwitch() || CameraUtil.isOnlyFrontBackVideoSupported()) {
            attributes.setStaticModeGroupName("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode");
        } else {
            attributes.setStaticModeGroupName("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode");
        }
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // The opposite mode points to the back dual-camera mode only when that mode is supported;
        // otherwise it is null.
        attributes.setOppositeCameraMode(CameraUtil.isDualBackVideoSupported() ? "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode" : null);
        // Shown in the menu only with single/dual switching. DualVideoMode uses the negation, so
        // exactly one of the two appears.
        attributes.setIsShowInModeMenu(CameraUtil.isSupportSingleDualSwitch());
        attributes.setShutterButtonPreviewDescription(context.getString(ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(context.getString(ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        // When multi-camera is shown on the main page there is no back-to mode; otherwise back
        // returns to PhotoMode.
        attributes.setBackToModeName(CustomConfigurationUtil.isMultiCameraShowInMainPage() ? null : "com.hihonor.camera2.mode.photo.PhotoMode");
        attributes.setShutterButtonDrawable(cameraEnvironment.get(UiServiceInterface.class).createAnimateDrawable(DrawableModeType.MODE_NORMAL_VIDEO));
        userActionService = cameraEnvironment.get(PlatformService.class).getService(UserActionService.class);
    }
    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        return CameraUtil.isFrontBackVideoSupported();
    }
}
