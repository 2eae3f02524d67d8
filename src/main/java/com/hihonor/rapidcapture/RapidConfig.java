package com.hihonor.rapidcapture;

import android.content.Context;
import android.view.OrientationEventListener;

import com.hihonor.camera2.utils.Util;

/**
 * Follows how the phone is held while rapid capture runs, so the picture and the screen it
 * launches turn the right way: listening starts with a rapid capture and stops when it goes idle.
 */
final class RapidConfig {
    private static volatile int orientation = 0;

    private final OrientationEventListener orientationListener;

    RapidConfig(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) {
                    orientation = Util.roundOrientation(degrees);
                }
            }
        };
    }

    void start() {
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    void stop() {
        orientationListener.disable();
    }

    /**
     * The last orientation read, in degrees rounded to 0, 90, 180 or 270.
     */
    static int getOrientation() {
        return orientation;
    }

    /**
     * The rotation the UI takes for the last orientation read, in degrees.
     */
    static int getUiRotation() {
        return orientation;
    }
}
