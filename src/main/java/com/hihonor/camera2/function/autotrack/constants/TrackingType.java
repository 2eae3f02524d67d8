/*
 * Tracking modes passed to TypeChangedListener.changeType: class, SOT and auto tracking.
 */
package com.hihonor.camera2.function.autotrack.constants;

public enum TrackingType {
    CLASS_TRACKING,
    SOT_TRACKING,
    AUTO_TRACKING
}
