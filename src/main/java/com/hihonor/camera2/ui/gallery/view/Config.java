/*
 * Holds gallery layout state: isSmallSize picks between the small and the full rectangle of a
 * GallerySize, and each size getter reads whichever rectangle that flag selects at call time.
 * isApplyLargeSize is only stored and printed here.
 */
package com.hihonor.camera2.ui.gallery.view;

import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * 布局配置
 */
public class Config {
    /**
     * 是否是小窗
     */
    public boolean isSmallSize = false;
    /**
     * 是否使用大窗
     */
    public boolean isApplyLargeSize = true;
    /**
     * 大窗、小窗
     */
    public UiDesignData.GallerySize gallerySize = new UiDesignData.GallerySize();

    /**
     * 视频是否播放在TextureView上
     * @return true-播放在TextureView
     */
    public static boolean isPlayVideoInTextureView() {
        // 外折叠产品播放在TextureView上
        return CustomConfigurationUtil.isOutwardFoldProduct();
    }

    /**
     * Uses smallRect when isSmallSize is true, otherwise rect; the width getter makes the same
     * choice.
     */
    public int getGalleryHeight() {
        return (isSmallSize ? gallerySize.smallRect : gallerySize.rect).height();
    }

    public int getGalleryWidth() {
        return (isSmallSize ? gallerySize.smallRect : gallerySize.rect).width();
    }

    /**
     * Integer division truncates, so a height of 101 gives 50.
     */
    public int getGalleryVerticalHeightCenter() {
        return ((isSmallSize ? gallerySize.smallRect : gallerySize.rect)).height()/2;
    }

    @Override
    public String toString() {
        return "Config{" +
                "isSmallSize=" + isSmallSize +
                ", isApplyLargeSize=" + isApplyLargeSize +
                ", gallerySize=" + gallerySize +
                '}';
    }
}
