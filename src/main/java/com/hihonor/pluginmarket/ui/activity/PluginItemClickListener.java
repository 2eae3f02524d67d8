package com.hihonor.pluginmarket.ui.activity;

import com.hihonor.pluginmarket.model.PluginInfo;

/**
 * PluginListAdapter点击接口
 */
public interface PluginItemClickListener {
    /**
     * 插件列表点击事件
     *
     * @param pluginInfo pluginInfo
     * @param position position
     */
    void onPluginItemClick(PluginInfo pluginInfo, int position);

    /**
     * 插件下载回调事件
     *
     * @param pluginInfo pluginInfo
     */
    void onDownloadPluginRes(PluginInfo pluginInfo);

    /**
     * 插件下载点击事件
     *
     * @param pluginInfo pluginInfo
     */
    void onDownloadPluginClick(PluginInfo pluginInfo);

    /**
     * 插件取消下载事件
     *
     * @param packageName packageName
     */
    void onCancelDownloadPlugin(String packageName, String contentDescription);

    /**
     * 添加一个插件点击事件
     *
     * @param packageName 插件包名
     * @param contentDescription 字符串
     */
    void onAddPluginClick(String packageName, String contentDescription);

    /**
     * 插件更新详情
     *
     * @param position 插件位置
     */
    void onPluginItemDescriptionLoadCompleted(int position);
}
