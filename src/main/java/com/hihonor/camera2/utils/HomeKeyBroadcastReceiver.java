/*
 * Turns system close-dialog broadcasts into key notifications for one HomeKeyCallback: the
 * broadcast's reason extra "homekey" becomes KEY_HOME and "recentapps" becomes KEY_RECENT. Other
 * reasons are only logged, and other actions are ignored.
 */
package com.hihonor.camera2.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.secure.android.common.intent.SafeIntent;

/**
 * 监听home键.
 *
 */
public class HomeKeyBroadcastReceiver extends BroadcastReceiver {
    public static final int KEY_HOME = 0;

    public static final int KEY_RECENT = 1;

    private static final String TAG = HomeKeyBroadcastReceiver.class.getSimpleName();

    private static final String SYSTEM_HOME_KEY = "homekey";

    private static final String SYSTEM_RECENT_APPS = "recentapps";

    private static final String SYSTEM_REASON = "reason";

    /**
     * May be null; onReceive then still logs but notifies nobody.
     */
    private HomeKeyCallback homeKeyCallback;

    public HomeKeyBroadcastReceiver(HomeKeyCallback homeKeyCallback) {
        this.homeKeyCallback = homeKeyCallback;
    }

    @Override
    public void onReceive(Context context, @NonNull Intent getIntent) {
        // A null context is only logged; handling goes on because context is not used below.
        if (context == null) {
            Logger.d(TAG, "onReceive: context input is null");
        }
        // The action and extras are read through the SafeIntent wrapper instead of the raw intent.
        SafeIntent intent = new SafeIntent(getIntent);
        // Actions other than ACTION_CLOSE_SYSTEM_DIALOGS are dropped without a log line.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String systemReason = intent.getStringExtra(SYSTEM_REASON);
            if (SYSTEM_HOME_KEY.equals(systemReason)) {
                if (homeKeyCallback != null) {
                    homeKeyCallback.notifyKeyDown(KEY_HOME);
                }
                Logger.logD(TAG, "onReceive: mIsHomeKeyDown");
            } else if (SYSTEM_RECENT_APPS.equals(systemReason)) {
                if (homeKeyCallback != null) {
                    homeKeyCallback.notifyKeyDown(KEY_RECENT);
                }
                Logger.logD(TAG, "onReceive: mIsRecentKeyDown");
            } else {
                Logger.logD(TAG, "systemReason: " + systemReason + "is not needed to handle");
            }
        }
    }

    public interface HomeKeyCallback {
        /**
         * homekey notify callback.
         *
         * @param keyCode Input key
         */
        void notifyKeyDown(int keyCode);
    }
}
