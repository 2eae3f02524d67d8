/*
 * Finds the ABNORMAL_SDCARD function among those BuiltinPluginLoader loads, binds a tips service
 * proxy that records two-argument toasts, and attaches the function through an environment proxy.
 * The SD card state then arrives as a real broadcast from the application, and the main looper is
 * idled before each check.
 */
package com.hihonor.camera2.function.abnormalsdcarddetect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera.controller.pluginmanager.BuiltinPluginLoader;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The storage's abnormal SD card broadcast is told with a toast while a mode holds the function; a state that is
 * no fault, or a broadcast after the detach, tells nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbnormalSdCardFunctionTest {
    private final List<String> toasts = new ArrayList<>();

    private void sdCardState(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.hihonor.storage.MEDIA_ABNORMAL_SD")
                .putExtra("android.os.storage.extra.VOLUME_NEW_STATE", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAbnormalCardIsToldWhileAModeHoldsTheFunction() {
        Application app = RuntimeEnvironment.getApplication();
        // AppUtil is initialised with the application before the loader runs.
        AppUtil.initialize(app);
        FunctionInterface function = BuiltinPluginLoader.load().getFunctions().stream()
                .filter(registered -> registered.getFeatureId() == FeatureId.ABNORMAL_SDCARD).findFirst().get();
        PlatformServiceImpl platform = new PlatformServiceImpl();
        platform.bindService(TipsPlatformService.class, (TipsPlatformService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {TipsPlatformService.class}, (proxy, method, args) -> {
                    // Only the two-argument showToast is recorded, as "text duration"; other calls
                    // return null.
                    if ("showToast".equals(method.getName()) && args.length == 2) {
                        toasts.add(args[0] + " " + args[1]);
                    }
                    return null;
                }));
        // The environment answers the context, the platform and an empty persist-feature list, and
        // null for anything else.
        function.attach((FunctionEnvironmentInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FunctionEnvironmentInterface.class}, (proxy, method, args) ->
                        "getContext".equals(method.getName()) ? app
                                : "getPlatformService".equals(method.getName()) ? platform
                                : "getOnlyPersistFeatures".equals(method.getName()) ? Collections.emptyList() : null));

        // State 5 gives no toast. State 22 gives one, whose text is followed by 3000.
        sdCardState(5);
        sdCardState(22);
        assertEquals(List.of("The SD card is not working properly 3000"), toasts);

        // After detach(false), the same state shows nothing, so the count stays at one.
        function.detach(false);
        sdCardState(22);
        assertEquals(1, toasts.size());
    }
}
