/*
 * Checks what the super slow-motion activator registers on the default test device: exactly one
 * mode, a SuperSlowMotionMode, a SlowMotionTriggerFunction, and no front slow-motion resolution
 * function.
 */
package com.hihonor.camera2.mode.superslowmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.hihonor.camera2.api.builtin.BuiltinPluginRegistry;
import com.hihonor.camera2.function.resolution.uiservice.FrontSlowMotionResolutionFunction;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivatorTest {
    @Test
    public void withoutFrontBeautySlowMotionOnlyTheBackModeAndItsPlainTriggerRegister() {
        // The activity is built but not set up; only its application is needed to initialise
        // AppUtil.
        AppUtil.initialize(Robolectric.buildActivity(Activity.class).get().getApplication());
        BuiltinPluginRegistry registry = new BuiltinPluginRegistry();
        // start writes straight into the given registry, and the assertions read it back.
        new Activator().start(registry);

        assertEquals(1, registry.getModes().size());
        assertTrue(registry.getModes().get(0).getPlugin() instanceof SuperSlowMotionMode);
        assertTrue(registry.getFunctions().stream().anyMatch(function -> function instanceof SlowMotionTriggerFunction));
        assertFalse(registry.getFunctions().stream()
                .anyMatch(function -> function instanceof FrontSlowMotionResolutionFunction));
    }
}
