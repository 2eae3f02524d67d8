package com.hihonor.camera2.network;

import java.util.List;

/**
 * 请求回调
 *
 */
public interface ParserListener {

    /**
     * 解析完成
     *
     * @param configList 配置信息
     */
    void parseFinished(List<FileConfig> configList);


    /**
     * 解析失败
     *
     * @param networkCode 网络返回code
     * @param key         请求路径
     */
    void parseFail(int networkCode, String key);


}
