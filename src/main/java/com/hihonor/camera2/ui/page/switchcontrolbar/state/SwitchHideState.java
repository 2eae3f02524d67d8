/*
 * Drives the hide phase of the switch control bar as one state of a BaseState machine. A first
 * hide action with no recorded animation state starts the animator, and the animator's start and
 * end callbacks record progress in the inherited currentAnimState. Later actions are routed by
 * dealAction. Once the hide animation has ended, a show or hide action hands a new StateParams to
 * stateInterface.switchState. A show action that arrives mid-animation is parked in
 * isSwitchStateLater and currentAnimParams, then replayed from onAnimationEnd.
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

public class SwitchHideState extends BaseState {
    private static final String TAG = "SwitchHideState";
    /**
     * Set when a show action arrives while the hide animation runs; onAnimationEnd consumes it and
     * clears it, so the deferred switch is requested once.
     */
    private boolean isSwitchStateLater;

    public SwitchHideState(StateChangeListener stateChangeListener, AnimatorBase animatorBase) {
        super(stateChangeListener, animatorBase);
    }


    private void handlerHideAction(AnimParams animParams) {
        // A null state means the animator has not been started for this state object yet, so the
        // params are kept and the animation begins with their duration.
        if (currentAnimState == null) {

            this.currentAnimParams = animParams;
            animatorBase.setAnimatorDuration(animParams.getDuration());
            animatorBase.startAnimator();
            return;
        }
        // After the hide animation has finished, a repeated hide is passed on as a fresh hide
        // state instead of restarting the animator here; a hide during HIDE_ANIMATOR_START reaches
        // Logger.pass and causes no switch.
        if (AnimatorState.HIDE_ANIMATOR_END == currentAnimState) {

            stateInterface.switchState(createHideState(animParams));
            return;
        }
        Logger.pass();

    }

    private void handlerShowAction(AnimParams animParams) {
        // Switching now would abandon the running hide animation, so only the params are stored; a
        // second show before the end overwrites the first one's params.
        if (AnimatorState.HIDE_ANIMATOR_START == currentAnimState) {
            //动画处于运行状态，延后切换状态
            isSwitchStateLater = true;
            this.currentAnimParams = animParams;
            return;
        }
        if (AnimatorState.HIDE_ANIMATOR_END == currentAnimState) {

            stateInterface.switchState(createShowState(animParams));
            return;
        }
        // A show before the animator has started (null state) lands here and does not switch.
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
        currentAnimState = AnimatorState.HIDE_ANIMATOR_START;

    }

    @Override
    public void onAnimationEnd() {
        currentAnimState = AnimatorState.HIDE_ANIMATOR_END;
        //切换到 打开模式
        if (isSwitchStateLater) {
            // Uses the params stored by handlerShowAction; the flag is cleared right after the
            // switch request.
            stateInterface.switchState(createShowState(currentAnimParams));
            isSwitchStateLater = false;
        }
    }

    @Override
    public void dealAction(AnimParams animParams) {
        Logger.i(TAG, LogMessageBuilder.create("deal action ").append("action is ")
                .append(animParams.getAction())
                .append(" ,").append("currentAnimState is ").append(currentAnimState).toString());

        // Every action other than SHOW_SWITCH_CONTROL_BAR is treated as a hide.
        if (AnimatorAction.SHOW_SWITCH_CONTROL_BAR == animParams.getAction()) {
            handlerShowAction(animParams);
        } else {
            handlerHideAction(animParams);
        }

    }
}
