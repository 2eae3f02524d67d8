/*
 * Handles the show phase of the switch control bar, mirroring the hide state. A first show action
 * with no recorded animation state starts the animator, and onAnimationStart and onAnimationEnd
 * move the inherited currentAnimState through SHOW_ANIMATOR_START and SHOW_ANIMATOR_END. A hide
 * action interrupts a running show animation and switches state at once instead of waiting for it
 * to end. A show action after the animation has ended requests a new show state.
 */
package com.hihonor.camera2.ui.page.switchcontrolbar.state;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorBase;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorState;
import com.hihonor.camera2.ui.page.blur.listener.StateChangeListener;
import com.hihonor.camera2.ui.page.blur.state.BaseState;
import com.hihonor.camera2.ui.page.blur.state.StateParams;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.ui.page.manager.AnimatorAction;

public class SwitchShowState extends BaseState {
    private static final String TAG = "SwitchShowState";

    public SwitchShowState(StateChangeListener stateChangeListener, AnimatorBase animatorBase) {
        super(stateChangeListener, animatorBase);
    }

    protected void handlerHideAction(AnimParams animParams) {
        // Unlike the hide state, which defers, a hide during the show animation stops the animator
        // first and then falls through to the switch below.
        if (AnimatorState.SHOW_ANIMATOR_START == currentAnimState) {
            animatorBase.interruptAnimator();
        } else if (AnimatorState.SHOW_ANIMATOR_END == currentAnimState) {
            //直接切换状态
        } else {
            // With no animation started yet (null state), the hide is ignored and no switch
            // happens.
            Logger.pass();

            return;
        }
        stateInterface.switchState(createHideState(animParams));
    }

    private void handlerShowAction(AnimParams animParams) {
        // Null means this state's animator has not been started yet; the duration comes from the
        // params of this first show action.
        if (currentAnimState == null) {

            this.currentAnimParams = animParams;
            animatorBase.setAnimatorDuration(animParams.getDuration());
            animatorBase.startAnimator();
            return;
        }
        if (AnimatorState.SHOW_ANIMATOR_END == currentAnimState) {
            stateInterface.switchState(createShowState(animParams));
            return;
        }
        // A show arriving during SHOW_ANIMATOR_START reaches here and triggers no switch.
        Logger.pass();

    }

    private StateParams createShowState(AnimParams animParams) {
        return new StateParams().setNextShowState().setAnimParams(animParams);
    }

    private StateParams createHideState(AnimParams animParams) {
        return new StateParams().setNextHideState().setAnimParams(animParams);
    }

    @Override
    public void onAnimationStart() {
        currentAnimState = AnimatorState.SHOW_ANIMATOR_START;
    }

    @Override
    public void onAnimationEnd() {
        currentAnimState = AnimatorState.SHOW_ANIMATOR_END;

    }

    @Override
    public void dealAction(AnimParams animParams) {
        Logger.i(TAG, LogMessageBuilder.create("deal action ").append("action is ")
                .append(animParams.getAction())
                .append(" ,").append("currentAnimState is ").append(currentAnimState).toString());
        // Every action that is not SHOW_SWITCH_CONTROL_BAR takes the hide path.
        if (AnimatorAction.SHOW_SWITCH_CONTROL_BAR == animParams.getAction()) {
            handlerShowAction(animParams);
        } else {
            handlerHideAction(animParams);
        }

    }
}
