package com.hihonor.camera2.api.uiservice;

import android.graphics.Bitmap;

/**
 * ThumbnailControllerInterface
 * 获取ThumbnailContainer，进行缩略图、自主动作等操作
 */

public interface ThumbnailControllerInterface {
    /**
     * update thumbnail
     *
     * @param bitmap 当前缩略图
     */
    void updateThumbnail(Bitmap bitmap);

    /**
     * update thumbnail
     *
     * @param bitmap 当前缩略图
     * @param type   缩略图类型（拍照/视频/一抓多拍）
     */
    void updateThumbnail(Bitmap bitmap, ThumbnailType type);

    /**
     * hide ThumbnailView and updateCircleView
     */
    void hideThumbnailView();

    /**
     * show ThumbnailView and updateCircleView
     */
    void showThumbnailView();

    /**
     * 显示自主动作文字提示
     */
    void showAutoCaptureThumbnailTip();

    /**
     * 隐藏自主动作文字提示
     */
    void hideAutoCaptureThumbnailTip();

    /**
     * updateLayoutWithTouch
     */
    void onLayoutChangedToChangedBg();

    /**
     * ENTER_GALLERY点击事件回调，点击缩略图进入相册按钮
     *
     * @param onEnterGallery 点击事件监听器
     */
    void setOnEnterGalleryCallback(Runnable onEnterGallery);

    /**
     * ThumbnailType
     */
    enum ThumbnailType {
        /**
         * Passed through updateThumbnail(Bitmap, ThumbnailType); the one-argument overload carries
         * no type. Append new constants so existing ordinals keep their values.
         */
        CAPTURE, VIDEO, BURST, AUTO_HIGH_LIGHT_CAPTURE
    }

}
