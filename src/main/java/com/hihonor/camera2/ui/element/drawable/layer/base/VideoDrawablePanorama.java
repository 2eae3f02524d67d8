/*
 * Panorama variant of the loading shutter layer. isVideoMode picks the layer order passed to the
 * parent and also decides whether stop uses the parent's loading stop or a shorter 175 ms square
 * shrink. start only notifies the base and sets status 2, without starting any animation.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import android.content.Context;

import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.RectDrawable;
import com.hihonor.util.ActionFactory;

public class VideoDrawablePanorama extends VideoDrawableLoading {

    private boolean isVideoMode = false;

    /**
     * 构造函数
     */
    public VideoDrawablePanorama(Context hostContext,
                                 CircleDrawable[] drawables,
                                 RectDrawable rectDrawable,
                                 boolean isVideoMode) {
        super(hostContext, drawables, rectDrawable, isVideoMode);
        this.isVideoMode = isVideoMode;
    }

    @Override
    public void show() {
        if (status != 0) {
            return;
        }
        // Unlike the parent's show, this also starts the small circle, using sharpInterpolator
        // over the same duration as the square. Status stays 1 until start sets 2.
        super.onAnimtableAction(ActionFactory.showAction());
        status = 1;
        final long duration = getEnterRecordingDuration(this.midDrawable.getRatio());
        this.miniDrawable.getConfiguration().update(1,
                sharpInterpolator, duration, 0f);
        this.rectDrawable.getConfiguration().setStartRatio(this.midDrawable.getRatio());
        this.rectDrawable.getConfiguration().setDuration(duration);
        this.midDrawable.reset();
        this.miniDrawable.start();
        this.rectDrawable.start();
        this.rectDrawable.setAlpha(255);
        this.midDrawable.setAlpha(0);
    }

    @Override
    public void start() {
        super.onAnimtableAction(ActionFactory.startAction());
        status = 2;
    }

    @Override
    public void stop() {
        // 录像模式沿用父类的停止逻辑
        if (isVideoMode) {
            super.stop();
            return;
        }
        // The non-video path notifies the base and hides the big circle even at status 0. Only the
        // square shrink is gated on status.
        super.onAnimtableAction(ActionFactory.stopAction());
        this.outDrawable.setAlpha(0);
        if (status != 0) {
            this.rectDrawable.getConfiguration().setDuration(175L);
            // When the shrink ends, the middle circle takes the square's alpha and the square is
            // hidden.
            this.rectDrawable.getConfiguration().setEndRunnable(() -> {
                this.midDrawable.setAlpha(this.rectDrawable.getAlpha());
                this.rectDrawable.setAlpha(0);
            });
            this.rectDrawable.stop();
            status = 0;
        }
    }
}
