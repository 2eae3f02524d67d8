// Stand-in for the device's vendor framework class
// com.hihonor.android.displayengine.DisplayEngineInterface: this device has no display engine, so
// setting a scene fails (-1).

package com.hihonor.android.displayengine;

public class DisplayEngineInterface {
    public int setScene(String scene, String action) {
        return -1;
    }
}
