package com.hihonor.pluginmarket.ui;

/**
 * MVP中V层基类
 */
public interface BaseView<T> {

    /**
     * 设置P层
     *
     * @param tPresenter p层
     */
    void setPresenter(T tPresenter);

}
