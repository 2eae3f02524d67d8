/*
 * Builds the light-painting shutter-time bar in a bare host activity and checks its auto button.
 * One click activates the button and reports "MANUAL"; a second click reports nothing more. An
 * update to a value outside the list keeps auto on, and an update to a listed value turns it off.
 * The host answers null for the bus and for every environment lookup, so the bar runs here without
 * any camera services.
 */
package com.hihonor.camera2.function.lightpainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LightPaintingShutterTimeBarTest {
    /** The camera screen as the bar's ruler sees it: a bus controller with an empty environment. */
    public static class Host extends Activity implements BusController {
        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // Every get returns null, whatever class is asked for.
            return new CameraEnvironment() {
                @Override
                public <T> T get(Class<T> cls) {
                    return null;
                }
            };
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    @Test
    public void theAutoButtonSwitchesToManualTimeOnceAndAListedValueSwitchesBack() {
        Activity activity = Robolectric.buildActivity(Host.class).create().get();
        // AppUtil is given the activity before the bar is constructed.
        AppUtil.initialize(activity);
        ArrayList<String> times = new ArrayList<>(Arrays.asList("1", "2", "4", "8"));
        List<String> chosen = new ArrayList<>();
        LightPaintingShutterTimeBar bar = new LightPaintingShutterTimeBar(activity);
        bar.setValueChangedListener(chosen::add);
        // The bar starts on "4", a value in the list, so the auto button starts inactive.
        bar.initView("4", "4", times);
        View auto = bar.findViewById(R.id.btn_seek_bar_auto);
        assertFalse(auto.isActivated());

        // The second click on an already active button adds nothing, so chosen holds a single
        // "MANUAL".
        auto.performClick();
        auto.performClick();
        assertTrue(auto.isActivated());
        assertEquals(List.of("MANUAL"), chosen);

        // "16" is not in times, so the bar stays in auto. "8" is listed, so the next update turns
        // auto off.
        bar.updateValues("16", "4", times);
        assertTrue(auto.isActivated());
        bar.updateValues("8", "4", times);
        assertFalse(auto.isActivated());
    }
}
