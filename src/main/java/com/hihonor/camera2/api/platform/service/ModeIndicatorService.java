package com.hihonor.camera2.api.platform.service;

import androidx.annotation.NonNull;

/**
 * ModeIndicatorService.
 *
 */
public interface ModeIndicatorService {
    /**
     * ExitModeRunnable.
     *
     */
    interface ExitModeRunnable {
        /**
         * Actions to be called when exiting the mode
         *
         * @return If successfully exit mode.
         */
        boolean run();
    }

    /**
     * ExitBarrier.
     *
     */
    interface ExitBarrier {
        /**
         * Check if exit is allowed
         *
         * @param exitModeRunnable exitModeRunnable
         * @param fromCamera fromCamera
         * @return If the barrier is triggered
         */
        boolean check(@NonNull ModeIndicatorService.ExitModeRunnable exitModeRunnable, boolean fromCamera);
    }

    /**
     * Set a barrier before exiting the mode.
     *
     * @param exitBarrier exitBarrier
     */
    void setExitModeBarrier(ExitBarrier exitBarrier);

    /**
     * Set the name of the mode to be exited.
     *
     * @param modeName 模式名称
     */
    void setExitModeName(String modeName);
}
