package com.hihonor.camera2.function.watermarktemplate.listener;

import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;

/**
 * on watermark value change listener
 * <p>
 * Adds a callback for Boolean switch values
 *
 */
public interface OnWatermarkValueChangeListener extends OnCustomValueChangeListener {
    /**
     * Called when the Boolean switch value changes
     *
     * @param uiElement     watermark ui element
     * @param needSendEvent need send event
     * @param isOperated    is operated
     */
    void onSwitchValueChanged(WatermarkUiElement uiElement, boolean needSendEvent, boolean isOperated);
}
