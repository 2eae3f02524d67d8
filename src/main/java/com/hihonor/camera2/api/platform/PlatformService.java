package com.hihonor.camera2.api.platform;

/**
 * platform service interface.
 */
public interface PlatformService {
    /**
     * Bind service interface.
     * @param cls clasee instance.
     * @param service annotation service.
     * @param <T> genericity type.
     */
    public <T> void bindService(Class<T> cls, T service);

    /**
     * Unbind service.
     * @param cls clasee instance.
     */
    public void unbindService(Class cls);

    /**
     * Bind executor .
     * @param cls clasee instance.
     * @param executor annotation executor.
     * @param <T> genericity type.
     */
    public <T> void bindExecutor(Class<T> cls, Object executor);

    /**
     * Unbind executor.
     * @param cls clasee instance.
     */
    public void unbindExecutor(Class cls);

    /**
     * Get service.
     * @param cls clasee instance.
     * @param <T> genericity type.
     * @return T.
     */
    public <T> T getService(Class<T> cls);
}
