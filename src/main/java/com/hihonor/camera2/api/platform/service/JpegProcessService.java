/*
 * Registry of JpegProcessCallback listeners. onJpegProcessed receives JPEG bytes with a title and
 * returns a byte array, and the save events report the path, Uri and title of the stored result.
 */
package com.hihonor.camera2.api.platform.service;

import android.net.Uri;

/**
 * jpeg服务
 */
public interface JpegProcessService {

    /**
     * jpeg回调接口定义
     */
    abstract class JpegProcessCallback {
        /**
         * jpeg处理时回调
         */
        public abstract byte[] onJpegProcessed(byte[] jpeg, String title);

        /**
         * jpeg存储回调
         * @param uri 保存后的uri
         */
        public abstract void onJpegSaveFinished(String path, Uri uri, String title);
        public abstract void onCaptureDataSaved(String path);
    }

    void addJpegProcessCallback(JpegProcessCallback callback);

    void removeJpegProcessCallback(JpegProcessCallback callback);


}
