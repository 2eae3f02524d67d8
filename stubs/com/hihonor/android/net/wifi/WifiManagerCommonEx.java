// Stand-in for the device's vendor framework class
// com.hihonor.android.net.wifi.WifiManagerCommonEx: this device gives no metered hint for its Wi-
// Fi.

package com.hihonor.android.net.wifi;

import android.content.Context;

public class WifiManagerCommonEx {
    public static boolean getHwMeteredHint(Context context) {
        return false;
    }
}
