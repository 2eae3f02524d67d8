package com.hihonor.camera2.function.watermarktemplate.listener;

import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;

/**
 * On custom value change listener
 * Value: a custom watermark value, which represents the content of the watermark element
 *
 */
public interface OnCustomValueChangeListener {
    /**
     * Called when a custom value is changed
     *
     * @param uiElement     watermark ui element
     * @param needSendEvent need send event
     * @param isOperated    is operated
     */
    void onCustomValueChanged(WatermarkUiElement uiElement, boolean needSendEvent, boolean isOperated);
}
