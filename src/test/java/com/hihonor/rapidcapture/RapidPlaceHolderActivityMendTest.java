/*
 * Checks that RapidPlaceHolderActivity.getInstance still returns the newest placeholder after an
 * older one is destroyed. The older activity is torn down only after the second one has been set
 * up, so its teardown must not clear the reference held for the newer one.
 */
package com.hihonor.rapidcapture;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RapidPlaceHolderActivityMendTest {
    @Test
    public void theOldPlaceHolderGoingAwayLeavesTheNewOneToBeFinished() {
        ActivityController<RapidPlaceHolderActivity> old = Robolectric.buildActivity(RapidPlaceHolderActivity.class)
                .setup();
        RapidPlaceHolderActivity relaunched = Robolectric.buildActivity(RapidPlaceHolderActivity.class).setup().get();
        // The order matters: the old activity is destroyed after the relaunched one is created,
        // which is the case under test.
        old.pause().stop().destroy();
        assertSame(relaunched, RapidPlaceHolderActivity.getInstance());
    }
}
