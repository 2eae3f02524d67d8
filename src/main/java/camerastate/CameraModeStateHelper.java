package camerastate;

import android.os.SystemClock;

/**
 * The state of the rear selfie switches that the reports read: how the last enter came about
 * (entrance) and how the last exit did (export), when each began, and which switch is waiting for
 * its first preview frame. Entrance or export 0 resets that direction. Also kept: the display mode
 * state and whether the dual button shows.
 */
public final class CameraModeStateHelper {
    private static final int NONE = 0;

    private static final int ENTERING = 1;

    private static final int EXITING = 2;

    private static int entrance = NONE;

    private static int export = NONE;

    private static long enterStartTime;

    private static long exitStartTime;

    private static int pendingSwitch = NONE;

    private static boolean isDualButtonShown;

    private static int displayModeState;

    private CameraModeStateHelper() {
    }

    /**
     * Records the start of an enter (isEnter) or an exit with how it came about.
     */
    public static synchronized void recordTransition(int code, boolean isEnter) {
        long now = code == NONE ? 0L : SystemClock.elapsedRealtime();
        if (isEnter) {
            entrance = code;
            enterStartTime = now;
        } else {
            export = code;
            exitStartTime = now;
        }
        if (code == NONE && pendingSwitch == (isEnter ? ENTERING : EXITING)) {
            pendingSwitch = NONE;
        }
    }

    /**
     * Marks the switch that now waits for its first preview frame.
     */
    public static synchronized void setRearSelfieEntering(boolean isEntering) {
        pendingSwitch = isEntering ? ENTERING : EXITING;
    }

    public static synchronized boolean isEnteringRearSelfie() {
        return pendingSwitch == ENTERING;
    }

    public static synchronized boolean isExitingRearSelfie() {
        return pendingSwitch == EXITING;
    }

    public static synchronized int getEntrance() {
        return entrance;
    }

    public static synchronized int getExport() {
        return export;
    }

    /**
     * Milliseconds from the recorded enter to now; taking it ends the waiting enter, so it is
     * reported once.
     */
    public static synchronized long getEnterDuration() {
        if (pendingSwitch == ENTERING) {
            pendingSwitch = NONE;
        }
        return enterStartTime == 0L ? 0L : SystemClock.elapsedRealtime() - enterStartTime;
    }

    /**
     * Milliseconds from the recorded exit to now; taking it ends the waiting exit, so it is
     * reported once.
     */
    public static synchronized long getExitDuration() {
        if (pendingSwitch == EXITING) {
            pendingSwitch = NONE;
        }
        return exitStartTime == 0L ? 0L : SystemClock.elapsedRealtime() - exitStartTime;
    }

    /**
     * No switch is started from the guide tip.
     */
    public static boolean getFromGuideTip() {
        return false;
    }

    /**
     * No mode name is recorded here; the reports then name no mode.
     */
    public static String getCurrentModeName() {
        return null;
    }

    /**
     * No mode is recorded for the selfie state, so no mode counts as its first flip.
     */
    public static String getSelfieModeState() {
        return null;
    }

    /**
     * No mode is recorded for the normal state, so no mode counts as its first flip.
     */
    public static String getNormalModeState() {
        return null;
    }

    public static synchronized void setDualButtonShown(boolean isShown) {
        isDualButtonShown = isShown;
    }

    /**
     * Keeps the display mode the activity switched to; isShown tells whether the dual button
     * shows with it.
     */
    public static synchronized void setDisplayModeState(int displayMode, boolean isShown) {
        displayModeState = displayMode;
        isDualButtonShown = isShown;
    }
}
