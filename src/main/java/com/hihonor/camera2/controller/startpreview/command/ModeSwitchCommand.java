/*
 * Whoever builds the command sets its fields through the setters, and an executor then runs
 * execute, which picks the path by switch type. MODE_SWITCHER and MORE_MENU post the group switch
 * to the handler and return before it runs; every other type calls the plugin manager at once on
 * the calling thread. Both paths end in onResult, which acts only on the unchanged result. The
 * command state is read and written by the executor, not by the command itself.
 */
package com.hihonor.camera2.controller.startpreview.command;

import android.content.Context;
import android.os.Handler;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;

import mode.CameraMode;

/**
 * One mode switch: to a mode through the plugin manager, or to a mode group through the mode
 * switch presenter on the mode switch thread. A switch that starts ends when the platform reports
 * the switch done; one that changes nothing is cancelled at once through the callback.
 */
public class ModeSwitchCommand implements Command {
    private static final String TAG = "ModeSwitchCommand";

    /**
     * What the plugin manager and the presenter answer when the mode stays as it is.
     */
    private static final int RESULT_MODE_UNCHANGED = 2;

    private final PluginManagerInterface pluginManager;

    private final StartPreviewInterface.SwitchModeCallback switchModeCallback;

    /**
     * Volatile, so a state the executor sets is seen by a thread that reads it outside the
     * executor's lock.
     */
    private volatile CommandState commandState = CommandState.IDLE;

    /**
     * A null type matches none of the branches in execute and so takes the plugin manager path of
     * the non-NORMAL types.
     */
    private StartPreviewInterface.SwitchModeType switchModeType;

    private CameraMode cameraMode;

    private String modeGroup;

    /**
     * Passed negated as the second argument of every plugin manager call with a camera mode.
     */
    private boolean isScene;

    /**
     * Reaches the plugin manager only for types other than NORMAL and the group types.
     */
    private boolean isReportMode;

    /**
     * Picks switchMode over setCurrentMode, but only on the path where isReportMode is also
     * passed.
     */
    private boolean isForceChange;

    /**
     * The thread the presenter runs on; without it a presenter switch is cancelled at once.
     */
    private Handler handler;

    private ModeSwitchPresenterInterface modeSwitchPresenter;

    private Context context;

    private StartPreviewInterface.SwitchModeExecuteListener executeListener;

    private UserActionService userActionService;

    /**
     * Held from just before the post until after the posted result has been handled.
     */
    private UserActionBarrier userActionBarrier;

    public ModeSwitchCommand(PluginManagerInterface pluginManager,
            StartPreviewInterface.SwitchModeCallback switchModeCallback) {
        this.pluginManager = pluginManager;
        this.switchModeCallback = switchModeCallback;
    }

    public StartPreviewInterface.SwitchModeType getSwitchModeType() {
        return switchModeType;
    }

    public void setSwitchModeType(StartPreviewInterface.SwitchModeType switchModeType) {
        this.switchModeType = switchModeType;
    }

    public void setCameraMode(CameraMode cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setModeGroup(String modeGroup) {
        this.modeGroup = modeGroup;
    }

    public void setScene(boolean isScene) {
        this.isScene = isScene;
    }

    public void setReportMode(boolean isReportMode) {
        this.isReportMode = isReportMode;
    }

    public void setForceChange(boolean isForceChange) {
        this.isForceChange = isForceChange;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setModeSwitchPresenter(ModeSwitchPresenterInterface modeSwitchPresenter) {
        this.modeSwitchPresenter = modeSwitchPresenter;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setExecuteListener(StartPreviewInterface.SwitchModeExecuteListener executeListener) {
        this.executeListener = executeListener;
    }

    public void setUserActionService(UserActionService userActionService) {
        this.userActionService = userActionService;
    }

    public void setUserActionBarrier(UserActionBarrier userActionBarrier) {
        this.userActionBarrier = userActionBarrier;
    }

    /**
     * The mode group for a group switch, else the name of the mode asked for.
     */
    public String getModeName() {
        // The group wins whenever it is set, so a command with both a group and a mode logs and
        // reports the group.
        if (modeGroup != null) {
            return modeGroup;
        }
        return cameraMode == null ? null : cameraMode.getModePlugin().getMode().getModeName();
    }

    @Override
    public void execute() {
        Logger.d(TAG, "execute " + switchModeType + ": " + getModeName());
        if (switchModeType == StartPreviewInterface.SwitchModeType.MODE_SWITCHER
                || switchModeType == StartPreviewInterface.SwitchModeType.MORE_MENU) {
            switchModeGroupByPresenter();
            return;
        }
        // Starting from the unchanged result means an unknown group, or no camera mode, ends as a
        // cancel.
        int result = RESULT_MODE_UNCHANGED;
        if (switchModeType == StartPreviewInterface.SwitchModeType.SWITCH_MODE_GROUP) {
            // The group name is looked up as a mode plugin; a null name skips the lookup.
            CameraMode groupMode = modeGroup == null ? null : pluginManager.getModePlugin(modeGroup);
            if (groupMode != null) {
                result = pluginManager.setCurrentMode(groupMode, true);
            }
        } else if (cameraMode != null) {
            if (switchModeType == StartPreviewInterface.SwitchModeType.NORMAL) {
                // NORMAL never passes isReportMode and never uses switchMode, whatever
                // isForceChange holds.
                result = pluginManager.setCurrentMode(cameraMode, !isScene);
            } else if (isForceChange) {
                result = pluginManager.switchMode(cameraMode, !isScene, isReportMode);
            } else {
                result = pluginManager.setCurrentMode(cameraMode, !isScene, isReportMode);
            }
        }
        // Runs on the caller's thread, so a cancel reaches the callback before execute returns.
        onResult(result);
    }

    /**
     * Switch-camera actions wait behind the barrier until the presenter has taken the group.
     */
    private void switchModeGroupByPresenter() {
        if (modeSwitchPresenter == null || handler == null) {
            // The barrier is not inserted on this path, so there is nothing to remove.
            onResult(RESULT_MODE_UNCHANGED);
            return;
        }
        if (userActionService != null && userActionBarrier != null) {
            userActionService.insertBarrier(userActionBarrier);
        }
        // Runs later on the handler's thread; execute has already returned by then.
        handler.post(() -> {
            int result = modeSwitchPresenter.setCurrentMode(modeGroup);
            // The listener hears of the unchanged mode before the callback hears the cancel.
            if (result == RESULT_MODE_UNCHANGED && executeListener != null) {
                executeListener.onExecutedWithoutChangingMode();
            }
            onResult(result);
            // Removed only after onResult, so switch-camera actions stay held until the cancel has
            // been delivered.
            if (userActionService != null && userActionBarrier != null) {
                userActionService.removeBarrier(userActionBarrier);
            }
        });
    }

    private void onResult(int result) {
        Logger.d(TAG, "switch result " + result + " for " + getModeName());
        // Only the value 2 is acted on; for example a result of 0 logs and does nothing here.
        if (result == RESULT_MODE_UNCHANGED && switchModeCallback != null) {
            switchModeCallback.onSwitchModeCancel();
        }
    }

    @Override
    public CommandState getCommandState() {
        return commandState;
    }

    @Override
    public void setCommandState(CommandState commandState) {
        this.commandState = commandState;
    }
}
