/*
 * Holds panorama state shared between callers. The guide-bar bitmap is set, read and cleared under
 * one private lock. The save progress is a plain field with no locking.
 */
package com.hihonor.camera2.mode.panorama;

import android.graphics.Bitmap;

/**
 * 全景建模参数
 */
public class PanoramaParameter {

    /**
     * 保存图像的进度
     */
    protected int saveProgress;

    private Bitmap guideBarImage;

    /**
     * Guards only guideBarImage; saveProgress reads and writes are not synchronized.
     */
    private final Object syncObject = new Object();

    /**
     * Drops only the bitmap; saveProgress keeps its last value.
     */
    public void clear() {
        synchronized (syncObject) {
            this.guideBarImage = null;
        }
    }

    public Bitmap getGuideBarImage() {
        synchronized (syncObject) {
            return guideBarImage;
        }
    }

    public int getSaveProgress() {
        return saveProgress;
    }

    public void setGuideBarImage(Bitmap bitmap) {
        synchronized (syncObject) {
            this.guideBarImage = bitmap;
        }
    }

    public void setSaveProgress(int progress) {
        this.saveProgress = progress;
    }
}
