package com.hihonor.camera2.api.platform.service;

/**
 * A resolution travels as a String, the same type that getCurrentResolution returns. All three
 * callbacks carry reConfigDeviceController, so a receiver can tell a plain restart from one that
 * also reconfigures the DeviceController.
 */
public interface ResolutionService {
    /**
     * ResolutionCallback.
     *
     */
    abstract class ResolutionCallback{
        /**
         * 通知模式部重新启动camera.
         *
         * @param videoResolution  重新启动的分辨率
         * @param reConfigDeviceController 是否重新配置DeviceController
         */
        public abstract void onPreChangeResolution(String videoResolution, boolean reConfigDeviceController);

        /**
         * 新分辨率更新完.
         *
         * @param videoResolution  重新启动的分辨率
         * @param reConfigDeviceController 是否重新配置DeviceController
         */
        public abstract void onPostChangeResolution(String videoResolution, boolean reConfigDeviceController);

        /**
         * onRestartFirstPreviewArrived.
         *
         * @param reConfigDeviceController reConfigDeviceController
         */
        public abstract void onRestartFirstPreviewArrived(boolean reConfigDeviceController);
    }

    /**
     * addResolutionCallback.
     *
     * @param resolutionCallback resolutionCallback
     */
    void addResolutionCallback(ResolutionCallback resolutionCallback);

    /**
     * remove resolution service callback
     * @param resolutionCallback resolutionCallback
     */
    void removeResolutionCallback(ResolutionCallback resolutionCallback);

    /**
     * getCurrentResolution.
     *
     * @return CurrentResolution
     */
    String getCurrentResolution();

}
