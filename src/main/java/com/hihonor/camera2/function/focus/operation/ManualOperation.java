package com.hihonor.camera2.function.focus.operation;

import android.util.Range;
import android.util.Rational;

import com.hihonor.camera2.api.platform.RectRegion;

/**
 * Manual focus operation.
 */
public interface ManualOperation<T extends Comparable<T>> {
    /**
     * Selects the region for lock and unlock, which also receive a RectRegion argument.
     */
    enum FocusRegion {
        /**
         * region of the last unlock
         */
        LastUnlockedRegion,
        /**
         * region of the last lock
         */
        LastLockedRegion,
        /**
         * default region
         */
        DefaultRegion,
        SpecificRegion
    }

    /**
     * lock with parameter.<p>
     *
     * @param regionType focus region type
     * @param region     manual operator range
     * @param value      value to lock
     * @param extra      for feature
     */
    int lock(FocusRegion regionType, RectRegion region, T value, Object extra);

    /**
     * unlock with delay.
     *
     * @param regionType focus region type
     * @param region     manual operator range
     * @param delay      delay
     */
    void unlock(FocusRegion regionType, RectRegion region, long delay);

    /**
     * The default does nothing, so operators that don't override it ignore unlocks from the zoom
     * bar. Implementers must still provide unlock itself.
     */
    default void unlockFromZoomBar(FocusRegion regionType, RectRegion region, long delay) {}

    /**
     * cancel unlock
     */
    void cancelUnlock();

    /**
     * get support step in last lock. return null if hasn't a lock
     *
     * @return step
     */
    Rational getStep();

    /**
     * get support range in last lock. return null if hasn't a lock
     *
     * @return range
     */
    Range<T> getRange();
}
