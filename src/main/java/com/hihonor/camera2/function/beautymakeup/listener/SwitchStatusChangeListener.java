package com.hihonor.camera2.function.beautymakeup.listener;

/**
 * Make-up switch bar operation listener
 *
 */
public interface SwitchStatusChangeListener {
    /**
     * Status change
     *
     * @param inputId     input status ID: On/Off
     * @param inputStatus Make-up status
     */
    void onSwitchStatusChange(int inputId, boolean inputStatus);
}
