package com.hihonor.camera2.function.watermarktemplate.listener;

import androidx.annotation.NonNull;

import com.hihonor.camera.materialservice.materialstore.callback.IDownloadResultCallback;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;

/**
 * on watermark template operate listener
 *
 */
public interface OnWatermarkTemplateOperateListener {
    /**
     * Template editing operations
     *
     * @param template watermark template
     */
    void onTemplateEdited(WatermarkTemplate template);

    /**
     * Callback when template download is completed
     *
     * @param materialId material id
     */
    void onTemplateDownloadSuccess(String materialId);

    /**
     * Template download failed
     *
     * @param materialId material id
     */
    void onTemplateDownloadFail(String materialId);

    /**
     * The template has been downloaded locally
     *
     * @param id      material id
     * @param downloadResultCallback download result callback
     */
    void onTemplateDownloaded(String id, IDownloadResultCallback downloadResultCallback);

    /**
     * Template application operation
     *
     * @param id   material id
     * @param isAppliedOnCamera is applied on camera
     */
    void onTemplateSelected(@NonNull String id, boolean isAppliedOnCamera);
}
