package com.hihonor.camera2.mode.dualvideo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.CustomUiElement;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video switch of the multi-camera video: the effect bar's row of video layouts (picture in
 * picture, dual back, front and back, the single back or front camera, and the companion video).
 * Its value is the layout the current mode records; a value set switches to that layout's mode,
 * and between the single back and front camera by switching the camera. Its toggle shows the
 * current layout and opens the row.
 */
public class VideoSwitchingFunction extends FunctionBase {
    private static final String TAG = "VideoSwitchingFunction";

    private static final String SINGLE_VIDEO_MODE = "com.hihonor.camera2.mode.video.SingleVideoMode";

    private static final Map<String, String> VALUE_TO_MODE = new HashMap<>(16);

    static {
        VALUE_TO_MODE.put("picture_in_picture", "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode");
        VALUE_TO_MODE.put("picture_in_picture_swap",
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode");
        VALUE_TO_MODE.put("dual_back", "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode");
        VALUE_TO_MODE.put("front_back", "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode");
        VALUE_TO_MODE.put("single_back", SINGLE_VIDEO_MODE);
        VALUE_TO_MODE.put("single_front", SINGLE_VIDEO_MODE);
        VALUE_TO_MODE.put("companion_back", "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode");
    }

    private DualVideoRotateOptionImageScrollBar scrollBar;

    private ImageView toggle;

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.VIDEO_SWITCHING_ENTRY;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface fei) {
        return CameraUtil.isSupportSingleDualSwitch() && getValueOfMode(fei) != null;
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        return getValueOfMode(env);
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        List<String> values = new ArrayList<>(VALUE_TO_MODE.size());
        for (DualVideoModeItem item : DualVideoUtil.getDualVideoModeItemList()) {
            String value = DualVideoUtil.getFeatureValueByImageLayoutId(item.getItemId(), env.getContext(),
                    env.getCharacteristics());
            if (!value.isEmpty()) {
                values.add(value);
            }
        }
        // The swapped picture in picture is the same item of the row.
        if (values.contains("picture_in_picture")) {
            values.add("picture_in_picture_swap");
        }
        return new ValueSet().setValues(values);
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        if (scrollBar == null) {
            scrollBar = (DualVideoRotateOptionImageScrollBar) LayoutInflater.from(context)
                    .inflate(R.layout.dual_video_rotate_option_image_scroll_bar, null);
            toggle = new FunctionalImageView(context);
        }
        scrollBar.setEnvironment(env);
        String value = getValueOfMode(env);
        if (value != null) {
            scrollBar.setScrollBarItemSelected(value);
            scrollBar.setScrollBarSelectedPosition(value);
            // the toggle that opens the row shows the current layout's tab bar icon and name
            DualVideoModeItem item = DualVideoUtil.getModeItemByFeatureValue(value);
            toggle.setImageResource(item.getVerticalTabBar());
            toggle.setContentDescription(context.getString(item.getModeNameResId()));
        }
        return new CustomUiElement().setView(toggle).setChildView(scrollBar).setValue(value)
                .setViewId(R.id.feature_video_switch);
    }

    @Override
    public boolean set(@NonNull String value, boolean immediately, boolean force, boolean isFromRestore) {
        String targetMode = VALUE_TO_MODE.get(value);
        if (targetMode == null || env == null) {
            Logger.w(TAG, "set: no video layout for " + value);
            return false;
        }
        if (value.equals(getValueOfMode(env))) {
            return true;
        }
        boolean isFront = "single_front".equals(value);
        if (SINGLE_VIDEO_MODE.equals(targetMode) && SINGLE_VIDEO_MODE.equals(env.getModeName())) {
            // Only the camera differs: the single video mode stays and the camera switches.
            env.getUiService().switchCamera();
            return true;
        }
        Context context = env.getContext();
        if (SINGLE_VIDEO_MODE.equals(targetMode) && context instanceof Activity) {
            PreferencesUtil.writePersistCameraId(ActivityUtil.getCameraEntryType((Activity) context),
                    isFront ? ConstantValue.CAMERA_FRONT_NAME : ConstantValue.CAMERA_BACK_NAME, false);
        }
        // As the picture in picture entry does: the group state is kept, the current frame taken
        // for the blur of the switch, and then the mode group changes.
        if (context instanceof Activity) {
            PreferencesUtil.persistModeGroupState(targetMode, context, true);
        }
        CapturePreviewUtil.obtainCurrentFrameForBlur(context, false, true);
        env.setCurrentModeGroup(targetMode);
        return true;
    }

    /**
     * The layout value the environment's mode records; null outside the multi-camera videos.
     */
    private static String getValueOfMode(FunctionEnvironmentInterface environment) {
        if (environment == null) {
            return null;
        }
        String modeName = environment.getModeName();
        if (SINGLE_VIDEO_MODE.equals(modeName)) {
            return environment.isFrontCamera() ? "single_front" : "single_back";
        }
        for (Map.Entry<String, String> entry : VALUE_TO_MODE.entrySet()) {
            if (entry.getValue().equals(modeName) && !SINGLE_VIDEO_MODE.equals(modeName)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
