/*
 * Hidden-phase state of the blur view: a first-frame-arrive action runs or replays the hide
 * animation, any other action switches to the show state, and animator callbacks record the hide
 * phase and forward it to the blur listener. The phase in currentAnimState picks the path: null
 * means no hide has run yet in this state, HIDE_ANIMATOR_END means the hide finished.
 */
package com.hihonor.camera2.ui.page.blur.state;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorBase;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorState;
import com.hihonor.camera2.ui.page.blur.listener.BlurAnimatorStateListener;
import com.hihonor.camera2.ui.page.blur.listener.StateChangeListener;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.ui.page.manager.AnimatorAction;

/**
 * Blur View is hidden
 */
public class BlurHideState extends BaseState {
    /**
     * tag
     */
    private static final String TAG = "BlurHideState";

    /**
     * Receives hide-phase callbacks mirrored from this state's animator events.
     */
    private final BlurAnimatorStateListener animStatusListener;

    public BlurHideState(BlurAnimatorStateListener animStatusListener, StateChangeListener stateInterface,
                         AnimatorBase animatorBase) {
        super(stateInterface, animatorBase);
        this.animStatusListener = animStatusListener;
    }

    /**
     * Builds a request to move to the show state carrying the same parameters; isInterruptAnimator
     * tells the switcher whether a running hide was cut short.
     */
    private StateParams createStateParams(AnimParams animParams, boolean isInterruptAnimator) {
        return new StateParams()
                .setNextShowState()
                .setAnimParams(animParams)
                .setInterruptAnimator(isInterruptAnimator);
    }

    /**
     * When hiding the Blur View in the hiding state, the action is the first frame callback action
     * 隐藏态下隐藏Blur View, 进入该方法的Action为首帧回调Action
     *
     * @param currentAnimParams animation parameter object
     */
    private void handlerFirstFrameArriveAction(AnimParams currentAnimParams) {
        Logger.i(TAG, LogMessageBuilder.create("handler first frame arrive action animator status is ").append(currentAnimState).toString());
        // No hide has run yet, so this first frame starts the real hide animation with the given
        // duration.
        if (currentAnimState == null) {
            // 传入参数保存, 进行动画的执行
            this.currentAnimParams = currentAnimParams;
            // 设置动画时长
            animatorBase.setAnimatorDuration(currentAnimParams.getDuration());
            // 开始动画
            animatorBase.startAnimator();
        } else if (currentAnimState == AnimatorState.HIDE_ANIMATOR_END) {
            // 如果动画执行时长为0则直接隐藏
            if (currentAnimParams.getDuration() == 0) {
                // 隐藏, 动画时长为0
                onHideWithoutAnimation();
            } else {
                // 直接分别执行动画开始与动画结束
                onAnimationStart();
                // Calling both callbacks directly re-notifies the listener without running the
                // animator again; the order leaves the phase at HIDE_ANIMATOR_END. A zero duration
                // reports hiding without animation instead.
                onAnimationEnd();
            }
        } else {
            // A hide is in progress (HIDE_ANIMATOR_START), so a further first frame is ignored.
            Logger.pass();
        }
    }

    private void handlerStartAction(AnimParams currentAnimParams) {
        // Hide finished, so switch to showing without interrupting. For example, SWITCH_MODE_START
        // while the phase is null or HIDE_ANIMATOR_START interrupts the animator and requests SHOW
        // with interrupt set, while SWITCH_CAMERA_START in those phases is only logged.
        if (currentAnimState == AnimatorState.HIDE_ANIMATOR_END) {
            stateInterface.switchState(createStateParams(currentAnimParams, false));
        }else if (AnimatorAction.SWITCH_CAMERA_START == currentAnimParams.getAction()) {
            Logger.i(TAG, LogMessageBuilder.create("handlerStartAction ignored, currentAction is ").append(currentAnimParams.getAction()).toString());
        }else {
            // 中断动画的执行
            animatorBase.interruptAnimator();
            // 更变状态为显示态
            stateInterface.switchState(createStateParams(currentAnimParams, true));
        }
    }

    /**
     * @param currentAnimParams Shared parameter objects for animation
     */
    @Override
    public void dealAction(AnimParams currentAnimParams) {
        Logger.i(TAG, LogMessageBuilder.create("deal action action is ").append(currentAnimParams.getAction())
                .toString());
        // 过滤走首帧到达Action与其他Action
        if (currentAnimParams.getAction() == AnimatorAction.FIRST_FRAME_ARRIVE) {
            // 处理首帧到达Action
            handlerFirstFrameArriveAction(currentAnimParams);
        } else {
            // 处理其他Action
            handlerStartAction(currentAnimParams);
        }
    }

    /**
     * Marks the hide as done, so later first frames replay callbacks and later actions switch
     * without interrupting.
     */
    @Override
    public void onAnimationEnd() {
        currentAnimState = AnimatorState.HIDE_ANIMATOR_END;
        animStatusListener.onHideBlurEnd();
    }

    @Override
    public void onAnimationStart() {
        // While in this phase further first frames are ignored and actions other than
        // SWITCH_CAMERA_START interrupt the hide.
        currentAnimState = AnimatorState.HIDE_ANIMATOR_START;
        animStatusListener.onHideBlurStart();
    }

    @Override
    public void onBeforeAnimationStart() {
        animStatusListener.onBeforeHideBlur();
    }

    /**
     * Ends in the same phase as a finished animation, so later actions treat the hide as done.
     */
    @Override
    public void onHideWithoutAnimation() {
        currentAnimState = AnimatorState.HIDE_ANIMATOR_END;
        animStatusListener.onHideBlurWithoutAnimation();
    }
}
