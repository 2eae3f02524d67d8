package com.hihonor.camera.materialservice.watermarkmaterial;

import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;

/**
 * This class is the listener of the status change of the UI
 *
 */
public interface IUiWidgetValueChangedListener {
    /**
     * WatermarkUiElement, it's the data class of the recycle view holder
     *
     * @param watermarkUiElement watermark ui data
     */
    void onUiValueChanged(WatermarkUiElement watermarkUiElement);
}
