/*
 * Provides an on/off switch that moves dual-video recording between the picture-in-picture mode
 * group ("on") and the front-back mode group ("off"). attach must run first so that set can report
 * clicks through the user-action callback. get works out the current value from the environment's
 * mode name. A forced set records the user action, persists the chosen group, grabs a frame for
 * blur, switches the mode group and then shows a toast on the main thread. The two UI elements
 * line up with those values, and each uses the same string id as the toast for its value.
 */
package com.hihonor.camera2.mode.dualvideo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.Arrays;

/**
 * Picture in picture mode need's support Api.
 */
public class DualVideoPicInPicEntryFunction extends FunctionBase {
    private static final String TAG = "DualVideoPicInPicEntryFunction";
    /**
     * Stays null unless the UserActionService also implements ActionCallback, and set then
     * switches groups without reporting the click.
     */
    private UserActionService.ActionCallback userActionSender;

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface fei) {
        super.attach(fei);
        UserActionService actionService = fei.getPlatformService().
                getService(UserActionService.class);
        // instanceof is false for a null service, so a missing service leaves the field null
        // instead of failing.
        if (actionService instanceof UserActionService.ActionCallback) {
            userActionSender = (UserActionService.ActionCallback) actionService;
        }
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        // The value comes from the active mode name, not from anything stored: the front-back mode
        // gives "off", and any other mode, including the picture-in-picture mode, gives "on".
        if ("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(env.getModeName())) {
            return "off";
        } else {
            return "on";
        }
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.DUAL_VIDEO_PICINPIC_ENTRY;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        // These are the only values set acts on; any other value falls through to the default
        // case.
        return new ValueSet().setValues(Arrays.asList("on", "off"));
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        // There is one element per value, and each has a matching function-bar element. The "off"
        // element uses the dual-view animation and the string id that set shows as the toast for
        // "off". The "on" element uses the pip animation and the toast id for "on". The chained
        // result is cast to UiElement so the outer view id and name id can be set on it.
        return ((UiElement) new FixedUiElements()
                .add(new UiElement()
                        .setValue("off")
                        .setAnimationPath("dualvideo_dual_view_on.json")
                        .setTitleId(-2096693243)
                        .setDescId(-2096693243)
                        .setViewId(-2096824319)
                        .setFunctionBarElement(new UiElement()
                                .setValue("off")
                                .setAnimationPath("dualvideo_dual_view_on.json")
                                .setTitleId(-2096693243)
                                .setDescId(-2096693243)
                                .setViewId(-2096824319)
                        )
                )
                .add(new UiElement()
                        .setValue("on")
                        .setAnimationPath("dualvideo_pip_view_on.json")
                        .setTitleId(-2096693240)
                        .setDescId(-2096693240)
                        .setViewId(-2096824313)
                        .setFunctionBarElement(new UiElement()
                                .setValue("on")
                                .setAnimationPath("dualvideo_pip_view_on.json")
                                .setTitleId(-2096693240)
                                .setDescId(-2096693240)
                                .setViewId(-2096824313)
                        )
                ))
                .setViewId(-2096824314)
                .setNameId(2131821157);
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface fei) {
        // Both checks must pass: the device must support front-back video, and the current mode
        // must be one AppUtil treats as a front-back twins mode.
        return CameraUtil.isFrontBackVideoSupported()
                && AppUtil.isTwinsVideoModeWithFrontBackCamera(fei.getModeName());
    }

    @Override
    public boolean set(@NonNull String value, boolean immediately, boolean force, boolean isFromRestore) {
        // A non-forced call changes nothing but still reports success, so only forced calls switch
        // mode groups.
        if (!force) {
            return true;
        }
        // A string switch throws on null, so callers must always pass a value.
        switch (value) {
            case "off":
                if (userActionSender != null) {
                    userActionSender.onAction(UserActionService.UserAction.ACTION_CLICK_DUAL_VIDEO_PIP_ENTRY, null);
                }
                PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                        env.getContext(), true);
                // This runs before setCurrentModeGroup, so the frame is requested while the
                // previous group is still current.
                CapturePreviewUtil.obtainCurrentFrameForBlur(env.getContext(),false, true);
                env.setCurrentModeGroup("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode");
                showPicInPicSwitcherToast(-2096693243);
                return true;
            case "on":
                if (userActionSender != null) {
                    userActionSender.onAction(UserActionService.UserAction.ACTION_CLICK_DUAL_VIDEO_PIP_ENTRY, null);
                }
                PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
                        env.getContext(), true);
                CapturePreviewUtil.obtainCurrentFrameForBlur(env.getContext(),false, true);
                env.setCurrentModeGroup("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode");
                showPicInPicSwitcherToast(-2096693240);
                return true;
            // Unknown values are ignored but still return true, so the caller cannot tell them
            // apart from a real switch.
            default:
                return true;
        }
    }

    /**
     * The tips service is looked up on the calling thread, while the string lookup and the toast
     * both run inside the posted main-thread task. intValue is a string resource id.
     */
    private void showPicInPicSwitcherToast(int intValue) {
        TipsPlatformService tipsPlatformService = env.getPlatformService()
                .getService(TipsPlatformService.class);
        HandlerThreadUtil.runOnMainThread(() -> tipsPlatformService
                .showToast(env.getContext().getString(intValue),
                        "dual_video_pip", 3000));
    }
}
