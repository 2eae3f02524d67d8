package com.hihonor.camera2.uiservice.container;

/**
 * The flash options popup: while it is open the panel's arrows are hidden, in every orientation
 * and UI style.
 */
final class PopupButtonConflict extends PanelConflict {
    @Override
    void update() {
        isEnabled = true;
    }
}
