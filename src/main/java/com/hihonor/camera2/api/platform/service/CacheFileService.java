package com.hihonor.camera2.api.platform.service;

import android.content.Context;
import android.net.Uri;

/**
 * 对外提供缓存文件相关能力接口
 */
public interface CacheFileService {
    /**
     * 缓存类型
     */
    enum CacheType {
        /**
         * LIVE_PHOTO is the only value. addListener, removeListener and the onStart, onSuccess and
         * onFailed reporters all take a type.
         */
        LIVE_PHOTO
    }

    /**
     * 异常类型
     */
    enum FailType {
        /**
         * UNKNOWN covers failures not matched by the live-photo-specific values below.
         */
        UNKNOWN,
        LIVE_PHOTO_INVALID_VIDEO,
        LIVE_PHOTO_MEDIA_MUXER_ERROR,
        LIVE_PHOTO_COMBINE_FAIL,
        LIVE_PHOTO_RENAME_FAIL,
        LIVE_PHOTO_MEDIA_CODEC_ERROR,
    }

    /**
     * 缓存的listener
     */
    interface CacheFileListener {
        /**
         * start
         *
         * @param originPath 原始路径
         * @param uiUri uri
         */
        void onStart(String originPath, String uiUri);

        /**
         * success
         *
         * @param originPath 原始路径
         * @param uiUri uri
         */
        void onSuccess(String originPath, Uri uiUri);

        /**
         * fail
         *
         * @param originPath 原始路径
         * @param failType 失败类型
         */
        void onFailed(String originPath, FailType failType);
    }

    /**
     * 加入CacheFileService
     *
     * @param cacheType cacheType
     * @param fileListener cacheFileListener
     */
    void addListener(CacheType cacheType, CacheFileListener fileListener);

    /**
     * 移除监听
     */
    void removeListener(CacheType cacheType, CacheFileListener fileListener);

    /**
     * 开始缓存
     *
     * @param cacheType id
     * @param uiUri uri
     * @param originPath 原始路径
     */
    void onStart(CacheType cacheType, String uiUri, String originPath);

    /**
     * 缓存执行成功
     *
     * @param cacheType id
     * @param originPath 原始路径
     * @param uiUri uri
     */
    void onSuccess(CacheType cacheType, String originPath, Uri uiUri);

    /**
     * 缓存执行失败
     *
     * @param cacheType id
     * @param originPath 原始路径
     * @param failType 失败类型
     */
    void onFailed(CacheType cacheType, String originPath, FailType failType);

    /**
     * 扫描
     */
    void scan(Context context);
}
