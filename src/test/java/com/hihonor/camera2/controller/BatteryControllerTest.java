/*
 * Checks that the battery controller turns battery broadcasts into whole percents for its
 * listeners while it is registered.
 */
package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BatteryControllerTest {
    @Test
    public void listenersHearTheBatteryPercentUntilUnregisteredAndABadScaleIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BatteryController controller = new BatteryController(activity);
        List<Integer> percents = new ArrayList<>();
        controller.addListener(percents::add);
        controller.register();

        // 37 of 50 gives 37 * 100 / 50 = 74.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        // A scale of 0 gives no percent, and the broadcast is dropped instead of being divided by
        // zero.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 0));
        // 1 of 3 is 33.3 percent and reaches the listener as 33.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 1).putExtra("scale", 3));
        // Broadcast receivers run on the main looper, so the looper is run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(74, 33), percents);

        controller.unregister();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        // After unregister, the fourth broadcast adds nothing and the two earlier percents remain.
        assertEquals(2, percents.size());
    }
}
