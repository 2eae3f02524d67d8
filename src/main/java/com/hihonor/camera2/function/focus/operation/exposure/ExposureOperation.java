package com.hihonor.camera2.function.focus.operation.exposure;

import static android.hardware.camera2.CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION;
import static android.hardware.camera2.CaptureRequest.CONTROL_AE_REGIONS;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.service.MeteringService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.function.focus.operation.ParameterSetter;

import camerakeys.CaptureRequestKeys;

/**
 * The exposure side of touch focus: it meters on a region (the touched one, or the whole picture)
 * and sets the exposure compensation, on both the preview and the capture requests of the mode.
 */
public class ExposureOperation implements ManualOperation<Float>, ParameterSetter {
    private static final String TAG = "ExposureOperation";

    private static final RectRegion WHOLE_PICTURE = new RectRegion(0, 0, 0, 0, 0);

    private final boolean isNeedSetCompensation;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Mode mode;

    private SilentCameraCharacteristics characteristics;

    private MeteringService.MeteringMode meteringMode = MeteringService.MeteringMode.TOUCH_POINT;

    private RectRegion lockRegion = WHOLE_PICTURE;

    private RectRegion unlockRegion = WHOLE_PICTURE;

    private boolean locked;

    private final Runnable unlockRunnable = this::applyUnlock;

    public ExposureOperation(boolean isNeedSetCompensation) {
        this.isNeedSetCompensation = isNeedSetCompensation;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void setCharacteristics(SilentCameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public void setMeteringMode(MeteringService.MeteringMode meteringMode) {
        if (meteringMode != null) {
            this.meteringMode = meteringMode;
        }
    }

    public MeteringService.MeteringMode getMeteringMode() {
        return meteringMode;
    }

    /**
     * Meters on the region the type picks (a given region where no type is named) and, where this
     * operation sets compensation, applies the value in EV.
     *
     * @return the sequence of the preview request sent, -1 without a mode
     */
    @Override
    public int lock(FocusRegion regionType, RectRegion region, Float value, Object extra) {
        cancelUnlock();
        if (mode == null) {
            Logger.e(TAG, "lock, mode is null");
            return -1;
        }
        if (regionType == FocusRegion.DefaultRegion) {
            lockRegion = WHOLE_PICTURE;
        } else if (regionType == FocusRegion.LastUnlockedRegion) {
            lockRegion = unlockRegion;
        } else if (regionType == FocusRegion.LastLockedRegion) {
            Logger.d(TAG, "lock keeps the last locked region");
        } else if (region != null) {
            lockRegion = region;
        } else {
            Logger.d(TAG, "lock without a region keeps the last one");
        }
        applyRegion(lockRegion);
        if (isNeedSetCompensation && value != null) {
            applyCompensation(value);
        }
        locked = true;
        return mode.getPreviewFlow().capture(null);
    }

    /**
     * Meters on the region the type picks after the delay; the compensation goes back to 0.
     */
    @Override
    public void unlock(FocusRegion regionType, RectRegion region, long delay) {
        cancelUnlock();
        if (regionType == FocusRegion.LastLockedRegion) {
            unlockRegion = lockRegion;
        } else if (regionType == FocusRegion.SpecificRegion) {
            unlockRegion = region == null ? WHOLE_PICTURE : region;
        } else if (regionType == FocusRegion.DefaultRegion) {
            unlockRegion = WHOLE_PICTURE;
        } else {
            Logger.d(TAG, "unlock keeps the last unlocked region");
        }
        if (delay <= 0) {
            applyUnlock();
        } else {
            handler.postDelayed(unlockRunnable, delay);
        }
    }

    @Override
    public void cancelUnlock() {
        handler.removeCallbacks(unlockRunnable);
    }

    /**
     * The compensation step of the camera; null until a lock was made.
     */
    @Override
    public Rational getStep() {
        if (!locked || characteristics == null) {
            return null;
        }
        return characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
    }

    /**
     * The compensation range of the camera in EV; null until a lock was made.
     */
    @Override
    public Range<Float> getRange() {
        Rational step = getStep();
        Range<Integer> range = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (step == null || range == null) {
            return null;
        }
        return new Range<>(range.getLower() * step.floatValue(), range.getUpper() * step.floatValue());
    }

    private void applyUnlock() {
        if (mode == null) {
            Logger.e(TAG, "unlock, mode is null");
            return;
        }
        applyRegion(unlockRegion);
        if (isNeedSetCompensation) {
            applyCompensation(0f);
        }
        locked = false;
        mode.getPreviewFlow().capture(null);
    }

    /**
     * Centre metering always meters on the whole picture. A region reaching past the picture goes
     * by the vendor key, which takes negative values.
     */
    private void applyRegion(RectRegion region) {
        RectRegion metered = meteringMode == MeteringService.MeteringMode.CENTER ? WHOLE_PICTURE : region;
        if (metered.hasNegativeValue()) {
            setBoth(CaptureRequestKeys.HIHONOR_CONTROL_AE_REGIONS, metered.toIntArray());
            setBoth(CONTROL_AE_REGIONS, null);
        } else {
            setBoth(CONTROL_AE_REGIONS, new MeteringRectangle[] {metered.getMeteringRectangle()});
            setBoth(CaptureRequestKeys.HIHONOR_CONTROL_AE_REGIONS, null);
        }
    }

    /**
     * The value in EV becomes the camera's compensation steps, kept inside its range.
     */
    private void applyCompensation(float value) {
        Rational step = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        if (step == null || step.floatValue() == 0f) {
            return;
        }
        int steps = Math.round(value / step.floatValue());
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (range != null) {
            steps = range.clamp(steps);
        }
        setBoth(CONTROL_AE_EXPOSURE_COMPENSATION, steps);
    }

    private <T> void setBoth(android.hardware.camera2.CaptureRequest.Key<T> key, T value) {
        mode.getPreviewFlow().setParameter(key, value);
        mode.getCaptureFlow().setParameter(key, value);
    }
}
