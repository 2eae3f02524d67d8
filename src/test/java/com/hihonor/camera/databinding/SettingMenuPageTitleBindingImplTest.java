/*
 * Checks that the generated binding of the settings page title uses the model's default start
 * padding as the back icon's start margin, and that it keeps tracking it. The cases are the first
 * bind, a change of the observed value, and a model swap after which the old model is ignored.
 */
package com.hihonor.camera.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hihonor.camera2.ui.model.HwResourceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingMenuPageTitleBindingImplTest {
    /**
     * Reads the back icon's start margin, in pixels, from its margin layout params.
     */
    private static int marginStart(SettingMenuPageTitleBinding binding) {
        return ((ViewGroup.MarginLayoutParams) binding.ivMenuBack.getLayoutParams()).getMarginStart();
    }

    @Test
    public void theBackIconMarginFollowsTheBoundModelAndItsChanges() {
        SettingMenuPageTitleBinding binding = SettingMenuPageTitleBinding.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()));
        assertTrue(binding instanceof SettingMenuPageTitleBindingImpl);
        HwResourceModel model = new HwResourceModel();
        model.getDefaultPaddingStart().set(16f);
        // setVariable returns true for a variable id the binding knows and false otherwise; id 3
        // is accepted for the model and 99 is refused.
        assertTrue(binding.setVariable(3, model));
        assertFalse(binding.setVariable(99, model));
        binding.executePendingBindings();
        // The 16f padding reads back as a margin of 16 in this setup.
        assertEquals(16, marginStart(binding));

        // a change of the observed field marks the binding dirty and the next pass applies it
        model.getDefaultPaddingStart().set(24f);
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertEquals(24, marginStart(binding));
        assertFalse(binding.hasPendingBindings());

        // after the model is replaced the old one is no longer observed
        HwResourceModel other = new HwResourceModel();
        other.getDefaultPaddingStart().set(8f);
        binding.setVariable(3, other);
        binding.executePendingBindings();
        assertEquals(8, marginStart(binding));
        model.getDefaultPaddingStart().set(40f);
        // Setting 40f on the replaced model would otherwise mark the binding dirty, as the 24f
        // change did above.
        assertFalse(binding.hasPendingBindings());
    }
}
