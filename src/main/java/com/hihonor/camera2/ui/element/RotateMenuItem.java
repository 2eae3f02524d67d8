/*
 * A menu item layout that applies the bus's current orientation on attach, then listens for later
 * changes through an inner listener. Each known angle goes to the setOrientation it inherits. No
 * flag is kept, so every attach registers and every detach unregisters.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * MoreMenuLayoutItem
 *
 */
public class RotateMenuItem extends RotateRelativeLayout {
    private static final String TAG = "MoreMenuLayoutItem";

    /**
     * A separate subscriber object, used for both busRegister and busUnregister.
     */
    private OrientationChangeListener orientationChangeListener
            = new OrientationChangeListener();

    public RotateMenuItem(Context context) {
        super(context);
    }

    public RotateMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The subscription is not sticky, so the current orientation is applied by hand before
        // registering.
        orientationChangeListener.onOrientationChanged(
                RotationUtil.getStickerOrientationEvent(ActivityUtil.
                        getBus(getContext())));
        busRegister(orientationChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        busUnregister(orientationChangeListener);
    }

    public class OrientationChangeListener {
        /**
         * Forwards to the outer class's protected method, so a subclass override also handles bus
         * events.
         */
        @Subscribe(sticky = false)
        public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            RotateMenuItem.this.onOrientationChanged(event);
        }
    }

    /**
     * A value of -1 is logged and ignored. Any other angle is passed on and animates unless the
     * event is marked as produced by a register call.
     */
    protected void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        if (event.getOrientationChanged() == -1) {
            Logger.w(TAG, "onOrientationChanged, event is null or unknown");
            return;
        }

        setOrientation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
    }
}
