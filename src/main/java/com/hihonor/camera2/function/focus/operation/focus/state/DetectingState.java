/*
 * Drives focus while a specific region is being detected, tracking its scan stage in focusState
 * alongside the lockHeld, pendingCapture and fallbackToNormal flags. It reaches the camera through
 * the shared operation and reports to the holder. When the requested region is null or equals an
 * all-zero RectRegion, or when touch focus starts, it builds a NormalState, switches the holder to
 * it and forwards the call. The inherited retainFocus value is copied into every NormalState it
 * creates.
 */
package com.hihonor.camera2.function.focus.operation.focus.state;

import holder.FocusStateHost;

import focusbase.BaseFocusState;
import focusbase.FocusStateSettings;

import android.graphics.Point;

import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.function.focus.operation.ManualOperation;

/**
 * 检测画面
 *
 */
public final class DetectingState extends BaseFocusState {
    /**
     * Set by startScan and lockFocus, cleared by releaseLock and unlockWithDelay; while true,
     * requestFocus refuses new regions.
     */
    private boolean lockHeld;
    /**
     * Set when a capture arrives during ACTIVE_SCAN or TAF_DETECTING; onFocusCompleted releases it
     * through continueCapture, and while set touch focus and delayed unlocks are refused.
     */
    private boolean pendingCapture;
    /**
     * Recomputed on every requestFocus call; onUnlocked and onFocusCompleted read it to decide
     * whether to hand over to NormalState.
     */
    private boolean fallbackToNormal;
    /**
     * Declared as Object but only ever assigned FocusState values; it starts null, so a fresh
     * instance passes every state check in startScan and requestFocus.
     */
    private Object focusState;

    public DetectingState(FocusStateHost holder, ManualOperation<Float> operation,
                          FocusStateSettings settings, boolean retainFocus) {
        super(holder, operation, settings);
        this.retainFocus = retainFocus;
    }

    @Override
    public boolean startScan() {
        // A scan request in an already focused state re-reports focus to the holder before being
        // refused below.
        if (focusState == FocusState.FOCUSED_LOCKED
                || focusState == FocusState.TAF_DETECTING_FOCUSED) {
            holder.onFocused(true, true);
        }

        if (focusState == FocusState.ACTIVE_SCAN
                || focusState == FocusState.FOCUSED_LOCKED
                || focusState == FocusState.TAF_DETECTING
                || focusState == FocusState.TAF_DETECTING_FOCUSED) {
            return false;
        }

        // operation.lock returns -1 on failure; then no scan starts.
        if (operation.lock(
                ManualOperation.FocusRegion.LastUnlockedRegion, null, null, false) == -1) {
            return false;
        }
        // The state changes only after the lock call succeeded.
        focusState = FocusState.ACTIVE_SCAN;
        holder.onStart(null, false);
        lockHeld = true;
        return true;
    }

    @Override
    public boolean requestFocus(boolean supportTaf, RectRegion focusRegion, boolean triggerDetect) {
        RectRegion zeroRegion = new RectRegion(0, 0, 0, 0, 0);
        // Evaluated before the busy check, so even a refused request updates the flag that later
        // unlock and focus callbacks use.
        fallbackToNormal = focusRegion == null || focusRegion.equals(zeroRegion);

        if (focusState == FocusState.ACTIVE_SCAN
                || focusState == FocusState.FOCUSED_LOCKED
                || pendingCapture
                || lockHeld) {
            return false;
        }

        // NormalState takes over and receives the unlock with no delay, so the zero-region request
        // finishes in the new state rather than here.
        if (fallbackToNormal) {
            NormalState state = new NormalState(holder, operation, settings, false);
            state.retainFocus = retainFocus;
            holder.switchState(state);
            state.unlockWithDelay(zeroRegion, 0);
        } else {
            // With TAF support the region is locked and the state becomes TAF_DETECTING; without
            // it the region is unlocked at once and focusState is left unchanged.
            if (supportTaf) {
                focusState = FocusState.TAF_DETECTING;
                operation.lock(ManualOperation.FocusRegion.SpecificRegion,
                        focusRegion, null, true);
                holder.notifyDetecting();
            } else {
                operation.unlock(ManualOperation.FocusRegion.SpecificRegion,
                        focusRegion, 0L);
            }
        }
        return true;
    }

