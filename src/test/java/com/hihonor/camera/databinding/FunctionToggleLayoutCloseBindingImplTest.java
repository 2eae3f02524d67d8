/*
 * Inflates the generated binding of the close toggle layout with the application's inflater and
 * checks that its background field is the view with the matching id.
 */
package com.hihonor.camera.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunctionToggleLayoutCloseBindingImplTest {
    @Test
    public void theCloseToggleInflatesWithItsBackgroundInPlace() {
        FunctionToggleLayoutCloseBinding binding = FunctionToggleLayoutCloseBinding.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()));
        // A null field would throw on getId(), and a field pointing at another view would give a
        // different id.
        assertEquals(R.id.function_bar_toggle_close_bg, binding.functionBarToggleCloseBg.getId());
    }
}
