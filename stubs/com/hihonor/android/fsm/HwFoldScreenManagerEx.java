// Stand-in for the device's vendor framework class com.hihonor.android.fsm.HwFoldScreenManagerEx:
// this device does not fold, so it has one display mode, no fold state changes, and registered
// listeners are never called.

package com.hihonor.android.fsm;

import android.os.Bundle;

public class HwFoldScreenManagerEx {
    /**
     * Display mode of a device that does not fold.
     */
    private static final int DISPLAY_MODE_UNKNOWN = 0;

    /**
     * Fold state of a device that does not fold.
     */
    private static final int FOLD_STATE_UNKNOWN = 0;

    /**
     * Told when the display mode changes.
     */
    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    /**
     * Told when the fold state changes.
     */
    public interface FoldableStateListener {
        void onStateChange(Bundle extra);
    }

    /**
     * Asked to show a fold tip.
     */
    public interface FoldFsmTipsRequestListener {
        void onRequestFsmTips(int reqTipsType, Bundle data);
    }

    public static boolean isFoldable() {
        return false;
    }

    public static boolean isInwardFoldDevice() {
        return false;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }

    public static int getFoldableState() {
        return FOLD_STATE_UNKNOWN;
    }

    /**
     * A device that does not fold cannot change its display mode (-1).
     */
    public static int setDisplayMode(int mode) {
        return -1;
    }

    public static void setCoordinationRearDisplayMode(int mode) {
    }

    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        return false;
    }

    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        return false;
    }

    public static boolean registerFoldableState(FoldableStateListener listener, int type) {
        return false;
    }

    public static boolean unregisterFoldableState(FoldableStateListener listener) {
        return false;
    }

    public static boolean registerFsmTipsRequestListener(FoldFsmTipsRequestListener listener, int type) {
        return false;
    }

    public static boolean unregisterFsmTipsRequestListener(FoldFsmTipsRequestListener listener) {
        return false;
    }
}
