/*
 * Turns the AF_STATE of each camera2 capture result into focus-move-start, focus-move-stop and
 * focus-completed callbacks. Callers set the focus mode, and a trigger sequence id through
 * setTrigger. For each result, notifyAutoFocus skips a settling window after an AUTO-mode trigger,
 * repeated frames, null states and frames from before the trigger sequence. Only then does it
 * decide, per focus mode, which callbacks to fire. Every public method is synchronized, so the
 * trigger flags, last state and frame count are shared under the instance lock.
 */
package com.hihonor.camera2.function.focus.operation.focus;

import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_INACTIVE;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

import androidx.annotation.NonNull;

import camerakeys.CaptureResultKeys2;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.function.focus.IfocusContext;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.Objects;

/**
 * Notify call back on state change in auto focus, with judge from AF_STATE.
 */
public class AutoFocusNotifier {
    private static final String TAG = "AutoFocusNotifier";

    /**
     * Value of the default ID.
     */
    private static final int DEFAULT_ID = -1;

    /**
     * Number of frames ignored after an auto focus lock.
     */
    private static final int WAIT_FRAMES = 6;

    /**
     * Limits the unchanged-frame log to at most one line per 1000 ms.
     */
    private static final int UNCHANGED_AF_STATE_PRINT_INTERVAL_MS = 1000;

    private final AutoFocusStateCallback stateCallback;

    /**
     * Gates every move-start and move-stop message; no method in this class reassigns it.
     */
    private boolean isEnableFocusMoveMessages = true; //default value
    /**
     * Stays null until the first non-null AF state is recorded, and canLockImmediately returns
     * false while it is null.
     */
    private Integer lastAfState;
    private int lastSequenceId;
    private int focusMode;
    /**
     * With -1, every result counts as having reached the trigger until setTrigger supplies a real
     * id.
     */
    private int triggerSequenceId = DEFAULT_ID;
    /**
     * True while a trigger is still awaiting its completion; while it is false, notifyAutoFocus
     * ignores every frame after recording its state.
     */
    private boolean hasTriggerChanged = true;
    /**
     * True when the previous processed continuous-mode frame was PASSIVE_SCAN, so a single
     * move-stop is sent when scanning ends in a lock or INACTIVE.
     */
    private boolean isAfInMotion;
    private boolean isTriggerSequenceIdReached;
    /**
     * Counts skipped AUTO-mode frames, but only from the point the trigger sequence has been
     * reached.
     */
    private int waitedFrames;
    private long lastUnchangedAfStatePrintTime = 0;
    /**
     * The caller's request from setTrigger; notifyAutoFocus shadows it with a local of the same
     * name, so the field is always read there as this.isNotifyCompleted.
     */
    private boolean isNotifyCompleted;
    private IfocusContext ifocusContext = null;

    /**
     * Construct with a callback.
     *
     * @param callback the callback to notify.
     * @param ifocusContext ifocusContext.
     */
    public AutoFocusNotifier(AutoFocusStateCallback callback,
            IfocusContext ifocusContext) {
        stateCallback = callback;
        this.ifocusContext = ifocusContext;
    }

