// Stand-in for the device's vendor framework class com.hihonor.android.app.ActivityManagerEx:
// the current user is the device owner, as on a phone with one user.

package com.hihonor.android.app;

public class ActivityManagerEx {
    public static int getCurrentUser() {
        return 0;
    }
}
