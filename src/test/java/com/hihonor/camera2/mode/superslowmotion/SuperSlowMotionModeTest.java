/*
 * Checks that leaving super slow motion while its save holds a user barrier removes that barrier.
 * Every camera part is a proxy from part, which answers defaults, hands out shared parts for get
 * and getService, and keeps a running barrier count. The mode is initialised and activated, put
 * into the saving state, finished, and then deactivated.
 */
package com.hihonor.camera2.mode.superslowmotion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SuperSlowMotionModeTest {
    /**
     * Parts by type. Entries put in by the test win; an interface gets a proxy on first request,
     * and that proxy is reused afterwards.
     */
    private final Map<Class<?>, Object> parts = new HashMap<>();
    /**
     * Raised by insertBarrier and lowered by removeBarrier, so it equals the number of barriers
     * still in place.
     */
    private int barriers;

    /** Any part of the camera: it answers plain defaults, and the user actions count their barriers. */
    private Object part(Class<?> type) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "get":
                case "getService":
                    return parts.computeIfAbsent((Class<?>) args[0], c -> c.isInterface() ? part(c) : null);
                case "insertBarrier":
                    barriers++;
                    return true;
                case "removeBarrier":
                    barriers--;
                    return true;
                default:
                    Class<?> r = method.getReturnType();
                    // Primitive results need a non-null default, or unboxing null would throw.
                    // Interface results get another part, so chained calls keep working.
                    return r == boolean.class ? (Object) false : r == int.class ? (Object) 0
                        : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f
                        : r.isInterface() ? part(r) : null;
            }
        });
    }

    @Test
    public void leavingTheModeWhileItsSaveBlocksTheUserLiftsTheBlock() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.setContext(activity.getApplication());
        PreferencesUtil.init(activity.getApplication());
        parts.put(Context.class, activity);
        parts.put(Bus.class, new Bus());
        SuperSlowMotionMode mode = new SuperSlowMotionMode(activity);
        mode.init((CameraEnvironment) part(CameraEnvironment.class), null);
        mode.active();

        // The save ends (a status 3 result): every user action waits for the next status 1 result.
        Field saving = SuperSlowMotionMode.class.getDeclaredField("isSavingBarShowing");
        // isSavingBarShowing is private, so reflection sets it true to put the mode in the saving
        // state before finish.
        saving.setAccessible(true);
        saving.set(mode, true);
        mode.onHonorSuperSlowMotionFinish();
        assertEquals(1, barriers);

        // The user leaves the mode before that result comes.
        mode.deactive();
        assertEquals(0, barriers);
    }
}
