/*
 * Combines an inner drawable with a count ring as two layers, count ring at index 0. Instead of a
 * type value, it tracks its phase with two flags. show sets isCounting, start needs it, stop
 * clears it, and reset clears it and sets isVideoAvailable back to true. While isCounting is set
 * or isVideoAvailable is false, press, cancel and show are ignored. The loading calls do nothing.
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
import com.hihonor.camera2.ui.element.drawable.unit.CountRingDrawable;
import com.hihonor.util.ActionFactory;

/**
 * 带count圆环的合成Drawable
 */
public abstract class CountDrawable extends BaseShutterButtonAnimatableDrawable
        implements OnVoiceCaptureStateChangedListener {
    /**
     * 中dr（视频外层圆环timer， 动图外层圆环counter）
     */
    protected CountRingDrawable countRingDrawable;

    /**
     * 内dr
     */
    protected BaseInnerDrawable innerDrawable;

    /**
     * 是否处于counting状态
     */
    protected boolean isCounting;

    /**
     * 开启/关闭视频动画开关
     */
    protected boolean isVideoAvailable = true;


    /**
     * Same layer order as BaseCompositeDrawable, with no loading ring.
     */
    public CountDrawable(Context context, BaseInnerDrawable innerDrawable,
                         CountRingDrawable countRingDrawable) {
        super(context, new Drawable[]{countRingDrawable, innerDrawable});
        this.countRingDrawable = countRingDrawable;
        this.innerDrawable = innerDrawable;
    }

    /**
     * 清除hide END回调等待action
     */
    @Override
    public void clearEndRunnable() {
        // Only the inner drawable's end callback is cleared; the count ring is not called.
        super.onAnimtableAction(ActionFactory.clearEndRunnableAction());
        innerDrawable.clearEndRunnable();
    }

    /**
     * 完成loading动画
     */
    @Override
    public void completeLoading() {
        // do nothing
    }

    /**
     * 隐藏当前Drawable
     *
     * @param fromAnimatable 原Animatable
     * @param toAnimatable 目标Animatable
     */
    @Override
    public void hideCurrentDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable, @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(toAnimatable));
        innerDrawable.hideCurrentDrawable(fromAnimatable, toAnimatable);
    }

    /**
     * 返回是否正在counting动画
     *
     * @return boolean true：正在counting，false：未在counting；
     */
    public boolean isCounting() {
        // Set by show, not start, so it is already true before the count animation begins.
        return isCounting;
    }

    /**
     * True while either the inner drawable or the count ring is animating.
     */
    @Override
    public boolean isRunning() {
        // 只要有其中任一动画在执行动画， 即为执行中
        return innerDrawable.isRunning() || countRingDrawable.isRunning();
    }

    @Override
    public void onCancel() {
        // A cancel is ignored while isCounting is set, while the count ring animates, or while
        // video animation is off. Otherwise the action is reported before the inner cancel, the
        // reverse of BaseCompositeDrawable.onCancel.
        if (isCounting()) {
            return;
        }
        if (countRingDrawable.isRunning() || !isVideoAvailable) {
            return;
        }
        super.onAnimtableAction(ActionFactory.cancelAction());
        innerDrawable.onCancel();
    }

    /**
     * Each blocked case returns false, whereas BaseCompositeDrawable returns true during its
     * active phase. Otherwise the result comes from the inner drawable.
     */
    @Override
    public boolean onPressed() {
        // counting 动画中或视频动画不可用时, 不消耗内dr的按压事件
        if (isCounting) {
            return false;
        }
        if (countRingDrawable.isRunning() || !isVideoAvailable) {
            return false;
        }
        super.onAnimtableAction(ActionFactory.pressedAction());
        return innerDrawable.onPressed();
    }

    @Override
    public void onVoiceCapturePause() {
        super.onAnimtableAction(ActionFactory.voiceCapturePauseAction());
        // Pause and resume pass straight through with no flag checks.
        innerDrawable.onVoiceCapturePause();
    }

    @Override
    public void onVoiceCaptureResume() {
        super.onAnimtableAction(ActionFactory.voiceCaptureResumeAction());
        innerDrawable.onVoiceCaptureResume();
    }

    /**
     * 语音事件响应，通知内层Drawable
     */
    @Override
    public void onVoiceCaptureStart() {
        super.onAnimtableAction(ActionFactory.voiceCaptureStartAction());
        // The inner drawable starts at once whatever isCounting is; nothing is deferred.
        innerDrawable.onVoiceCaptureStart();
    }

    @Override
    public void onVoiceCaptureStartFailure() {
        // A failed start is handled as a stop.
        onVoiceCaptureStop();
    }

    @Override
    public void onVoiceCaptureStop() {
        super.onAnimtableAction(ActionFactory.voiceCaptureStopAction());
        innerDrawable.onVoiceCaptureStop();
    }


    /**
     * 动画重置
     */
    @Override
    public void reset() {
        // Re-enables video animation as well as clearing isCounting, so show is allowed again
        // after reset. Unlike the composite classes, it does not call invalidateSelf.
        super.onAnimtableAction(ActionFactory.resetAction());
        innerDrawable.reset();
        countRingDrawable.reset();
        isCounting = false;
        isVideoAvailable = true;
    }

    @Override
    public void show() {
        // Runs once per cycle, because after it sets isCounting further show calls are ignored
        // until stop or reset. Example: show, show, start shows the inner drawable once and starts
        // it once.
        if (isCounting || !isVideoAvailable) {
            return;
        }
        super.onAnimtableAction(ActionFactory.showAction());
        innerDrawable.show();
        countRingDrawable.show();
        isCounting = true;
    }

    @Override
    public void showNextDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable, @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        super.onAnimtableAction(ActionFactory.showNextAction(toAnimatable));
        innerDrawable.showNextDrawable(fromAnimatable, toAnimatable);
    }

    @Override
    public void start() {
        // start without a prior show is ignored. It is not guarded against repeats, so two starts
        // after one show both reach the inner drawable and the count ring.
        if (!isCounting) {
            return;
        }
        super.onAnimtableAction(ActionFactory.startAction());
        innerDrawable.start();
        countRingDrawable.start();
    }

    @Override
    public void startAutoAnimation() {
        // Same flag checks as show, since it only calls show.
        this.show();
    }

    /**
     * 开始转圈loading动画
     */
    @Override
    public void startLoading() {
        // do nothing
    }

    /**
     * 停止内层与圆环动画
     */
    @Override
    public void stop() {
        // Acts only while isCounting is set. Both parts are stopped and the flag cleared before
        // the stop action is reported, so the report follows the state change here.
        if (!isCounting) {
            return;
        }
        innerDrawable.stop();
        countRingDrawable.stop();
        isCounting = false;
        super.onAnimtableAction(ActionFactory.stopAction());
    }

    @Override
    public void switchButtonStatus(boolean enable) {
        // do nothing
    }

    @Override
    public void switchFrom(@NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable,
                           @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        // switchFrom reports the showNext action and switchTo the hideCurrent action, matching
        // showNextDrawable and hideCurrentDrawable.
        super.onAnimtableAction(ActionFactory.showNextAction(toAnimatable));
        innerDrawable.switchFrom(fromAnimatable, toAnimatable);
    }

    @Override
    public void switchTo(@NonNull ImageView targetView, @NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable,
                         @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(toAnimatable));
        innerDrawable.switchTo(targetView, fromAnimatable, toAnimatable);
    }
}
