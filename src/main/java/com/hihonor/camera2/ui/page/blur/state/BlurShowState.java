package com.hihonor.camera2.ui.page.blur.state;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.page.blur.BlurViewAnimUtil;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorBase;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorState;
import com.hihonor.camera2.ui.page.blur.listener.BlurAnimatorStateListener;
import com.hihonor.camera2.ui.page.blur.listener.BlurShowingListener;
import com.hihonor.camera2.ui.page.blur.listener.StateChangeListener;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.ui.page.manager.AnimatorAction;

/**
 * 显示Blur View的动画执行的状态类
 * animator execution state class that displays the Blur View
 */
public class BlurShowState extends BaseState {
    /**
     * tag
     */
    private static final String TAG = "BlurShowState";

    /**
     * 当前正在执行并接收的Action
     * current Action being executed and received
     */
    private AnimatorAction currentAction;

    private final Context context;

    /**
     * Receives the show lifecycle events that this state forwards from animator callbacks.
     */
    private final BlurAnimatorStateListener animStatusListener;

    /**
     * Set when a first frame arrives during a show that cannot be interrupted. onAnimationEnd then
     * switches to hide with the saved params and clears the flag.
     */
    private boolean isSwitchStateLater;

    /**
     * constructs a BlurShowState
     *
     * @param context            context
     * @param animStatusListener animStatusListener
     * @param stateInterface     stateInterface
     * @param animatorBase       animatorBase
     */
    public BlurShowState(Context context, BlurAnimatorStateListener animStatusListener, StateChangeListener stateInterface,
                         AnimatorBase animatorBase) {
        super(stateInterface, animatorBase);
        // 上下文
        this.context = context;
        this.animStatusListener = animStatusListener;
    }

    /**
     * Builds params that lead to the hide state. The flag records whether the show animation was
     * interrupted.
     */
    private StateParams createHideStateParams(AnimParams animParams, boolean isInterruptAnimator) {
        return new StateParams()
                .setNextHideState()
                .setAnimParams(animParams)
                .setInterruptAnimator(isInterruptAnimator);
    }

    /**
     * Obtain blur bitmap. The bitmap holds the bitmap using the incoming method.
     * If no bitmap is passed, the bitmap is obtained based on the action.
     * 获取模糊位图, 位图优先使用传入的方式持有, 如果传入位图为空, 则根据Action来获取
     *
     * @param animParams animation parameter object
     * @return blurBitmap
     */
    private Bitmap getBlurBitmap(AnimParams animParams) {
        // A bitmap passed in the params wins. Only when it is null is one looked up by action, and
        // the result may still be null.
        Bitmap blurBitmap = animParams.getBlurBitmap();
        if (blurBitmap == null) {
            blurBitmap = BlurViewAnimUtil.getBlurBitmap(context, animParams.getAction());
        }
        return blurBitmap;
    }

    /**
     * 在显示状态下隐藏Blur View, 进入该方法的Action为首帧回调Action
     * When hiding the Blur View in the display state, the action is the first frame callback action
     *
     * @param currentAnimParams animation parameter object
     */
    private void handlerFirstFrameArriveAction(AnimParams currentAnimParams) {
        // Show is running: interrupt it and hide now if the animator allows it, otherwise defer
        // the hide until the show ends.
        if (AnimatorState.SHOW_ANIMATOR_START == currentAnimState) {
            // 判断是否可以进行打断动画的执行
            if (animatorBase.isCanInterruptAnimator()) {
                // 中断显示动画
                animatorBase.interruptAnimator();
                // 更变状态为隐藏态, 动画时长传递, 并且中断动画
                stateInterface.switchState(createHideStateParams(currentAnimParams, true));
            } else {
                // 保存状态, 等显示动画完成以后再进行
                isSwitchStateLater = true;
                // 保存参数
                this.currentAnimParams = currentAnimParams;
            }
        } else if (AnimatorState.SHOW_ANIMATOR_END == currentAnimState) {
            // 更变状态为隐藏态, 动画时长传递, 不进行动画中断
            stateInterface.switchState(createHideStateParams(currentAnimParams, false));
        } else {
            // Show has neither started nor ended. Only after a prepare is that prepared animation
            // dropped and hide entered; otherwise the first frame is ignored.
            if (AnimatorAction.SWITCH_MODE_PREPARE == currentAction) {
                animatorBase.interruptAnimator();
                stateInterface.switchState(createHideStateParams(currentAnimParams, false));
            } else {
                Logger.pass();
            }
        }
    }

