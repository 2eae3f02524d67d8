package health.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

/**
 * uitl to convert the object to string
 *
 */
public final class JsonUtil {
    /**
     * convert the data to json
     *
     * @param object original object
     * @return json string
     */
    public static String toJson(Object object) {
        try {
            // Gson's JsonIOException is caught and turned into a null return, so callers must
            // handle null.
            return new Gson().toJson(object);
        } catch (JsonIOException e) {
            HealthLog.logWarn("com.hihonor.fitness.utils.JsonUtil", "failed to parse java object");
            return null;
        }
    }
}
