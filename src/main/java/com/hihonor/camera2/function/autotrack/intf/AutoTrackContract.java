/*
 * Callbacks for showing, hiding, resetting and moving a track exposure rectangle, refreshing the
 * tracking result, and a talkback announcement over integer-keyed rectangles.
 */
package com.hihonor.camera2.function.autotrack.intf;

import android.graphics.Rect;

import java.util.Map;

public interface AutoTrackContract {
    void announceForFaceTalkBack(Map<Integer, Rect> map, int count, boolean flag);

    void hideTrackExposure();

    void resetTrackExposureValue();

    void showTrackExposure(Rect rect);

    void updateExposurePosition(Rect rect);

    void updateTrackingResult();
}
