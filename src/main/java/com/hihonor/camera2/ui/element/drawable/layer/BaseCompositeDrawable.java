/*
 * Combines an inner drawable, a count ring and a loading ring into one shutter-button drawable,
 * and moves them through a small state machine held in the type field. show moves TYPE_NO to
 * TYPE_SHOWING, start moves TYPE_SHOWING to TYPE_COUNTING, subclasses move TYPE_COUNTING to
 * TYPE_LOADING and back to TYPE_NO, and reset always returns to TYPE_NO. Most public calls first
 * pass the matching ActionFactory action to onAnimtableAction and then forward to the inner
 * drawable. The type field and a one-shot listener share a lock, so a voice capture start that
 * arrives outside TYPE_NO is replayed once the type returns to TYPE_NO.
 */
package com.hihonor.camera2.ui.element.drawable.layer;

import logging.DebugLog;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseInnerDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseShutterButtonAnimatableDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.CountRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 基础合成Drawable
 * 主要用于视频、待机等组合状态
 */
public abstract class BaseCompositeDrawable extends BaseShutterButtonAnimatableDrawable implements
        OnVoiceCaptureStateChangedListener {
    /**
     * 状态 not show时的状态码{@link TypeValues}
     */
    public static final int TYPE_NO = 0;
    /**
     * 状态 show时的状态码{@link TypeValues}
     */
    public static final int TYPE_SHOWING = 1;
    /**
     * 状态 counting时的状态码{@link TypeValues}
     */
    public static final int TYPE_COUNTING = 2;
    /**
     * 状态 loading时的状态码{@link TypeValues}
     */
    public static final int TYPE_LOADING = 3;

    /**
     * Drawable类型标识符
     * 标识动图/视频拍摄状态下各种不同状态时的Drawable
     * 0：out待机状态
     * 1：hover状态(动图/视频拍摄未开始的状态)
     * 2：hover+counting二段式动画的状态
     * 3：loading状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeValues {
    }

    /**
     * 中dr（视频外层圆环timer， 动图外层圆环counter）
     */
    protected CountRingDrawable countRingDrawable;
    /**
     * 内dr
     */
    protected BaseInnerDrawable innerDrawable;
    /**
     * 外旋转loading dr
     */
    protected LoadingRingDrawable loadingRingDrawable;
    /**
     * {@link TypeValues}标识Drawable类型
     * <p>
     * 作用： 1. 当前状态处于某一个状态时，屏蔽外部通知的动画操作<br>
     * 2. 内部根据type进行不同类型的内部Drawable之间的状态流转
     * </p>
     */
    private int type;

    /**
     * Holds at most one pending callback. onVoiceCaptureStart installs it, and either the callback
     * itself or onVoiceCaptureStop clears it. It is read and written only while
     * typeChangeListenerSetterLock is held.
     */
    private TypeChangeListener typeChangeListener = null;
    /**
     * Guards every type change in updateTypeValue and every access to typeChangeListener, so no
     * listener can be installed between a type change and its notification.
     */
    private final Object typeChangeListenerSetterLock = new Object();

    /**
     * The layer array puts the count ring at index 0 and the inner drawable at index 1. The
     * loading ring is only kept as a field; subclasses and show swap what sits in slot 0.
     */
    public BaseCompositeDrawable(Context context, BaseInnerDrawable innerDrawable,
                                 CountRingDrawable countRingDrawable, LoadingRingDrawable loadingRingDrawable) {
        super(context, new Drawable[]{countRingDrawable, innerDrawable});
        this.countRingDrawable = countRingDrawable;
        this.innerDrawable = innerDrawable;
        this.loadingRingDrawable = loadingRingDrawable;
    }

    /**
     * Called only with the lock held: from onVoiceCaptureStart, from the listener lambda and from
     * onVoiceCaptureStop.
     */
    private void setTypeChangeListener(TypeChangeListener typeChangeListener) {
        this.typeChangeListener = typeChangeListener;
    }

    /**
     * 清除hide END回调等待action
     */
    @Override
    public void clearEndRunnable() {
        // Only the inner drawable's pending end callback is cleared; the count and loading rings
        // are not called.
        super.onAnimtableAction(ActionFactory.clearEndRunnableAction());
        innerDrawable.clearEndRunnable();
    }

    protected abstract String getTag();

    /**
     * get Drawable 类型 用于判断当前动画状态
     * 只有在下级Drawable上才可以设置类型
     *
     * @return {@link TypeValues}
     */
    public int getType() {
        // Read without taking typeChangeListenerSetterLock, unlike the write in updateTypeValue.
        return type;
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
        innerDrawable.hideCurrentDrawable(fromAnimatable, toAnimatable);
    }

    @Override
    public boolean isRunning() {
        // 只要有其中任一动画在执行动画， 即为执行中
        return innerDrawable.isRunning() || countRingDrawable.isRunning() || loadingRingDrawable.isRunning();
    }

    @Override
    public void onCancel() {
        // Any type above TYPE_NO, or a running loading ring, swallows the cancel. Only an idle
        // TYPE_NO drawable passes it on, and here the inner drawable is cancelled before the
        // action is reported.
        Logger.d(getTag(), LogMessageBuilder.start("onCancel, type : ").append(type).append(", isLoading :")
                .append(loadingRingDrawable.isRunning())
                .toString());
        // 有转圈loading动画的状态下，点击取消不把动画停掉
        if (type > TYPE_NO || loadingRingDrawable.isRunning()) {
            return;
        }
        innerDrawable.onCancel();
        super.onAnimtableAction(ActionFactory.cancelAction());
    }

    @Override
    public boolean onPressed() {
        // There are three outcomes. Above TYPE_NO it returns true without touching the inner
        // drawable. In TYPE_NO with the loading ring running it returns false. Otherwise it
        // reports the press and returns the inner drawable's result. Because the type check comes
        // first, TYPE_LOADING returns true even while the ring spins.
        Logger.d(getTag(), LogMessageBuilder.start("onPressed, type : ").append(type).append(", isLoading :")
                .append(loadingRingDrawable.isRunning())
                .toString());
        // 在二阶段动画中
        if (type > TYPE_NO) {
            return true;
        }
        // 在Loading状态 直接拦截
        if (loadingRingDrawable.isRunning()) {
            return false;
        }
        super.onAnimtableAction(ActionFactory.pressedAction());
        return innerDrawable.onPressed();
    }

    @Override
    public void onVoiceCapturePause() {
        // Pause and resume are forwarded at once whatever the type, unlike onVoiceCaptureStart.
        super.onAnimtableAction(ActionFactory.voiceCapturePauseAction());
        innerDrawable.onVoiceCapturePause();
    }

    @Override
    public void onVoiceCaptureResume() {
        super.onAnimtableAction(ActionFactory.voiceCaptureResumeAction());
        innerDrawable.onVoiceCaptureResume();
    }

    /**
     * 语音事件响应
     * type为TYPE_NO时直接通知内层Drawable，
     * 否则等待type回到TYPE_NO后再通知
     */
    @Override
    public void onVoiceCaptureStart() {
        super.onAnimtableAction(ActionFactory.voiceCaptureStartAction());
        // The check and the install run under the lock, so updateTypeValue cannot change type in
        // between. If a listener is already waiting, a second start only reports the action, so
        // repeated starts still give one deferred inner start.
        synchronized (typeChangeListenerSetterLock) {
            if (type != TYPE_NO) {
                if (typeChangeListener == null) {
                    // The lambda runs inside updateTypeValue, which already holds the lock, so the
                    // nested synchronized re-enters it. Example: in TYPE_COUNTING a start installs
                    // this. startLoading moves to TYPE_LOADING, which is ignored. completeLoading
                    // then moves to TYPE_NO, which starts the inner drawable and removes the
                    // listener.
                    setTypeChangeListener(newType -> {
                        if (newType == TYPE_NO) {
                            synchronized (typeChangeListenerSetterLock) {
                                innerDrawable.onVoiceCaptureStart();
                                setTypeChangeListener(null);
                            }
                        }
                    });
                }
            } else {
                // In TYPE_NO the inner drawable starts at once and no listener is installed.
                innerDrawable.onVoiceCaptureStart();
            }
        }
    }

    @Override
    public void onVoiceCaptureStartFailure() {
        // A failed start is handled as a stop, which also drops any deferred start.
        onVoiceCaptureStop();
    }

    @Override
    public void onVoiceCaptureStop() {
        super.onAnimtableAction(ActionFactory.voiceCaptureStopAction());
        synchronized (typeChangeListenerSetterLock) {
            // Clearing the listener means a stop that arrives before type returns to TYPE_NO
            // cancels the deferred inner start. The inner drawable is told to stop either way.
            setTypeChangeListener(null);
        }
        innerDrawable.onVoiceCaptureStop();
    }

    /**
     * 动画重置
     */
    @Override
    public void reset() {
        // All three parts are reset before the type is forced to TYPE_NO. A pending voice listener
        // therefore fires during reset and starts the freshly reset inner drawable.
        super.onAnimtableAction(ActionFactory.resetAction());
        Logger.d(getTag(), "reset");
        innerDrawable.reset();
        countRingDrawable.reset();
        loadingRingDrawable.reset();
        updateTypeValue(TYPE_NO);
        invalidateSelf();
    }

    @Override
    public void show() {
        String tag = getTag();
        // Runs only from TYPE_NO. Repeated calls, and calls while counting or loading, are
        // ignored.
        DebugLog.logValue(LogMessageBuilder.start("show , type: "), type, tag);
        // 已处于show及之后的状态时不再重复执行
        if (type > TYPE_NO) {
            return;
        }
        super.onAnimtableAction(ActionFactory.showAction());
        // The type changes before the parts are shown. A pending voice listener is called with
        // TYPE_SHOWING and ignores it, since it waits only for TYPE_NO.
        updateTypeValue(TYPE_SHOWING);
        innerDrawable.show();
        // Puts the count ring back in layer slot 0, replacing the loading ring a subclass may have
        // placed there.
        setDrawable(0, countRingDrawable);
        countRingDrawable.show();
    }

    @Override
    public void showNextDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable,
            @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        super.onAnimtableAction(ActionFactory.showNextAction(toAnimatable));
        innerDrawable.showNextDrawable(fromAnimatable, toAnimatable);
    }

    @Override
    public void start() {
        String tag = getTag();
        // Advances only from TYPE_SHOWING to TYPE_COUNTING. From TYPE_NO it does nothing, so show
        // must come first.
        DebugLog.logValue(LogMessageBuilder.start("start type :"), type, tag);
        if (type != TYPE_SHOWING) {
            return;
        }
        super.onAnimtableAction(ActionFactory.startAction());
        updateTypeValue(TYPE_COUNTING);
        innerDrawable.start();
        countRingDrawable.start();
    }

    @Override
    public void startAutoAnimation() {
        Logger.d(getTag(), "startAutoAnimation");
        // Same guard as show, since it only calls show.
        show();
    }

    @Override
    public void switchButtonStatus(boolean enable) {
        // 空实现
    }

    @Override
    public void switchFrom(@NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable,
            @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        // Reports the same showNext action that showNextDrawable uses, then forwards to the inner
        // switchFrom.
        super.onAnimtableAction(ActionFactory.showNextAction(toAnimatable));
        innerDrawable.switchFrom(fromAnimatable, toAnimatable);
    }

    @Override
    public void switchTo(@NonNull ImageView targetView, @NonNull ModeConfiguration.ShutterButtonAnimatable fromAnimatable,
            @NonNull ModeConfiguration.ShutterButtonAnimatable toAnimatable) {
        // Reports the same hideCurrent action that hideCurrentDrawable uses.
        super.onAnimtableAction(ActionFactory.hideCurrentAction(toAnimatable));
        innerDrawable.switchTo(targetView, fromAnimatable, toAnimatable);
    }

    /**
     * 更新当前类型值，并通知类型变化监听
     *
     * @param type {@link TypeValues}
     */
    protected void updateTypeValue(@TypeValues int type) {
        // Setting the current value again returns early without notifying, so the listener only
        // sees real transitions. It is called while the lock is held, which lets it call
        // setTypeChangeListener directly.
        synchronized (typeChangeListenerSetterLock) {
            if (this.type == type) {
                return;
            }
            this.type = type;
            if (typeChangeListener != null) {
                typeChangeListener.onTypeChanged(type);
            }
        }
    }

    /**
     * Single-method callback so the deferred voice start can be a lambda. It receives the new type
     * after the field has been updated.
     */
    private interface TypeChangeListener {
        void onTypeChanged(@TypeValues int newType);
    }
}
