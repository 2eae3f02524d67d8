package focusbase;

import android.graphics.Point;

import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.function.focus.operation.focus.state.NormalState;

import holder.FocusStateHost;

/**
 * The state of a touch focus the user locked: once the focus completes it and the exposure stay locked, scans and
 * found regions do not move it, and captures go on at once. A new touch, a release or an unlock
 * hands control back to the normal state.
 */
public final class LockedFocusState extends BaseFocusState {
    private boolean scanning = true;

    private boolean pendingCapture;

    public LockedFocusState(FocusStateHost holder, ManualOperation<Float> operation, FocusStateSettings settings) {
        super(holder, operation, settings);
    }

    @Override
    public boolean startScan() {
        if (!scanning) {
            holder.onFocused(true, true);
        }
        return false;
    }

    @Override
    public boolean requestFocus(boolean supportTaf, RectRegion focusRegion, boolean triggerDetect) {
        return false;
    }

    @Override
    public void handleCapture() {
        // A capture made while the locked focus is still scanning waits for it.
        if (scanning) {
            pendingCapture = true;
        } else {
            holder.continueCapture();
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
        operation.cancelUnlock();
        scanning = false;
        holder.onFocused(true, true);
    }

    @Override
    public void onUnlocked() {
        backToNormal();
    }

    @Override
    public void releaseLock() {
        NormalState state = backToNormal();
        state.releaseLock();
    }

    @Override
    public void onFocusCompleted(boolean success) {
        scanning = false;
        operation.cancelUnlock();
        if (pendingCapture) {
            pendingCapture = false;
            holder.continueCapture();
        }
        holder.onFocused(success, true);
        holder.setAssistPersist(true);
        settings.getFocusIndicator().hide(success, false);
    }

    @Override
    public void clearPendingCapture() {
        pendingCapture = false;
    }

    @Override
    public boolean startTouchFocus(Point point, boolean lock) {
        if (pendingCapture) {
            return false;
        }
        return backToNormal().startTouchFocus(point, lock);
    }

    @Override
    public void unlockWithDelay(RectRegion focusRegion, long delayMillis) {
        if (pendingCapture) {
            return;
        }
        backToNormal().unlockWithDelay(focusRegion, delayMillis);
    }

    private NormalState backToNormal() {
        holder.setAssistPersist(false);
        NormalState state = new NormalState(holder, operation, settings, false);
        state.retainFocus = retainFocus;
        holder.switchState(state);
        return state;
    }
}
