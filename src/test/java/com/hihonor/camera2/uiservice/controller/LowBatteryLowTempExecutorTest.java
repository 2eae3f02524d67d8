/*
 * Checks LowBatteryLowTempExecutor against platform services built from dynamic proxies. With the
 * battery low at start, it disables the flash with the low battery tip and marks that dialog as
 * shown. A battery change that arrives between the prepare and the cancel of a capture waits for
 * the capture to end, then enables the flash. A later low temperature disables the flash with its
 * own tip. The proxies keep the callbacks handed to them by type, so the test can fire those
 * callbacks itself.
 */
package com.hihonor.camera2.uiservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.LowBatteryService;
import com.hihonor.camera2.api.platform.service.LowTempService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LowBatteryLowTempExecutorTest {
    /** Callbacks handed to the services and the capture flow, by their type. */
    private final Map<Class<?>, Object> callbacks = new HashMap<>();

    /**
     * Builds a proxy of the given type. A call to any method whose name starts with add and has
     * arguments stores its first argument under its first parameter type. Each call is answered
     * from the map by method name only, so overloads share one answer.
     */
    private <T> T answering(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("add") && args != null) {
                        callbacks.put(method.getParameterTypes()[0], args[0]);
                    }
                    Object answer = answers.get(method.getName());
                    // A missing name falls back to false for boolean results and to null
                    // otherwise; the false is needed because a proxy that returns null for a
                    // primitive result throws.
                    return answer != null ? answer : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
    }

    @Test
    public void aLowBatteryDisablesTheFlashWithItsTipAndAChangeDuringACaptureWaitsForItsEnd() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtil.setContext(context);
        Map<String, Object> battery = new HashMap<>();
        battery.put("getLowBatteryStatus", 1);
        Map<String, Object> temperature = new HashMap<>();
        temperature.put("getLowTempStatus", 0);
        Map<String, Object> services = new HashMap<>();
        // The platform answers each call by the name of the Class passed first, so the executor
        // gets the services put below and null for any other.
        PlatformService platform = (PlatformService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlatformService.class}, (proxy, method, args) -> services.get(((Class<?>) args[0]).getName()));
        services.put(LowBatteryService.class.getName(), answering(LowBatteryService.class, battery));
        services.put(LowTempService.class.getName(), answering(LowTempService.class, temperature));
        services.put(OneTakeVideoStateService.class.getName(), answering(OneTakeVideoStateService.class, new HashMap<>()));
        Map<String, Object> mode = new HashMap<>();
        mode.put("getCaptureFlow", answering(Mode.CaptureFlow.class, new HashMap<>()));
        mode.put("getModeName", "com.hihonor.camera2.mode.photo.PhotoMode");
        Map<String, Object> environment = new HashMap<>();
        environment.put("getMode", answering(Mode.class, mode));

        List<String> flash = new ArrayList<>();
        // Records the flash calls in order: "enabled" for each enable, and the dialog message for
        // each disable.
        LowBatteryLowTempExecutor executor = new LowBatteryLowTempExecutor(context, platform,
                new LowBatteryLowTempExecutor.FlashExecutor() {
                    @Override
                    public void enableFlash() {
                        flash.add("enabled");
                    }

                    @Override
                    public void disableFlash(String dialogMessage) {
                        flash.add(dialogMessage);
                    }
                });
        // The steps below take callbacks from the map, so start must register them through add
        // methods on the proxies.
        executor.start(answering(FunctionEnvironmentInterface.class, environment));
        assertEquals(context.getString(R.string.FlashOff_BatteryLowTips), flash.get(0));
        assertTrue(PreferencesUtil.hasLowBatteryDialogShown(context));

        Mode.CaptureFlow.CaptureProcessCallback capture =
                (Mode.CaptureFlow.CaptureProcessCallback) callbacks.get(Mode.CaptureFlow.CaptureProcessCallback.class);
        // A capture begins, so the battery change fired next must not reach the flash yet.
        capture.onCaptureProcessPrepare();
        ((LowBatteryService.LowBatteryCallback) callbacks.get(LowBatteryService.LowBatteryCallback.class))
                .onLowBatteryChanged(false);
        // Only the first disable is recorded; the battery change is held.
        assertEquals(1, flash.size());
        // Cancelling the capture releases the held change, and the flash is enabled.
        capture.onCaptureProcessCanceled();
        assertEquals("enabled", flash.get(1));

        ((LowTempService.LowTempCallback) callbacks.get(LowTempService.LowTempCallback.class)).onLowTempChanged(true);
        // With no capture under way, a low temperature disables the flash at once with the low
        // temperature tip.
        assertEquals(context.getString(R.string.FlashOff_TempLowTips), flash.get(2));
    }
}
