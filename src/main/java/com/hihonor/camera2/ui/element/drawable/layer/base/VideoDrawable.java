/*
 * Draws the video shutter button as three circles and a square, optionally with a recording ring,
 * and animates it on show and stop. The path show and stop take depends on whether a ring and a
 * bus exist. With both, alphas are swapped, RecordAnimChangeEvent type 2 or 3 is posted to the
 * bus, and the dual-video guide shutter hook runs. Without them, the square and small circle
 * animate directly. The shared status field becomes 1 or 2 after show and 0 after stop, and it
 * gates both calls. Orientation events from the bus turn the small circle when rotation is
 * enabled.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.RectDrawable;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.util.ActionFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 录像模式的绘制层。
 */
public class VideoDrawable extends BaseInnerDrawable {

    private final RectDrawable rectDrawable; // square,录制时的正方形
    private final CircleDrawable outDrawableAfter; // 录制时显示的外圈
    private int rotateDegree;  //旋转角度
    private RotateHelper rotateHelper;  //方向帮助类
    /**
     * Only the five-argument constructor sets this. When it is false, draw paints only the base
     * layers.
     */
    private boolean isNeedRotate = false;
    private boolean isSpeedOnPause = false;
    private Bus bus;
    private Context mContext;

    /**
     * 构造函数
     */
    public VideoDrawable(Context hostContext,
                         CircleDrawable[] circles,
                         RectDrawable rectDrawable) {
        // Without a ring, no bus is looked up and mContext stays null, so this variant always
        // takes the direct animation branches in show and stop.
        super(hostContext, new Drawable[]{
                circles[0],
                circles[1],
                rectDrawable, //矩形
                circles[2]
        });
        setDrawables(circles, rectDrawable);
        this.rectDrawable = rectDrawable;
        this.outDrawableAfter = null;
    }

    /**
     * 构造函数，带录制外圈
     */
    public VideoDrawable(Context hostContext,
                         CircleDrawable[] circles,
                         RectDrawable rectDrawable,
                         CircleDrawable outDrawableAfter) {
        // The square sits between the mid and small circle, and the ring-after follows the big
        // circle.
        super(hostContext, new Drawable[]{
                circles[0],
                outDrawableAfter,
                circles[1],
                rectDrawable,
                circles[2]
        });
        setDrawables(circles, rectDrawable);
        setOutDrawableAfter(outDrawableAfter);
        this.rectDrawable = rectDrawable;
        this.outDrawableAfter = outDrawableAfter;
        this.mContext = hostContext;

        // Registers only. No RotateHelper is created here, so orientation events arrive but are
        // ignored by onOrientationChanged.
        if (hostContext instanceof BusController) {
            bus = ((BusController) hostContext).getBus();
            bus.register(this);
        }
    }

    /**
     * 构造函数，带录制外圈，可选旋转
     *
     * @param isNeedRotateDrawable 小圈是否需要随方向旋转
     */
    public VideoDrawable(Context hostContext,
                         CircleDrawable[] circles,
                         RectDrawable rectDrawable,
                         CircleDrawable drawable,
                         boolean isNeedRotateDrawable) {
        // Same layer order as the ring constructor, with the ring passed as drawable.
        super(hostContext, new Drawable[]{
                circles[0],
                drawable,
                circles[1],
                rectDrawable,
                circles[2]
        });
        setDrawables(circles, rectDrawable);
        setOutDrawableAfter(drawable);
        this.rectDrawable = rectDrawable;
        this.outDrawableAfter = drawable;
        this.isNeedRotate = isNeedRotateDrawable;
        this.mContext = hostContext;
        if (hostContext instanceof BusController) {
            bus = ((BusController) hostContext).getBus();
            bus.register(this);
        }
        // With a bus, the rotation is seeded from the sticky orientation event, so rotateDegree is
        // set before the first draw.
        if (bus != null) {
            rotateHelper = new RotateHelper(degree -> {
                rotateDegree = degree;
                invalidateSelf();
            });
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
        }

    }

