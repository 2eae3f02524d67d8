/*
 * Checks that the closeup orientation function posts a rotate event on the bus for each
 * orientation set after it has been detached and attached again, before anything read the value.
 * Turns is a bus subscriber that records each event's relative screen orientation. The environment
 * proxy answers only getBus and getOnlyPersistFeatures, and all other calls return null.
 */
package com.hihonor.camera2.mode.videotrack.function;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.mode.videotrack.model.CloseupViewRotateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloseupOrientationFunctionTest {
    public static class Turns {
        final List<String> orientations = new ArrayList<>();

        @Subscribe
        public void onTurn(CloseupViewRotateEvent event) {
            orientations.add(event.getRelativeScreenOrientation());
        }
    }

    @Test
    public void turnFromCaptureSessionAfterDetachIsPosted() {
        Bus bus = new Bus();
        Turns turns = new Turns();
        bus.register(turns);
        FunctionEnvironmentInterface env = (FunctionEnvironmentInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {FunctionEnvironmentInterface.class},
                (proxy, method, args) -> "getBus".equals(method.getName()) ? bus
                        : "getOnlyPersistFeatures".equals(method.getName()) ? Collections.emptyList() : null);
        CloseupOrientationFunction function = new CloseupOrientationFunction();
        function.attach(env);
        // The same function object is detached and attached again, so the sets below run on a
        // reattached instance.
        function.detach(true);
        function.attach(env);

        // The capture session sets the orientation before anything has read it since detach.
        function.set("closeup_orientation_parallel", false, true, false);
        function.set("closeup_orientation_unparallel", false, true, false);

        // Both sets must be posted, in order; the second, differing value shows that each change
        // reaches the subscriber.
        assertEquals(List.of("closeup_orientation_parallel", "closeup_orientation_unparallel"), turns.orientations);
    }
}
