/*
 * Checks that a value set through UiServiceImpl reaches the listeners of other features it changes
 * through a conflict. FLASH, with auto, on and off, and SENSOR_HDR, which while on limits FLASH to
 * off, are fed into a FunctionConflictFilter shared with the service. The service runs on a Bus
 * that ignores registration and on proxies that answer empty lists, false or null. Listeners
 * passed to getFeatureValue record every value they hear while HDR is turned on and off again.
 */
package com.hihonor.camera2.uiservice;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.uiservice.filter.FunctionConflictFilter;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiServiceImplTest {
    /**
     * Builds a do-nothing proxy of an interface. getService for an interface type returns another
     * such proxy, List results give an empty list, boolean results give false, and all others give
     * null. The false matters: a proxy that returns null for a primitive result throws a
     * NullPointerException.
     */
    private static <T> T plain(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(UiServiceImplTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> "getService".equals(method.getName()) && ((Class<?>) args[0]).isInterface()
                        ? plain((Class<?>) args[0])
                        : method.getReturnType() == List.class ? Collections.emptyList()
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    /**
     * Builds a FunctionBase with a fixed id, current value and supported values; its conflicts are
     * given only for the value on, and null for any other value.
     */
    private static FunctionInterface feature(FeatureId id, String value, List<String> values,
            Map<FeatureId, ConflictParamInterface> conflictsWhenOn) {
        return new FunctionBase() {
            @Override
            public FeatureId getFeatureId() {
                return id;
            }

            @Override
            public String get(ConflictParamInterface cpi) {
                return value;
            }

            @Override
            public ValueSetInterface getSupportedValueSet() {
                return new ValueSet().setValues(values);
            }

            @Override
            public Map<FeatureId, ConflictParamInterface> getConflictParams(String currentValue) {
                return "on".equals(currentValue) ? conflictsWhenOn : null;
            }
        };
    }

    @Test
    public void aValueSetThroughTheServiceReachesTheListenersOfEveryFeatureItChanges() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        // The filter is handed to the service and then fed the features, so the service works from
        // the same feature list.
        FunctionConflictFilter filter = new FunctionConflictFilter();
        UiServiceImpl uiService = new UiServiceImpl(RuntimeEnvironment.getApplication(), new Bus() {
                    @Override
                    public void register(Object subscriber) {
                        // EventBus refuses to register under Robolectric without its Android library.
                    }
                },
                plain(PlatformService.class), filter);
        FunctionEnvironmentInterface environment = plain(FunctionEnvironmentInterface.class);
        uiService.setFunctionEnvironment(environment);
        // HDR starts off, so its limit on FLASH is not in force and FLASH reads auto.
        filter.update(null, Arrays.asList(
                feature(FeatureId.FLASH, "auto", Arrays.asList("auto", "on", "off"), null),
                feature(FeatureId.SENSOR_HDR, "off", Arrays.asList("on", "off"), Collections.singletonMap(
                        FeatureId.FLASH, new ConflictParam().setLimitedValueSet(
                                new ValueSet().setValues(Collections.singletonList("off")))))), environment);

        List<String> flashHeard = new ArrayList<>();
        List<String> hdrHeard = new ArrayList<>();
        // getFeatureValue returns the current value and keeps the lambda, which the later
        // assertions show hearing changes.
        assertEquals("auto", uiService.getFeatureValue(FeatureId.FLASH, (value, anim) -> flashHeard.add(value)));
        uiService.getFeatureValue(FeatureId.SENSOR_HDR, (value, anim) -> hdrHeard.add(value));

        // HDR on puts its limit in force: its own listener hears on, FLASH's hears off though
        // FLASH was never set, and FLASH's supported values shrink to off alone.
        uiService.setFeatureValue(FeatureId.SENSOR_HDR, "on");
        assertEquals(Collections.singletonList("on"), hdrHeard);
        assertEquals(Collections.singletonList("off"), flashHeard);
        assertEquals(Collections.singletonList("off"), uiService.getSupportedValues(FeatureId.FLASH));

        // HDR off lifts the limit, and FLASH's listener hears its own value auto again after the
        // earlier off.
        uiService.setFeatureValue(FeatureId.SENSOR_HDR, "off");
        assertEquals(Arrays.asList("off", "auto"), flashHeard);
    }
}
