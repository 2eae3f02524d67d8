/*
 * Checks which function plugins the plugin manager starts, attaches and detaches as the current
 * mode changes. Every fake function and mode writes to one shared event list. Functions go into
 * the builtin registry, each with a configuration limited to an entry type, a named mode, a mode
 * type or a camera. Two proxy functions stand for built-in features that the modes declare. Modes
 * and interfaces are dynamic proxies whose unanswered calls give null, false or 0.
 */
package pluginimpl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.internal.ConfigurationBuilder;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.AppUtil;

import environment.CameraEnvironment2;
import mode.CameraMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginManagerImplFunctionsTest {
    /**
     * Entry type given to the manager and to the configurations meant to serve it; the "third"
     * function uses 7 instead, so it must never appear in the events.
     */
    private static final int ENTRY = 8;

    /**
     * Every fake function and mode adds to this list; the test clears it between steps and
     * compares it with the exact order of calls.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void theCurrentModeGetsTheFunctionsRegisteredForItAndTheNextModeItsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppUtil.initialize(activity.getApplication());
        CameraEnvironment2 environment = new CameraEnvironment2();
        // With no answer given, every call on this environment returns null, false or 0 through
        // the proxy helper.
        environment.set(FunctionEnvironmentInterface.class, proxy(FunctionEnvironmentInterface.class, null));
        // an entry of its own (8), so only the functions registered here serve it, not the built-in ones
        PluginManagerImpl manager = new PluginManagerImpl(environment, null, ENTRY);
        manager.loadBuiltinPlugins();
        PluginConfig config = new PluginConfig("test.FunctionService", "1.0.0");
        // Serves only the mode named "test.PhotoA", so it is started and attached on the first
        // switch and detached on the second.
        register(manager, "named", FunctionConfiguration.newInstance().setSupportedEntryType(ENTRY).setSpecificSupportedMode(new String[] {"test.PhotoA"}), config);
        // Serves any video capture mode, so it appears only once the video mode becomes current.
        register(manager, "video", FunctionConfiguration.newInstance().setSupportedEntryType(ENTRY).setSupportedModeTypes(EnumSet.of(ModeType.VIDEO_CAPTURE)), config);
        // Limited to camera 1, so neither mode switch starts it; it is the one function that the
        // later initFunctionPlugins call still starts.
        register(manager, "front", FunctionConfiguration.newInstance().setSupportedEntryType(ENTRY).setSupportedCamera(1), config);
        // Registered for entry 7, not 8, so it is never started in this manager's entry.
        register(manager, "third", FunctionConfiguration.newInstance().setSupportedEntryType(7), config);
        // EYE_DETECTION is available and listed by both modes, so it attaches after each mode's
        // own function and detaches first on leaving. FRONT_LCD is listed too but unavailable, so
        // it never attaches.
        manager.getBuiltinPluginRegistry().registerFunction(function(FeatureId.EYE_DETECTION, true));
        manager.getBuiltinPluginRegistry().registerFunction(function(FeatureId.FRONT_LCD, false));
        // Logs the new mode's name; the expected lists put it as the last entry of each switch.
        manager.addCurrentModeChangedListener(mode -> events.add("changed " + mode.getModeConfiguration().getName()));

        manager.setCurrentMode(mode("test.PhotoA", ModeType.SINGLE_CAPTURE), false, false);
        // the mode's functions start before the mode, which looks up the services they offer; the screen hears of
        // the mode once it is active, its flows applied
        assertEquals(Arrays.asList("init named", "init test.PhotoA", "attach named", "attach EYE_DETECTION",
                "changed test.PhotoA"), events);

        events.clear();
        // Trace of the switch: the old mode's functions detach in reverse of their attach order
        // (EYE_DETECTION, then named). The new mode's function then starts before the mode does,
        // and it attaches ahead of the built-in feature.
        manager.setCurrentMode(mode("test.VideoB", ModeType.VIDEO_CAPTURE), false, false);
        assertEquals(Arrays.asList("detach EYE_DETECTION", "detach named", "init video", "init test.VideoB",
                "attach video", "attach EYE_DETECTION", "changed test.VideoB"), events);

        // before the screen is built every function of the entry starts, each once
        events.clear();
        manager.initFunctionPlugins();
        // Only "front" is reported: named and video were started already by the switches, and
        // third belongs to entry 7.
        assertEquals(Arrays.asList("init front"), events);
    }

    /**
     * Registers a FunctionBase subclass that first runs the base behaviour and then logs init,
     * attach or detach under the given name, so the log follows the base class's lifecycle.
     */
    private void register(PluginManagerImpl manager, String name, FunctionConfiguration configuration,
            PluginConfig config) {
        manager.getBuiltinPluginRegistry().registerFunction(new FunctionBase(null, configuration) {
            @Override
            public void init(CameraEnvironment cameraEnvironment) {
                super.init(cameraEnvironment);
                events.add("init " + name);
            }

            @Override
            public void attach(Mode mode) {
                super.attach(mode);
                events.add("attach " + name);
            }

            @Override
            public void detach() {
                super.detach();
                events.add("detach " + name);
            }
        }, config);
    }

    /**
     * Builds a feature function as a proxy: it reports the given id and availability, logs attach
     * and detach with its id, and gives null, false or 0 to anything else.
     */
    private FunctionInterface function(FeatureId id, boolean isAvailable) {
        return proxy(FunctionInterface.class, (method, args) -> {
            switch (method) {
                case "getFeatureId":
                    return id;
                case "isAvailable":
                    return isAvailable;
                case "attach":
                case "detach":
                    events.add(method + " " + id);
                    return null;
                default:
                    return null;
            }
        });
    }

    /**
     * Builds a camera mode around a proxy mode plugin with the given name and type. The proxy
     * supplies the configuration and the two supported features, and it logs init. Its getMode
     * returns a proxy Mode where only getPreviewFlow gives a non-null value, an all-default
     * CaptureFlow proxy.
     */
    private CameraMode mode(String name, ModeType type) {
        ModeConfiguration configuration = new ModeConfiguration();
        configuration.setModeName(name);
        configuration.setModeType(type);
        ModePlugin plugin = proxy(ModePlugin.class, (method, args) -> {
            switch (method) {
                case "getConfiguration":
                    return ConfigurationBuilder.of(configuration);
                case "getSupportedFeatures":
                    return Arrays.asList(FeatureId.EYE_DETECTION, FeatureId.FRONT_LCD);
                case "init":
                    events.add("init " + name);
                    return null;
                case "getMode":
                    return proxy(Mode.class, (modeMethod, modeArgs) -> "getPreviewFlow".equals(modeMethod)
                            ? proxy(Mode.CaptureFlow.class, null) : null);
                default:
                    return null;
            }
        });
        return new CameraMode(plugin, new PluginConfig(name, "1.0.0"));
    }

    /**
     * Picks a proxy's reply from the method name; returning null lets the helper substitute the
     * primitive default.
     */
    private interface Answer {
        Object answer(String method, Object[] args);
    }

    /**
     * Creates a proxy for a single interface that asks the answer, or skips it when the answer is
     * null. A null result becomes false for boolean and 0 for int methods, because a dynamic proxy
     * cannot return null where a primitive is expected. Only these two primitives are given
     * defaults, so any proxied method that gets called must return one of them, a reference or
     * void.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            Object result = answer == null ? null : answer.answer(method.getName(), args);
            if (result == null && method.getReturnType() == boolean.class) {
                return false;
            }
            if (result == null && method.getReturnType() == int.class) {
                return 0;
            }
            return result;
        });
    }
}
