/*
 * Draws a shutter button whose stop is followed by a loading phase before the normal look returns.
 * show grows the square from the middle circle's ratio and hides the middle circle. stop shrinks
 * the square over 250 ms and, while isStartLoading is true, zooms and fades the normal small
 * circle. completeLoading runs a 150 ms fade on the big circle and brings the small circle back.
 * isStartLoading links stop's end callback with completeLoading, so whichever runs second decides
 * how the small circle reappears.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.RectDrawable;
import com.hihonor.util.ActionFactory;

/**
 * 录像开始结束特定模式下的绘制层。
 */
public class VideoDrawableLoading extends BaseInnerDrawable {

    /**
     * Protected so subclasses can configure and start the square directly.
     */
    protected RectDrawable rectDrawable; // square,录制时的正方形
    /**
     * True from stop until completeLoading. It is read by the square's end callback and by
     * completeLoading.
     */
    private boolean isStartLoading = false;
    /**
     * 构造函数
     */
    public VideoDrawableLoading(Context hostContext,
                                CircleDrawable[] drawables,
                                RectDrawable rectDrawable,
                                boolean loadingAfterMini) {
        // A true loadingAfterMini puts the square below the small circle. A false one puts it
        // above all circles.
        super(hostContext,
                loadingAfterMini ? new Drawable[]{
                drawables[0],
                drawables[1],
                rectDrawable, //矩形
                drawables[2]
        } : new Drawable[]{
                drawables[0],
                drawables[1],
                drawables[2],
                rectDrawable
        });
        setDrawables(drawables, rectDrawable);
        this.rectDrawable = rectDrawable;
    }


    @Override
    public void completeLoading() {
        super.onAnimtableAction(ActionFactory.completeLoadingAction());
        Logger.d("VideoDrawableLoading", "completeLoading");
        this.outDrawable.setAlpha(0);
        // If stop already animated the normal small circle, it is simply shown at full alpha.
        // Otherwise a 300 ms zoom and fade brings it in.
        if (isStartLoading && miniDrawable.equals(normalMiniDrawable)) {
            miniDrawable.setAlpha(255);
        } else {
            showMiniDrawable();
        }
        isStartLoading = false;
        // 配置外圈动画
        this.outDrawable.getConfiguration().setZoomType(0)
                .setFadeDelay(100L).setFadeType(1)
                .setInterpolator(standardInterporlator)
                .setFadeDuration(150L).setEndRunnable(() -> {
            // If the middle circle or the square is still animating when the fade ends, the big
            // circle is forced back to alpha 0.
            if (midDrawable.isRunning() || rectDrawable.isRunning()) {
                this.outDrawable.setAlpha(0);
            }
        });
        this.outDrawable.start();
    }

    @Override
    public boolean isRunning() {
        return midDrawable.isRunning()
                || miniDrawable.isRunning()
                || rectDrawable.isRunning();
    }

    @Override
    public void reset() {
        super.reset();
        this.rectDrawable.reset();
    }

    @Override
    public void show() {
        if (status != 0) {
            return;
        }
        // The square's start ratio and duration come from the middle circle's ratio, read before
        // that circle is reset.
        super.show();
        this.rectDrawable.getConfiguration().setStartRatio(this.midDrawable.getRatio());
        this.rectDrawable.getConfiguration().setDuration(getEnterRecordingDuration(this.midDrawable.getRatio()));
        this.midDrawable.reset();
        this.rectDrawable.start();
        this.rectDrawable.setAlpha(255);
        this.midDrawable.setAlpha(0);
    }

    @Override
    public void start() {
        super.start();
        // The big circle is hidden after the base start.
        this.outDrawable.setAlpha(0);
    }

    @Override
    public void stop() {
        if (status == 0) {
            return;
        }
        super.onAnimtableAction(ActionFactory.stopAction());
        // Set before showLoadingMiniDrawable, whose condition requires it.
        isStartLoading = true;
        showLoadingMiniDrawable();
        this.rectDrawable.getConfiguration().setDuration(250L);
        // When the square shrink ends, the middle circle takes the square's alpha. The small
        // circle is shown only if completeLoading has already cleared the flag.
        this.rectDrawable.getConfiguration().setEndRunnable(() -> {
            this.midDrawable.setAlpha(this.rectDrawable.getAlpha());
            this.rectDrawable.setAlpha(0);
            if (!isStartLoading && miniDrawable.equals(normalMiniDrawable)) {
                miniDrawable.setAlpha(255);
            }
        });
        this.rectDrawable.stop();
        status = 0;
    }

    private void showLoadingMiniDrawable() {
        // Runs only for the normal small circle during stop's loading phase: a 250 ms zoom and
        // fade with fade type 3.
        if (isStartLoading && miniDrawable.equals(normalMiniDrawable)) {
            miniDrawable.setAlpha(0);
            this.miniDrawable.getConfiguration()
                    .setZoomType(2)
                    .setInterpolator(standardInterporlator)
                    .setZoomDuration(250l)
                    .setMinRatio(0f)
                    .setZoomDelay(0l)
                    .setFadeType(3)
                    .setFadeDuration(250l)
                    .setFadeDelay(0l)
                    .updateIsZoomMain();
            this.miniDrawable.start();
        }
    }

    private void showMiniDrawable() {
        miniDrawable.setAlpha(0);
        this.miniDrawable.getConfiguration()
                .setZoomType(2)
                .setInterpolator(standardInterporlator)
                .setZoomDuration(300l)
                .setMinRatio(0f)
                .setZoomDelay(0l)
                .setFadeType(1)
                .setFadeDuration(300l)
                .setFadeDelay(0l)
                .updateIsZoomMain();
        this.miniDrawable.start();
    }


}
