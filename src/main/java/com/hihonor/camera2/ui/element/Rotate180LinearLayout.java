/*
 * A layout that sets its rotation to 180 degrees, or back to 0, on orientation events. Its
 * listener is registered with the parent class's busRegister on attach and removed with
 * busUnregister on detach.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.event.GlobalChangeEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Rotate 180 LinearLayout
 *
 */
public class Rotate180LinearLayout extends AntiColorLinearLayout {
    /**
     * One instance serves both register and unregister, so the bus can match the subscriber it
     * removes.
     */
    private OrientationChangeListener orientationChangeListener = new OrientationChangeListener();

    /**
     * Stops a second attach from registering again; detach clears it without checking it first.
     */
    private boolean isHasRegister = false;

    /**
     * default constructor
     *
     * @param context context
     */
    public Rotate180LinearLayout(Context context) {
        super(context);
    }

    /**
     * default constructor
     *
     * @param context  context
     * @param attrs    attrs
     */
    public Rotate180LinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isHasRegister) {
            busRegister(orientationChangeListener);
            isHasRegister = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        busUnregister(orientationChangeListener);
        isHasRegister = false;
    }

    /**
     * OrientationChangeListener
     *
     */
    public class OrientationChangeListener {
        /**
         * Sticky, so the last orientation event arrives at registration and sets the initial
         * rotation. The event is skipped for -1 or when the angle already equals the current
         * rotation. Only 180 is kept; any other value, for example 90, becomes 0.
         */
        @Subscribe(sticky = true)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            int temp = event.getOrientationChanged();
            if (temp == -1) {
                return;
            }

            if (temp == (int)getRotation()) {
                return;
            }

            if (temp == 180 || temp == 0) {
                setRotation(temp);
            } else {
                setRotation(0);
            }
        }
    }
}
