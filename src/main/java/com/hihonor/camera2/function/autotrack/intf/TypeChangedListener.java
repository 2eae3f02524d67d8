/*
 * Single-method callback that receives the new TrackingType each time the tracking type changes.
 */
package com.hihonor.camera2.function.autotrack.intf;

import com.hihonor.camera2.function.autotrack.constants.TrackingType;

public interface TypeChangedListener {
    void changeType(TrackingType type);
}
