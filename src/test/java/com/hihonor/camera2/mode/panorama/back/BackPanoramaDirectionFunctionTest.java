/*
 * Checks the back panorama direction function together with the shared BackPanoramaParameter it
 * writes to. A set changes whether the shot is horizontal, what get returns, the hint id and the
 * listener's log. A value set with the second flag true is still what get returns after the
 * preference changes, unless the conflict parameter restores defaults or disables the feature.
 */
package com.hihonor.camera2.mode.panorama.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.mode.panorama.ParameterChangedListener;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackPanoramaDirectionFunctionTest {
    private final List<String> changes = new ArrayList<>();
    /**
     * Logs only the parameter name of each change and ignores the state.
     */
    private final ParameterChangedListener listener = (state, parameter) -> changes.add(parameter);
    private final BackPanoramaDirectionFunction function = new BackPanoramaDirectionFunction();

    @Before
    public void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
        // The parameter is one shared instance, so the listener is removed again in tearDown;
        // otherwise it would keep logging in later tests.
        BackPanoramaParameter.instance().init();
        BackPanoramaParameter.instance().addParameterChangedListener(listener);
    }

    @After
    public void tearDown() {
        BackPanoramaParameter.instance().removeParameterChangedListener(listener);
    }

    @Test
    public void aChosenDirectionSteersTheShotAndTellsTheModeWithTheDefaultHint() {
        BackPanoramaParameter parameter = BackPanoramaParameter.instance();
        assertTrue("horizontal until chosen", parameter.isHorizontalShot(null));
        // Sets a different hint first, so the test can see set replace it with the asserted value.
        parameter.setHintId(BackPanoramaParameter.HINT_NOT_SHOW);

        assertTrue(function.set("off", false, false, false));
        assertFalse(parameter.isHorizontalShot(null));
        assertEquals("off", function.get(new ConflictParam()));
        assertEquals(-2029649904, parameter.getHintId());
        // Exactly one change, panorama_direction_parameter, reaches the listener.
        assertEquals(List.of("panorama_direction_parameter"), changes);

        function.set("on", false, false, false);
        assertTrue(parameter.isHorizontalShot(null));
        assertEquals("on", function.get(new ConflictParam()));
    }

    @Test
    public void theUsersSavedOrientationWinsUnlessDefaultsAreRestoredOrTheFeatureIsDisabled() {
        // This path needs an environment; the proxy answers null to every call.
        function.env = (FunctionEnvironmentInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {FunctionEnvironmentInterface.class}, (proxy, method, args) -> null);
        function.set("on", true, false, false);
        // The direction preference changes later without the user's choice.
        BackPanoramaParameter.instance().writeBackPanoramaDirectionValue("off");

        // A plain get keeps the earlier on, while restoreDefault reads the off written afterwards.
        assertEquals("on", function.get(new ConflictParam()));
        assertEquals("off", function.get(new ConflictParam().restoreDefault()));
        function.set("on", false, false, false);
        // With disable, get answers off even right after on was set.
        assertEquals("off", function.get(new ConflictParam().disable()));
    }
}
