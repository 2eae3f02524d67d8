package com.hihonor.camera2.uiservice.container;

/**
 * Counts the touches that went down on the function area panel since the controller last
 * cleared the count (when a level 2 panel is shown).
 */
final class PanelTouchRecorder {
    int touchCount = 0;

    void onTouchDown() {
        touchCount++;
    }
}
