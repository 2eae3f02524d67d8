package com.hihonor.camera2.api.platform.service;

/**
 * 艺术滤镜相关方法
 */
public interface ArtistFilterService {

    /**
     * 滤镜切换回调接口
     */
    abstract class SwitchStyleCallback {
        /**
         * 滤镜切换开始
         */
        public abstract void onSwitchStyleStart();

        /**
         * 滤镜切换结束
         */
        public abstract void onSwitchStyleStop();
    }

    /**
     * 添加滤镜切换回调监听
     */
    void addCallback(SwitchStyleCallback switchStyleCallback);

    /**
     * 移除滤镜切换回调监听
     */
    void removeCallback(SwitchStyleCallback switchStyleCallback);
}
