/*
 * Receives broadcasts, and for the user-switched action reads the new user's id from the intent
 * and passes it to each registered listener. Other actions and null intents are ignored. The
 * intent is wrapped in SafeIntent before its action and extra are read.
 */
package com.hihonor.camera2.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.camera.utils.Logger;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

/**
 * User Switching Receiver.
 */
public final class UserSwitchingReceiver extends BroadcastReceiver {
    private static final String TAG = "UserSwitchingReceiver";

    /**
     * Holds UserSwitchingReceiverListener entries; addListener skips duplicates, so each listener
     * is called at most once per broadcast.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * addListener.
     *
     * @param listener the listener
     */
    public final void addListener(UserSwitchingReceiverListener listener) {
        if (listeners == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove listener.
     *
     * @param listener which listener to remove
     */
    public final void removeListener(UserSwitchingReceiverListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        if ("android.intent.action.USER_SWITCHED".equals(action)) {
            Logger.d(TAG, "receive ACTION_USER_SWITCHED");
            // A missing user_handle extra gives a user id of 0.
            int userId = safeIntent.getIntExtra("android.intent.extra.user_handle", 0);
            Logger.d(TAG, "userId is " + userId);
            // call back
            if (listeners != null) {
                // Listeners are called in the order they were added.
                for (Object listener : listeners) {
                    ((UserSwitchingReceiverListener) listener).onUserSwitchedFinished(userId);
                }
            }
        }
    }

    /**
     * On User Switched Finished Listener.
     */
    public interface UserSwitchingReceiverListener {
        /**
         * Call This Function when User Changed.
         *
         * @param userId current user id.
         */
        void onUserSwitchedFinished(int userId);
    }
}
