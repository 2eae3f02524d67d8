package com.hihonor.camera2.ui.render;

/**
 * OnStateListener
 *
 */
public interface OnStateListener {
    /**
     * onState
     *
     * @param state control state
     * @param args args for the specific state
     */
    void onState(int state, String args);
}
