package com.hihonor.camera2.uiservice.container;

import com.hihonor.camera2.api.uiservice.UiStyle;

/**
 * A named conflict of the function area panel. While it is raised (isConflict) and it applies to
 * the current orientation and UI style (isEnabled), the panel's arrows stay hidden.
 */
abstract class PanelConflict {
    volatile boolean isConflict = false;

    volatile boolean isEnabled = true;

    int orientation = -1;

    UiStyle uiStyle = UiStyle.UNKNOWN;

    /**
     * Recomputes isEnabled after the orientation or the UI style changed.
     */
    abstract void update();
}
