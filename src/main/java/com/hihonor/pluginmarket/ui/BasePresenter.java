package com.hihonor.pluginmarket.ui;

/**
 * 检索数据
 */
public interface BasePresenter {

    /**
     * 检索插件列表信息
     */
    void startRetrievingData();
}
