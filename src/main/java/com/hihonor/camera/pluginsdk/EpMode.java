package com.hihonor.camera.pluginsdk;

import android.content.Context;

import data.DataMap;

import com.hihonor.android.app.pluginmanager.IPlugin;

import javax.annotation.Nonnull;

/**
 * 模式插件行为接口
 */
public interface EpMode extends IPlugin {
    /**
     * 获得模式属性
     */
    @Nonnull
    DataMap getAttrs(@Nonnull Context context);

    /**
     * 激活插件，执行前的准备动作（比如打开子窗口之类的）
     * @return 激活返回结果，包括插件需要的预览surface等东西
     */
    DataMap active(@Nonnull ModeEnvironment model);

    /**
     * 停用插件
     * @param env 模式环境
     * @return 是否成功
     */
    boolean deactive(@Nonnull ModeEnvironment env);

    /**
     * 开始录像
     * @param data 所需参数
     */
    boolean startRecord(@Nonnull DataMap data);
    /**
     * 停止录像
     * @param data 所需参数
     */
    boolean stopRecord(@Nonnull DataMap data);

    /**
     * 处理数据
     * @param callback 数据回调
     */
    boolean process(@Nonnull DataMap data, @Nonnull OnDataCallback callback);
}
