package com.hihonor.camera2.function.zoom.controller;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.function.zoom.ZoomPersister;

/**
 * Makes the zoom controller of a mode: a crop-region controller that knows whether RAW is open.
 */
public final class ZoomControllerFactory {
    private static final String TAG = "ZoomControllerFactory";

    private ZoomControllerFactory() {
    }

    public static ZoomControllerInterface create(Mode mode, boolean isRawOpen, ZoomPersister persister,
            Context context, float showRatio) {
        Logger.d(TAG, "create for " + (mode == null ? null : mode.getModeName()) + ", raw " + isRawOpen
                + ", show ratio " + showRatio);
        return new CameraIdZoomController(isRawOpen);
    }
}
