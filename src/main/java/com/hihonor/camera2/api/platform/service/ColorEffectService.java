package com.hihonor.camera2.api.platform.service;

/**
 * 屏幕效果
 */
public interface ColorEffectService {
    /**
     * 屏幕效果回调接口
     */
    abstract class ColorEffectCallback {
        /**
         * 屏幕效果prepare开始
         */
        public abstract void onPrepareBegin();
        /**
         * 屏幕效果prepare结束
         */
        public abstract void onPrepareEnd();
    }

    /**
     * 淡出效果回调接口
     */
    interface ColorEffectFadeOutCallback {
        /**
         * 淡出的alpha动画开始
         */
        void onFadeOutAlphaAnimationBegin();
    }

    /**
     * 添加淡出效果回调
     *
     * @param callback 淡出效果回调
     */
    void addFadeOutCallback(ColorEffectFadeOutCallback callback);

    /**
     * 移除淡出效果回调
     *
     * @param callback 淡出效果回调
     */
    void removeFadeOutCallback(ColorEffectFadeOutCallback callback);

    /**
     * 添加屏幕效果回调
     *
     * @param callback 屏幕效果回调
     */
    void addCallback(ColorEffectCallback callback);

    /**
     * 移除屏幕效果回调
     *
     * @param callback 屏幕效果回调
     */
    void removeCallback(ColorEffectCallback callback);

    /**
     * 获取当前效果索引
     */
    int getEffectValueIndex();

    /**
     * 获取不使用滤镜（无色彩）的下标
     *
     * @return 无色彩的下标
     */
    int getNoneEffectIndex();

    /**
     * 设置滤镜下标
     *
     * @param index 滤镜下标
     */
    void setEffectValueIndex(int index);
}
