package com.hihonor.camera2.function.watermarktemplate.listener;

import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkElement;

/**
 * value change callback
 */
public interface ValueChangeCallback {
    /**
     * Successful switch data changed
     *
     * @param wmElement watermark element
     * @param isChecked whether the switch on the control is on
     */
    void onValueChangeSuccess(WatermarkElement wmElement, boolean isChecked);
}
