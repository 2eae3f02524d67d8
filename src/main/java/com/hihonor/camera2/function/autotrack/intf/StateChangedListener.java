/*
 * Single-method callback that receives the new TrackingState each time the state changes.
 */
package com.hihonor.camera2.function.autotrack.intf;

import com.hihonor.camera2.function.autotrack.constants.TrackingState;

public interface StateChangedListener {
    void changeState(TrackingState state);
}
