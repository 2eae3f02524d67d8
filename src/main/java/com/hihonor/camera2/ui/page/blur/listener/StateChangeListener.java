/*
 * States call switchState with a StateParams naming the next state and whether to interrupt.
 */
package com.hihonor.camera2.ui.page.blur.listener;

import com.hihonor.camera2.ui.page.blur.state.StateParams;

public interface StateChangeListener {
    /**
     * switchState
     *
     * @param stateParams stateParams
     */
    void switchState(StateParams stateParams);
}
