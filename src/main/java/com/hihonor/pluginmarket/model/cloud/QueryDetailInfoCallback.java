package com.hihonor.pluginmarket.model.cloud;

import java.util.Optional;

/**
 * QueryDetailInfoCallback
 *
 */
public interface QueryDetailInfoCallback {
    /**
     * onResult
     *
     * @param taskId int
     * @param status int
     * @param reason String
     * @param info Optional<DetailPluginInfo>
     */
    void onResult(int taskId, int status, String reason, Optional<DetailPluginInfo> info);
}
