/*
 * Builds a GET request URL from a host and query parameters, then hands it to a cached
 * NetworkClient, which fetches a list of FileConfig entries and reports them to a ParserListener.
 * Clients are created on first use of a key and kept in a map for the parser's lifetime, so later
 * calls with the same key reuse one Retrofit setup whose base URL is that key.
 */
package com.hihonor.camera2.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ControllerLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置文件解析类
 *
 */
public class ConfigFileParser {


    private static final String TAG = ConfigFileParser.class.getSimpleName();

    private Map<String, NetworkClient> networkClientInstanceMap = new HashMap<>();

    private Context mContext;

    public ConfigFileParser(Context context) {
        mContext = context;
    }

    /**
     * host + params 组成请求路径，key 用于缓存网络客户端并作为其基础地址
     *
     * @param key      网络客户端的缓存键，同时作为其基础地址
     * @param host     域名
     * @param params   请求过程中的参数
     * @param listener 数据解析完成或失败的监听器
     */

    public void parseConfigId(String key, String host, @NonNull Map<String, String> params, ParserListener listener) {
        StringBuilder url = new StringBuilder(host);
        // Example: host "cfg/list" with params {a=1, b=2} gives "cfg/list?a=1&b=2"; the pair order
        // follows the map's iteration order. Empty params leave the host unchanged with no "?".
        if (params.size() > 0) {
            url.append("?");
            for (Map.Entry<String, String> item : params.entrySet()) {
                url.append(item.getKey()).append("=").append(item.getValue()).append("&");
            }
            // Removes the "&" left after the last pair. It runs only when at least one pair was
            // appended.
            url.deleteCharAt(url.length() - 1);
        }
        ControllerLogger.log("NetworkClient in ", key, TAG);
        // The client is chosen by key, not host. Retrofit resolves the path passed to
        // getConfigFile against the key as base URL, and an absolute URL replaces that base.
        NetworkClient networkClient = networkClientInstanceMap.get(key);
        if (networkClient == null) {
            networkClient = new NetworkClient(mContext, key);
            networkClientInstanceMap.put(key, networkClient);
        }

        networkClient.getConfigFile(url.toString(), listener);


    }


}
