/*
 * Capture button drawable whose outer and middle circles stay fixed while the center mini circle
 * turns with device orientation. When the context supplies a bus, orientation events pass through
 * a RotateHelper. Its callback stores the degree and invalidates the drawable, and draw applies
 * that degree to the mini circle only.
 */
package com.hihonor.camera2.ui.element.drawable.layer;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.drawable.layer.base.CaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

public class PreviewActionDrawable extends CaptureDrawable {
    private RotateHelper rotateHelper;

    private int rotateDegree;

    public PreviewActionDrawable(Context context,
                                 CircleDrawable[] drawables) {
        super(context, drawables);

        Bus bus = ActivityUtil.getBus(context);
        // Without a bus no helper is created, so rotateDegree stays 0 and onOrientationChanged
        // does nothing.
        if (bus != null) {
            rotateHelper = new RotateHelper(this::applyRotateDegree);
            // Seeds the rotation from the bus's current orientation before registering, so the
            // mini circle does not sit at 0 degrees until the next event arrives.
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
        }
    }

    private void applyRotateDegree(int degree) {
        rotateDegree = degree;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        outDrawable.draw(canvas);
        midDrawable.draw(canvas);

        // 只旋转中心小图
        canvas.rotate(rotateDegree, getBounds().centerX(), getBounds().centerY());
        miniDrawable.draw(canvas);

        // Restoring undoes the rotation, so the canvas goes back to the caller unrotated.
        canvas.restore();
    }

    /**
     * Sets the degree directly and skips the helper, but still invalidates the drawable.
     */
    public static void updateRotateDegree(PreviewActionDrawable previewActionDrawable, int degree) {
        previewActionDrawable.applyRotateDegree(degree);
    }

    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        if (rotateHelper != null) {
            rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
        }
    }


}
