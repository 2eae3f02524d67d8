/*
 * Back-camera dual video mode. init sets the mode's attributes, and initVideoFlow builds a
 * VideoFlowPro and picks the mode implementation from logical multi-camera support. active sets
 * preview scene mode 1 and, when the guide service says step three is due, posts that guide step
 * to the main thread after 1000 ms. deactive cancels the post. getFeatureConflicts extends the
 * parent's map so that both one-take gesture recognition features are disabled while this mode is
 * in use.
 */
package com.hihonor.camera2.mode.dualvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.modebase.BaseTwinsVideoMode;
import com.hihonor.camera2.modebase.BaseTwinsVideoModeImpl;
import com.hihonor.camera2.modebase.DualBackVideoModeImpl;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.guide.GuideViewParams;
import com.hihonor.camera2.ui.guide.TipDirection;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.Locale;
import java.util.Map;

import camerakeys.CaptureKeys;

/**
 * 双景录像模式
 */
public class DualVideoMode extends BaseTwinsVideoMode {
    private static final String TAG = "DualVideoMode";
    /**
     * Bound to the main looper, so the guide runnable does its view lookup on the UI thread.
     * deactive must remove the callback from this same handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public DualVideoMode(Context context) {
        super(context);
    }

    /**
     * 模型初始化
     *
     * @param cameraEnvironment      环境
     * @param pluginManagerController 控制器
     */
    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment, @NonNull PluginManagerController pluginManagerController) {
        // The parent init runs first, and the attributes are filled in afterwards.
        super.init(cameraEnvironment, pluginManagerController);
        attributes.setModeName("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode");
        // Same group rule as DualVideoFrontBackMode, which keeps the two modes in one static
        // group.
        if (CameraUtil.isSupportSingleDualSwitch() || CameraUtil.isOnlyFrontBackVideoSupported()) {
            attributes.setStaticModeGroupName("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode");
        } else {
            attributes.setStaticModeGroupName("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode");
        }
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // The opposite mode points to the front/back mode only when front/back video is supported.
        attributes.setOppositeCameraMode(CameraUtil.isFrontBackVideoSupported() ? "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode" : null);
        // Shown in the menu only when single/dual switching is not supported. This is the inverse
        // of the front/back mode's setting.
        attributes.setIsShowInModeMenu(!CameraUtil.isSupportSingleDualSwitch());
        attributes.setShutterButtonPreviewDescription(context.getString(ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(context.getString(ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        attributes.setBackToModeName(CustomConfigurationUtil.isMultiCameraShowInMainPage() ? null : "com.hihonor.camera2.mode.photo.PhotoMode");
        attributes.setShutterButtonDrawable(cameraEnvironment.get(UiServiceInterface.class).createAnimateDrawable(DrawableModeType.MODE_NORMAL_VIDEO));
    }
    @Override
    protected void setFeatureModeTag() {
    }
    /**
     * Returns without showing anything if the context is null or the shutter button is not found.
     * The guide targets the shutter button as step 3, picks one of two tip backgrounds by RTL
     * layout direction, and enables volume-key support.
     */
    private Runnable showGuideStepThree = () -> {
        if (context != null) {
            int id = ResourceUtil.getId(context, "shutter_button");
            ShutterButton shutterButton = context.findViewById(id);
            if (shutterButton == null) {
                return;
            }
            GuideViewParams guideViewParams = new GuideViewParams.Builder().setGuideStepIndex(3).setTargetView(shutterButton).setGuideTip(context.getString(2131821428)).setTipBg(AppUtil.isLayoutDirectionRtl() ? 2131230949 : 2131230948).setTipDirection(TipDirection.RIGHT_BOTTOM).setGuideBgColor(context.getColor(2131100098)).setRadius(AppUtil.getDimensionPixelSize(2131167044)).setVolumeKeySupport(true).build();
            // The guide service is fetched again when the runnable fires, not captured when it is
            // posted.
            DualVideoGuideService dualVideoGuideService = platformService.getService(DualVideoGuideService.class);
            dualVideoGuideService.showGuideView(guideViewParams);
        }
    };
    @Override
    public void active() {
        super.active();
        // Sets the preview scene mode before the guide is scheduled. The value 1 differs from the
        // front/back mode's 2.
        mode.getPreviewFlow().setParameter(CaptureKeys.PREVIEW_SCENE_MODE, (byte) 1);
        DualVideoGuideService dualVideoGuideService = platformService.getService(DualVideoGuideService.class);
        // The post happens only when step 3 is next in the guide order. The 1000 ms delay defers
        // the view lookup until after activation.
        if (dualVideoGuideService.isGuideShowInOrder(3)) {
            handler.postDelayed(showGuideStepThree, 1000);
        }
    }

    @Override
    public void deactive() {
        super.deactive();
        // Cancels a pending guide step so it cannot fire after the mode has left. If the step has
        // already run, this has no effect.
        handler.removeCallbacks(showGuideStepThree);
    }

    /**
     * 功能冲突
     *
     * @param functionEnvironment 环境
     * @return 冲突场景
     */
    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface functionEnvironment) {
        // Adds to the map returned by the parent and returns that same map.
        Map<FeatureId, ConflictParamInterface> conflictParams = super.getFeatureConflicts(functionEnvironment);
        // The disable message comes from one string resource, with a second resource inserted
        // through String.format using Locale.ROOT. The setting entry below uses the identical
        // message.
        conflictParams.put(FeatureId.ONETAKE_GESTURE_RECOGNITION, new ConflictParam().disable(String.format(Locale.ROOT, functionEnvironment.getContext().getString(2131821277), functionEnvironment.getContext().getString(-2096693247))));
        conflictParams.put(FeatureId.ONETAKE_GESTURE_RECOGNITION_SETTING, new ConflictParam().disable(String.format(Locale.ROOT, functionEnvironment.getContext().getString(2131821277), functionEnvironment.getContext().getString(-2096693247))));
        return conflictParams;
    }
    /**
     * videoFlow实例初始化
     */
    @Override
    protected void initVideoFlow() {
        // The flow is wired with this mode's context, services, bus and preview interface. The
        // camera device service is explicitly set to null.
        VideoFlowPro videoFlowPro = new VideoFlowPro();
        videoFlowPro.setContext(context);
        videoFlowPro.setCameraService(cameraService);
        videoFlowPro.setStartPreviewInterface(startPreviewInterface);
        videoFlowPro.setCameraDeviceService(null);
        videoFlowPro.setBus(bus);
        videoFlowPro.setPlatformService(platformService);
        // This assigns the mode field that active dereferences through getPreviewFlow, so it must
        // have run before any activation.
        this.mode = CameraUtil.isBackLogicalMultiCameraSupport() ? new DualBackVideoModeImpl(this, videoFlowPro, platformService) : new BaseTwinsVideoModeImpl(this, videoFlowPro, platformService);
    }

    /**
     * 是否可用
     *
     * @param cameraCharacteristics 相机特性
     * @return true/false
     */
    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        // The result depends only on CameraUtil.isDualBackVideoSupported; the characteristics
        // argument is unused.
        return CameraUtil.isDualBackVideoSupported();
    }
}
