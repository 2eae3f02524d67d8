package com.hihonor.camera2.function.watermarktemplate.listener;

/**
 * toggle switch listener
 */
public interface ToggleSwitchListener {
    /**
     * changed status of toggle, off or on.
     *
     * @param status open or close
     */
    void onToggleSwitched(boolean status);
}
