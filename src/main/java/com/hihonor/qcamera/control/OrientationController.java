package com.hihonor.qcamera.control;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the kids camera's phone is held: while enabled, each reading of the device angle
 * (0 to 359 degrees) goes to the listener; readings taken flat, without an angle, are dropped.
 */
public class OrientationController {
    private final OrientationEventListener orientationEventListener;

    private OrientationChangedLisenter listener;

    /**
     * Told each device angle.
     */
    public interface OrientationChangedLisenter {
        void onOrientationChanged(int newDegree);
    }

    public OrientationController(Context context) {
        orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN || listener == null) {
                    return;
                }
                listener.onOrientationChanged(orientation);
            }
        };
    }

    public void setOrientationChangedListener(OrientationChangedLisenter listener) {
        this.listener = listener;
    }

    public void enable() {
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    public void disable() {
        orientationEventListener.disable();
    }

    public void destroy() {
        orientationEventListener.disable();
        listener = null;
    }
}
