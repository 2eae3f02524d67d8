package reflection;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Reads a field that the framework keeps hidden, as the layered test commands do to reach the
 * maps behind a request, a result or an intent's extras.
 */
public final class ReflectionUtil {
    private static final String TAG = "ReflectionUtil";

    private ReflectionUtil() {
    }

    /**
     * Returns the value of the field of that name declared by the class, read from the object;
     * null where the field is not there or cannot be read.
     */
    public static Object mirrorField(Object object, String fieldName, Class<?> declaringClass) {
        if (object == null || fieldName == null || declaringClass == null) {
            return null;
        }
        try {
            Field field = declaringClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            Log.e(TAG, "mirrorField " + fieldName + " failed: " + e.getMessage());
            return null;
        }
    }
}
