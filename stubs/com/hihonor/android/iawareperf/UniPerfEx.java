// Stand-in for the device's vendor framework class com.hihonor.android.iawareperf.UniPerfEx: this
// device has no performance hint service, so hints change nothing.

package com.hihonor.android.iawareperf;

public class UniPerfEx {
    private static final UniPerfEx INSTANCE = new UniPerfEx();

    private UniPerfEx() {
    }

    public static UniPerfEx getInstance() {
        return INSTANCE;
    }

    public int uniPerfEvent(int eventId, String payload, int... values) {
        return -1;
    }
}
