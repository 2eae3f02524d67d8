package com.hihonor.camera2.function.smartfocus;

import android.content.Context;
import android.graphics.Point;

import com.hihonor.camera.R;
import com.hihonor.camera2.function.smartzoom.SmartZoomIndicator;

/**
 * The smart focus frame over the preview: the lock frame offered at a touched focus point fades
 * out (a tap inside it starts smart focus), the tracking frame stays at the tracked object, and
 * the going-out frame stays while the object leaves the view. It draws as the smart zoom frame.
 */
public class SmartFocusLockIndicator extends SmartZoomIndicator {
    public SmartFocusLockIndicator(Context context) {
        super(context);
    }

    /**
     * The unlocked frame at the focus point, fading out.
     */
    public void showLockIndicator(Point point) {
        showUnlocked(point);
    }

    /**
     * The locked frame at the tracked object, kept shown.
     */
    public void showTrackingFrame(Point point) {
        showLocked(point);
    }

    /**
     * The frame at an object going out of the view, kept shown.
     */
    public void showGoingOutFrame(Point point) {
        showGoingOut(point);
    }
}
