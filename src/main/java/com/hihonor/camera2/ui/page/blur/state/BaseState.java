/*
 * Base state of the blur animation state machine: it holds the transition callback, the animator,
 * the last accepted parameters and the animator phase. It registers itself as the animator's
 * listener when constructed, so animator events reach the state. Subclasses override dealAction to
 * react to actions and override the callbacks to record the phase.
 */
package com.hihonor.camera2.ui.page.blur.state;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorBase;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorState;
import com.hihonor.camera2.ui.page.blur.listener.AnimatorStateListener;
import com.hihonor.camera2.ui.page.blur.listener.StateChangeListener;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.ui.page.manager.AnimatorAction;

public class BaseState implements AnimatorStateListener {
    private static final String TAG = "BaseState";

    /**
     * Animation state interface
     */
    protected StateChangeListener stateInterface;

    /**
     * Animation implementation class
     */
    protected AnimatorBase animatorBase;

    /**
     * current animation parameters
     */
    protected AnimParams currentAnimParams;

    /**
     * 当前动画的状态
     * current animator status
     */
    protected AnimatorState currentAnimState;

    /**
     * constructs a BaseState
     *
     * @param stateInterface stateInterface
     * @param animatorBase   animatorBase
     */
    public BaseState(StateChangeListener stateInterface, AnimatorBase animatorBase) {
        // 状态接口
        this.stateInterface = stateInterface;
        // 动画执行类
        this.animatorBase = animatorBase;
        // 添加动画状态监听者
        this.animatorBase.setAnimatorListener(this);
    }

    /**
     * Only logs the action; subclasses replace this with real handling.
     */
    public void dealAction(AnimParams currentAction) {
        Logger.i(TAG, LogMessageBuilder.create("deal action action is ").append(currentAction.getAction())
                .toString());
    }

    public AnimParams getCurrentAnimParams() {
        return currentAnimParams;
    }

    /**
     * Null until a subclass records a phase from an animator callback.
     */
    public AnimatorState getCurrentAnimState() {
        return currentAnimState;
    }

    /**
     * No action is tracked at this level; subclasses that track one override this.
     */
    public AnimatorAction getCurrentAnimatorAction() {
        return null;
    }
}
