package com.hihonor.camera.pluginsdk;

import data.DataMap;

import javax.annotation.Nonnull;

/**
 * 数据回调
 */
public interface OnDataCallback {
    /**
     * 当数据产生时调用
     * @param data 数据
     */
    void onData(@Nonnull DataMap data);
}
