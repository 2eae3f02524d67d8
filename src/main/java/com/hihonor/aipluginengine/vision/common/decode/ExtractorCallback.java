package com.hihonor.aipluginengine.vision.common.decode;

/**
 * 解析结果回调
 */
public interface ExtractorCallback {
    /**
     * 解析成功
     */
    void onSuccess();

    /**
     * 解析失败
     *
     * @param code 错误码
     */
    void onFail(int code);
}
