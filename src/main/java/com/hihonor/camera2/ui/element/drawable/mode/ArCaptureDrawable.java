/*
 * Draws the AR capture shutter layers from the parent loading drawable, rotated about their bounds
 * centre to follow device orientation. The constructor applies the current sticky orientation from
 * the activity bus and then subscribes. Each later OrientationChanged event goes to the
 * RotateHelper, whose callback stores the degree and invalidates the drawable so it is redrawn.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.drawable.layer.LoadingDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * ArCaptureDrawable Class is used for AR Capture object
 */
public class ArCaptureDrawable extends LoadingDrawableUnStop {
    private int rotateDegree;

    private RotateHelper rotateHelper;

    /**
     * Constructor of ArCaptureDrawable
     *
     * @param context  context
     * @param videoDrawable VideoDrawableUnStop
     * @param loadingDirtyRingDrawable  LoadingRingDrawable
     */
    public ArCaptureDrawable(Context context, VideoDrawableUnStop videoDrawable, LoadingRingDrawable loadingDirtyRingDrawable) {
        super(context, videoDrawable, loadingDirtyRingDrawable);
        // Without a bus, rotateHelper stays null, orientation events are ignored and the drawable
        // is drawn at the default angle of 0.
        Bus bus = ActivityUtil.getBus(context);
        if (null != bus) {
            // The helper must exist before the initial event is applied, because
            // onOrientationChanged skips the event while the helper is null.
            rotateHelper = new RotateHelper(degree -> setRotateDegree(degree));
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
        }
    }

    /**
     * Set rotate degree
     *
     * @param rotateDegree Int
     */
    private void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
        this.invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Saving and restoring around the rotation keeps it from affecting anything drawn on the
        // canvas after this drawable.
        canvas.save();
        canvas.rotate(this.rotateDegree, getBounds().centerX(), getBounds().centerY());
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * When orientation change
     *
     * @param event OrientationChanged
     */
    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        if (null != rotateHelper) {
            // The second argument is the negation of whether the event was produced by the
            // register call.
            rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
        }
    }
}
