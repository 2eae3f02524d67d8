/*
 * A test builds one instance around an activity, gives environment() to the function under test,
 * and then reads calls, last and count or presets answers. Every fake shares the calls and
 * arguments lists, appending to both on each call, so one index names a call and its arguments.
 * register is static and needs no instance.
 */
package com.hihonor.camera2.function;

import android.app.Activity;
import android.content.Context;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegistry;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.FunctionPlugin;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera around a function under test: the screen, the platform services, the bus, a UI
 * service and a mode with a preview and a capture flow. The fakes record every call as
 * "name.method" with its arguments and answer from {@link #answers}.
 */
public class FunctionFakes {
    /**
     * A copy-on-write list, so fakes can record from any thread while a test iterates without a
     * ConcurrentModificationException.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Kept in step with calls; each entry holds the arguments of the call at the same index.
     */
    public final List<Object[]> arguments = new CopyOnWriteArrayList<>();

    /**
     * Keyed by "name.method". A present key answers with its value, even a null one, instead of
     * the zero default.
     */
    public final Map<String, Object> answers = new HashMap<>();

    /**
     * A real platform service, not a fake, so tests can bind their own services into it.
     */
    public final PlatformServiceImpl platform = new PlatformServiceImpl();

    public final Bus bus = new Bus();

    public final Activity activity;

    public final UiServiceInterface uiService = fake(UiServiceInterface.class, "ui");

    public final Mode.CaptureFlow previewFlow = fake(Mode.CaptureFlow.class, "preview");

    public final Mode.CaptureFlow captureFlow = fake(Mode.CaptureFlow.class, "capture");

    /**
     * getPreviewFlow and getCaptureFlow on any fake, this mode included, return the two shared
     * flows.
     */
    public final Mode mode = fake(Mode.class, "mode");

    public FunctionFakes(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the plugin's activator as the plugin loader does and picks the registered functions of a type.
     */
    public static <T> List<T> register(BuiltinPluginActivator activator, Class<T> type) {
        // The activator fills a new registry. Only function plugins of the given type are kept, in
        // registry order, and the rest are skipped.
        BuiltinPluginRegistry registry = new BuiltinPluginRegistry();
        activator.start(registry);
        List<T> found = new ArrayList<>();
        for (BuiltinPluginRegistry.FunctionRecord record : registry.getFunctionPlugins()) {
            FunctionPlugin plugin = record.getPlugin();
            if (type.isInstance(plugin)) {
                found.add(type.cast(plugin));
            }
        }
        return found;
    }

    public CameraEnvironment environment() {
        return new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                // Context gives the activity; the platform, bus and UI service give themselves;
                // any other class gets null.
                Object value = cls == Context.class ? activity : cls == PlatformService.class ? platform
                        : cls == Bus.class ? bus : cls == UiServiceInterface.class ? uiService : null;
                return cls.cast(value);
            }
        };
    }

    /** The arguments of the last call of a "name.method", or null when there was none. */
    public Object[] last(String call) {
        // Scans from the end, so the latest matching call wins. Arguments are appended before the
        // name, so every index in calls already has its arguments.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(call)) {
                return arguments.get(i);
            }
        }
        return null;
    }

    public long count(String call) {
        // Counts exact "name.method" matches only.
        return calls.stream().filter(call::equals).count();
    }

    public <T> T fake(Class<T> type, String name) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // Identity, hashing and naming are answered without being recorded, so fakes
                    // can sit in sets or logs without adding calls.
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return name;
                        case "getPreviewFlow":
                            return previewFlow;
                        case "getCaptureFlow":
                            return captureFlow;
                        default:
                            break;
                    }
                    String call = name + "." + method.getName();
                    // A call with no arguments is stored as an empty array, so last returns null
                    // only when there was no such call.
                    arguments.add(args == null ? new Object[0] : args);
                    calls.add(call);
                    if (answers.containsKey(call)) {
                        return answers.get(call);
                    }
                    Class<?> r = method.getReturnType();
                    // boolean, int, long and float get false or zero; every other return type gets
                    // null.
                    Object zero = r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0
                            : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : null;
                    return zero;
                }));
    }
}
