package helpers;

import android.content.Context;

import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

/**
 * The helpers of {@link format.StringFormatter}, plus the lookup of a service in the camera
 * environment of a function's activity.
 */
public class StringFormatter extends format.StringFormatter {
    private StringFormatter() {
    }

    /**
     * Returns the service of the given class from the camera environment of the function's
     * context, or null when the context holds no environment.
     */
    public static <T> T getService(FunctionEnvironmentInterface env, Class<T> cls) {
        Context context = env.getContext();
        CameraEnvironment environment = context instanceof BusController
                ? ((BusController) context).getCameraEnvironment() : null;
        return environment == null ? null : environment.get(cls);
    }

    /**
     * Same as {@link #getService(FunctionEnvironmentInterface, Class)}.
     */
    public static <T> T obtain(FunctionEnvironmentInterface env, Class<T> cls) {
        return getService(env, cls);
    }

    /**
     * Same as {@link #getService(FunctionEnvironmentInterface, Class)}.
     */
    public static <T> T get(FunctionEnvironmentInterface env, Class<T> cls) {
        return getService(env, cls);
    }
}
