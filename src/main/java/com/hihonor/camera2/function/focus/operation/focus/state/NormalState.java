/*
 * Handles continuous, passive and touch focus, moving focusState through UNLOCKED, PASSIVE_SCAN,
 * PASSIVE_FOCUSED, ACTIVE_SCAN and FOCUSED_LOCKED. The lockHeld and pendingCapture flags gate new
 * requests, so a capture that arrives mid-scan waits for onFocusCompleted. A detect request
 * switches the holder to DetectingState; one refused while busy is stored and replayed by
 * onUnlocked. After focus it may schedule an automatic unlock, and it shows or hides the focus
 * indicator depending on touch, passive movement and retainFocus.
 */
package com.hihonor.camera2.function.focus.operation.focus.state;

import camerahelper.PointRegionUtil;
import helper.CollectionUtils;

import holder.FocusStateHost;

import focusbase.BaseFocusState;
import focusbase.FocusStateSettings;
import focusbase.LockedFocusState;

import android.graphics.Point;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.function.focus.operation.focus.FocusOperationImpl;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.Util;

/**
 * 正常状态
 *
 */
public class NormalState extends BaseFocusState {
    /**
     * Starts false; together with retainFocus it makes a repeated completion while locked a no-op
     * and keeps the indicator visible.
     */
    protected boolean suppressed = false;
    protected boolean lockHeld;
    protected boolean pendingCapture;
    /**
     * True while the indicator shown for a passive focus move is visible; cleared on move stop, on
     * focus completion and when a passive lock fails.
     */
    protected boolean focusMoveIndicatorShown;
    protected FocusState focusState = FocusState.UNLOCKED;
    /**
     * Together with pendingRegion, remembers a detect request made while busy so onUnlocked can
     * replay it in a DetectingState.
     */
    private boolean pendingFlag;
    /**
     * Non-null only between startTouchFocus and completion or release; in onFocusCompleted it
     * selects the touch indicator path.
     */
    private Point touchPoint;
    /**
     * Region built by the last touch focus; startScan locks it when the settings ask to lock the
     * touch region.
     */
    private RectRegion touchRegion;
    private RectRegion pendingRegion;

    public NormalState(FocusStateHost holder, ManualOperation<Float> operation,
                       FocusStateSettings settings, boolean pendingCapture) {
        super(holder, operation, settings);
        this.pendingCapture = pendingCapture;
    }

    @Override
    public boolean startScan() {
        // A locked state re-reports focus before the scan request is refused below.
        if (focusState == FocusState.FOCUSED_LOCKED) {
            holder.onFocused(true, true);
        }

        // Refusing a scan still marks the lock as held, so requestFocus keeps refusing until
        // releaseLock or unlockWithDelay clears it.
        if (lockHeld || focusState == FocusState.FOCUSED_LOCKED) {
            lockHeld = true;
            return false;
        }

        if (focusState == FocusState.ACTIVE_SCAN) {
            lockHeld = true;
            return false;
        }

        if (settings.isLockTouchRegion()) {
            lockHeld = operation.lock(ManualOperation.FocusRegion.SpecificRegion,
                    touchRegion, null, false) != -1;
        } else {
            lockHeld = operation.lock(ManualOperation.FocusRegion.DefaultRegion,
                    null, null, false) != -1;
        }

        // The state changes and the holder is told only when the lock call did not return -1.
        if (lockHeld) {
            focusState = FocusState.ACTIVE_SCAN;
            holder.onStart(null, false);
        }
        return lockHeld;
    }

    @Override
    public boolean requestFocus(boolean supportTaf, RectRegion focusRegion, boolean triggerDetect) {
        // Stored before the busy check so a refused detect request can be replayed on unlock; a
        // request without detection clears any stored one.
        if (triggerDetect) {
            pendingRegion = focusRegion;
            pendingFlag = supportTaf;
        } else {
            pendingRegion = null;
            pendingFlag = false;
        }
        if (focusState == FocusState.ACTIVE_SCAN
                || focusState == FocusState.FOCUSED_LOCKED
                || pendingCapture
                || lockHeld) {
            return false;
        }
        // A detect request hands the same arguments to a new DetectingState; without detection the
        // call returns true and changes nothing.
        if (triggerDetect) {
            DetectingState state = new DetectingState(holder, operation, settings, retainFocus);
            holder.switchState(state);
            state.requestFocus(supportTaf, focusRegion, triggerDetect);
        }
        return true;
    }

