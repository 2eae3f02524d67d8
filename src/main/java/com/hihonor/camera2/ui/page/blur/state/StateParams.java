package com.hihonor.camera2.ui.page.blur.state;

import com.hihonor.camera2.ui.page.manager.AnimParams;

/**
 * 状态的转换参数类
 * Conversion parameter class for state
 */
public class StateParams {
    /**
     * 当前状态
     * current state
     */
    private ActionState currentState;
    
    /**
     * 下一个状态
     * next action state
     */
    private ActionState nextState;
    
    /**
     * 动画参数
     * param
     */
    private AnimParams animParams;
    
    /**
     * 是否打断动画的执行
     */
    private boolean isInterruptAnimator;

    /**
     *
     * @return animParams animParams
     */
    public AnimParams getAnimParams() {
        // The params the next state acts on, usually the action that caused the switch.
        return animParams;
    }

    /**
     *
     * @return currentState currentState
     */
    public ActionState getCurrentState() {
        return currentState;
    }

    /**
     *
     * @return nextState nextState
     */
    public ActionState getNextState() {
        return nextState;
    }

    /**
     *
     * @return isInterruptAnimator isInterruptAnimator
     */
    public boolean isInterruptAnimator() {
        // True when the state being left cut its running animation short.
        return isInterruptAnimator;
    }

    /**
     * @param animParams animParams
     * @return this
     */
    public StateParams setAnimParams(AnimParams animParams) {
        // Each setter returns this, so the params can be built in one chain.
        this.animParams = animParams;
        return this;
    }

    /**
     * @param currentState currentState
     * @return this
     */
    public StateParams setCurrentState(ActionState currentState) {
        this.currentState = currentState;
        return this;
    }

    /**
     * @param isInterruptAnimator isInterruptAnimator
     * @return this
     */
    public StateParams setInterruptAnimator(boolean isInterruptAnimator) {
        this.isInterruptAnimator = isInterruptAnimator;
        return this;
    }

    /**
     * The target is chosen through this method and setNextShowState; no setter takes an arbitrary
     * state.
     */
    public StateParams setNextHideState() {
        this.nextState = ActionState.HIDE;
        return this;
    }

    public StateParams setNextShowState() {
        this.nextState = ActionState.SHOW;
        return this;
    }

    /**
     * 状态的开启或隐藏
     * state on or hide
     */
    public enum ActionState {
        /**
         * 显示状态
         * show state
         */
        SHOW,
        
        /**
         * 隐藏状态
         * hide state
         */
        HIDE
    }
}
