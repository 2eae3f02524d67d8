/*
 * Defines the picture-in-picture twins-video mode. init fills in its attributes: its own mode
 * name, a static group chosen from device support, and video-capture type. Each time the mode
 * becomes active, the preview flow's twins-video type is set to 2. Guide step six may also be
 * posted to the main thread after a delay. deactive removes that pending post, so the guide cannot
 * appear after the mode is left.
 */
package com.hihonor.camera2.mode.dualvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.modebase.BaseTwinsVideoMode;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.guide.GuideViewParams;
import com.hihonor.camera2.ui.guide.TipDirection;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import camerakeys.CaptureKeys;

/**
 * Dual video picInPic mode implements.
 */
public class DualVideoPicInPicMode extends BaseTwinsVideoMode {
    private static final String TAG = "DualVideoPicInPicMode";
    protected boolean isGuideSupported = false;
    /**
     * The handler is bound to the main looper, so the guide runnable touches views on the UI
     * thread whatever thread calls active.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * DualVideoPicInPicMode Constructor.
     *
     * @param context context
     */
    public DualVideoPicInPicMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        super.active();
        // This is set after super.active() on every activation, not once in init.
        mode.getPreviewFlow().setParameter(CaptureKeys.TWINS_VIDEO_TYPE, (byte) 2);
        DualVideoGuideService service =
                platformService.getService(DualVideoGuideService.class);
        // Step 6 is scheduled only when the guide service says it is that step's turn. It runs
        // 1000 ms later on the main handler.
        if (service.isGuideShowInOrder(6)) {
            handler.postDelayed(showGuideStepSix, 1000);
        }
    }

    @Override
    public void deactive() {
        super.deactive();
        // Cancels a guide still waiting in its one-second delay, so leaving the mode quickly shows
        // no guide.
        handler.removeCallbacks(showGuideStepSix);
    }

    private Runnable showGuideStepSix = () -> {
        // If the stop-button layout is not in the current view tree, no guide is shown.
        FrameLayout stopButton = context.findViewById(ResourceUtil.getId(context, "btn_stop_layout"));
        if (stopButton == null) {
            return;
        }
        // The tip background is picked by layout direction, so right-to-left layouts get their own
        // drawable.
        GuideViewParams params = new GuideViewParams.Builder()
                .setGuideStepIndex(6)
                .setTargetView(stopButton)
                .setGuideTip(context.getString(2131821429))
                .setTipBg(AppUtil.isLayoutDirectionRtl() ? 2131230949
                        : 2131230948)
                .setTipDirection(TipDirection.RIGHT_BOTTOM)
                .setGuideBgColor(context.getColor(2131100098))
                .setVolumeKeySupport(true)
                .build();
        // The service is fetched again when the runnable runs rather than kept from active.
        DualVideoGuideService service =
                platformService.getService(DualVideoGuideService.class);
        service.showGuideView(params);
    };

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        attributes.setModeName("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode");
        // The front-back group is used when the device supports single/dual switching or only
        // front-back video. Otherwise the mode joins the general twins-video group.
        attributes.setStaticModeGroupName(CameraUtil.isSupportSingleDualSwitch()
                || CameraUtil.isOnlyFrontBackVideoSupported()
                ? "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode"
                : "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // The mode is hidden from the mode menu. It is reached by setting the current mode group
        // to this name, which is what the entry function's "on" value does.
        attributes.setIsShowInModeMenu(false);
        attributes.setShutterButtonPreviewDescription(context
                .getString(ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(context
                .getString(ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        // The back target is null when multi-camera shows on the main page, and PhotoMode
        // otherwise.
        attributes.setBackToModeName(CustomConfigurationUtil.isMultiCameraShowInMainPage()
                ? null : "com.hihonor.camera2.mode.photo.PhotoMode");
        UiServiceInterface uiService = environment.get(UiServiceInterface.class);
        attributes.setShutterButtonDrawable(uiService.createAnimateDrawable(DrawableModeType.MODE_NORMAL_VIDEO));
        isGuideSupported = true;
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCc) {
        // Availability depends only on device front-back video support; the characteristics
        // argument is not consulted.
        boolean isSupportWBTwinsVideoPip = CameraUtil.isFrontBackVideoSupported();
        return isSupportWBTwinsVideoPip;
    }
}
