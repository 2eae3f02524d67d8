/*
 * Static wrappers over HwFoldScreenManagerEx for a foldable camera: reading the display mode and
 * fold state, setting the display mode, and registering or unregistering fold display,
 * foldable-state and tips-request listeners. Each listener call catches and logs its failures
 * instead of throwing. Showing tips and setting the rear display state are reached by reflection,
 * and a successful rear-state request sets the public isRearStateChanging flag, which only
 * setRearStateChanged clears. The public constants are request codes, reasons, tip types and
 * Bundle keys for callers to use with these methods.
 */
package com.hihonor.camera2.utils;

import android.os.Bundle;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.camera.utils.Logger;

public class FoldScreenManager {
    public static final String CAMERA_FRONT_ID = "1";
    public static final String CAMERA_REAR_ID = "0";
    private static final String FOLD_MANAGER_CLASS = "com.hihonor.android.fsm.HwFoldScreenManagerEx";
    private static final int INVALID_VALUE = -1;
    public static final long KEY_EVENT_BARRIER_KEEP_TIME = 3000;
    public static final String KEY_TIPS_INT_DISPLAY_MODE = "KEY_TIPS_INT_DISPLAY_MODE";
    public static final String KEY_TIPS_INT_REMOVED_REASON = "KEY_TIPS_INT_REMOVED_REASON";
    public static final String KEY_TIPS_INT_VIEW_TYPE = "KEY_TIPS_INT_VIEW_TYPE";
    public static final String KEY_TIPS_STR_CAMERA_ID = "KEY_TIPS_STR_CAMERA_ID";
    private static final int LISTENER_TYPE_FOLD = 1;
    public static final int REASON_REMOVE_TIPS_FOR_USER_CLOSE = 3;
    public static final int REQ_BROADCAST_TIPS_REMOVED = 4;
    public static final int REQ_REMOVE_TIPS = 1;
    public static final int REQ_SHOW_TIPS = 2;
    private static final String REQ_SHOW_TIPS_TO_FSM = "reqShowTipsToFsm";
    private static final String TAG;
    public static final int TIPS_TYPE_ANIMATION_FLIP = 1;
    public static final int TIPS_TYPE_DIALOG_FOLD = 0;
    public static final int TIPS_TYPE_DIALOG_INTELLIGENT_FLIP = 2;
    /**
     * Public and also exposed by a getter of the same name; it is set true by setRearDisplayState
     * and changed otherwise only through setRearStateChanged.
     */
    public static boolean isRearStateChanging;

    /**
     * Private so the class is used only through its static methods.
     */
    private FoldScreenManager() {
    }

    static {
        TAG = "FoldScreenManager";
    }

    public static int getDisplayMode() {
        return HwFoldScreenManagerEx.getDisplayMode();
    }

    public static int getFoldState() {
        return HwFoldScreenManagerEx.getFoldableState();
    }

    public static boolean isRearStateChanging() {
        return isRearStateChanging;
    }

    public static void registerFoldDisplayStateChangeListener(HwFoldScreenManagerEx.FoldDisplayModeListener listener) {
        try {
            Logger.d(TAG, "registerFoldDisplayStateChangeListener: ");
            // NoSuchMethodError is an Error, not an Exception, so it needs its own catch; the
            // final Exception clause would not catch it.
            HwFoldScreenManagerEx.registerFoldDisplayMode(listener);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Register fold display state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError e) {
            Logger.e(TAG, "Not found such method.");
        } catch (Exception e) {
            Logger.e(TAG, "registerFoldDisplayStateChangeListener Exception");
        }
    }

    public static void registerFoldableStateListener(HwFoldScreenManagerEx.FoldableStateListener foldableStateListener) {
        try {
            Logger.d(TAG, "registerFoldableStateListener: ");
            // The literal 1 is the LISTENER_TYPE_FOLD value.
            HwFoldScreenManagerEx.registerFoldableState(foldableStateListener, 1);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Register fold able state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError e) {
            Logger.e(TAG, "Not found such method.");
        } catch (Exception e) {
            Logger.e(TAG, "registerFoldableStateListener Exception");
        }
    }

