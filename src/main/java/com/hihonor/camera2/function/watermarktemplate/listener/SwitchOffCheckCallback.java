package com.hihonor.camera2.function.watermarktemplate.listener;

import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;

/**
 * switch off check callback
 *
 */
public interface SwitchOffCheckCallback {
    /**
     * Whether the control is allowed to be turned off
     *
     * @param wmElement watermark element
     * @return true to allow the switch to close
     */
    boolean canTurnOff(WatermarkUiElement wmElement);
}
