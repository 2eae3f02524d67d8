/*
 * Bundles the layout and preview change callbacks with a restore hook for FunctionSwitcherView's
 * listener. Every method has an empty default body, so implementers override only the events they
 * handle.
 */
package com.hihonor.camera2.ui.functionview;

import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;

public interface SwitcherViewChangedListener extends UiConfigInterface.ItemViewLayoutChangedListener,
        PreviewChangedListener {
    /**
     * Restore view layout
     */
    default void restoreViewLayout() {
        // default
    }

    @Override
    default void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        // default
    }

    @Override
    default void onLayoutChanged(LayoutInfo layoutInfo) {
        // default
    }
}
