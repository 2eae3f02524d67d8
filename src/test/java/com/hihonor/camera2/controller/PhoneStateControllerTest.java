/*
 * Checks that PhoneStateController, once listening, turns telephony call-state changes into the
 * listener's ring, hook and hangup callbacks, and reports nothing after stopListening.
 */
package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneStateControllerTest {
    @Test
    public void aCallIsReportedAsRingingOrOffHookAndItsEndOnlyAfterOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // READ_PHONE_STATE is granted before startListening, so the listening the controller sets
        // up is permitted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        List<String> heard = new ArrayList<>();
        PhoneStateController controller = new PhoneStateController(activity);
        controller.addListener(new PhoneStateController.OnPhoneStateChangedListener() {
            @Override
            public void onHangup() {
                heard.add("hangup");
            }

            @Override
            public void onCallRing() {
                heard.add("ring");
            }

            @Override
            public void onCallHook() {
                heard.add("hook");
            }
        });
        controller.startListening();

        // The IDLE state before any call gives no hangup. Only the IDLE after ringing and off-hook
        // does, which gives the sequence ring, hook, hangup.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Callbacks queued on the main looper run here, before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ring", "hook", "hangup"), heard);

        // After stopListening, a new ring adds nothing, and the list stays at three entries.
        controller.stopListening();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, heard.size());
    }
}