    /**
     * 按需触发双景录像引导的快门处理
     */
    private void doShutterIfNeed() {
        // Resolves the platform service from the camera environment of mContext. When no service
        // is found, nothing happens.
        PlatformService service = ActivityUtil.getCameraEnvironment(mContext).get(PlatformService.class);
        if (service != null) {
            service.getService(DualVideoGuideService.class).doShutterIfNeed();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Same idle rule as the ring variant, guarded because the three-argument constructor
        // leaves the ring null.
        if (status == 0) {
            // 未录制时隐藏录制外圈
            if (outDrawableAfter != null) {
                outDrawableAfter.setAlpha(0);
            }
        }
        // The base layers always draw. With rotation on, the middle and small circles are painted
        // again on top, and only the small one is rotated, inside save/restore.
        super.draw(canvas);
        if (this.isNeedRotate) {
            canvas.save();
            this.midDrawable.draw(canvas);
            canvas.rotate(rotateDegree, getBounds().centerX(), getBounds().centerY());
            this.miniDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * RECORDING动画下分层播放
     *
     * @param animatableAction 监听事件
     */
    @Override
    public Drawable[] getAnimateDrawables(
            ModeConfiguration.FooterCenterAnimatable.FooterCenterAnimatableCallBack animatableAction,
            ModeConfiguration.FooterCenterAnimatable.AnimatableDependency animatableDependency) {
        // Collects animate drawables for the big, middle and small circles, in that order,
        // skipping any circle that lacks the animatable interface. Only the middle one receives
        // the listener.
        List<Drawable> drawables = new ArrayList<>();
        if (outDrawable instanceof ModeConfiguration.FooterCenterAnimatable) {
            drawables.add(((ModeConfiguration.FooterCenterAnimatable) (outDrawable))
                    .getAnimateDrawable(animatableDependency));
        }
        if (midDrawable instanceof ModeConfiguration.FooterCenterAnimatable) {
            final Drawable mid = ((ModeConfiguration.FooterCenterAnimatable) midDrawable)
                    .getAnimateDrawable(animatableDependency);
            drawables.add(mid);
            if (mid instanceof ModeConfiguration.FooterCenterAnimatable) {
                ((ModeConfiguration.FooterCenterAnimatable) mid).setAnimateListener(animatableAction);
            }
        }
        if (miniDrawable instanceof ModeConfiguration.FooterCenterAnimatable) {
            // The small circle gets a new dependency copied from the caller's rotateDegree,
            // isAntiColor and isSelfToOther fields.
            final Drawable mini = ((ModeConfiguration.FooterCenterAnimatable) miniDrawable).getAnimateDrawable(
                    new ModeConfiguration.FooterCenterAnimatable.AnimatableDependency(animatableDependency.rotateDegree,
                            animatableDependency.isAntiColor, animatableDependency.isSelfToOther));
            drawables.add(mini);
        }
        // The array length equals the number of circles that qualified, from 0 to 3.
        return drawables.toArray(new Drawable[drawables.size()]);
    }

    @Override
    public boolean isRunning() {
        return midDrawable.isRunning()
                || miniDrawable.isRunning()
                || rectDrawable.isRunning();
    }

    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull final GlobalChangeEvent.OrientationChanged event) {
        if (rotateHelper != null) {
            rotateHelper.setRotation(event.getOrientationChanged(), event.isProducedByRegisterCall() == false);
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The square gets the state first, then the base applies it to its layers.
        this.rectDrawable.setState(stateSet);
        return super.onStateChange(stateSet);
    }

    @Override
    public void reset() {
        // At status 2, stop runs first, so its stop branch runs before the layers are reset.
        if (status == 2) {
            stop();
        }
        super.reset();
        this.rectDrawable.reset();
        if (outDrawableAfter != null) {
            outDrawableAfter.reset();
        }
        this.invalidateSelf();
    }

    @Override
    public void show() {
        // Acts only from status 0.
        if (status != 0) {
            return;
        }
        super.onAnimtableAction(ActionFactory.showAction());
        Logger.d("VideoDrawable", "show");
        // Unlike MetaballVideoDrawable, the reset happens before the ratio is read, so the
        // duration uses the middle circle's ratio after reset.
        this.midDrawable.reset();
        final long duration = getEnterRecordingDuration(this.midDrawable.getRatio());
        // mini
        this.miniDrawable.getConfiguration().update(1,
                standardInterporlator, duration, 0f);
        // Ring path: hides the middle, small and big circles, shows the ring, sets status 2 and
        // posts event type 2 to the bus.
        if (outDrawableAfter != null && bus != null) {
            this.miniDrawable.setAlpha(0);
            this.midDrawable.setAlpha(0);
            status = 2;
            bus.post(new GlobalChangeEvent.RecordAnimChangeEvent(2));
            this.outDrawable.setAlpha(0);
            this.outDrawableAfter.setAlpha(255);
            doShutterIfNeed();
        } else {
            // Direct path: status 1. The square starts from the middle circle's ratio over the
            // same duration as the small circle, then takes over visually as the middle circle
            // drops to alpha 0.
            status = 1;
            this.rectDrawable.getConfiguration().setInterpolator(standardInterporlator);
            this.rectDrawable.getConfiguration().setStartRatio(this.midDrawable.getRatio());
            this.rectDrawable.getConfiguration().setDuration(duration);
            // 启动动画
            this.miniDrawable.start();
            this.rectDrawable.start();
            this.rectDrawable.setAlpha(255);
            this.midDrawable.setAlpha(0);
        }
    }

    @Override
    public void stop() {
        // Returns when already at 0.
        if (status == 0) {
            return;
        }
        super.onAnimtableAction(ActionFactory.stopAction());
        // The ring path also needs mContext for doShutterIfNeed. It posts event type 3 and changes
        // no alpha here. draw hides the ring once status is 0.
        if (outDrawableAfter != null && mContext != null && bus != null) {
            bus.post(new GlobalChangeEvent.RecordAnimChangeEvent(3));
            doShutterIfNeed();
        } else {
            // mini
            this.miniDrawable.getConfiguration().update(2,
                    standardInterporlator, 300L, 0f);
            this.rectDrawable.getConfiguration().setInterpolator(standardInterporlator);
            this.rectDrawable.getConfiguration().setDuration(300L);
            this.rectDrawable.getConfiguration().setEndRunnable(() -> {
                this.midDrawable.setAlpha(this.rectDrawable.getAlpha());
                this.rectDrawable.setAlpha(0);
            });
            // 启动动画
            this.rectDrawable.stop();
            this.miniDrawable.start();
        }
        // Set on both paths, which also lets draw hide the ring.
        status = 0;
    }
}
