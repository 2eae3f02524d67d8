/*
 * Runs the low-battery flash path end to end. A real camera module supplies the environment and
 * platform service, an executor gets a fake flash, and battery broadcasts sent to a test screen
 * reach it through CameraEventHelper. The executor turns the flash on at start, turns it off with
 * the low-battery message once the level drops, and turns it on again when the level recovers.
 */
package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.CameraApi2Module;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.uiservice.controller.LowBatteryLowTempExecutor;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraEventHelperTest {
    /** The camera screen as the helper sees it: it offers the camera module's environment. */
    public static class Screen extends Activity implements BusController {
        /**
         * Static because Robolectric creates the Screen itself; the test sets this field before
         * the screen is built.
         */
        static CameraEnvironment environment;

        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            return environment;
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    /**
     * Builds a proxy of an interface that returns answer for the method called name, a fixed photo
     * mode class name for getModeName, false for boolean methods and null for the rest.
     */
    private static <T> T answering(Class<T> type, String name, Object answer) {
        return type.cast(Proxy.newProxyInstance(CameraEventHelperTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals(name) ? answer
                        : method.getName().equals("getModeName") ? "com.hihonor.camera2.mode.photo.PhotoMode"
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    @Test
    public void theBatteryBroadcastsTurnTheFlashOffWhenLowAndOnAgainThroughTheLowBatteryService() {
        // The CameraActivity is only built, not created, and serves as the context for the module.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).get();
        AppUtil.initialize(activity.getApplication());
        CameraApi2Module module = new CameraApi2Module(activity);
        module.createModuleInStage(null, false, true);
        Screen.environment = module.getCameraEnvironment();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();
        List<String> flash = new ArrayList<>();
        LowBatteryLowTempExecutor executor = new LowBatteryLowTempExecutor(context,
                Screen.environment.get(PlatformService.class), new LowBatteryLowTempExecutor.FlashExecutor() {
                    @Override
                    public void enableFlash() {
                        flash.add("on");
                    }

                    @Override
                    public void disableFlash(String dialogMessage) {
                        flash.add(dialogMessage);
                    }
                });
        // An empty name matches no method, so the capture flow proxy gives only defaults.
        Mode mode = answering(Mode.class, "getCaptureFlow", answering(Mode.CaptureFlow.class, "", null));
        executor.start(answering(FunctionEnvironmentInterface.class, "getMode", mode));
        // Starting the executor turns the flash on once, before any battery broadcast.
        assertEquals(List.of("on"), flash);

        // After onFirstFrame, battery broadcasts sent to the screen reach the executor, as the
        // next assertions show.
        new CameraEventHelper(screen).onFirstFrame();
        screen.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 1).putExtra("scale", 100));
        screen.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 2).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Level 1 of 100 turns the flash off with the low-battery message; level 2 brings no
        // second call while the flash stays off.
        assertEquals(List.of("on", context.getString(R.string.FlashOff_BatteryLowTips)), flash);

        screen.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Level 80 of 100 turns the flash back on, recorded as the third entry.
        assertEquals("on", flash.get(2));
    }
}
