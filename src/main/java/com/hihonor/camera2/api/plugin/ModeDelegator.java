package com.hihonor.camera2.api.plugin;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;

/**
 * 不同业务返回对触发客户端显示效果的接口, 目前主要响应客户端拍照样式和倒计时
 *
 */
public interface ModeDelegator {
    /**
     * 通用拍照, 返回true代表触发拍照, false代表拦截拍照.
     *
     * @param parameter 拍照参数
     * @return 是否触发了拍照
     */
    boolean capture(@NonNull CaptureParameter parameter);

    /**
     * 是否需要显示倒计时
     *
     * @return 是否需要显示倒计时
     */
    boolean needShowTimer();

    /**
     * 获取录像限制时长
     *
     * @return 录像限制时长
     */
    default int getRecordLimitDuration() {
        // The default is 0 for delegators that do not override this method.
        return 0;
    }

    /**
     * 是否需要立即停止录像
     *
     * @return 是否需要
     */
    default boolean needStopRecordImmediately() {
        // By default the delegator never asks for recording to stop at once.
        return false;
    }

}
