package com.hihonor.pluginmarket.model.cloud;

import java.util.Optional;

/**
 * 基础插件信息接口
 */
public interface BasicPluginInfo extends CorePluginInfo {
    /**
     * 获取简要描述
     *
     * @return 简要描述
     */
    Optional<String> getBriefDescription();

    /**
     * 获取插件包大小
     *
     * @return 插件字节大小
     */
    long getPluginPackageSize();

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    long getVersionCode();

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    Optional<String> getVersionName();

    /**
     * 是否有更新
     *
     * @return 是否拥有新版本
     */
    boolean hasNewerVersion();

    /**
     * 是否已安装
     *
     * @return 插件是否安装
     */
    boolean isInstalled();
}
