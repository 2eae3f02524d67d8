package com.hihonor.camera2.function.watermarktemplate.listener;

import com.hihonor.camera2.function.watermarktemplate.entry.ColorfulWatermarkItem;

/**
 * callback of generate color watermark
 * <p>
 * when the generation is successful or fails, the related method of this callback will be called.
 *
 */
public interface ColorfulWatermarkGenerateListener {
    /**
     * watermark generate failed
     */
    void onWaterMarkGenerateFail();

    /**
     * watermark generate success
     *
     * @param item color watermark
     */
    void onWaterMarkGenerateSuccess(ColorfulWatermarkItem item);
}
