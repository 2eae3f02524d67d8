package com.hihonor.camera2.uiservice.container;

import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;

/**
 * Preview change listener interface used to receive preview area change events.
 */
public interface PreviewChangedListener {
    /**
     * Called with the preview area after it has changed.
     */
    void onPreviewChanged(PreviewAreaInfo area);
}
