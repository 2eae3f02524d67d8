/*
 * Feeds broadcasts straight into UserSwitchingReceiver.onReceive and records the user ids its
 * listener hears.
 */
package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserSwitchingReceiverTest {
    @Test
    public void eachListenerHearsTheNewUserOnceAndOtherBroadcastsAreIgnored() {
        List<Integer> users = new ArrayList<>();
        // The same listener is added twice, yet it hears each switch only once, so a duplicate add
        // is not kept.
        UserSwitchingReceiver.UserSwitchingReceiverListener listener = users::add;
        UserSwitchingReceiver receiver = new UserSwitchingReceiver();
        receiver.addListener(listener);
        receiver.addListener(listener);

        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("android.intent.action.USER_SWITCHED").putExtra("android.intent.extra.user_handle", 10));
        // A switch without the user-handle extra is reported as user 0, and USER_ADDED is ignored,
        // which gives [10, 0].
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("android.intent.action.USER_SWITCHED"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("android.intent.action.USER_ADDED"));
        assertEquals(List.of(10, 0), users);

        // One removal is enough even after two adds: the next switch reaches nobody.
        receiver.removeListener(listener);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("android.intent.action.USER_SWITCHED"));
        assertEquals(2, users.size());
    }
}
