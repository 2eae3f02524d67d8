/*
 * Declares the contract for queuing preview restarts and camera mode changes, together with the
 * callback types used to report their outcome. StartPreviewManager implements it, and it also
 * implements SessionStateCallback and SwitchModeCallback so that results come back to the same
 * object that queued the work. Mode requests differ only in which setCurrentMode or
 * setCurrentModeGroup overload is called, and each overload tags its command with a
 * SwitchModeType.
 */
package com.hihonor.camera2.controller.startpreview;

import mode.CameraMode;

import android.content.Context;

import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;

import surfacechange.SurfacesChangeParams;

public interface StartPreviewInterface {
    /**
     * StartPreviewType.
     */
    enum StartPreviewType {
        QUICK_START,
        UI,
        PREVIEW_CALLBACK,
        RESOLUTION,
        ALGORITHM,
        CONFLICT,
        PREVIEW
    }

    /**
     * SwitchModeType.
     */
    enum SwitchModeType {
        /**
         * Each setCurrentMode/setCurrentModeGroup overload in StartPreviewManager stamps one of
         * these values, and hasModeSwitcherCommandWaiting and hasModeSwitcherCommandInQueue match
         * only MODE_SWITCHER, so MORE_MENU requests are invisible to those two checks.
         */
        MODE_SWITCHER,
        NORMAL,
        PLUGIN_MANAGER,
        MORE_MENU,
        SWITCH_MODE_GROUP
    }

    /**
     * SwitchCameraIdCallback.
     */
    interface SwitchCameraIdCallback {
        void onSwitchCameraBegin();

        void onSwitchCameraEnd();
    }

    interface SwitchModeExecuteListener {
        void onExecutedWithoutChangingMode();
    }

    /**
     * The manager passes itself to each streaming command as this callback, and forwards
     * onConfigure to the callback registered through setSessionStateCallback.
     */
    interface SessionStateCallback {
        void onConfigure(boolean startPreviewFinished);

        void onConfigureFailed();

        void onCanceled();
    }

    /**
     * set Current Mode.
     *
     * @param switchModeCallback    switchModeCallback
     * @param camerMode             camerMode
     * @param isScene               isScene
     */
    void setCurrentMode(SwitchModeCallback switchModeCallback, CameraMode camerMode, boolean isScene);

    void setCurrentMode(SwitchModeCallback switchModeCallback, CameraMode camerMode, boolean isReportMode, boolean
            isScene);

    void setCurrentMode(SwitchModeCallback switchModeCallback, CameraMode camerMode, boolean isReportMode, boolean
            isScene, boolean isForceChange);

    /**
     * set CurrentModeGroup.
     *
     * @param switchModeCallback switch mode back
     * @param modeGroup          mode group
     */
    void setCurrentModeGroup(SwitchModeCallback switchModeCallback, String modeGroup);
    void setCurrentModeGroup(String modeGroup, ModeSwitchPresenterInterface modeSwitchPresenterInterface,
                             Context context, SwitchModeExecuteListener executeListener, boolean isMoreMenuSwitch);

    /**
     * setSessionStateCallback.
     *
     * @param callback callback
     */
    void setSessionStateCallback(SessionStateCallback callback);

    /**
     * applySurfacesChange.
     *
     * @param info surfaces change information
     */
    void applySurfacesChange(SurfacesChangeParams info);

    void switchCamera(StartPreviewInterface.SwitchCameraIdCallback callback);

    boolean hasModeSwitcherCommand();

    void cancelExecutingTask();

    boolean hasModeSwitcherCommandWaiting();

    boolean hasModeSwitcherCommandInQueue();

    void release();

    /**
     * The manager handles onSwitchModeCancel by cancelling the SWITCH_MODE executor and
     * onSwitchModeLater by calling its onExecuteLater hook.
     */
    interface SwitchModeCallback {
        void onSwitchModeCancel();

        void onSwitchModeLater();
    }

    void clearNotExecutingTask();

    /**
     * A true value ends the streaming command through the executor; false cancels it.
     */
    void onStartPreviewFinish(boolean startPreviewFinished);
}
