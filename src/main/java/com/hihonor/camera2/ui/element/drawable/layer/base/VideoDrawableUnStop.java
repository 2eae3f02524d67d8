/*
 * Inner video drawable with only three circle layers and no rect morph. show just runs the cancel
 * animation, start hides the outer ring, and stop fades the outer ring back in over 150 ms. stop
 * acts only when the inherited status is not 0, and then sets it to 0.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.util.ActionFactory;

/**
 * Inner video drawable without a rect drawable.
 *
 */
public class VideoDrawableUnStop extends BaseInnerDrawable {
    private static final String TAG = VideoDrawableUnStop.class.getSimpleName();

    /**
     * constructor
     *
     * @param context used to read resource
     * @param drawables outDrawable, midDrawable and miniDrawable
     * @param unUsedDrawable not used
     */
    public VideoDrawableUnStop(Context context, CircleDrawable[] drawables,
            CircleDrawable unUsedDrawable) {
        // The third constructor argument is not passed on, and setDrawables gets null where other
        // inner drawables pass a rect.
        super(context,
                new Drawable[]{drawables[0], drawables[1], drawables[2]});
        setDrawables(drawables, null);
    }

    @Override
    public boolean isRunning() {
        return midDrawable.isRunning() || miniDrawable.isRunning();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void show() {
        // Runs the inherited onCancel instead of any enter-recording animation.
        onCancel();
    }

    @Override
    public void start() {
        super.start();
        Logger.d(TAG, "start outDrawable.setAlpha 0");
        // 边界Drawable，开始录像时不能显示
        outDrawable.setAlpha(0);
    }

    @Override
    public void stop() {
        if (status == 0) {
            return;
        }
        super.onAnimtableAction(ActionFactory.stopAction());
        Logger.d(TAG, "stop outDrawable.setAlpha 0");
        // Set to 0 first so the 150 ms fade configured below starts from invisible.
        outDrawable.setAlpha(0);
        outDrawable
                .getConfiguration()
                .setInterpolator(standardInterporlator)
                .setFadeType(1)
                .setFadeDuration(150L);
        outDrawable.start();
        status = 0;
    }
}
