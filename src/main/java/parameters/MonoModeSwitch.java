/*
 * Decides what a mode's black-and-white switch writes to its capture and preview requests, from
 * two independent flags. isAvailable rejects the function when the camera lacks what the set flags
 * need. attach calls apply on the configurator, which writes dual camera mode 3, the effect mode,
 * or both to both flows. The other lifecycle calls do nothing, and there is no option
 * configuration.
 */
package parameters;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.OptionConfigurationBuilder;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.function.simpleparameter.FunctionExecutor;
import com.hihonor.camera2.utils.PluginContext;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys;

/**
 * The black-and-white switch of a mode. With the dual flag, the mode runs both lenses (dual camera
 * mode 3, where offered); with the mono flag, the camera's monochrome effect is turned on or off.
 */
public class MonoModeSwitch implements FunctionExecutor {
    /**
     * When true, both flows get dual camera mode 3, and availability needs 3 among the camera's
     * dual modes.
     */
    private final boolean isDualModeSet;

    /**
     * When false, the effect mode is left untouched, whatever isMonoOn says.
     */
    private final boolean isMonoEffectSet;

    /**
     * Read only when isMonoEffectSet is true; it picks MONO or OFF.
     */
    private final boolean isMonoOn;

    public MonoModeSwitch(boolean isDualModeSet, boolean isMonoEffectSet, boolean isMonoOn) {
        this.isDualModeSet = isDualModeSet;
        this.isMonoEffectSet = isMonoEffectSet;
        this.isMonoOn = isMonoOn;
    }

    @Override
    public void apply(@NonNull Mode mode) {
        if (isDualModeSet) {
            mode.getCaptureFlow().setParameter(CaptureRequestKeys.DUAL_CAMERA_MODE, (byte) 3);
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.DUAL_CAMERA_MODE, (byte) 3);
        }
        if (isMonoEffectSet) {
            // Off is written as an explicit CONTROL_EFFECT_MODE_OFF rather than by skipping the
            // key, so any effect already on the flows is replaced.
            int effect = isMonoOn ? CaptureRequest.CONTROL_EFFECT_MODE_MONO : CaptureRequest.CONTROL_EFFECT_MODE_OFF;
            mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_EFFECT_MODE, effect);
            mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_EFFECT_MODE, effect);
        }
    }

    /**
     * Both lenses need the camera to offer dual mode 3; the monochrome effect needs the camera to
     * offer it (turning it off needs nothing).
     */
    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        // The dual check runs first and can fail on its own: with both flags set and mode 3
        // absent, the result is false even if MONO is offered.
        if (isDualModeSet && !contains(cameraCharacteristics.get(CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES), 3)) {
            return false;
        }
        // Only turning mono on checks the effect list, and a missing list counts as not offered;
        // effects {OFF, NEGATIVE} give false, {OFF, MONO} give true.
        if (isMonoEffectSet && isMonoOn) {
            int[] effects = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
            if (effects == null) {
                return false;
            }
            for (int effect : effects) {
                if (effect == CaptureRequest.CONTROL_EFFECT_MODE_MONO) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Each byte is widened to int before comparing, so value 3 matches (byte) 3; a null array
     * matches nothing.
     */
    private static boolean contains(byte[] values, int value) {
        if (values == null) {
            return false;
        }
        for (byte item : values) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
    }

    @Override
    public void init(Context context, PluginContext pluginContext, SharedPreferences sharedPreferences,
            OptionConfigurationBuilder builder) {
    }

    @Override
    public OptionConfiguration getOptionConfiguration() {
        return null;
    }

    @Override
    public void prepareExecutorUi() {
    }

    @Override
    public void attach(FunctionExecutor configurator, Mode mode, OptionConfiguration oriOptionConfiguration,
            PlatformService captureSessionMetadata) {
        // Writes the flags as soon as the mode is attached; detach does not undo them.
        configurator.apply(mode);
    }

    @Override
    public void detach() {
    }
}
