/*
 * Registration point for listeners of the blur show and hide animations.
 */
package com.hihonor.camera2.api.platform.service;

/**
 * 模糊相关状态及动效监听
 */
public interface BlurStatusService {

    /**
     * Every method has an empty default body, so an implementer overrides only the blur events it
     * needs and silently ignores the rest.
     */
    interface BlurStatusCallback {
        /**
         * 模糊显示动效开始时的通知
         */
        default void onBlurShown() {}

        /**
         * 模糊显示动效完成时的通知
         */
        default void onBlurShownCompleted() {}

        /**
         * 模糊隐藏动效开始时的通知
         */
        default void onBlurHidden() {}

        /**
         * 模糊隐藏动效完成时的通知
         */
        default void onBlurHiddenCompleted() {}

        /**
         * 不带动效隐藏模糊
         */
        default void hideBlurWithoutAnimation() {}
    }

    /**
     * 注册模糊状态回调
     */
    void registerBlurStautsCallback(BlurStatusCallback callback);

    /**
     * 注销模糊状态回调
     */
    void unregisterBlurStatusCallback(BlurStatusCallback callback);
}
