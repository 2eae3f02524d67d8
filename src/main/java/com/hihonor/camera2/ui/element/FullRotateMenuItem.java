/*
 * A RotateMenuItem whose orientation handler adds a 90-degree offset to every known orientation
 * before applying it.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.event.GlobalChangeEvent;

/**
 * MenuItem with super full rotate enabled.
 *
 */
public class FullRotateMenuItem extends RotateMenuItem {
    private static final String TAG = "FullRotateMenuItem";

    public FullRotateMenuItem(Context context) {
        super(context);
    }

    public FullRotateMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // An orientation of -1 means unknown, so the event is logged and no rotation is applied.
        if (event.getOrientationChanged() == -1) {
            Logger.w(TAG, "onOrientationChanged, event is null or unknown");
            return;
        }
        // For example, orientation 90 becomes setOrientation(180, ...). The second argument is
        // false when the event came from the register call and true otherwise.
        setOrientation(event.getOrientationChanged() + 90, !event.isProducedByRegisterCall());
    }
}
