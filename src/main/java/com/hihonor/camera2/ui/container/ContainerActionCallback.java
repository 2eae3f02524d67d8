package com.hihonor.camera2.ui.container;

import android.content.Intent;

/**
 * ActionCallback.
 */
public interface ContainerActionCallback {
    /**
     * onAction.
     * @param action action
     * @param extras extras
     */
    void onAction(Action action, Intent extras);

    /**
     * Action.
     */
    enum Action {
        /**
         * Slider changing.
         */
        ACTION_DRAG_PRO_BAR,

        /**
         * Slider Touch start.
         */
        ACTION_DRAG_PRO_START,

        /**
         * Slider Touch end.
         */
        ACTION_DRAG_PRO_END;
    }
}
