package com.hihonor.camera2.api.platform.service;

/**
 * 专业模式功能服务接口类
 */
public interface ProFunctionService extends ProFunctionExecutor {
    /**
     * ProFocusMode.
     *
     */
    enum ProFocusMode {
        /** 自动对焦 */
        AF_S,
        /** 自动连续对焦 */
        AF_C,
        /** 手动对焦 */
        MF
    }

    /**
     * StateCallback.
     *
     */
    abstract class StateCallback {
        /**
         * onFocusModeChanged.
         *
         * @param mode mode
         */
        public abstract void onFocusModeChanged(final ProFocusMode mode);
    }

    /**
     * addStateCallback.
     *
     * @param callback callback
     */
    void addStateCallback(StateCallback callback);

    /**
     * removeStateCallback.
     *
     * @param callback callback
     */
    void removeStateCallback(StateCallback callback);

}
