/*
 * Pairs an inner drawable with a loading ring as a two-layer shutter-button drawable: loading ring
 * at index 0, inner drawable at index 1. It keeps no state of its own. Each call reports the
 * matching ActionFactory action through onAnimtableAction and then forwards to the inner drawable,
 * and a voice capture start is passed on at once. startLoading, stop and switchButtonStatus do
 * nothing here, so this class touches the loading ring only in isRunning and reset.
 */
package com.hihonor.camera2.ui.element.drawable.layer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseInnerDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseShutterButtonAnimatableDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionFactory;

/**
 * loading界面合成Drawable基类
 */
public abstract class BaseLoadingDrawable extends BaseShutterButtonAnimatableDrawable
        implements OnVoiceCaptureStateChangedListener {

    /**
     * 当前用到的内层Drawable的基类，比如动图，视频拍摄等
     */
    protected BaseInnerDrawable baseInnerDrawable;
    /**
     * 转圈的LoadingView
     */
    protected LoadingRingDrawable loadingRingDrawable;

    /**
     * Both references are kept as fields so calls can reach them directly, besides passing them as
     * layers.
     */
    public BaseLoadingDrawable(Context context, BaseInnerDrawable baseInnerDrawable,
                               LoadingRingDrawable loadingRingDrawable) {
        super(context, new Drawable[]{loadingRingDrawable, baseInnerDrawable});
        this.loadingRingDrawable = loadingRingDrawable;
        this.baseInnerDrawable = baseInnerDrawable;
    }

    /**
     * 清除hide END回调等待action
     */
    @Override
    public void clearEndRunnable() {
        // Only the inner drawable's end callback is cleared; the loading ring is not called.
        super.onAnimtableAction(ActionFactory.clearEndRunnableAction());
        baseInnerDrawable.clearEndRunnable();
    }

    /**
     * 隐藏当前Drawable
     *
     * @param fromAnimatable 原Animatable
     * @param toAnimatable   目标Animatable
     */
    @Override
    public void hideCurrentDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable,
                                    @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(toAnimatable));
        baseInnerDrawable.hideCurrentDrawable(fromAnimatable, toAnimatable);
    }

    /**
     * True while either the inner drawable or the loading ring is animating.
     */
    @Override
    public boolean isRunning() {
        // 只要有其中任一动画在执行动画， 即为执行中
        return baseInnerDrawable.isRunning() || loadingRingDrawable.isRunning();
    }

    @Override
    public void onVoiceCapturePause() {
        super.onAnimtableAction(ActionFactory.voiceCapturePauseAction());
        baseInnerDrawable.onVoiceCapturePause();
    }

    @Override
    public void onVoiceCaptureResume() {
        super.onAnimtableAction(ActionFactory.voiceCaptureResumeAction());
        baseInnerDrawable.onVoiceCaptureResume();
    }

    /**
     * 语音事件响应，通知内层Drawable
     */
    @Override
    public void onVoiceCaptureStart() {
        // There is no gate here. The inner drawable gets the start at once even mid-animation,
        // unlike BaseCompositeDrawable, which defers it until TYPE_NO.
        super.onAnimtableAction(ActionFactory.voiceCaptureStartAction());
        baseInnerDrawable.onVoiceCaptureStart();
    }

    @Override
    public void onVoiceCaptureStartFailure() {
        // A failed start is handled exactly like a stop.
        onVoiceCaptureStop();
    }

    @Override
    public void onVoiceCaptureStop() {
        super.onAnimtableAction(ActionFactory.voiceCaptureStopAction());
        baseInnerDrawable.onVoiceCaptureStop();
    }

    /**
     * 动画重置
     */
    @Override
    public void reset() {
        // Both parts are reset, then invalidateSelf requests a redraw so the reset state appears.
        super.onAnimtableAction(ActionFactory.resetAction());
        baseInnerDrawable.reset();
        loadingRingDrawable.reset();
        invalidateSelf();
    }

    public void resetOutCircle() {
        // Forwards straight to the inner drawable without reporting any action through
        // onAnimtableAction, unlike the other calls here.
        baseInnerDrawable.resetOutCircle();
    }

    @Override
    public void showNextDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable,
                                 @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        super.onAnimtableAction(ActionFactory.showNextAction(toAnimatable));
        baseInnerDrawable.showNextDrawable(fromAnimatable, toAnimatable);
    }

    @Override
    public void start() {
        // Only the inner drawable is started; the loading ring is not. There is no guard, so
        // repeated calls each report and forward.
        super.onAnimtableAction(ActionFactory.startAction());
        baseInnerDrawable.start();
    }

    @Override
    public void startAutoAnimation() {
        // show is not overridden in this class, so the behavior comes from the base class or a
        // subclass.
        show();
    }

    /**
     * 开始转圈loading动画
     */
    @Override
    public void startLoading() {
        // no implement
    }

    /**
     * 停止转圈动画
     */
    @Override
    public void stop() {
        // no implement
    }

    @Override
    public void switchButtonStatus(boolean enable) {
        // no implement
    }

    @Override
    public void switchFrom(@NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable,
                           @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        // switchFrom reports the showNext action and switchTo the hideCurrent action, matching
        // showNextDrawable and hideCurrentDrawable.
        super.onAnimtableAction(ActionFactory.showNextAction(toAnimatable));
        baseInnerDrawable.switchFrom(fromAnimatable, toAnimatable);
    }

    @Override
    public void switchTo(@NonNull ImageView targetView, @NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable,
                         @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(toAnimatable));
        baseInnerDrawable.switchTo(targetView, fromAnimatable, toAnimatable);
    }
}
