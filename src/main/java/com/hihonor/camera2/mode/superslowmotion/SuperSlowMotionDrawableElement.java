/*
 * Draws the shutter button background for the pressed state and paints a coil animation from
 * CoilAnimationManager on top of the state-list content. The manager calls back into invalidate,
 * which triggers invalidateSelf, so each frame redraws through draw. start sizes the animation to
 * the given width and height with a PIXEL_DELTA margin before running it, and stop halts it.
 */
package com.hihonor.camera2.mode.superslowmotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.NonNull;

import com.hihonor.camera2.commonui.CoilAnimationManager;
import com.hihonor.camera2.commonui.DrawableElement;
import com.hihonor.camera2.utils.ResourceUtil;

public class SuperSlowMotionDrawableElement extends StateListDrawable implements DrawableElement,
        CoilAnimationManager.DrawableInvalidateCallback {

    private static final int ANIMATION_TIME = 1000;

    private CoilAnimationManager coilAnimationManager;

    private static final float PIXEL_DELTA = 15;

    public SuperSlowMotionDrawableElement(@NonNull Context context) {
        super();
        Drawable shutBkDrawable = context.getDrawable(ResourceUtil.getDrawableId(context,
                "bg_camera_shutterbutton_background_dr"));
        this.addState(new int[]{android.R.attr.state_pressed}, shutBkDrawable);
        final int[] coil = {2131232978, 2131232977};
        coilAnimationManager = new CoilAnimationManager(context, coil, this);
        coilAnimationManager.setDuration(ANIMATION_TIME);
    }

    @Override
    public void draw(Canvas canvas) {
        // The base drawable is drawn first, so the coil frames appear over the pressed background.
        super.draw(canvas);
        coilAnimationManager.draw(canvas);
    }

    @Override
    public void invalidate() {
        invalidateSelf();
    }

    @Override
    public void start(int width, int height) {
        coilAnimationManager.setShowRect(width, height, PIXEL_DELTA);
        coilAnimationManager.start();
    }

    @Override
    public void stop() {
        coilAnimationManager.stop();
    }
}
