/*
 * Turns a RelativeLayout in the more-menu to follow orientation events from the event bus, without
 * changing its layout. A receiver is registered while the view is attached and is first given the
 * orientation event read from the bus. Each valid angle goes to a RotateHelper built on this
 * view's setRotation, and forceRotation passes an angle straight to it.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.more;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * rotated View
 *
 */
public class MoreMenuRotateRelativeLayout extends RelativeLayout {
    private static final String TAG = "MoreMenuRotateRelativeLayout";

    private BusReceiver busReceiver = new BusReceiver();
    private boolean isBusRegistered;

    private RotateHelper rotateHelper = new RotateHelper(this::setRotation);

    /**
     * Constructor
     *
     * @param context context
     */
    public MoreMenuRotateRelativeLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public MoreMenuRotateRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr default style attribute
     */
    public MoreMenuRotateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies an angle right away through the helper, skipping the bus and the checks made by the
     * receiver.
     */
    public void forceRotation(int newOrientation) {
        if (rotateHelper != null) {
            rotateHelper.setRotation(newOrientation, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            bus.unregister(busReceiver);
            isBusRegistered = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the bus's current orientation event before registering, so the view starts at
        // the right angle.
        if (isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            isBusRegistered = true;
            busReceiver.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(busReceiver);
        }
    }

    /**
     * Bus subscriber that rotates the view for each valid angle.
     */
    private class BusReceiver {
        @Subscribe(sticky = false)
        public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            // On tah full stents devices, bus events never rotate this view; only forceRotation
            // does.
            if (UiUtil.isTahFullStents(getContext())) {
                return;
            }
            // -1 means no orientation and is ignored.
            if (event.getOrientationChanged() == -1) {
                return;
            }
            int rotation = event.getOrientationChanged();
            if (rotateHelper != null) {
                rotateHelper.setRotation(rotation, false);
            }
        }
    }
}
