/*
 * Tests FunctionConflictFilter with small in-memory features. Each test builds a filter, loads a
 * feature list through update, and then changes a value, adds an outside conflict or registers a
 * provider. It then checks the values and value sets that the filter reports. Every feature is a
 * Feature with fixed supported values, a fixed own value and a conflict map keyed by that value.
 * Every call gets the same proxy env, which answers plainly. The tests cover user-set values,
 * features that limit each other, outside conflicts applied on the next update, one-time conflicts
 * and conflict providers.
 */
package com.hihonor.camera2.uiservice.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.ConflictProvider;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunctionConflictFilterTest {
    /**
     * Any environment method returning List gets an empty list and any returning boolean gets
     * false; every other return type gets null.
     */
    private final FunctionEnvironmentInterface env = (FunctionEnvironmentInterface) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {FunctionEnvironmentInterface.class},
            (proxy, method, args) -> method.getReturnType() == List.class ? Collections.emptyList()
                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null);

    @Before
    public void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
    }

    /** A feature with a fixed list of values, its own value, and the conflicts each value puts on others. */
    private static final class Feature extends FunctionBase {
        private final FeatureId id;
        private final List<String> values;
        private final String value;
        /**
         * Keyed first by this feature's own value, then by the feature it limits while holding
         * that value.
         */
        private final Map<String, Map<FeatureId, ConflictParamInterface>> conflicts = new HashMap<>();

        Feature(FeatureId id, String value, String... values) {
            this.id = id;
            this.value = value;
            this.values = Arrays.asList(values);
        }

        /**
         * Registers a conflict put on target while this feature holds ownValue; the same target
         * under the same value replaces the earlier entry. It returns this so calls chain in the
         * feature list.
         */
        Feature when(String ownValue, FeatureId target, ConflictParamInterface param) {
            conflicts.computeIfAbsent(ownValue, key -> new HashMap<>()).put(target, param);
            return this;
        }

        @Override
        public FeatureId getFeatureId() {
            return id;
        }

        @Override
        public String get(ConflictParamInterface cpi) {
            // Ignores the conflict param and always answers the construction value, so any change
            // the tests see comes from the filter.
            return value;
        }

        @Override
        public ValueSetInterface getSupportedValueSet() {
            return new ValueSet().setValues(values);
        }

        @Override
        public Map<FeatureId, ConflictParamInterface> getConflictParams(String currentValue) {
            // Gives null for a value with no registered conflicts, such as "off" for the HDR
            // feature in the first test.
            return conflicts.get(currentValue);
        }
    }

    /**
     * A conflict param that narrows its target to exactly these values, in this order.
     */
    private static ConflictParam limitTo(String... values) {
        return new ConflictParam().setLimitedValueSet(new ValueSet().setValues(Arrays.asList(values)));
    }

    @Test
    public void aValueSetByTheUserLimitsTheFeaturesItConflictsWithAndSetBackLiftsIt() {
        FunctionConflictFilter filter = new FunctionConflictFilter();
        List<FunctionInterface> functions = Arrays.asList(
                new Feature(FeatureId.FLASH, "auto", "auto", "on", "off"),
                new Feature(FeatureId.SENSOR_HDR, "off", "on", "off").when("on", FeatureId.FLASH, limitTo("off")));
        // HDR starts at "off", which has no conflict entry, so nothing limits the flash yet.
        filter.update(null, functions, env);
        assertEquals("auto", filter.getValue(FeatureId.FLASH));

        // HDR at "on" limits FLASH to ["off"], so the flash leaves "auto" and its value set
        // shrinks to one value.
        filter.setFeatureValue(FeatureId.SENSOR_HDR, env, "on");
        assertEquals("on", filter.getValue(FeatureId.SENSOR_HDR));
        assertEquals("off", filter.getValue(FeatureId.FLASH));
        assertEquals(Collections.singletonList("off"), filter.getValueSet(FeatureId.FLASH).getValues());

        // Back at "off", HDR puts no limit on FLASH, so the flash returns to "auto" with all three
        // values.
        filter.setFeatureValue(FeatureId.SENSOR_HDR, env, "off");
        assertEquals("auto", filter.getValue(FeatureId.FLASH));
        assertEquals(3, filter.getValueSet(FeatureId.FLASH).getValues().size());
    }

    @Test
    public void beautyWinsOverTheVideoResolutionWhenEachLimitsTheOther() {
        FunctionConflictFilter filter = new FunctionConflictFilter();
        List<FunctionInterface> functions = Arrays.asList(
                new Feature(FeatureId.VIDEO_RESOLUTION, "3840x2160", "3840x2160", "1920x1080")
                        .when("3840x2160", FeatureId.BEAUTY_LEVEL, new ConflictParam().disable()),
                new Feature(FeatureId.BEAUTY_LEVEL, "5", "0", "5")
                        .when("5", FeatureId.VIDEO_RESOLUTION, limitTo("1920x1080")));
        // Resolution at 3840x2160 would disable beauty, while beauty at "5" limits resolution to
        // 1920x1080. The asserts show that beauty keeps its value, and resolution at 1920x1080 has
        // no conflict entry to disable beauty.
        filter.update(null, functions, env);

        assertEquals("5", filter.getValue(FeatureId.BEAUTY_LEVEL));
        assertFalse(filter.getConflictParam(FeatureId.BEAUTY_LEVEL).isDisabled());
        assertEquals("1920x1080", filter.getValue(FeatureId.VIDEO_RESOLUTION));
    }

    @Test
    public void anOutsideConflictWaitsForTheNextUpdateAndOnlyTheKeptOnesOutliveAModeSwitch() {
        FunctionConflictFilter filter = new FunctionConflictFilter();
        List<FunctionInterface> functions = Collections.singletonList(
                new Feature(FeatureId.FLASH, "auto", "auto", "on", "off"));
        filter.update(null, functions, env);

        // An outside conflict returns null here and does not change the value at once; the kept
        // variant is set in the same way.
        assertNull(filter.setConflictParam(FeatureId.FLASH, env, limitTo("off"), FeatureId.EXTERNAL_CONFLICT, false));
        filter.setConflictParam(FeatureId.FLASH, env, limitTo("on", "off"),
                FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH, false);
        assertEquals("auto", filter.getValue(FeatureId.FLASH));
        // After update both limits apply, ["off"] and ["on", "off"], and the flash ends at "off".
        filter.update(null, functions, env);
        assertEquals("off", filter.getValue(FeatureId.FLASH));

        // Only the conflict set under EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH survives this
        // reset, so the next update sees just ["on", "off"] and "auto" gives way to "on".
        filter.resetBeforeModeActive();
        filter.update(null, functions, env);
        assertEquals("on", filter.getValue(FeatureId.FLASH));
        assertEquals(Arrays.asList("on", "off"), filter.getValueSet(FeatureId.FLASH).getValues());
    }

    @Test
    public void anOutsideConflictThatLostToAOneTimeOneComesBackOnceThatOneIsGone() {
        FunctionConflictFilter filter = new FunctionConflictFilter();
        FunctionInterface beauty = new Feature(FeatureId.BEAUTY_LEVEL, "5", "0", "5");
        List<FunctionInterface> functions = Arrays.asList(
                new Feature(FeatureId.VIDEO_RESOLUTION, "3840x2160", "3840x2160", "1920x1080"), beauty);
        filter.update(null, functions, env);

        // Beauty is limited to "0" with VIDEO_RESOLUTION as the source, but the one-time limit set
        // next overrides it, as the following asserts show.
        filter.setConflictParam(FeatureId.BEAUTY_LEVEL, env, limitTo("0"), FeatureId.VIDEO_RESOLUTION, false);
        filter.setConflictParam(FeatureId.VIDEO_RESOLUTION, env, limitTo("1920x1080").setOneTime(),
                FeatureId.BEAUTY_LEVEL, true);
        assertEquals("1920x1080", filter.getValue(FeatureId.VIDEO_RESOLUTION));
        assertEquals("5", filter.getValue(FeatureId.BEAUTY_LEVEL));

        // Dropping the one-time params for beauty's list and updating again brings back the
        // earlier limit, so beauty falls to "0".
        filter.removeOneTimeParam(Collections.singletonList(beauty));
        filter.update(null, functions, env);
        assertEquals("0", filter.getValue(FeatureId.BEAUTY_LEVEL));
    }

    @Test
    public void aConflictProviderListeningToAFeatureLimitsOthersAsThatFeatureChanges() {
        FunctionConflictFilter filter = new FunctionConflictFilter();
        List<FunctionInterface> functions = Arrays.asList(
                new Feature(FeatureId.FLASH, "auto", "auto", "on", "off"),
                new Feature(FeatureId.SENSOR_HDR, "off", "on", "off"));
        // The provider is asked again whenever SENSOR_HDR changes and gets the current values. It
        // limits FLASH to "off" while HDR is "on" and returns EMPTY_CONFLICT_PARAM otherwise,
        // which lifts the limit.
        filter.addConflictProvider(new ConflictProvider() {
            @Override
            public FeatureId getProviderFeatureId() {
                return FeatureId.CAPTURE_PROCESS;
            }

            @Override
            public List<FeatureId> getListenedFeatureIds() {
                return Collections.singletonList(FeatureId.SENSOR_HDR);
            }

            @Override
            public Map<FeatureId, ConflictParamInterface> getConflictParams(Map<FeatureId, String> values) {
                return Collections.singletonMap(FeatureId.FLASH, "on".equals(values.get(FeatureId.SENSOR_HDR))
                        ? limitTo("off") : ConflictParamInterface.EMPTY_CONFLICT_PARAM);
            }
        });
        filter.update(null, functions, env);
        assertEquals("auto", filter.getValue(FeatureId.FLASH));

        filter.setFeatureValue(FeatureId.SENSOR_HDR, env, "on");
        assertEquals("off", filter.getValue(FeatureId.FLASH));
        filter.setFeatureValue(FeatureId.SENSOR_HDR, env, "off");
        assertEquals("auto", filter.getValue(FeatureId.FLASH));
    }
}
