/*
 * Lets features register callbacks that receive JPEG data as a JpegData record. The record is
 * built through a fluent setter chain and tagged with a JpegPreProcessType naming the feature it
 * is for.
 */
package com.hihonor.camera2.api.platform.service;

/**
 * Jpeg 图片数据前置处理服务
 */
public interface JpegPreprocessBarrierService {
    /**
     * 对应的数据枚举
     */
    enum JpegPreProcessType {
        TYPE_LIVE_PHOTO,
        TYPE_AUTO_HIGH_LIGHT
    }

    /**
     * 对应的数据类
     */
    class JpegData {
        public int width;
        public int height;
        public long captureTime;

        public int frameNum;

        public JpegPreProcessType jpegPreProcessType;

        /**
         * Holds the array reference passed to setJpeg without copying it, so later writes to that
         * array show up here.
         */
        public byte[] jpeg;

        /**
         * 照片保存的名称
         */
        public String title;

        /**
         * 快速预览图名称
         */
        public String quickThumbnailFileName;

        /**
         * Same as the no-argument constructor: numeric fields start at 0 and reference fields at
         * null until they are set.
         */
        public static JpegData newInstance() {
            return new JpegData();
        }

        /**
         * Each setter returns this, so a record can be built in one chain, e.g.
         * JpegData.newInstance().setWidth(4000).setHeight(3000).setJpeg(bytes). The fields are
         * also public and can be written directly.
         */
        public JpegData setWidth(int width) {
            this.width = width;
            return this;
        }

        public JpegData setHeight(int height) {
            this.height = height;
            return this;
        }

        public JpegData setCaptureTime(long captureTime) {
            this.captureTime = captureTime;
            return this;
        }

        public JpegData setFrameNum(int frameNum) {
            this.frameNum = frameNum;
            return this;
        }

        public JpegData setJpegPreProcessType(JpegPreProcessType jpegPreProcessType) {
            this.jpegPreProcessType = jpegPreProcessType;
            return this;
        }

        public JpegData setJpeg(byte[] jpeg) {
            this.jpeg = jpeg;
            return this;
        }

        public JpegData setTitle(String title) {
            this.title = title;
            return this;
        }

        public JpegData setQuickThumbnailFileName(String quickThumbnailFileName) {
            this.quickThumbnailFileName = quickThumbnailFileName;
            return this;
        }
    }

    /**
     * 对应的回调
     */
    interface JpegPreprocessBarrierCallback {
        boolean onJpegPreprocessed(JpegData jpegData);
    }

    /**
     * 注册回调
     */
    void addJpegPreprocessCallback(JpegPreprocessBarrierCallback callback);

    /**
     * 注销回调
     */
    void removeJpegPreprocessCallback(JpegPreprocessBarrierCallback callback);
}
