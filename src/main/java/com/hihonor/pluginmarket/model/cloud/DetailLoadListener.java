package com.hihonor.pluginmarket.model.cloud;

/**
 * DetailLoadListener
 *
 * 加载详情
 */
public interface DetailLoadListener {
    /**
     * 成功加载
     * @param queryDetailInfo
     */
    void onSuccess(DetailPluginInfo queryDetailInfo);
}
