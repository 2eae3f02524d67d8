/*
 * Robolectric test checking that the Resources object FunctionBase builds for a given context
 * resolves a string to the same text the context itself returns.
 */
package com.hihonor.camera2.functionbase;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FunctionBaseTest {
    @Test
    public void resourcesMadeForAContextReadItsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        // The second constructor argument is passed as null; only the context-based resource
        // lookup is exercised.
        FunctionBase function = new FunctionBase(context, null);
        assertEquals(context.getString(R.string.accessibility_natural_speed_recording),
                function.getResources(context).getString(R.string.accessibility_natural_speed_recording));
    }
}
