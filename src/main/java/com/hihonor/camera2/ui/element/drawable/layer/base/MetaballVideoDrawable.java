/*
 * Draws the video shutter layer as three circles plus a recording ring, with a square held beside
 * them, and can turn the small circle to follow device orientation. Orientation comes from the
 * host's bus. The constructor seeds a RotateHelper from the sticky orientation event, and each
 * later event stores rotateDegree and invalidates the drawable. show and stop move the shared
 * status field between 0 and 2 through the base action handler. draw reads status to hide the ring
 * while at 0 and to choose between a full layer pass and a partial one. A type 3 record animation
 * event makes every circle visible again and replays a 150 ms zoom on the middle and small
 * circles.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.RectDrawable;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.util.ActionFactory;

import org.greenrobot.eventbus.Subscribe;

/**
 * 录像模式的绘制层
 * 包装ring、square 层
 */
public class MetaballVideoDrawable extends BaseInnerDrawable {

    private final RectDrawable rectDrawable; // square,录制时的正方形
    private final CircleDrawable outDrawableAfter; // 录制时显示的外圈
    /**
     * Written only by the RotateHelper callback and read in draw as the rotation applied to the
     * small circle.
     */
    private int rotateDegree;  //旋转角度
    private RotateHelper rotateHelper;  //方向帮助类
    /**
     * Only the five-argument constructor sets this, after the delegated constructor has already
     * set up orientation. It changes only what draw paints.
     */
    private boolean isNeedRotate = false;
    private Bus bus;
    private Context mContext;

    /**
     * 构造函数
     */
    public MetaballVideoDrawable(Context hostContext,
                                 CircleDrawable[] circles,
                                 RectDrawable square,
                                 CircleDrawable outDrawableAfter) {
        // The square is not in the layer array given to the base, so it is tracked through
        // setDrawables and the rectDrawable field instead.
        super(hostContext, new Drawable[]{
                circles[0],
                outDrawableAfter,
                circles[1],
                outDrawableAfter,
                circles[2]
        });
        setDrawables(circles, square);
        setOutDrawableAfter(outDrawableAfter);
        this.rectDrawable = square;
        this.outDrawableAfter = outDrawableAfter;
        this.mContext = hostContext;
        // A bus exists only when the host context implements BusController. Without one, no
        // RotateHelper is made and orientation events are ignored.
        if (hostContext instanceof BusController) {
            bus = ((BusController) hostContext).getBus();
        }
        if (bus != null) {
            // The callback keeps the latest degree and invalidates, so the next draw rotates by
            // it.
            rotateHelper = new RotateHelper(degree -> {
                rotateDegree = degree;
                invalidateSelf();
            });
            // Seeds the rotation from the current sticky orientation before registering, so
            // rotateDegree is set before the first draw.
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
        }
    }

    /**
     * Delegates first, so bus registration and rotation setup run before isNeedRotate is assigned.
     */
    public MetaballVideoDrawable(Context hostContext,
                                 CircleDrawable[] circles,
                                 RectDrawable square,
                                 CircleDrawable outDrawableAfter,
                                 boolean isNeedRotate) {
        this(hostContext, circles, square, outDrawableAfter);
        this.isNeedRotate = isNeedRotate;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // At status 0 the ring is forced to alpha 0 on every frame, overriding any alpha set
        // elsewhere until status changes.
        if (status == 0) {
            // 未录制时隐藏录制外圈
            outDrawableAfter.setAlpha(0);
        }
        // The full base layer pass runs when rotation is off, or when status is 2. With rotation
        // on and status 0, only the partial pass below paints.
        if (!this.isNeedRotate
                || status == 2) {
            super.draw(canvas);
        }
        // The big circle and ring stay unrotated. Only the small circle turns, about the bounds
        // center, and save/restore keeps that rotation out of later draws on the canvas.
        if (this.isNeedRotate) {
            canvas.save();
            // 只绘制ring和big
            this.outDrawable.draw(canvas);
            this.midDrawable.draw(canvas);
            // 旋转后绘制small
            canvas.rotate(rotateDegree, getBounds().centerX(),
                    getBounds().centerY());
            this.miniDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean isRunning() {
        // Covers the middle circle, small circle and square. The big circle and ring are not
        // checked.
        return midDrawable.isRunning()
                || miniDrawable.isRunning()
                || rectDrawable.isRunning();
    }

    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull final GlobalChangeEvent.OrientationChanged event) {
        // Null without a bus. The second argument is true only for events not produced by the
        // register call.
        if (rotateHelper != null) {
            rotateHelper.setRotation(event.getOrientationChanged(), event.isProducedByRegisterCall() == false);
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The square is not in the base layer array here, so it needs the state forwarded
        // explicitly.
        this.rectDrawable.setState(stateSet);
        return super.onStateChange(stateSet);
    }

    /**
     * 录制动画变化事件，类型3时恢复各层并播放缩放动画
     */
    @Subscribe
    public void recordAnimChange(@NonNull final GlobalChangeEvent.RecordAnimChangeEvent event) {
        final int animType = event.getAnimType();
        // Type 3 is the value VideoDrawable.stop posts on its ring path.
        if (animType == 3) {
            this.midDrawable.setAlpha(255);
            this.outDrawable.setAlpha(255);
            this.outDrawableAfter.setAlpha(0);
            this.miniDrawable.setAlpha(255);
            // Zoom duration and type are set on each circle's configuration, and the ratio is set
            // to 0.9, before start, so the started animation uses them.
            this.miniDrawable.getConfiguration().setZoomDuration(150L);
            this.miniDrawable.setRatio(0.9f);
            this.miniDrawable.getConfiguration().setZoomType(2);
            this.miniDrawable.start();
            this.midDrawable.getConfiguration().setZoomDuration(150L);
            this.midDrawable.getConfiguration().setZoomType(2);
            this.midDrawable.setRatio(0.9f);
            this.midDrawable.start();
            this.rectDrawable.setAlpha(0);
        }
    }

    @Override
    public void reset() {
        // Resets the base layers, then the square and ring, then redraws.
        super.reset();
        this.rectDrawable.reset();
        if (outDrawableAfter != null) {
            outDrawableAfter.reset();
        }
        this.invalidateSelf();
    }

    @Override
    public void show() {
        // Acts only from status 0, so repeated calls while showing do nothing.
        if (status != 0) {
            return;
        }
        super.onAnimtableAction(ActionFactory.showAction());
        // The duration comes from the middle circle's ratio, read before that circle is reset a
        // few lines below.
        final long duration = getEnterRecordingDuration(this.midDrawable.getRatio());
        // The small circle is configured with type 1 and this duration but not started here. The
        // circles go to alpha 0 while the ring shows.
        this.miniDrawable.getConfiguration().update(1,
                standardInterporlator, duration, 0f);
        this.midDrawable.reset();
        this.miniDrawable.setAlpha(0);
        this.midDrawable.setAlpha(0);
        // Status 2 makes draw run the full layer pass even when rotation is on.
        status = 2;
        outDrawableAfter.setAlpha(255);
    }

    @Override
    public void stop() {
        // Returns when already at 0. Otherwise it notifies the base and sets status 0, so draw
        // hides the ring on the next frame.
        if (status == 0) {
            return;
        }
        super.onAnimtableAction(ActionFactory.stopAction());
        status = 0;
    }
}
