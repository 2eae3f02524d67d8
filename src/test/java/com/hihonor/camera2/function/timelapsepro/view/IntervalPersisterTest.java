/*
 * Checks that an interval stored through one IntervalPersister is read back by a second, new
 * instance, so the stored value does not depend on the instance that wrote it.
 */
package com.hihonor.camera2.function.timelapsepro.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntervalPersisterTest {
    @Test
    public void theChosenTimeLapseIntervalIsReadBack() {
        // PreferencesUtil gets the test application before either persister is used.
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
        IntervalPersister persister = new IntervalPersister();
        persister.persist("60");
        assertEquals("60", new IntervalPersister().read());
    }
}
