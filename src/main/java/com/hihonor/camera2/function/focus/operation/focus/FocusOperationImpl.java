/*
 * Runs camera2 autofocus for a Mode. lock either points AUTO focus at a region and sends an AF
 * start trigger, or switches to manual focus at a given lens distance. unlock and scheduleUnlock
 * return to continuous-picture AF, either at once or later through a main-looper handler. lock and
 * scheduleUnlock share lockRegion and unlockRegion, so each can reuse the region the other last
 * used. Each path writes its parameters to the mode's preview and capture flows, issues one
 * preview capture and reports the result through OperationCallback. setMode must supply the Mode
 * before focus requests are sent.
 */
package com.hihonor.camera2.function.focus.operation.focus;

import static android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_AUTO;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_MODE_OFF;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_CANCEL;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_START;
import static android.hardware.camera2.CaptureRequest.CONTROL_AF_MODE;
import static android.hardware.camera2.CaptureRequest.CONTROL_AF_REGIONS;
import static android.hardware.camera2.CaptureRequest.CONTROL_AF_TRIGGER;
import static android.hardware.camera2.CaptureRequest.LENS_FOCUS_DISTANCE;

import android.hardware.camera2.params.MeteringRectangle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Range;
import android.util.Rational;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseTwinsPreviewFlowImpl;
import com.hihonor.camera2.api.internal.DualBackPreviewFlowImpl;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.function.focus.IfocusContext;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.function.focus.operation.ParameterSetter;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;
import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

/**
 * The Float type argument is the lens focus distance that lock accepts as afDistance.
 */
public final class FocusOperationImpl implements ManualOperation<Float>, ParameterSetter
{
    private static final String logTag = FocusOperationImpl.class.getSimpleName();

    /**
     * Region from the most recent scheduleUnlock; lock with LastUnlockedRegion copies it, and it
     * stays null until the first unlock.
     */
    private RectRegion unlockRegion;

    /**
     * Region from the most recent lock; scheduleUnlock with LastLockedRegion copies it, and it can
     * be null if the last lock used SpecificRegion with a null region.
     */
    private RectRegion lockRegion;

    /**
     * Supplies the preview and capture flows that every request goes through; null until setMode
     * is called.
     */
    private Mode mode;

    private IfocusContext focusContext;

    private SilentCameraCharacteristics characteristics = null;

    /**
     * Receives the sequence number of each lock or unlock capture and the AF mode each path
     * switches to.
     */
    private final OperationCallback callback;

    /**
     * Recomputed on every lock call; it stays true unless arg is a Boolean false.
     */
    private boolean needResetMode;

    /**
     * Delayed unlocks are posted here, so they run on the main thread; cancelUnlock removes any
     * that are still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When false, unlockRunnable leaves the AF state as it is and issues no capture.
     */
    private boolean unlockable = true;

    private boolean unlockNotifyEnabled = false;

    /**
     * Set by scheduleUnlock and read when unlockRunnable runs; it decides whether an AF cancel
     * trigger goes out with the unlock.
     */
    private boolean afTriggerOnUnlock = false;

    public FocusOperationImpl(OperationCallback callback,IfocusContext focusContext)
    {
        this.callback = callback;
        this.mode = null;
        this.focusContext = focusContext;
    }

    @Override
    public Range<Float> getRange()
    {
        // A degenerate 0..0 range; the focus distance passed to lock is not checked against it.
        return Range.create((float) 0, (float) 0);
    }

    @Override
    public Rational getStep()
    {
        return null;
    }

    @Override
    public void setMode(Mode mode)
    {
        this.mode = mode;
    }

    @Override
    public void setCharacteristics(SilentCameraCharacteristics characteristics)
    {
        this.characteristics = characteristics;
    }