    /**
     * 在显示状态下处理其他Action
     * Handle other actions in display state
     *
     * @param currentAnimParams animation parameter object
     */
    private void handlerStartAction(AnimParams currentAnimParams) {
        // Null means no show animation yet, so this action may start or prepare one.
        if (currentAnimState == null) {
            // 开始动画
            startAnimator(currentAnimParams);
        } else if (currentAnimState == AnimatorState.SHOW_ANIMATOR_START) {
            // 判断动画是否可以中断
            if (animatorBase.isCanInterruptAnimator()) {
                // 此处判断是防止重复的启动动画，当一个状态执行开启完 动画，下一个状态执行开启动画的时候 就会出现中心点不对的问题
                if (currentAction == currentAnimParams.getAction()) {
                    // 保存参数
                    this.currentAnimParams = currentAnimParams;
                    // 动画中断后的续接执行
                    animatorBase.continueAnimator(currentAnimParams.getPreviewSize());
                }
            } else {
                // The running show cannot be interrupted, so the action is dropped.
                Logger.i(TAG, LogMessageBuilder.create("handlerStartAction ignored, currentAction is ").append(currentAction).toString());
            }
        } else {
            // Show has already ended, so further non-first-frame actions are ignored.
            Logger.pass();
        }
    }

    /**
     * The listener is optional. Null means nobody is told.
     */
    private void onBlurShowing(AnimParams animParams) {
        BlurShowingListener blurShowingListener = animParams.getListener();
        if (blurShowingListener != null) {
            blurShowingListener.onBlurShowing();
        }
    }

    /**
     * 开始动画。获取模糊图像与动画持续时间进行动画执行
     * Start the animation. Get the blurred image and animation duration to perform the animation execution
     *
     * @param currentAnimParams animation parameter object
     */
    private void startAnimator(AnimParams currentAnimParams) {
        // 获取模糊图像
        Bitmap blurBitmap = getBlurBitmap(currentAnimParams);
        // Without a bitmap nothing starts and currentAction is left unchanged, so the state stays
        // idle.
        if (blurBitmap == null) {
            Logger.i(TAG, "show blur end bitmap is null");
            return;
        }
        // 判断是否是切换模式准备的Action
        if (AnimatorAction.SWITCH_MODE_PREPARE == currentAnimParams.getAction()) {
            // Prepare sets only the bitmap. Duration and start come with a later
            // SWITCH_MODE_START.
            currentAction = currentAnimParams.getAction();
            // 设置当前动画参数
            this.currentAnimParams = currentAnimParams;
            // 设置模糊图像
            animatorBase.setBlurBitmap(blurBitmap);
            // 切换模式准备的Action, 使用prepare方法准备动画
            animatorBase.prepareAnimator();
        } else if (AnimatorAction.SWITCH_MODE_START == currentAnimParams.getAction()) {
            // Unlike the prepare branch and the general branch, no bitmap is handed to the
            // animator here.
            currentAction = currentAnimParams.getAction();
            // 设置当前动画参数
            this.currentAnimParams = currentAnimParams;
            animatorBase.setAnimatorDuration(currentAnimParams.getDuration());
            animatorBase.startAnimator();
        } else {
            // 当前Action不是切换模式准备时, 启动动画
            if (AnimatorAction.SWITCH_MODE_PREPARE != currentAction) {
                currentAction = currentAnimParams.getAction();
                // 设置当前动画参数
                this.currentAnimParams = currentAnimParams;
                // 设置动画持续时间
                animatorBase.setAnimatorDuration(currentAnimParams.getDuration());
                // 设置模糊图像
                animatorBase.setBlurBitmap(blurBitmap);

                animatorBase.startAnimator();
            } else {
                // A prepare is pending, so other actions cannot start a show until
                // SWITCH_MODE_START or a first frame.
                Logger.pass();
            }
        }
    }

    /**
     * @param currentAnimParams Shared parameter objects for animation
     */
    @Override
    public void dealAction(AnimParams currentAnimParams) {
        Logger.i(TAG, LogMessageBuilder.create("deal action action is ").append(currentAnimParams.getAction())
                .toString());
        if (currentAnimParams.getAction() == AnimatorAction.FIRST_FRAME_ARRIVE) {
            // 显示状态接收到首帧到达的Action处理
            handlerFirstFrameArriveAction(currentAnimParams);
        } else {
            // 显示状态接收到其他Action的处理
            handlerStartAction(currentAnimParams);
        }
        // Runs after every action, whether it started, deferred or ignored anything.
        onBlurShowing(currentAnimParams);
    }

    @Override
    public AnimatorAction getCurrentAnimatorAction() {
        // Non-null only after startAnimator accepted an action with a bitmap.
        return currentAction;
    }

    @Override
    public void onAnimationEnd() {
        // SHOW_ANIMATOR_END lets a later first frame switch to hide at once, without interrupting.
        currentAnimState = AnimatorState.SHOW_ANIMATOR_END;
        animStatusListener.onShowBlurEnd();
        // Completes a hide deferred because the first frame came during an uninterruptible show.
        if (isSwitchStateLater) {
            stateInterface.switchState(createHideStateParams(currentAnimParams, false));
            isSwitchStateLater = false;
        }
    }

    @Override
    public void onAnimationStart() {
        currentAnimState = AnimatorState.SHOW_ANIMATOR_START;
        animStatusListener.onShowBlurStart();
    }

    @Override
    public void onBeforeAnimationStart() {
        animStatusListener.onBeforeShowBlur();
    }
}
