package com.hihonor.camera2.api.platform.service;

import com.hihonor.camera2.api.plugin.function.FeatureId;

import java.util.Map;

/**
 * function点击前预处理服务，供外界插队在点击事件之前做预处理的类
 */
public interface FuncClickPreProcessService {
    /**
     * 请求预处理
     */
    void onFuncClickPreProcess(FuncClickPreProcessCallback callback, PreProcessPromise promise);

    /**
     * 添加外界针对某一个 function 的请求函数
     */
    void addFuncClickPreProcessCallback(FeatureId feature, FuncClickPreProcessCallback callback);

    /**
     * 删除回调
     */
    void removeFuncClickPreProcessCallback(FeatureId feature, FuncClickPreProcessCallback callback);

    /**
     * 获取 Function 各自带的回调
     *
     * @return map<Function ,callback>
     */
    Map<FeatureId, FuncClickPreProcessCallback> getFuncClickPreProcessCallbacks();

    /**
     * function 回调接口，插队后，开始找对应功能模块去预处理
     */
    interface FuncClickPreProcessCallback {
        /**
         * function回调，收到此回调即表示该能力需要预处理，处理结束后通过promise的onPreProcessDone返回完成信息。
         * @param promise 等待预处理完成callback
         */
        void onFuncClickPreProcess(PreProcessPromise promise);
    }

    /**
     * 处理完成传给插队方，做是否继续得结论接口
     */
    interface PreProcessPromise {
        /**
         * 预处理完成，继续后续部分
         */
        void onPreProcessDone();
    }
}
