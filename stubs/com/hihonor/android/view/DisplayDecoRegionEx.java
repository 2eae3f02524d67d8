// Stand-in for the device's vendor framework class com.hihonor.android.view.DisplayDecoRegionEx:
// the screen region taken by the display's decoration (notch, hole); on this device it is empty.

package com.hihonor.android.view;

import android.graphics.Rect;

public class DisplayDecoRegionEx {
    private final Rect decoRegion;

    DisplayDecoRegionEx(Rect decoRegion) {
        this.decoRegion = decoRegion;
    }

    public Rect getDecoRegion() {
        return new Rect(decoRegion);
    }
}
