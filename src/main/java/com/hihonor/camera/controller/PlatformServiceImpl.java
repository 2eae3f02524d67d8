/*
 * Joins two class-keyed maps, one of services and one of executors. For a given class, whichever
 * of bindService or bindExecutor comes second hands the executor to the service when it is an
 * ExecutorBinder, so the call order does not matter. Lookups prefer the service and fall back to
 * the executor, and null arguments are ignored.
 */
package com.hihonor.camera.controller;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ExecutorBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services and executors of one activity, by the service class they serve. A service that is
 * an ExecutorBinder is handed the executor bound under its class; where no service is bound, an
 * executor that implements the service class answers for it.
 */
public class PlatformServiceImpl implements PlatformService {
    private static final String TAG = "PlatformServiceImpl";

    private final Map<Class, Object> services = new ConcurrentHashMap<>();

    private final Map<Class, Object> executors = new ConcurrentHashMap<>();

    @Override
    public <T> void bindService(Class<T> cls, T service) {
        if (cls == null || service == null) {
            Logger.w(TAG, "bindService with null, ignored");
            return;
        }
        // A later bind under the same class replaces the earlier service.
        services.put(cls, service);
        Object executor = executors.get(cls);
        if (executor != null) {
            handExecutor(service, executor);
        }
    }

    @Override
    public void unbindService(Class cls) {
        // Leaves any executor bound under the class, so a service bound again later receives it at
        // once.
        if (cls != null) {
            services.remove(cls);
        }
    }

    @Override
    public <T> void bindExecutor(Class<T> cls, Object executor) {
        if (cls == null || executor == null) {
            Logger.w(TAG, "bindExecutor with null, ignored");
            return;
        }
        executors.put(cls, executor);
        Object service = services.get(cls);
        if (service != null) {
            handExecutor(service, executor);
        }
    }

    @Override
    public void unbindExecutor(Class cls) {
        // Only when an executor was actually removed is the service asked to let go of it.
        if (cls == null || executors.remove(cls) == null) {
            return;
        }
        Object service = services.get(cls);
        if (service instanceof ExecutorBinder) {
            ((ExecutorBinder<?>) service).unbindExecutor();
        }
    }

    @Override
    public <T> T getService(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        Object service = services.get(cls);
        if (cls.isInstance(service)) {
            return cls.cast(service);
        }
        // Example: with no service under a class, an executor bound under it that implements that
        // class is returned as the service; otherwise the result is null.
        Object executor = executors.get(cls);
        return cls.isInstance(executor) ? cls.cast(executor) : null;
    }

    @SuppressWarnings("unchecked")
    private static void handExecutor(Object service, Object executor) {
        if (service instanceof ExecutorBinder) {
            try {
                ((ExecutorBinder<Object>) service).bindExecutor(executor);
            } catch (ClassCastException e) {
                Logger.e(TAG, "executor " + executor.getClass().getName() + " does not fit "
                        + service.getClass().getName());
            }
        }
    }
}