    /**
     * Prefers the vendor AF_REGION int array and falls back to the first standard
     * CONTROL_AF_REGIONS rectangle; if both fail, the region passed on may be null.
     */
    private void handleAfInMove(@NonNull CaptureResult result) {
        Logger.i(TAG, "on focus move start.");
        int[] data = null;
        try {
            data = result.get(CaptureResultKeys2.AF_REGION);
        } catch (Exception e) {
            Logger.e(TAG, "get " + CaptureResultKeys2.AF_REGION
                    + " failed." + CameraUtil.getExceptionMessage(e));
        }
        RectRegion region = RectRegion.fromIntArray(data);
        if (region == null) {
            MeteringRectangle[] array = null;
            Logger.i(TAG, CaptureResultKeys2.AF_REGION + " null data");
            try {
                array = result.get(CaptureResult.CONTROL_AF_REGIONS);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "get " + CaptureResult.CONTROL_AF_REGIONS + " failed."
                        + e.getMessage());
            }
            if (array != null && array.length > 0) {
                region = RectRegion.fromMeteringRectangle(array[0]);
            }
        }
        Logger.d(TAG, "af_region :" + region);
        stateCallback.onFocusMoveStart(region);
    }

    /**
     * Frames from before the trigger's own request are skipped but not counted, so they do not
     * shorten the settling window.
     */
    private void increaseCount(Integer afState, int sequenceId) {
        Logger.d(TAG, Logger.Domain.MISC, "Ignore waiting frame, af_state:" + afState
                + ",sequenceId: " + sequenceId + ",waitFrames:" + waitedFrames);
        if (isTriggerSequenceIdReached) {
            waitedFrames++;
        }
    }

    /**
     * Set the trigger info.
     *
     * @param id               the sequence of id
     * @param isNotifyCompleted is need completed notify
     */
    public synchronized void setTrigger(int id, boolean isNotifyCompleted) {
        Logger.d(TAG, "Set trigger sequence id: "
                + id + " isNotifyCompleted : " + isNotifyCompleted);
        // Repeating the same id resets nothing, so the wait count and the reached flag survive and
        // only the completion request is updated.
        if (id != triggerSequenceId) {
            hasTriggerChanged = true;
            triggerSequenceId = id;
            waitedFrames = 0;
            isTriggerSequenceIdReached = false;
        }
        this.isNotifyCompleted = isNotifyCompleted;
    }

    /**
     * Get control af mode.
     * @return focus mod.
     */
    public synchronized int getControlAfMode() {
        return this.focusMode;
    }

    public synchronized void setFocusMode(int mode) {
        focusMode = mode;
    }

    /**
     * Use for notifying onfocuscompleted immediately without waiting for frames.
     */
    public synchronized void onLockImmediately() {
        // With this flag cleared, notifyAutoFocus drops every following frame until setTrigger is
        // called with a different id.
        hasTriggerChanged = false;
    }

    /**
     * Test whether use auto focus can lock immediately.
     *
     * @return true if use auto focus can lock immediately
     */
    public synchronized boolean canLockImmediately() {
        if (lastAfState == null) {
            return false;
        }
        // An AUTO trigger that still awaits a completion notice has to go through the frame wait,
        // so it never locks immediately.
        if (hasTriggerChanged && isNotifyCompleted && focusMode == CaptureRequest.CONTROL_AF_MODE_AUTO) {
            return false;
        }

        // Example: CONTINUOUS_PICTURE with a last state of PASSIVE_FOCUSED gives true;
        // CONTINUOUS_PICTURE with PASSIVE_SCAN, or any AUTO-mode case, gives false.
        return (focusMode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                || focusMode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) &&
                (lastAfState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED
                        || lastAfState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
    }

    /**
     * Whether to call back after the focus process has ended.
     *
     * @param result the result of current capture.
     */
    // Checker reports that a switch case falls through to the next case.
    // There must be at least two cases, and the StatementGroup before the
    // second case must not end in a break, throw, or unconditional method call.
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SF_SWITCH_FALLTHROUGH")
    public synchronized void notifyAutoFocus(@NonNull CaptureResult result) {
        final Logger.Domain domain = Logger.Domain.MISC;

        boolean isFocusSuccess = false;
        boolean isNotifyCompleted = false;
        boolean isAfInMove = false;
        boolean isSendMovingMessage = false;//Focus movement start in progress.

        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        int sequenceId = result.getSequenceId();

        // Once set, the reached flag stays set until setTrigger is called with a different id.
        if (sequenceId >= triggerSequenceId) {
            isTriggerSequenceIdReached = true;
        }

        // Runs before the dedupe and null checks, so skipped frames never update lastAfState.
        // Example: after setTrigger(10, true), results 8 and 9 are skipped without counting. From
        // result 10 on, seven frames are skipped while waitedFrames goes from 0 to 7. The eighth
        // frame, seen with waitedFrames at 7, is processed.
        if (focusMode == CaptureRequest.CONTROL_AF_MODE_AUTO
                && this.isNotifyCompleted && waitedFrames <= WAIT_FRAMES) {
            // Ignore those frames when auto focus lock happens.
            increaseCount(afState, sequenceId);
            return;
        }

        // Ignore unchanged frame.
        if (Objects.equals(afState, lastAfState) && sequenceId == lastSequenceId) {
            if (System.currentTimeMillis() - lastUnchangedAfStatePrintTime >=
                    UNCHANGED_AF_STATE_PRINT_INTERVAL_MS) {
                Logger.d(TAG, domain, "Ignore unchanged frame, af_state:"
                        + afState + ",sequenceId: " + sequenceId);
                lastUnchangedAfStatePrintTime = System.currentTimeMillis();
            }
            return;
        }

        // Ignore when the state is null.
        if (afState == null) {
            Logger.d(TAG, domain, "Ignore when the process frame is null.");
            return;
        }

        // The state is recorded before the trigger check, so canLockImmediately still sees the
        // latest state while frames are being ignored.
        lastAfState = afState;
        lastSequenceId = sequenceId;

        // Ignore frames until a new trigger sequence has been reached.
        if (!hasTriggerChanged || !isTriggerSequenceIdReached) {
            Logger.d(TAG, domain, "Ignore useless frame, af_state="
                    + afState + ",sequenceId=" + sequenceId);
            return;
        }

        // Process frame
        Logger.d(TAG, Logger.Domain.RPT, "Process frame, af_state=" + afState
                + ",sequenceId=" + sequenceId + ",focusMode=" + focusMode
                + ", physicalId=" + CameraUtil.getPreviewCameraPhysicalId(result));

        boolean operatedFocus = false;
        switch (focusMode) {
            case CaptureRequest.CONTROL_AF_MODE_AUTO:
            case CaptureRequest.CONTROL_AF_MODE_MACRO:
                // Only FOCUSED_LOCKED, NOT_FOCUSED_LOCKED and ACTIVE_SCAN mark focus as operated;
                // any other state only logs an error. The switch unboxes afState, which the
                // earlier null check makes non-null.
                switch (afState) {
                    case CONTROL_AF_STATE_FOCUSED_LOCKED:
                        isFocusSuccess = true;
                        operatedFocus = true;
                        break;
                    case CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                        operatedFocus = true;
                        break;
                    case CONTROL_AF_STATE_ACTIVE_SCAN:
                        operatedFocus = true;
                        break;
                    default:
                        Logger.e(TAG, "Unexpected AF state transition in AUTO/MACRO mode: "
                                + afState);
                }
                // Both locked states clear hasTriggerChanged and deliberately fall through to set
                // the completion flag. INACTIVE reaches the same assignment but with operatedFocus
                // false, so nothing completes. Passive states match no case here.
                switch (afState) {
                    case CONTROL_AF_STATE_ACTIVE_SCAN:
                        break;
                    case CONTROL_AF_STATE_FOCUSED_LOCKED:
                    case CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                        hasTriggerChanged = false;
                    case CONTROL_AF_STATE_INACTIVE:
                        isNotifyCompleted = operatedFocus;
                        break;
                }
                break;
            case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
            case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                switch (afState) {
                    case CONTROL_AF_STATE_FOCUSED_LOCKED:
                        isFocusSuccess = true;
                        // no break
                    case CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                        // A lock reached right after passive scanning sends one move-stop. The
                        // trigger is retired only when the caller asked for completion; otherwise
                        // frames keep being processed.
                        isSendMovingMessage = isEnableFocusMoveMessages && isAfInMotion;
                        if (this.isNotifyCompleted) {
                            hasTriggerChanged = false;
                        }
                        isNotifyCompleted = true;
                        break;
                    case CONTROL_AF_STATE_PASSIVE_SCAN:
                        // Example: PASSIVE_SCAN falls through, setting move, success and send
                        // flags, which gives onFocusMoveStart. PASSIVE_FOCUSED gives
                        // onFocusMoveStop(true). PASSIVE_UNFOCUSED gives onFocusMoveStop(false).
                        isAfInMove = true;
                        // no break
                    case CONTROL_AF_STATE_PASSIVE_FOCUSED:
                        isFocusSuccess = true;
                        // no break
                    case CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                        isSendMovingMessage = isEnableFocusMoveMessages;
                        break;
                    case CONTROL_AF_STATE_INACTIVE:
                        isSendMovingMessage = isEnableFocusMoveMessages && isAfInMotion;
                        break;
                    default:
                        break;
                }
                // Set only from this frame's PASSIVE_SCAN, so any other processed state clears the
                // motion memory.
                isAfInMotion = isAfInMove;
                break;
            case CaptureRequest.CONTROL_AF_MODE_OFF:
            default:
                // With AF off, or an unknown mode, only INACTIVE is expected, and no callback
                // flags are set.
                if (afState != CONTROL_AF_STATE_INACTIVE) {
                    Logger.e(TAG, "Unexpected AF state change " +
                            afState + "(ID " + sequenceId + ") in focus mode " + focusMode);
                }
                break;
        }
        // Camera that has auto exposure without auto focus.
        if (ifocusContext != null && ifocusContext.getIsCameraAeWithoutAf()) {
            isFocusSuccess = true;
            isNotifyCompleted = true;
            if (this.isNotifyCompleted) {
                hasTriggerChanged = false;
            }
        }
        Logger.logD(TAG, "isSendMovingMessage = {},"
                        + " isNotifyCompleted: {}, isAfInMotion ={}, isAfInMove ={}",
                isSendMovingMessage, this.isNotifyCompleted, isAfInMotion, isAfInMove);
        // Move messages are suppressed entirely while the caller has asked for a completion
        // notice.
        if (isSendMovingMessage && !this.isNotifyCompleted) {
            // focusMoveStop should not be sent after focused completed.
            if (isAfInMove) {
                handleAfInMove(result);
            } else {
                stateCallback.onFocusMoveStop(isFocusSuccess);
            }
        }

        // Completion fires only when this frame completed and the caller asked for it through
        // setTrigger.
        if (isNotifyCompleted && this.isNotifyCompleted) {
            Logger.i(TAG, "on focus completed: " + isFocusSuccess);
            stateCallback.onFocusCompleted(isFocusSuccess);
        }
    }

    /**
     * Auto focus notifier.
     */
    public interface AutoFocusStateCallback {
        /**
         * Called on focus start.
         *
         * @param focusRegion the focus region
         */
        void onFocusMoveStart(RectRegion focusRegion);

        /**
         * Called on focus stop.
         *
         * @param isSuccess is the focus success
         */
        void onFocusMoveStop(boolean isSuccess);

        /**
         * Called on focus end.
         *
         * @param isSuccess is the focus success
         */
        void onFocusCompleted(boolean isSuccess);
    }
}
