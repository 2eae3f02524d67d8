package environment;

import com.hihonor.camera2.api.platform.CameraEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The camera environment of one activity: the objects the program creates at start, each found by
 * its class.
 */
public class CameraEnvironment2 implements CameraEnvironment {
    private final Map<Class<?>, Object> objects = new ConcurrentHashMap<>();

    /**
     * Put an object under a class; null removes what stands under it.
     *
     * @param cls the class it is found by
     * @param object the object
     * @param <T> the type
     */
    public <T> void set(Class<T> cls, T object) {
        if (object == null) {
            objects.remove(cls);
        } else {
            objects.put(cls, object);
        }
    }

    @Override
    public <T> T get(Class<T> cls) {
        Object object = objects.get(cls);
        return cls.isInstance(object) ? cls.cast(object) : null;
    }
}
