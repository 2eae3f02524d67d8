/*
 * Tests that ending a touch on SeekBarMenuItem's bar without moving the thumb reports the current
 * value unchanged and leaves the bar at progress 500.
 */
package com.hihonor.camera2.ui.menu.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SeekBarMenuItemMendTest {
    @Test
    public void releasingTheThumbWithoutMovingItKeepsTheValue() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        SeekBarMenuItem item = new SeekBarMenuItem(RuntimeEnvironment.getApplication());
        List<Float> reported = new ArrayList<>();
        // The range is −4 to 4 and the value starts at 1; the listener stores each value reported
        // and ignores whether it came from touch.
        item.init("exposure", new int[] {-4, 4}, 1f, 1f, (value, byTouch) -> reported.add(value));
        SeekBar seekBar = item.findViewById(R.id.menu_seekbar_item_seekbar);
        // The shadow exposes the listener the item set on its bar, so the stop can be sent with no
        // progress change before it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Exactly one report, carrying the starting value 1.
        assertEquals(List.of(1f), reported);
        // Progress stays at 500, the position matching the value 1.
        assertEquals(500, seekBar.getProgress());
    }
}
