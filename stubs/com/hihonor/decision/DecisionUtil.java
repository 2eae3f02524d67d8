// Stand-in for the device's decision service SDK class com.hihonor.decision.DecisionUtil: this
// device has no decision service, so binding never connects and reported events go nowhere.

package com.hihonor.decision;

import android.content.Context;

public class DecisionUtil {
    /**
     * Told when the decision service connects or goes away.
     */
    public interface ServiceCallback {
        void onServiceConnected();

        void onServiceDisConnected();
    }

    /**
     * Sets the connection callback (null clears it).
     */
    public static void h(ServiceCallback callback) {
    }

    /**
     * Binds the decision service.
     */
    public static void f(Context context) {
    }

    /**
     * Reports a user event by name.
     */
    public static void g(String eventName) {
    }

    /**
     * Unbinds the decision service.
     */
    public static void i(Context context) {
    }
}
