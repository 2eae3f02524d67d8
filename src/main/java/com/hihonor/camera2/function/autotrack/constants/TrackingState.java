/*
 * Tracking states passed to StateChangedListener.changeState: idle, success, failure and target
 * lost.
 */
package com.hihonor.camera2.function.autotrack.constants;

public enum TrackingState {
    IDLE,
    TRACKING_SUCCESS,
    TRACKING_FAIL,
    TARGET_LOST
}
