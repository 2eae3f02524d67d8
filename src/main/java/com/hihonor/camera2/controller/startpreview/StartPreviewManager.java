/*
 * Turns preview and mode requests into commands kept in one shared LinkedBlockingQueue: surface
 * changes become StartStreamingCommand and mode or mode-group requests become ModeSwitchCommand,
 * each handed to the ExecutorBase picked by ExecutorType. Outcome signals (session configuration
 * callbacks, onStartPreviewFinish, the mode switch service's end callback, switch-mode cancel and
 * later) are passed to the matching executor's end, cancel or later hook together with that same
 * queue. The has* queries scan a copy of the queue for mode switch commands. setActivity must be
 * called before a DocScan request, because that path opens the doc scan with mActivity.
 */
package com.hihonor.camera2.controller.startpreview;

import mode.CameraMode;

import logging.DebugLogger;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.controller.startpreview.command.Command;
import com.hihonor.camera2.controller.startpreview.command.ModeSwitchCommand;
import com.hihonor.camera2.controller.startpreview.command.StartStreamingCommand;
import com.hihonor.camera2.controller.startpreview.executor.ExecutorBase;
import com.hihonor.camera2.controller.startpreview.executor.ExecutorInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import surfacechange.SurfacesChangeParams;

/**
 * Start preview manager.
 *
 */
