/*
 * Checks how a ToggleButtonMenuItem passes switch changes on. One test links two items as each
 * other's value-changed listeners and expects a tap on either switch to flip the other, while only
 * the tapped item's own checked-change listener fires. The other test expects swap data that
 * leaves the switch as it is not to absorb the following user toggle. Both build items inside a
 * Robolectric activity so the item layout can inflate.
 */
package com.hihonor.camera2.ui.menu.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.uiservice.renderer.UiMarkSwapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToggleButtonMenuItemTest {
    /**
     * Reaches the inner switch through its layout id, so a test toggles it the way a tap would
     * rather than calling a setter on the item.
     */
    private static CompoundButton switchOf(ToggleButtonMenuItem item) {
        return item.findViewById(R.id.menu_switch_style_switch);
    }

    @Test
    public void aUserToggleReachesItsListenerAndTheTwinItemWithoutEchoingBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToggleButtonMenuItem menuItem = new ToggleButtonMenuItem(activity);
        ToggleButtonMenuItem barItem = new ToggleButtonMenuItem(activity);
        List<String> changes = new ArrayList<>();
        menuItem.setOnCheckedChangeListener((button, checked) -> changes.add("menu:" + checked));
        barItem.setOnCheckedChangeListener((button, checked) -> changes.add("bar:" + checked));
        // Linking in both directions forms a loop; the expected change list below shows that the
        // mirrored update neither comes back as a listener call nor flips the source again.
        menuItem.addOnViewValueChangedListener(Location.FUNCTION_BAR, barItem);
        barItem.addOnViewValueChangedListener(Location.FUNCTION_BAR, menuItem);

        switchOf(menuItem).toggle();
        assertTrue(barItem.isChecked());
        switchOf(barItem).toggle();
        assertEquals(false, menuItem.isChecked());
        // each user change is reported once, by the item the user touched
        assertEquals(Arrays.asList("menu:true", "bar:false"), changes);
    }

    @Test
    public void swapDataThatChangesNothingDoesNotSwallowTheNextUserToggle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToggleButtonMenuItem item = new ToggleButtonMenuItem(activity);
        List<Boolean> changes = new ArrayList<>();
        item.setOnCheckedChangeListener((button, checked) -> changes.add(checked));

        // The item starts unchecked, so "off" matches its state; a toggle afterwards must still
        // reach the listener with true.
        item.onChangedValue(new UiMarkSwapData("off"));
        switchOf(item).toggle();

        assertEquals(Arrays.asList(true), changes);
    }
}
