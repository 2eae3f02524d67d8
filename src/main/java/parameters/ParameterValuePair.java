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

import java.lang.reflect.Array;

/**
 * Writes one value to one request key of the attached mode. With a characteristic key the camera
 * must offer it: the characteristic equals the expected value, or, for a list, holds it. The value
 * goes to the capture requests, and to the preview requests too unless it is for captures only.
 */
public class ParameterValuePair<T> implements FunctionExecutor {
    private final CameraCharacteristics.Key<?> supportKey;
    private final Object supportValue;
    private final CaptureRequest.Key<T> requestKey;
    private final T value;
    private final boolean isPreviewApplied;

    /**
     * Offered when the characteristic holds the value written.
     */
    public ParameterValuePair(CameraCharacteristics.Key<?> supportKey, CaptureRequest.Key<T> requestKey, T value) {
        this(supportKey, value, requestKey, value, true);
    }

    /**
     * Always offered.
     */
    public ParameterValuePair(CaptureRequest.Key<T> requestKey, T value) {
        this(null, null, requestKey, value, true);
    }

    /**
     * Offered when the characteristic holds supportValue (always without a key); isPreviewApplied
     * false writes the value to the capture requests only.
     */
    public ParameterValuePair(CameraCharacteristics.Key<?> supportKey, Object supportValue,
            CaptureRequest.Key<T> requestKey, T value, boolean isPreviewApplied) {
        this.supportKey = supportKey;
        this.supportValue = supportValue;
        this.requestKey = requestKey;
        this.value = value;
        this.isPreviewApplied = isPreviewApplied;
    }

    @Override
    public void apply(@NonNull Mode mode) {
        mode.getCaptureFlow().setParameter(requestKey, value);
        if (isPreviewApplied) {
            mode.getPreviewFlow().setParameter(requestKey, value);
        }
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        if (supportKey == null) {
            return true;
        }
        return holds(cameraCharacteristics.get(supportKey), supportValue);
    }

    private static boolean holds(Object characteristic, Object expected) {
        if (characteristic == null) {
            return false;
        }
        if (characteristic.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(characteristic); i++) {
                if (sameValue(Array.get(characteristic, i), expected)) {
                    return true;
                }
            }
            return false;
        }
        return sameValue(characteristic, expected);
    }

    private static boolean sameValue(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            if (actual instanceof Float || actual instanceof Double
                    || expected instanceof Float || expected instanceof Double) {
                return ((Number) actual).doubleValue() == ((Number) expected).doubleValue();
            }
            return ((Number) actual).longValue() == ((Number) expected).longValue();
        }
        return actual.equals(expected);
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
    }

    @Override
    public void init(Context context, PluginContext pluginContext, SharedPreferences sharedPreferences,
            OptionConfigurationBuilder builder) {
    }

    /**
     * A parameter has no option in the menus.
     */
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
        configurator.apply(mode);
    }

    @Override
    public void detach() {
    }
}
