package com.hihonor.camera2.function.watermarktemplate.listener;

import android.graphics.Bitmap;

import com.hihonor.camera.materialservice.materialstore.callback.IDownloadResultCallback;

/**
 * on watermark template change listener
 * <p>
 * will be called back when the template or the content of the template changes
 *
 */
public interface OnWatermarkTemplateChangeListener extends OnWatermarkValueChangeListener {
    /**
     * The last template download is successful
     *
     * @param id material id
     */
    void onLastTemplateDownloadSuccess(String id);

    /**
     * The template is changed
     *
     * @param id     material id
     * @param isReset Whether to reset the selected watermark template
     */
    void onTemplateChanged(String id, boolean isReset);

    /**
     * Template download failed
     *
     * @param materialId material id
     */
    void onTemplateDownloadFail(String materialId);

    /**
     * Template download call
     *
     * @param materialId         material id
     * @param downloadResultCallback download result callback
     */
    void onTemplateDownloaded(String materialId, IDownloadResultCallback downloadResultCallback);

    /**
     * Called when the toggle switch changes
     *
     * @param isOn has toggle switch on or not
     */
    void onTemplateToggleSwitched(boolean isOn);

    /**
     * Refresh preview pictures
     *
     * @param id           material id
     * @param callback     callback receiving the updated picture
     * @param isActivePost whether it is an active update
     */
    void refreshPrePic(String id, PrePictureGenerateCallback callback, boolean isActivePost);

    /**
     * Callback for a generated preview picture
     */
    interface PrePictureGenerateCallback {
        /**
         * on picture generate
         *
         * @param bitmap pre picture bitmap
         */
        void onPictureGenerate(Bitmap bitmap);
    }
}
