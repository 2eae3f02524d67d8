package focusbase;

import android.graphics.Point;

import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.function.focus.operation.ManualOperation;

import holder.FocusStateHost;

/**
 * One state of touch and auto focus. The host hands every focus event to its current state, and a
 * state hands control on by making another state current.
 */
public abstract class BaseFocusState {
    /**
     * Keeps a completed focus and its frame on screen; each state passes it to the state after it.
     */
    public boolean retainFocus;

    protected final FocusStateHost holder;

    protected final ManualOperation<Float> operation;

    protected final FocusStateSettings settings;

    protected BaseFocusState(FocusStateHost holder, ManualOperation<Float> operation, FocusStateSettings settings) {
        this.holder = holder;
        this.operation = operation;
        this.settings = settings;
    }

    /**
     * A scan before a capture.
     *
     * @return false where the state refuses it
     */
    public abstract boolean startScan();

    /**
     * A focus on a region found in the picture (a face or subject).
     *
     * @return false where the state refuses it now
     */
    public abstract boolean requestFocus(boolean supportTaf, RectRegion focusRegion, boolean triggerDetect);

    /**
     * A capture asks to go on; the state lets it or holds it until focus completes.
     */
    public abstract void handleCapture();

    public abstract void onNoOp();

    public abstract void resetOverlay();

    public abstract void lockFocus();

    public abstract void onUnlocked();

    public abstract void releaseLock();

    public abstract void onFocusCompleted(boolean success);

    public abstract void clearPendingCapture();

    /**
     * A touch focus at the point; lock keeps it locked.
     *
     * @return false where the state refuses it
     */
    public abstract boolean startTouchFocus(Point point, boolean lock);

    public abstract void unlockWithDelay(RectRegion focusRegion, long delayMillis);

    /**
     * The camera started moving focus by itself; a state that shows nothing for it ignores it.
     */
    public void onFocusMoveStart(RectRegion focusRegion) {
    }

    /**
     * The camera stopped moving focus by itself.
     */
    public void onFocusMoveStop(boolean success) {
    }

    /**
     * A manual focus distance was set: no touch focus is pending any more.
     */
    public void onFocusDistanceSet(float focusDistance) {
        operation.cancelUnlock();
    }

    /**
     * A lock was applied (true) or failed (false).
     */
    public void onLockStateChanged(boolean result) {
    }
}
