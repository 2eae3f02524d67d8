package com.hihonor.camera2.uiservice;

import com.hihonor.camera2.api.uiservice.UiConfigInterface;

/**
 * A UI config description that lays its containers out again when the stents turn with the
 * orientation.
 */
public interface RefreshableUiConfigDescription extends UiConfigInterface.UiConfigDescription {
    void refreshLayout();
}
