/*
 * Checks that asking for an immersive navigation bar on a default Robolectric activity returns
 * false and leaves the hide-navigation layout flag clear on the decor view.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityUtilMendTest {
    @Test
    public void aProductThatIsNotImmersiveKeepsItsNavigationBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The false result and the cleared flag together show nothing was changed on the window.
        assertFalse(ActivityUtil.setImmersiveProductNavigationBar(activity));
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
