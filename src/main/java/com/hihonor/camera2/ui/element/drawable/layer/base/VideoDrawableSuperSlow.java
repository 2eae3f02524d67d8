/*
 * Drives the super-slow video shutter button's inner layers. When recording is shown, the round
 * mid circle morphs into a rounded rect. A loading phase shrinks the rect and fades the mini
 * circle, and stop or completeLoading return the button to its idle look. Visibility passes
 * between the rect and the base class's midDrawable by swapping alpha, and end runnables on the
 * rect copy its alpha back once it finishes shrinking. The inherited status field gates the calls:
 * show runs only when status is 0, startLoading and stop only when it is not, and stop and
 * completeLoading set it back to 0.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.RectDrawable;
import com.hihonor.util.ActionFactory;

/**
 * super slow video
 *
 */
public class VideoDrawableSuperSlow extends BaseInnerDrawable {
    /**
     * Typed reference to the constructor's rect, used for its start ratio, duration and
     * end-runnable settings.
     */
    private RectDrawable rectDrawable;

    /**
     * constructor
     *
     * @param context used to read resource
     * @param drawables outDrawable, midDrawable and miniDrawable
     * @param midDrawable rect animation drawable show when record start
     */
    public VideoDrawableSuperSlow(Context context, CircleDrawable[] drawables,
            RectDrawable midDrawable) {
        // In the layer array the rect sits between the second and third circles.
        super(context,
                new Drawable[]{drawables[0], drawables[1], midDrawable, drawables[2]});
        setDrawables(drawables, midDrawable);
        rectDrawable = midDrawable;
    }

    /**
     * Runs as the rect's end runnable after startLoading shrinks it. midDrawable takes over the
     * rect's current alpha and the rect is hidden, so the visible shape passes from the rect back
     * to the circle.
     */
    private void runStartLoadingAction() {
        midDrawable.setAlpha(rectDrawable.getAlpha());
        rectDrawable.setAlpha(0);
    }

    /**
     * Same alpha hand-off as runStartLoadingAction, installed by stop instead.
     */
    private void runStopAction() {
        midDrawable.setAlpha(rectDrawable.getAlpha());
        rectDrawable.setAlpha(0);
    }

    private void showLoadingMiniDrawable() {
        // Starts from alpha 0 so the 250 ms fade configured below begins from invisible.
        miniDrawable.setAlpha(0);
        miniDrawable
                .getConfiguration()
                .setZoomType(2)
                .setInterpolator(standardInterporlator)
                .setZoomDuration(250L)
                .setMinRatio(0.0F)
                .setZoomDelay(0L)
                .setFadeType(3)
                .setFadeDuration(250L)
                .setFadeDelay(0L)
                .updateIsZoomMain();
        miniDrawable.start();
    }

    @Override
    public void completeLoading() {
        super.onAnimtableAction(ActionFactory.completeLoadingAction());
        // The outer ring is hidden and then faded over 150 ms after a 100 ms delay, while the mini
        // circle becomes fully opaque at once.
        outDrawable.setAlpha(0);
        miniDrawable.setAlpha(255);
        outDrawable.getConfiguration()
                .setZoomType(0)
                .setFadeDelay(100L)
                .setFadeType(1)
                .setInterpolator(standardInterporlator)
                .setFadeDuration(150L);
        outDrawable.start();
        status = 0;
    }

    @Override
    public boolean isRunning() {
        return midDrawable.isRunning() || miniDrawable.isRunning();
    }

    @Override
    public void reset() {
        super.reset();
        rectDrawable.reset();
        rectDrawable.setAlpha(0);
    }

    @Override
    public void show() {
        if (status != 0) {
            return;
        }
        super.show();
        // The duration depends on how far the mid circle is already scaled. The rect starts from
        // that same ratio, so the morph continues from the circle's current size.
        long duration = getEnterRecordingDuration(midDrawable.getRatio());
        rectDrawable.getConfiguration().setStartRatio(midDrawable.getRatio());
        rectDrawable.getConfiguration().setDuration(duration);
        miniDrawable.getConfiguration().update(1, standardInterporlator, duration,
                0.0F);
        miniDrawable.start();
        // 圆角长方形动画。
        midDrawable.reset();
        rectDrawable.start();
        // The rect is shown and the circle hidden in the same step, so only the morphing rect is
        // visible.
        rectDrawable.setAlpha(255);
        midDrawable.setAlpha(0);
    }

    @Override
    public void start() {
        super.start();
        // 边界Drawable，开始录像时不能显示
        outDrawable.setAlpha(0);
    }

    @Override
    public void startLoading() {
        if (status == 0) {
            return;
        }
        super.onAnimtableAction(ActionFactory.startLoadingAction());
        showLoadingMiniDrawable();
        // The rect shrinks over 250 ms, and when it ends runStartLoadingAction hands its alpha
        // back to midDrawable.
        rectDrawable.getConfiguration().setDuration(250L);
        rectDrawable.getConfiguration().setEndRunnable(this::runStartLoadingAction);
        rectDrawable.stop();
    }

    @Override
    public void stop() {
        if (status == 0) {
            return;
        }
        super.onAnimtableAction(ActionFactory.stopAction());
        miniDrawable.setAlpha(0);
        miniDrawable
                .getConfiguration()
                .setZoomType(2)
                .setInterpolator(standardInterporlator)
                .setZoomDuration(300L)
                .setMinRatio(0.0F)
                .setZoomDelay(0L)
                .setFadeType(1)
                .setFadeDuration(300L)
                .setFadeDelay(0L)
                .updateIsZoomMain();
        // Same 250 ms rect shrink, ending with runStopAction. The mini circle's 300 ms zoom and
        // fade start after the rect stop is issued.
        rectDrawable.getConfiguration().setDuration(250L);
        rectDrawable.getConfiguration().setEndRunnable(this::runStopAction);
        rectDrawable.stop();
        miniDrawable.start();
        status = 0;
    }
}