    @Override
    public void handleCapture() {
        if (focusState == FocusState.ACTIVE_SCAN) {
            Log log = Log.begin("NormalState", "onHandleCapture");
            pendingCapture = true;
            log.end();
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
        settings.getFocusIndicator().setTouchable(false);
    }

    @Override
    public void lockFocus() {
        // Cancelling first stops an earlier delayed unlock from undoing this lock.
        operation.cancelUnlock();
        lockHeld = true;
        focusState = FocusState.FOCUSED_LOCKED;
        holder.onFocused(true, true);
    }

    @Override
    public void onUnlocked() {
        // The stored request is replayed unless it is null or equals an all-zero region; only then
        // does the state become UNLOCKED.
        if (pendingRegion != null && !pendingRegion.equals(new RectRegion(0, 0, 0, 0, 0))) {
            DetectingState state = new DetectingState(holder, operation, settings, retainFocus);
            holder.switchState(state);
            state.requestFocus(pendingFlag, pendingRegion, true);
        } else {
            focusState = FocusState.UNLOCKED;
        }
    }

    @Override
    public void releaseLock() {
        lockHeld = false;
        operation.unlock(ManualOperation.FocusRegion.DefaultRegion, null, 0);
        touchPoint = null;
    }

    @Override
    public void onFocusCompleted(boolean success) {
        // With suppressed or retainFocus set, a completion that arrives while already locked is
        // ignored entirely.
        if (suppressed || retainFocus) {
            if (focusState == FocusState.FOCUSED_LOCKED) {
                return;
            }
        }

        focusState = FocusState.FOCUSED_LOCKED;

        if (pendingCapture) {
            Log log = Log.begin("NormalState", "onFocusCompleted");
            pendingCapture = false;
            log.end();
            holder.continueCapture();
        }

        // Without a held lock the focus auto-unlocks after 3000 ms; on MTK or Qualcomm platforms a
        // FocusOperationImpl schedules the unlock on the default region, and every other case
        // unlocks the last locked region.
        if (!lockHeld && settings.isAutoUnlockAfterFocus()) {
            if (Util.isMtkPlatform() || CustomConfigurationUtil.isQualcommPlatform()) {
                if (this.operation instanceof FocusOperationImpl) {
                    ((FocusOperationImpl) this.operation).scheduleUnlock(ManualOperation.FocusRegion.DefaultRegion, null,
                            3000L, false);
                } else {
                    this.operation.unlock(ManualOperation.FocusRegion.LastLockedRegion, null, 3000L);
                }
            } else {
                operation.unlock(ManualOperation.FocusRegion.LastLockedRegion, null, 3000L);
            }
        }

        // The holder's answer decides below whether a touch indicator hides with its second
        // argument set to false.
        boolean deactivate = holder.onFocused(success, lockHeld);

        if (suppressed || retainFocus) {
            settings.getAssist().setAssistPersist(true);
            settings.getFocusIndicator().hide(success, true);
            touchPoint = null;
            settings.getFocusIndicator().keep();
            settings.getFocusIndicator().hideOn();
        } else {
            if (touchPoint != null) {
                // The second argument is true only when neither a lock is held nor the holder
                // returned true.
                settings.getFocusIndicator().hide(success, lockHeld || deactivate ? false : true);
                touchPoint = null;
            } else if (focusMoveIndicatorShown) {
                settings.getFocusIndicator().hide(success, false);
                focusMoveIndicatorShown = false;
            } else {
                Logger.d("NormalState", "onFocusCompleted: Ignore this case.");
            }
        }
    }

    @Override
    public void onFocusMoveStart(RectRegion focusRegion) {
        if (CollectionUtils.isFocusMoveIgnored()) {
            return;
        }

        if (!focusMoveIndicatorShown && settings.isShowPassiveIndicator() && !pendingCapture
                && !CollectionUtils.isIndicatorHidden() && !CollectionUtils.isIndicatorDisabled()) {
            focusMoveIndicatorShown = true;
            settings.getFocusIndicator().show(PointRegionUtil.toPoint(focusRegion), false, true);
        }
        holder.onStart(PointRegionUtil.toPoint(focusRegion), false);
        // A passive move never overrides an active scan or a lock.
        if (focusState != FocusState.ACTIVE_SCAN && focusState != FocusState.FOCUSED_LOCKED) {
            focusState = FocusState.PASSIVE_SCAN;
        }
    }

    @Override
    public void onFocusMoveStop(boolean success) {
        if (focusMoveIndicatorShown && settings.isShowPassiveIndicator() && !pendingCapture) {
            settings.getFocusIndicator().hide(true, false);
            focusMoveIndicatorShown = false;
        }

        // Only a passive scan turns into PASSIVE_FOCUSED, and focus is reported without a lock.
        if (focusState == FocusState.PASSIVE_SCAN) {
            focusState = FocusState.PASSIVE_FOCUSED;
            holder.onFocused(true, false);
        }
    }

    @Override
    public void clearPendingCapture() {
        pendingCapture = false;
    }

    @Override
    public void onFocusDistanceSet(float floatFocus) {
        super.onFocusDistanceSet(floatFocus);
        // Setting a manual focus distance counts as a lock, so scans and focus requests are
        // refused afterwards.
        focusState = FocusState.FOCUSED_LOCKED;
    }

    @Override
    public void onLockStateChanged(boolean result) {
        super.onLockStateChanged(result);

        // A failed lock during passive focus removes the passive indicator.
        if (!result && (focusState == FocusState.PASSIVE_SCAN ||
                focusState == FocusState.PASSIVE_FOCUSED)) {
            focusMoveIndicatorShown = false;
            settings.getFocusIndicator().reset(0);
        }
    }

    @Override
    public boolean startTouchFocus(Point point, boolean lock) {
        Logger.d("NormalState",
                "The focusState is " + focusState + ", and properties.isInterruptTafSupported is "
                        + settings.isInterruptTafSupported());
        // The holder switches to LockedFocusState, but the rest of this method still runs on this
        // object and applies the touch focus.
        if (lock) {
            BaseFocusState state = new LockedFocusState(holder, operation, settings);
            state.retainFocus = retainFocus;
            holder.switchState(state);
        }

        // A running active scan is interrupted only when the settings support it.
        if (focusState == FocusState.ACTIVE_SCAN && !settings.isInterruptTafSupported()) {
            return false;
        }

        touchPoint = point;
        if (settings.isShowTafIndicator()) {
            Logger.d("NormalState", "isShowTafIndicator");
            settings.getFocusIndicator().show(point, true, !lock);
        }

        // Apply Touch AF request
        touchRegion = PointRegionUtil.toRectRegion(point, 1f);
        // this is for taf
        operation.lock(ManualOperation.FocusRegion.SpecificRegion,
                touchRegion, null, PointRegionUtil.toRegionTag(point));
        focusState = FocusState.ACTIVE_SCAN;
        holder.onStart(point, true);
        return true;
    }

    @Override
    public void unlockWithDelay(RectRegion rect, long delay) {
        // Skipped while a capture waits; a null rect uses the platform-specific unlock, any other
        // rect unlocks exactly that region.
        if (pendingCapture) {
            return;
        }
        lockHeld = false;
        if (rect == null) {
            if (Util.isMtkPlatform() || CustomConfigurationUtil.isQualcommPlatform()) {
                if (this.operation instanceof FocusOperationImpl) {
                    ((FocusOperationImpl) this.operation).scheduleUnlock(ManualOperation.FocusRegion.DefaultRegion, null,
                            delay, false);
                } else {
                    this.operation.unlock(ManualOperation.FocusRegion.LastLockedRegion, null, delay);
                }
            } else {
                operation.unlock(ManualOperation.FocusRegion.LastLockedRegion, null, delay);
            }
        } else {
            operation.unlock(ManualOperation.FocusRegion.SpecificRegion, rect, delay);
        }
    }

    public enum FocusState {
        ACTIVE_SCAN,
        FOCUSED_LOCKED,
        PASSIVE_SCAN,
        PASSIVE_FOCUSED,
        UNLOCKED
    }
}
