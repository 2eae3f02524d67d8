package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import com.hihonor.camera2.api.uiservice.ViewLabel;

/**
 * Lays out the close toggle in the place of the open toggle, at the end of the function bar. It is
 * hidden while the panel is closed (alpha 0) and fades in as the panel opens (alpha 1).
 */
public class FunctionBarToggleCloseLayoutCreator extends FunctionBarToggleOpenLayoutCreator {
    public FunctionBarToggleCloseLayoutCreator() {
        super(ViewLabel.FUNCTION_TOGGLE_CLOSE, 0.0f, 1.0f);
    }
}