    @Override
    public int lock(FocusRegion focusRegion, RectRegion region, Float afDistance, Object arg)
    {
        // Removes any pending delayed unlock so that it cannot undo this lock after the lock has
        // been applied.
        cancelUnlock();
        if (focusRegion == FocusRegion.DefaultRegion)
        {
            this.lockRegion = new RectRegion(0, 0, 0, 0, 0);
        }
        else if (focusRegion == FocusRegion.LastUnlockedRegion)
        {
            // Can be null if no unlock has happened yet, and then the region writes below are
            // skipped.
            this.lockRegion = this.unlockRegion;
        }
        else if (focusRegion == FocusRegion.SpecificRegion)
        {
            this.lockRegion = region;
        }
        else
        {
            Logger.d(logTag, "Ignore this case.");
        }
        // Worked values: a null arg gives true, an Integer 1 gives true because it is not a
        // Boolean, and Boolean.FALSE gives false.
        this.needResetMode = (arg == null) || !(arg instanceof Boolean) || (boolean) arg;
        int index = -1;
        int twinIndex = -1;
        // twinIndex stays -1 unless arg is an Integer and the preview flow is a twins flow.
        if ((arg instanceof Integer) && mode.getPreviewFlow() instanceof BaseTwinsPreviewFlowImpl)
        {
            twinIndex = (int) arg;
        }
        if (afDistance == null)
        {
            RectRegion region1 = this.lockRegion;
            // When true, the AF mode, region and trigger writes below are skipped, but a capture
            // is still issued and onLock still fires.
            boolean enableAeAf = focusContext != null ? this.focusContext.getIsCameraAeWithoutAf() : false;
            if (needResetMode)
            {
                if (!enableAeAf)
                {
                    this.mode.getCaptureFlow().setParameter(CONTROL_AF_MODE, CONTROL_AF_MODE_AUTO);
                    this.mode.getPreviewFlow().setParameter(CONTROL_AF_MODE, CONTROL_AF_MODE_AUTO);
                }
                // Notified even when enableAeAf suppressed the AF mode writes.
                callback.onFocusModeChanged(CONTROL_AF_MODE_AUTO);
            }
            // Dual back flow: choose the camera id that matches the twin index
            if (this.mode.getPreviewFlow() instanceof DualBackPreviewFlowImpl)
            {
                // Stays -1 when either camera id is empty or twinIndex is neither 0 nor 1; for
                // example, twinIndex 1 parses the secondary id into this value.
                int fastcam_id = -1;
                if (!(TextUtils.isEmpty(CameraAbilityManager.getInstance().getPrimaryCameraId())
                        || TextUtils.isEmpty(CameraAbilityManager.getInstance().getSecondaryCameraId())))
                {
                    String backCamId = "";
                    if (twinIndex == 0)
                    {
                        backCamId = CameraAbilityManager.getInstance().getPrimaryCameraId();
                        fastcam_id = Integer.parseInt(backCamId);
                    }
                    else if (twinIndex == 1)
                    {
                        backCamId = CameraAbilityManager.getInstance().getSecondaryCameraId();
                        fastcam_id = Integer.parseInt(backCamId);
                    }
                    else
                    {
                        Logger.pass();
                    }
                }
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.FOCUS_CAMERA_ID, fastcam_id);
            }
            else
            {
                // Only non-dual-back flows address parameters by the twin index; the dual-back
                // path keeps index at -1 and selects the camera through FOCUS_CAMERA_ID instead.
                index = twinIndex;
            }
            if (region1 != null)
            {
                Logger.d(logTag, "af_lock (region: " + region1.getX() + "," + region1.getY() + "," + region1.getWidth()
                        + "," + region1.getHeight() + "). is need reset mode: " + needResetMode);
                if (!enableAeAf)
                {
                    // MeteringRectangle rejects negative coordinates or sizes, so such regions go
                    // through the raw int-array key, and the standard regions are cleared so that
                    // only one form is active.
                    if (region1.hasNegativeValue())
                    {
                        this.mode.getCaptureFlow().setParameter(CaptureRequestKeys.AF_REGION_ARRAY, region1.toIntArray(), index);
                        this.mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_REGION_ARRAY, region1.toIntArray(), index);
                        this.mode.getCaptureFlow().setParameter(CONTROL_AF_REGIONS, null, index);
                        this.mode.getPreviewFlow().setParameter(CONTROL_AF_REGIONS, null, index);
                    }
                    else
                    {
                        this.mode.getCaptureFlow()
                                .setParameter(CONTROL_AF_REGIONS, new MeteringRectangle[] {region1.getMeteringRectangle()},
                                        index);
                        this.mode.getPreviewFlow()
                                .setParameter(CONTROL_AF_REGIONS, new MeteringRectangle[] {region1.getMeteringRectangle()},
                                        index);
                        this.mode.getCaptureFlow().setParameter(CaptureRequestKeys.AF_REGION_ARRAY, null, index);
                        this.mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_REGION_ARRAY, null, index);
                    }
                }
            }
            if (!enableAeAf)
            {
                // Trigger type 2 sends controller command 10 before the AF trigger is set.
                if (focusContext != null && focusContext.getFocusTriggerType() == 2)
                {
                    CameraController3.getInstance().sendCommand(10);
                }
                // The start trigger goes to the preview flow only; AF_SEQUENCE tags this request
                // with a fresh number from the shared counter.
                this.mode.getPreviewFlow().setParameter(CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_START);
                this.mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_SEQUENCE, nextSequence(), index);
            }
            // The returned sequence number is both reported to the callback and returned to the
            // caller.
            int seq = this.mode.getPreviewFlow().capture(null);
            callback.onLock(seq);
            return seq;
        }
        else
        {
            // Only this branch checks mode for null.
            if (mode == null)
            {
                Logger.e(logTag, "setFocusDistance, mode is null");
                return -1;
            }
            // Manual focus turns AF off on both flows and fixes the lens distance; onLock is not
            // called and no sequence number is tracked.
            this.mode.getPreviewFlow().setParameter(CONTROL_AF_MODE, CONTROL_AF_MODE_OFF);
            this.mode.getCaptureFlow().setParameter(CONTROL_AF_MODE, CONTROL_AF_MODE_OFF);
            this.mode.getPreviewFlow().setParameter(LENS_FOCUS_DISTANCE, afDistance);
            this.mode.getCaptureFlow().setParameter(LENS_FOCUS_DISTANCE, afDistance);
            this.mode.getPreviewFlow().capture(null);
            callback.onFocusModeChanged(CONTROL_AF_MODE_OFF);
            return -1;
        }
    }

    @Override
    public void unlock(FocusRegion focusRegion, RectRegion region, long delayMillis)
    {
        scheduleUnlock(focusRegion, region, delayMillis,
                (focusContext.getFocusTriggerType() != 3));
    }

    public void scheduleUnlock(FocusRegion focusRegion, RectRegion region, long delayMillis, boolean isTrigger)
    {
        afTriggerOnUnlock = isTrigger;
        // Guarantees at most one pending unlock, so a new call replaces an earlier delayed one.
        cancelUnlock();
        if (focusRegion == FocusRegion.DefaultRegion)
        {
            this.unlockRegion = new RectRegion(0, 0, 0, 0, 0);
        }
        else if (focusRegion == FocusRegion.LastLockedRegion)
        {
            this.unlockRegion = this.lockRegion;
        }
        else if (focusRegion == FocusRegion.SpecificRegion)
        {
            if (region != null)
            {
                this.unlockRegion = region;
            }
            else
            {
                // A null specific region falls back to the zero-sized region; lock stores null in
                // the same case.
                this.unlockRegion = new RectRegion(0, 0, 0, 0, 0);
            }
        }
        else
        {
            Logger.d(logTag, "Ignore this case.");
        }
        // A zero or negative delay runs the unlock synchronously on the calling thread; a positive
        // delay runs it later on the main thread.
        if (delayMillis <= 0)
        {
            // If no-delay, run the rest immediately
            unlockRunnable.run();
        }
        else
        {
            handler.postDelayed(unlockRunnable, delayMillis);
        }
    }

    public boolean lockImmediately()
    {
        if (focusContext != null && focusContext.getIsCameraAeWithoutAf())
        {
            return true;
        }
        if (mode == null || AppUtil.isTwinsVideoMode(mode.getModeName()))
        {
            Logger.i(logTag, "ignore LockImmediately mode = " + mode);
            return false;
        }
        // characteristics must already be set through setCharacteristics before this call.
        Byte lockState = characteristics.get(CharacteristicKeys2.AF_LOCK_BY_COMMAND_SUPPORTED);
        if (lockState != null && lockState == 1)
        {
            // Command 20 carries a fresh sequence number; no capture request is issued on this
            // path.
            CameraController3.getInstance().sendCommandWithArgs(20, new Object[] {nextSequence()});
            return true;
        }

        Byte lockFlag = characteristics.get(CharacteristicKeys2.AF_LOCK_IMMEDIATELY_SUPPORTED);

        if (lockFlag != null && lockFlag == 1)
        {
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_LOCK_IMMEDIATELY, (byte)1);
            boolean isSlowMotionMode = "com.hihonor.camera2.mode.slowmotion.SlowMotionMode".equals(mode.getModeName())
                    || "com.hihonor.camera2.mode.movie.MovieSlowMotionMode".equals(mode.getModeName());
            // && binds tighter than ||, so slow-motion modes capture only when Util reports both
            // algo arch 2 and a Qualcomm platform; otherwise the key is set but waits for the next
            // request.
            if (!isSlowMotionMode || Util.isAlgoArch2() && Util.isQualcommPlatform())
            {
                mode.getPreviewFlow().capture(null);
            }
            return true;
        }
        return false;
    }

    public void setUnlockNotifyEnabled(boolean enabled)
    {
        unlockNotifyEnabled = enabled;
    }

    @Override
    public void cancelUnlock()
    {
        // Affects only a delayed unlock that is still pending; an unlock that has already run is
        // not undone.
        handler.removeCallbacks(unlockRunnable);
    }

    public void setFocusMode(FocusService.FocusMode mode)
    {
        int controlAfMode;
        switch (mode)
        {
            case MF:
                controlAfMode = CONTROL_AF_MODE_OFF;
                this.mode.getPreviewFlow().setParameter(CONTROL_AF_MODE, controlAfMode);
                this.mode.getCaptureFlow().setParameter(CONTROL_AF_MODE, controlAfMode);
                this.mode.getPreviewFlow().capture(null);
                callback.onFocusModeChanged(controlAfMode);
                break;
            case AF_C:
                controlAfMode = CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                this.mode.getPreviewFlow().setParameter(CONTROL_AF_MODE, controlAfMode);
                this.mode.getCaptureFlow().setParameter(CONTROL_AF_MODE, controlAfMode);
                this.mode.getPreviewFlow().capture(null);
                callback.onFocusModeChanged(controlAfMode);
                break;

            case AF_S:
                this.mode.getPreviewFlow().setParameter(CONTROL_AF_MODE, CONTROL_AF_MODE_AUTO);
                this.mode.getCaptureFlow().setParameter(CONTROL_AF_MODE, CONTROL_AF_MODE_AUTO);
                this.mode.getPreviewFlow().capture(null);
                callback.onFocusModeChanged(CONTROL_AF_MODE_AUTO);
                break;
            default:
                break;
        }

    }

    public void setUnlockable(boolean unlockable)
    {
        this.unlockable = unlockable;
    }

    /**
     * Pre-increments a static counter shared by every instance, so the first value is 1; it wraps
     * to a negative value after Integer.MAX_VALUE.
     */
    public static int nextSequence()
    {
        return ++sequenceCounter;
    }

    private static int sequenceCounter = 0;

    private Runnable unlockRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (mode == null)
            {
                Logger.e(logTag, "unlockRunnable, mode is null");
                return;
            }
            if (!unlockable)
            {
                Logger.d(logTag, "isUnlockable is " + unlockable + ", af_unlock is ignored.");
                if (unlockNotifyEnabled)
                {
                    // onUnlock(-1) reports the ignored unlock only when notification is enabled;
                    // no capture is issued.
                    callback.onUnlock(-1);
                }
                return;
            }
            // AE-without-AF cameras skip every AF write but still capture, and the callback still
            // reports continuous-picture mode.
            if (!(focusContext.getIsCameraAeWithoutAf()))
            {

                mode.getCaptureFlow().setParameter(CONTROL_AF_MODE, CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // also setState the preview session when unlock
                mode.getPreviewFlow().setParameter(CONTROL_AF_MODE, CONTROL_AF_MODE_CONTINUOUS_PICTURE);

                RectRegion tmpRegion = unlockRegion;
                if (tmpRegion != null)
                {
                    Logger.d(logTag, "af_unlock (region: " + tmpRegion.getX() + "," + tmpRegion.getY() + ","
                            + tmpRegion.getWidth() + "," + tmpRegion.getHeight() + ").");
                    // Uses the same split as lock; the standard-region path also sets
                    // AF_REGION_ENABLE to 1. Unlike lock, no twin index is passed.
                    if (tmpRegion.hasNegativeValue())
                    {
                        mode.getCaptureFlow().setParameter(CaptureRequestKeys.AF_REGION_ARRAY, tmpRegion.toIntArray());
                        mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_REGION_ARRAY, tmpRegion.toIntArray());
                        mode.getCaptureFlow().setParameter(CONTROL_AF_REGIONS, null);
                        mode.getPreviewFlow().setParameter(CONTROL_AF_REGIONS, null);
                    }
                    else
                    {
                        mode.getCaptureFlow().setParameter(CONTROL_AF_REGIONS,
                                new MeteringRectangle[] {tmpRegion.getMeteringRectangle()});
                        mode.getPreviewFlow().setParameter(CONTROL_AF_REGIONS,
                                new MeteringRectangle[] {tmpRegion.getMeteringRectangle()});
                        mode.getCaptureFlow().setParameter(CaptureRequestKeys.AF_REGION_ENABLE, 1);
                        mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_REGION_ENABLE, 1);
                        mode.getCaptureFlow().setParameter(CaptureRequestKeys.AF_REGION_ARRAY, null);
                        mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_REGION_ARRAY, null);
                    }
                }
                if (afTriggerOnUnlock)
                {
                    // The cancel trigger ends the AUTO scan that lock started with its start
                    // trigger.
                    mode.getPreviewFlow().setParameter(CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_CANCEL);
                }
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_SEQUENCE, nextSequence());
            }

            // Reports the sequence number first, then the switch to continuous-picture mode.
            int seq = mode.getPreviewFlow().capture(null);
            callback.onUnlock(seq);
            callback.onFocusModeChanged(CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        }
    };

    /**
     * Callers receive capture sequence numbers and the CONTROL_AF_MODE values set by lock, unlock
     * and setFocusMode.
     */
    public interface OperationCallback
    {

        void onLock(int seq);

        void onUnlock(int seq);

        void onFocusModeChanged(int result);
    }

}
