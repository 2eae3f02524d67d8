// Stand-in for the device's vendor framework class com.hihonor.android.pc.HwPCManagerEx: this
// device has no PC mode, so it is never cast to a computer.

package com.hihonor.android.pc;

public class HwPCManagerEx {
    public static boolean isInWindowsCastMode() {
        return false;
    }
}
