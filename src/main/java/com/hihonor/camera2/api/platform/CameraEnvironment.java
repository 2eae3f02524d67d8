package com.hihonor.camera2.api.platform;

/**
 * CameraEnvironment.
 */
public interface CameraEnvironment {
    /**
     * Get parameter of current environment.
     *
     * @param cls getting class.
     * @param <T> parameter type.
     * @return parameter.
     */
    <T> T get(Class<T> cls);
}
