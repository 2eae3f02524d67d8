package com.hihonor.camera2.function.magicmomentService;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MagicMomentFunction extends FunctionBase {
    private static final String TAG = "MagicMomentFunction";

    private MagicMomentTagHelper magicMomentTagHelper;

    public MagicMomentFunction() {
        magicMomentTagHelper = new MagicMomentTagHelper();
    }

    /**
     * Determine whether the mode supports the magic moment
     *
     * @return support：true Otherwise：false
     */
    private boolean isSupportMagicMoment() {
        // true: AI algorithm mode is supported, and the mode is the main entry mode of the rear camera
        return AppUtil.isModeSupportMagicMomentAlgo(env.getModeName()) && env.isEntryMain()
                && !env.isFrontCamera()
                // true: the current mode is multi-video
                || CameraUtil.isMultiVideoMode(env.getMode());
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface environment) {
        super.attach(environment);
        if (AppUtil.isModeSupportMagicMomentAlgo(env.getModeName())) {
            magicMomentTagHelper.attachEnvironment(env);
        }
    }

    /**
     * Returns the value of the status persisted in the cache
     * 1、If the conflict param is disabled, return "off"
     * 2、If the device supports the magic moment tag, return "";
     * 3、Otherwise return the value of the status saved in the database
     *
     * @param currentConflictParam currentConflict param
     * @return value
     */
    @Override
    @Nullable
    public String get(@NonNull ConflictParamInterface currentConflictParam) {
        if (currentConflictParam.isDisabled()) {
            // off: conflict parameters are disabled
            return "off";
        }
        if (CameraUtil.isMagicMomentTagSupported(env.getCharacteristics())) {
            return "";
        }
        return read("persist_forever", "magic_moment_capture_extension", "");
    }

    /**
     * Initialize the conflict parameter and return it
     * 1、Disabled in super night video mode
     * 2、Disabled in time-lapse or slow-motion mode if that mode does not support magic moment
     *
     * @param pattern pattern
     * @return conflict params
     */
    @Override
    @Nullable
    public Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String pattern) {
        Map<FeatureId, ConflictParamInterface> conflictParam = new HashMap<>(16);
        String blockErrorTip = null;
        String modeName = env.getModeName();
        if ("com.hihonor.camera2.mode.supernight.SuperNightVideoMode".equals(modeName)) {
            blockErrorTip = String.format(Locale.ROOT,
                    env.getContext().getString(R.string.disable_when_one_condition),
                    env.getContext().getString(R.string.video_super_night));
        } else if (CameraUtil.isMovieMode(modeName)
                && CameraUtil.isModeSupportMagicMoment("com.hihonor.camera2.mode.movie.MovieMode")) {
            if ("com.hihonor.camera2.mode.movie.MovieTimeLapseMode".equals(modeName) && !CameraUtil
                    .isModeSupportMagicMoment(env.getModeName())) {
                blockErrorTip = String.format(Locale.ROOT,
                        env.getContext().getString(R.string.disable_when_one_condition),
                        env.getContext().getString(R.string.capture_mode_timelapse_new));
            } else if ("com.hihonor.camera2.mode.movie.MovieSlowMotionMode".equals(modeName) && !CameraUtil
                    .isModeSupportMagicMoment(modeName)) {
                blockErrorTip = String.format(Locale.ROOT,
                        env.getContext().getString(R.string.disable_when_one_condition),
                        env.getContext().getString(R.string.mode_name_slowmotion));
            } else {
                Logger.pass();
            }
        } else {
            Logger.pass();
        }

        if (!TextUtils.isEmpty(blockErrorTip)) {
            conflictParam.put(FeatureId.VIDEO_MAGIC_MOMENT,
                    new ConflictParam().disable(blockErrorTip));
        }
        return conflictParam;
    }

    /**
     * Feature id
     *
     * @return id
     */
    @Override
    @NonNull
    public FeatureId getFeatureId() {
        return FeatureId.VIDEO_MAGIC_MOMENT;
    }

    @Override
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList(new String[]{"off", ""}));
    }

    /**
     * Get UI element
     * 1、If the device supports the magic moment tag, return null;
     * 2、Otherwise show the magic moment more UI
     *
     * @return UiElementInterface
     */
    @Override
    @Nullable
    public UiElementInterface getUiElements(@NonNull Context context) {
        if (CameraUtil.isMagicMomentTagSupported(env.getCharacteristics())) {
            return null;
        }
        FixedUiElements elements = new FixedUiElements();
        elements.setValue("");
        return elements
                .add(new UiElement().setValue(""))
                .setViewId(R.id.feature_capturemagicmoment)
                .setTitleId(R.string.video_magic_moment_more)
                .setCategoryId(R.string.video_magic_moment_more)
                .setIconId(R.drawable.ic_camera_setting_magic_moment_more)
                .setRemarkId(CameraUtil.isModeSupportMagicMoment("com.hihonor.camera2.mode.movie.MovieMode")
                        ? R.string.move_video_support_magic_moment_more
                        : R.string.move_video_unsupport_magic_moment_more);
    }

    /**
     * Available whenever the device supports the function
     *
     * @param env env
     * @return support：true Otherwise：false
     */
    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        return isDeviceSupport(env);
    }

    /**
     * Returns true only if:
     * 1、The device supports magic moment more
     * 2、The simple pattern is not active
     * 3、Primary entry mode
     * 4、Rear camera selfie is not active
     *
     * @param env env
     * @return support：true Otherwise：false
     */
    @Override
    public boolean isDeviceSupport(@NonNull FunctionEnvironmentInterface env) {
        return CameraUtil.isMagicMomentMoreSupport(env.getCharacteristics())
                && !CameraUtil.isSimplePattern()
                && env.isEntryMain()
                && !RearCamSelfieManager.getInstance().isRearSelfieAvailable();
    }

    /**
     * Determine whether the value should only be persisted without being applied.
     * 1、In movie modes, only persist when the movie mode does not support magic moment
     * 2、In multi-video or super night video mode, return false
     * 3、Otherwise only persist when the mode does not support the feature or the front camera is used
     *
     * @return true if only persisted status, otherwise false
     */
    @Override
    public boolean isOnlyPersist(boolean isFromUser, FunctionEnvironmentInterface env) {
        if (isFromUser) {
            String currentMode = env.getModeName();
            if (CameraUtil.isMovieMode(currentMode)) {
                // Movie modes only save the setting when MovieMode does not support magic moment
                return !CameraUtil.isModeSupportMagicMoment("com.hihonor.camera2.mode.movie.MovieMode");
            }
            if (!CameraUtil.isMultiVideoMode(env.getMode())
                    && !"com.hihonor.camera2.mode.supernight.SuperNightVideoMode".equals(currentMode)) {
                return !env.getModePlugin().getSupportedFeatures(env).contains(getFeatureId())
                        || env.isFrontCamera();
            }
            return false;
        }
        return false;
    }

    /**
     * Set the value
     * 1、Persist into the database
     * 2、Report state if the device does not support the magic moment tag
     * 3、Return if only the persist status is set
     * 4、Pass the value to the tag helper for the rear camera in modes supporting the algorithm
     *
     * @param value      value
     * @param persist    persist
     * @param isFromUser is from user
     * @param directly   directly
     * @return true
     */
    @Override
    public boolean set(@NonNull String value, boolean persist, boolean isFromUser, boolean directly) {
        Logger.d(TAG, "value:" + value + ", isPersist:" + persist + ", isFromUser:" + isFromUser);
        if (persist) {
            persist("persist_forever", "magic_moment_capture_extension", value);
        }
        if (!CameraUtil.isMagicMomentTagSupported(env.getCharacteristics())) {
            ReporterWrap.getSettingStatus().setMagicMomentStatus(value);
        }
        if (isOnlyPersistStatus) {
            Logger.d(TAG, "magic moment is only persist status");
            return true;
        }
        if (!env.isFrontCamera()
                && AppUtil.isModeSupportMagicMomentAlgo(env.getModeName())) {
            magicMomentTagHelper.setMagicMomentValue(value, isFromUser);
        }
        return true;
    }
}