public final class StartPreviewManager implements StartPreviewInterface,
        StartPreviewInterface.SessionStateCallback, StartPreviewInterface.SwitchModeCallback {
    private static final String TAG = "StartPreviewManager";
    /**
     * Both executors receive this same queue on every call, so streaming and mode switch commands
     * share one ordering.
     */
    private LinkedBlockingQueue<Command> mCommandQueue = new LinkedBlockingQueue<>();
    /**
     * Raw map keyed by ExecutorType; the constructor fills both keys, so every get below returns
     * an executor, and each use casts it to ExecutorInterface.
     */
    private HashMap mExecutors = new HashMap<>(16);
    /**
     * Built on the mode switch looper and handed only to commands created by the five-argument
     * setCurrentModeGroup.
     */
    private Handler mHandler = new Handler(HandlerThreadUtil.getModeSwitchLooper());
    /**
     * One barrier instance is given to every MODE_SWITCHER or MORE_MENU command.
     */
    private final UserActionBarrier mUserActionBarrier = new UserActionBarrier(UserActionBarrier.Type.SWITCH_CAMERA);
    private SessionStateCallback mSessionStateCallback;
    private CameraService mCameraService;
    private ModeSwitchService mModeSwitchService;
    private PluginManagerInterface mPluginManager;
    private UserActionService mUserActionService;
    private Activity mActivity;

    /**
     * mModeSwitchCallback.
     */
    private ModeSwitchService.ModeSwitchCallback mModeSwitchCallback = new ModeSwitchService.ModeSwitchCallback() {
        @Override
        public void onSwitchModeBegin(@NonNull String currentModeName, @Nullable String oldModeName,
                                      @NonNull String newModeName, @Nullable String lastModeName) {

        }

        // Registered with ModeSwitchService in the constructor; the end of a mode switch closes
        // out the current command of the SWITCH_MODE executor, while the begin callback above
        // takes no action.
        @Override
        public void onSwitchModeEnd() {
            Logger.d(TAG, "onSwitchModeEnd");
            ((ExecutorInterface) mExecutors.get(ExecutorType.SWITCH_MODE)).onExecuteEnd(mCommandQueue);
        }
    };

    /**
     * ExecutorType.
     */
    enum ExecutorType {
        START_STREAMING,
        SWITCH_MODE
    }

    /**
     * initialization.
     *
     * @param cameraService      cameraService
     * @param pluginManager      pluginManager
     * @param platformService    platformService
     */
    public StartPreviewManager(CameraService cameraService, PluginManagerInterface pluginManager,
                               PlatformService platformService) {
        mCameraService = cameraService;
        mPluginManager = pluginManager;
        mModeSwitchService = platformService.getService(ModeSwitchService.class);
        mModeSwitchService.addModeSwitchCallback(mModeSwitchCallback);
        mUserActionService = platformService.getService(UserActionService.class);
        // Each executor is built with the command class it serves, and the two keys match the
        // ExecutorType used by each method below.
        mExecutors.put(ExecutorType.START_STREAMING, new ExecutorBase(StartStreamingCommand.class));
        mExecutors.put(ExecutorType.SWITCH_MODE, new ExecutorBase(ModeSwitchCommand.class));
    }

    /**
     * A "DocScan" request is special: on a tablet the command is still queued and then the lens
     * doc scan is opened; on any other product only the doc scan is opened and nothing is queued.
     * Every other mode name goes straight to the SWITCH_MODE executor.
     */
    private void applyModeChange(ModeSwitchCommand modeSwitchCommand) {
        Logger.d(TAG,"applyModeChange: " + modeSwitchCommand.getModeName());
        if ("DocScan".equals(modeSwitchCommand.getModeName())) {
            if (AppUtil.isTabletProduct()) {
                ((ExecutorInterface) mExecutors.get(ExecutorType.SWITCH_MODE))
                        .onExecuteStart(mCommandQueue, modeSwitchCommand);
            }
            Util.goToLensDocScan(mActivity, "cameramoremode");
        } else {
            ((ExecutorInterface) mExecutors.get(ExecutorType.SWITCH_MODE))
                    .onExecuteStart(mCommandQueue, modeSwitchCommand);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * The command gets this manager as its session callback, so configuration results return
     * through onConfigure, onConfigureFailed and onCanceled here.
     */
    @Override
    public void applySurfacesChange(@NonNull SurfacesChangeParams info) {
        Logger.d(TAG, "applySurfacesChange");
        StartStreamingCommand command = new StartStreamingCommand();
        command.setParams(info);
        command.setCameraService(mCameraService);
        command.setSessionStateCallback(this);
        ((ExecutorInterface) mExecutors.get(ExecutorType.START_STREAMING)).onExecuteStart(mCommandQueue, command);
    }

    /**
     * Tagged NORMAL with no report-mode or force-change flag set on the command.
     */
    @Override
    public void setCurrentMode(SwitchModeCallback switchModeCallback, CameraMode camerMode, boolean isScene) {
        ModeSwitchCommand modeSwitchCommand = new ModeSwitchCommand(mPluginManager, this);
        modeSwitchCommand.setSwitchModeType(SwitchModeType.NORMAL);
        modeSwitchCommand.setCameraMode(camerMode);
        modeSwitchCommand.setScene(isScene);
        applyModeChange(modeSwitchCommand);
    }

    /**
     * Tagged PLUGIN_MANAGER, and it differs from the five-argument form only in not setting the
     * force-change flag.
     */
    @Override
    public void setCurrentMode(SwitchModeCallback switchModeCallback,
                               CameraMode camerMode, boolean isReportMode, boolean isScene) {
        ModeSwitchCommand modeSwitchCommand = new ModeSwitchCommand(mPluginManager, this);
        modeSwitchCommand.setSwitchModeType(SwitchModeType.PLUGIN_MANAGER);
        modeSwitchCommand.setCameraMode(camerMode);
        modeSwitchCommand.setReportMode(isReportMode);
        modeSwitchCommand.setScene(isScene);
        applyModeChange(modeSwitchCommand);
    }

    @Override
    public void setCurrentMode(SwitchModeCallback switchModeCallback, CameraMode camerMode,
                               boolean isReportMode, boolean isScene, boolean isForceChange) {
        ModeSwitchCommand modeSwitchCommand = new ModeSwitchCommand(mPluginManager, this);
        modeSwitchCommand.setSwitchModeType(SwitchModeType.PLUGIN_MANAGER);
        modeSwitchCommand.setCameraMode(camerMode);
        modeSwitchCommand.setReportMode(isReportMode);
        modeSwitchCommand.setScene(isScene);
        modeSwitchCommand.setForceChange(isForceChange);
        applyModeChange(modeSwitchCommand);
    }

    /**
     * Sets only the type and group name; no handler, presenter, context or user action objects are
     * attached, unlike the next overload.
     */
    @Override
    public void setCurrentModeGroup(SwitchModeCallback switchModeCallback, String modeGroup) {
        ModeSwitchCommand modeSwitchCommand = new ModeSwitchCommand(mPluginManager, this);
        modeSwitchCommand.setSwitchModeType(SwitchModeType.SWITCH_MODE_GROUP);
        modeSwitchCommand.setModeGroup(modeGroup);
        applyModeChange(modeSwitchCommand);
    }

    @Override
    public void setCurrentModeGroup(String modeGroup,
                                    ModeSwitchPresenterInterface modeSwitchPresenterInterface,
                                    Context context,
                                    SwitchModeExecuteListener executeListener,
                                    boolean isMoreMenuSwitch) {
        ModeSwitchCommand modeSwitchCommand = new ModeSwitchCommand(mPluginManager, this);
        // For example, isMoreMenuSwitch true gives MORE_MENU, which the MODE_SWITCHER-only queries
        // below do not count; false gives MODE_SWITCHER.
        SwitchModeType type = isMoreMenuSwitch ? SwitchModeType.MORE_MENU : SwitchModeType.MODE_SWITCHER;
        modeSwitchCommand.setSwitchModeType(type);
        modeSwitchCommand.setModeGroup(modeGroup);
        modeSwitchCommand.setHandler(mHandler);
        modeSwitchCommand.setModeSwitchPresenter(modeSwitchPresenterInterface);
        modeSwitchCommand.setContext(context);
        modeSwitchCommand.setExecuteListener(executeListener);
        modeSwitchCommand.setUserActionService(mUserActionService);
        modeSwitchCommand.setUserActionBarrier(mUserActionBarrier);
        applyModeChange(modeSwitchCommand);
    }

    @Override
    public void setSessionStateCallback(SessionStateCallback callback) {
        mSessionStateCallback = callback;
    }

    @Override
    public void switchCamera(SwitchCameraIdCallback callback) {
    }

    /**
     * Copies the queue first so the loop runs over a snapshot, and counts any ModeSwitchCommand
     * whatever its type or state; for example, [StartStreaming, ModeSwitch(NORMAL)] gives true.
     */
    @Override
    public boolean hasModeSwitcherCommand() {
        LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<>();
        queue.addAll(mCommandQueue);
        if (queue.size() == 0) {
            return false;
        }
        for (Command command : queue) {
            if (command instanceof ModeSwitchCommand) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only a MODE_SWITCHER command that is not EXECUTING; for example,
     * [ModeSwitch(MODE_SWITCHER, EXECUTING)] gives false, adding a second pending MODE_SWITCHER
     * command gives true, and a pending MORE_MENU one still gives false.
     */
    @Override
    public boolean hasModeSwitcherCommandWaiting() {
        LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<>();
        queue.addAll(mCommandQueue);
        if (queue.size() == 0) {
            return false;
        }
        for (Command command : queue) {
            if (command instanceof ModeSwitchCommand
                    && ((ModeSwitchCommand) command).getSwitchModeType() == SwitchModeType.MODE_SWITCHER
                    && command.getCommandState() != Command.CommandState.EXECUTING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like the waiting check but ignores state, so a MODE_SWITCHER command that is executing also
     * counts.
     */
    @Override
    public boolean hasModeSwitcherCommandInQueue() {
        LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<>();
        queue.addAll(mCommandQueue);
        if (queue.size() == 0) {
            return false;
        }
        for (Command command : queue) {
            if (command instanceof ModeSwitchCommand
                    && ((ModeSwitchCommand) command).getSwitchModeType() == SwitchModeType.MODE_SWITCHER) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empties the shared queue first and then releases each executor; the mode switch callback
     * registered in the constructor is not removed here.
     */
    @Override
    public void release() {
        Logger.d(TAG, "release: " + mCommandQueue.size());
        mCommandQueue.clear();
        for (Object entry : mExecutors.entrySet()) {
            ((ExecutorBase) ((Map.Entry) entry).getValue()).release();
        }
    }

    /**
     * Only the streaming executor is cancelled, and with false, whereas the configuration-failure,
     * cancel and unfinished-preview paths pass true.
     */
    @Override
    public void cancelExecutingTask() {
        Logger.d(TAG, "cancelExecutingTask");
        ((ExecutorInterface) mExecutors.get(ExecutorType.START_STREAMING)).onExecuteCancel(mCommandQueue, false);
    }

    /**
     * A failed session configuration cancels the current streaming command through the same call
     * as onCanceled.
     */
    @Override
    public void onConfigureFailed() {
        Logger.d(TAG, "onConfigureFailed");
        ((ExecutorInterface) mExecutors.get(ExecutorType.START_STREAMING)).onExecuteCancel(mCommandQueue, true);
    }

    /**
     * Forwards the flag unchanged and does not touch the queue; when no callback is registered the
     * event is only logged.
     */
    @Override
    public void onConfigure(boolean success) {
        DebugLogger.log("onConfigured, startStreamingFinished: ", success, TAG);
        if (mSessionStateCallback != null) {
            mSessionStateCallback.onConfigure(success);
        }
    }

    @Override
    public void onCanceled() {
        Logger.d(TAG, "onCanceled");
        ((ExecutorInterface) mExecutors.get(ExecutorType.START_STREAMING)).onExecuteCancel(mCommandQueue, true);
    }

    /**
     * The streaming command is ended only when preview finished; otherwise it is cancelled with
     * true, as for a configuration failure.
     */
    @Override
    public void onStartPreviewFinish(boolean startPreviewFinished) {
        DebugLogger.log("onStartPreviewFinish: ", startPreviewFinished, TAG);
        ExecutorInterface executor = (ExecutorInterface) mExecutors.get(ExecutorType.START_STREAMING);
        if (startPreviewFinished) {
            executor.onExecuteEnd(mCommandQueue);
        } else {
            executor.onExecuteCancel(mCommandQueue, true);
        }
    }

    @Override
    public void onSwitchModeCancel() {
        Logger.d(TAG, "onSwitchModeCancel");
        ((ExecutorInterface) mExecutors.get(ExecutorType.SWITCH_MODE)).onExecuteCancel(mCommandQueue, true);
    }

    @Override
    public void onSwitchModeLater() {
        Logger.d(TAG, "onSwitchModeLater");
        ((ExecutorInterface) mExecutors.get(ExecutorType.SWITCH_MODE)).onExecuteLater(mCommandQueue);
    }

    /**
     * Keeps only commands in EXECUTING state; for example, [EXECUTING, waiting, waiting] becomes
     * [EXECUTING].
     */
    @Override
    public void clearNotExecutingTask() {
        if (mCommandQueue == null) {
            return;
        }
        mCommandQueue.removeIf(command -> command.getCommandState() != Command.CommandState.EXECUTING);
    }

    /**
     * Looks only at the head of the queue, so this is true only when the first queued command is a
     * StartStreamingCommand that is EXECUTING.
     */
    public boolean isStartStreamingExecuting() {
        if (mCommandQueue.size() == 0) {
            return false;
        }
        Command command = mCommandQueue.peek();
        return command instanceof StartStreamingCommand
                && command.getCommandState() == Command.CommandState.EXECUTING;
    }
}
