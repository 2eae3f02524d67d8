/*
 * Calls the receiver directly with the abnormal SD action and a volume state, and counts how often
 * the static callback runs. The callback and the attached flag are static, so each test resets
 * them afterwards.
 */
package com.hihonor.camera2.function.abnormalsdcarddetect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbnormalSdCardBroadcastControllerTest {
    /**
     * Incremented by the callback; it is an instance field, so each test starts at zero.
     */
    private int notices;

    /**
     * Each broadcast goes to a new receiver, and the looper is idled so any work posted to the
     * main thread runs before the count is read.
     */
    private void receive(int volumeState) {
        Intent intent = new Intent("com.hihonor.storage.MEDIA_ABNORMAL_SD")
                .putExtra("android.os.storage.extra.VOLUME_NEW_STATE", volumeState);
        new AbnormalSdCardBroadcastController.AbnormalSdCardBroadcastReceiver()
                .onReceive(RuntimeEnvironment.getApplication(), intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void detach() {
        // Without this reset, the static callback and attached flag would carry over into the next
        // test.
        AbnormalSdCardBroadcastController.setPluginDetached();
        AbnormalSdCardBroadcastController.setCallback(null);
    }

    @Test
    public void anAbnormalCardStateReachesTheAttachedPluginOnly() {
        AbnormalSdCardBroadcastController.setCallback(() -> notices++);
        AbnormalSdCardBroadcastController.setPluginAttached();
        // States 21 and 26 each reach the callback.
        receive(21);
        receive(26);
        assertEquals(2, notices);

        // States 20, 27 and 0 do not reach it, so the count stays at 2.
        receive(20);
        receive(27);
        receive(0);
        assertEquals(2, notices);

        // Once detached, even state 23 is ignored.
        AbnormalSdCardBroadcastController.setPluginDetached();
        receive(23);
        assertEquals(2, notices);
    }
}
