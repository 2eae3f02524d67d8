package helpers;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

/**
 * Small helpers of the functions: a message logged with its value, and the preview's request sent
 * again so that parameters just set take effect.
 */
public final class FunctionHelper {
    private FunctionHelper() {
    }

    public static void logWithValue(String message, Object value, String tag) {
        Logger.i(tag, message + value);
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