    public static void registerFsmTipsRequestListener(HwFoldScreenManagerEx.FoldFsmTipsRequestListener foldFsmTipsRequestListener, int i) {
        try {
            Logger.d(TAG, "Register fsm tips request listener: ");
            HwFoldScreenManagerEx.registerFsmTipsRequestListener(foldFsmTipsRequestListener, i);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Register fsm tips request listener error with IllegalArgumentException");
        } catch (NoSuchMethodError e) {
            Logger.e(TAG, "Not found such method.");
        } catch (Exception e) {
            Logger.e(TAG, "Register fsm tips request listener Exception");
        }
    }

    public static void reqShowTipsToFsm(int i, Bundle bundle) {
        // The method is found by its name and its (int, Bundle) parameter types through the
        // ReflectClass and ReflectMethod helpers; this method catches nothing itself, and the log
        // line runs after the call returns.
        ReflectClass reflectClass = new ReflectClass(FOLD_MANAGER_CLASS);
        new ReflectMethod(reflectClass, REQ_SHOW_TIPS_TO_FSM, Integer.TYPE, Bundle.class).invokeS(Integer.valueOf(i), bundle);
        Logger.d(TAG, "req show tips to fsm " + i);
    }

    public static int setDisplayMode(int i) {
        try {
            Logger.d(TAG, "setDisplayMode displayMode =" + i);
            // Any Exception gives -1 (the INVALID_VALUE value), so callers must check for it;
            // Errors are not caught here.
            return HwFoldScreenManagerEx.setDisplayMode(i);
        } catch (Exception e) {
            Logger.e(TAG, "setDisplayMode got an exception: " + CameraUtil.getExceptionMessage(e));
            return -1;
        }
    }

    public static void setRearDisplayState(int i) {
        try {
            Log begin = Log.begin(TAG, "requestScreenState");
            // A static method is invoked with a null receiver. If the class or method cannot be
            // found or the call throws, the catch logs it, the flag is not set and begin.end() is
            // skipped.
            Class.forName(FOLD_MANAGER_CLASS).getMethod("setRearDisplayState", Integer.TYPE).invoke(null, Integer.valueOf(i));
            // Set only after invoke returns without an exception; a caller must later clear it
            // with setRearStateChanged(false).
            setRearStateChanged(true);
            begin.end();
        } catch (Exception e) {
            Logger.e(TAG, "setRearDisplayState got an exception: " + CameraUtil.getExceptionMessage(e));
        }
    }

    public static void setRearStateChanged(boolean z) {
        isRearStateChanging = z;
    }

    public static void unRegisterFoldDisplayStateChangeListener(HwFoldScreenManagerEx.FoldDisplayModeListener foldDisplayModeListener) {
        try {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldDisplayModeListener);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Unregister fold display state change listener error with IllegalArgumentException");
        } catch (NoSuchMethodError e) {
            Logger.e(TAG, "Error. Not found such method. ");
        } catch (Exception e) {
            Logger.e(TAG, "unRegisterFoldDisplayStateChangeListener Exception");
        }
    }

    public static void unregisterFoldableStateListener(HwFoldScreenManagerEx.FoldableStateListener foldableStateListener) {
        try {
            HwFoldScreenManagerEx.unregisterFoldableState(foldableStateListener);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Unregister fold able state listener error with IllegalArgumentException");
        } catch (NoSuchMethodError e) {
            Logger.e(TAG, "Error. Not found such method. ");
        } catch (Exception e) {
            Logger.e(TAG, "Unregister fold able state listener Exception");
        }
    }

    public static void unregisterFsmTipsRequestListener(HwFoldScreenManagerEx.FoldFsmTipsRequestListener foldFsmTipsRequestListener) {
        try {
            HwFoldScreenManagerEx.unregisterFsmTipsRequestListener(foldFsmTipsRequestListener);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Unregister fsm tips request listener error with IllegalArgumentException");
        } catch (NoSuchMethodError e) {
            Logger.e(TAG, "Error. Not found such method. ");
        } catch (Exception e) {
            Logger.e(TAG, "Unregister fsm tips request listener Exception");
        }
    }
}