    @Override
    public void handleCapture() {
        // Capture is deferred only while a scan or detection is running; in every other state it
        // continues immediately.
        if (focusState != FocusState.ACTIVE_SCAN && focusState != FocusState.TAF_DETECTING) {
            holder.continueCapture();
        } else {
            pendingCapture = true;
        }
    }

    @Override
    public void onNoOp() {
        // intentionally left blank, do nothing
    }

    @Override
    public void resetOverlay() {
        settings.getFocusIndicator().reset(0);
    }

    @Override
    public void lockFocus() {
        // Cancelling first stops an earlier delayed unlock from undoing this lock.
        operation.cancelUnlock();
        focusState = FocusState.FOCUSED_LOCKED;
        lockHeld = true;
        holder.onFocused(true, true);
    }

    @Override
    public void onUnlocked() {
        focusState = FocusState.UNLOCKED;
        if (fallbackToNormal) {
            NormalState state = new NormalState(holder, operation, settings, false);
            state.retainFocus = retainFocus;
            holder.switchState(state);
            state.unlockWithDelay(new RectRegion(0, 0, 0, 0, 0), 0);
        }
    }

    @Override
    public void releaseLock() {
        lockHeld = false;
        operation.unlock(ManualOperation.FocusRegion.LastUnlockedRegion, null, 0);
    }

    @Override
    public void onFocusCompleted(boolean success) {
        if (fallbackToNormal) {
            // The pending capture flag is passed to the new NormalState so a deferred capture
            // continues there when it handles the forwarded completion.
            NormalState state = new NormalState(holder, operation, settings, pendingCapture);
            state.retainFocus = retainFocus;
            holder.switchState(state);
            state.onFocusCompleted(success);
        } else {
            // Detection completes into TAF_DETECTING_FOCUSED and anything else into
            // FOCUSED_LOCKED; for example, after startScan set ACTIVE_SCAN the result is
            // FOCUSED_LOCKED.
            focusState = focusState == FocusState.TAF_DETECTING
                    ? FocusState.TAF_DETECTING_FOCUSED
                    : FocusState.FOCUSED_LOCKED;

            // The deferred capture is resumed before focus is reported, and the flag is cleared so
            // it cannot fire twice.
            if (pendingCapture) {
                holder.continueCapture();
                pendingCapture = false;
            }
            holder.onFocused(success, lockHeld);
        }
    }

    @Override
    public void clearPendingCapture() {
        pendingCapture = false;
    }

    @Override
    public boolean startTouchFocus(Point point, boolean hasHandleCapture) {
        // Touch focus is refused while a capture waits; otherwise NormalState takes over and its
        // result is returned.
        if (pendingCapture) {
            return false;
        }
        NormalState state = new NormalState(holder, operation, settings, false);
        state.retainFocus = retainFocus;
        holder.switchState(state);
        return state.startTouchFocus(point, hasHandleCapture);
    }

    @Override
    public void unlockWithDelay(RectRegion focusRegion, long delayMillis) {
        // While a capture waits, the unlock is skipped so the lock lasts until focus completes.
        if (pendingCapture) {
            return;
        }
        lockHeld = false;
        operation.unlock(ManualOperation.FocusRegion.LastUnlockedRegion, null, delayMillis);
    }

    enum FocusState {
        ACTIVE_SCAN,
        FOCUSED_LOCKED,
        UNLOCKED,
        TAF_DETECTING,
        TAF_DETECTING_FOCUSED
    }
}
