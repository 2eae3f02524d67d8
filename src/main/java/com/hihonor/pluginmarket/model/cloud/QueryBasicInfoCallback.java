package com.hihonor.pluginmarket.model.cloud;

import java.util.List;

/**
 * QueryBasicInfoCallback
 *
 */
public interface QueryBasicInfoCallback {
    /**
     * onPartialResult
     *
     * @param taskId int
     * @param results List<BasicPluginInfo>
     */
    void onPartialResult(int taskId, List<BasicPluginInfo> results);

    /**
     * onComplete
     *
     * @param taskId int
     * @param status int
     * @param reason String
     */
    void onComplete(int taskId, int status, String reason);
}
