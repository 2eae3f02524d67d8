/*
 * Sets a static temperature state and checks when a 4K video size must drop to 1080p, then calls
 * the switch with two recording proxies to capture the tip shown and the conflict set on video
 * resolution. The state is global, so each updateState call holds for every later check, including
 * the final switch.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverTemperatureUtilTest {
    /**
     * The state value treated as warm in these checks.
     */
    private static final int YELLOW = 2;

    /**
     * Returns a proxy that records the arguments of every call to the named method; boolean
     * methods answer true and all others null.
     */
    private static <T> T recording(Class<T> type, String methodName, List<Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(OverTemperatureUtilTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getName().equals(methodName)) {
                        calls.add(args);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
    }

    @Test
    public void aWarmPhoneSwitches4kVideoTo1080pOnceWithATip() {
        OverTemperatureUtil.updateState(YELLOW);
        // Only the 3840x2160 size with a frame-rate suffix is switched in the warm state; a 1080p
        // size is not.
        assertTrue(OverTemperatureUtil.isOverHotSwitchTo1080P("3840x2160_60"));
        assertFalse(OverTemperatureUtil.isOverHotSwitchTo1080P("1920x1080"));
        OverTemperatureUtil.updateState(-1);
        // States -1 and 1 do not switch even a 4K size.
        assertFalse(OverTemperatureUtil.isOverHotSwitchTo1080P("3840x2160"));
        OverTemperatureUtil.updateState(1);
        assertFalse(OverTemperatureUtil.isOverHotSwitchTo1080P("3840x2160"));

        List<Object[]> toasts = new ArrayList<>();
        List<Object[]> conflicts = new ArrayList<>();
        // The proxies answer true, so the switch runs through both the tip and the conflict call.
        assertTrue(OverTemperatureUtil.switchTo1080P(RuntimeEnvironment.getApplication(),
                recording(TipsPlatformService.class, "showToast", toasts),
                recording(UiServiceInterface.class, "setConflictParam", conflicts)));
        // The first argument of the first toast is its text, which mentions 1080.
        assertTrue(((String) toasts.get(0)[0]).contains("1080"));
        // setConflictParam receives the feature id, the parameter and then the conflict source, in
        // that order.
        assertEquals(FeatureId.VIDEO_RESOLUTION, conflicts.get(0)[0]);
        assertEquals(FeatureId.EXTERNAL_CONFLICT_OVER_TEMPERRATURE, conflicts.get(0)[2]);
        ConflictParam param = (ConflictParam) conflicts.get(0)[1];
        // The parameter disables another 4K-width size with a different height, not only the one
        // tested above, and leaves 1080p enabled.
        assertTrue(param.isValueDisabled("3840x1644_60", true));
        assertFalse(param.isValueDisabled("1920x1080", true));
        // The conflict is meant to apply once and to be kept.
        assertTrue(param.isOneTime());
        assertTrue(param.shouldPersist());
    }
}
