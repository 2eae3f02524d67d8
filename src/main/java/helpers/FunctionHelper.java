package helpers;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;

import java.util.Map;

/**
 * Small helpers of the functions: a message logged with its value, a feature disabled in a
 * function's conflicts, and the preview's request sent again so that parameters just set take
 * effect.
 */
public final class FunctionHelper {
    private FunctionHelper() {
    }

    public static void logWithValue(String message, Object value, String tag) {
        Logger.i(tag, message + value);
    }

    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Logger.d(tag, builder.append(value).toString());
    }

    /**
     * The feature is disabled while the function's value holds.
     */
    public static void putConflictParam(Map<FeatureId, ConflictParamInterface> conflicts, FeatureId featureId) {
        conflicts.put(featureId, new ConflictParam().disable());
    }

    /**
     * Sends the preview's request again with the parameters the flows now hold.
     */
    public static void refreshParameters(FunctionEnvironmentInterface environment, CaptureParameter parameter) {
        if (environment == null || environment.getMode() == null || environment.getMode().getPreviewFlow() == null) {
            return;
        }
        environment.getMode().getPreviewFlow().capture(parameter);
    }
}
