package com.hihonor.camera2.api.platform.service;

/**
 * custom menu数据服务接口类
 */
public interface ProMenuService extends ProMenuExecutor {
    /**
     * MenuChangedCallback.
     *
     */
    abstract class MenuChangedCallback {
        /**
         * 一级菜单点击
         *
         * @param isBubblePartShowing bubble是否显示
         */
        public abstract void onLevelOneClicked(final boolean isBubblePartShowing);
        /**
         * 显示bubble
         */
        public void onNotifyShowBubbleText(){

        };
    }

    /**
     * addMenuChangedCallback.
     *
     * @param callback callback
     */
    void addMenuChangedCallback(MenuChangedCallback callback);

    /**
     * removeMenuChangedCallback.
     *
     * @param callback callback
     */
    void removeMenuChangedCallback(MenuChangedCallback callback);
}
