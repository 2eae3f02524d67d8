/*
 * Holds one queued mode switch: its mode group name and the delay in milliseconds before
 * ChangeModeQueue runs it.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.content.Context;

import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;

/**
 * Task of changing modes
 *
 */
public class ChangeModeTask {
    private static final String TAG = "ChangeModeTask";

    private String modeGroupName;
    private int executeDelayTime;

    /**
     * Starts false; ChangeModeQueue reads it to decide whether a task may be replaced or dropped.
     */
    private boolean isExecuting;

    public ChangeModeTask(String modeGroupName, int executeDelayTime,
            ModeSwitchPresenterInterface modeSwitchPresenter, Context context) {
        this.modeGroupName = modeGroupName;
        this.executeDelayTime = executeDelayTime;
        this.isExecuting = false;
    }

    /**
     * Task Real Execution
     *
     * @return true:Need modeSwitch, false:No modeSwitch
     */
    public boolean execute() {
        // Returning false sends ChangeModeQueue down its no-switch path, which notifies its
        // listener and calls onSwitchModeEnd.
        return false;
    }

    public int getExecuteDelayTime() {
        return executeDelayTime;
    }

    public String getModeGroupName() {
        return modeGroupName;
    }

    public boolean isExecuting() {
        return isExecuting;
    }
}
