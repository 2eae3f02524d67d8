package com.hihonor.pluginmarket.model.cloud;

/**
 * PluginInstallStateListener
 *
 */
public interface PluginInstallStateListener {
    /**
     * 切换任务状态
     * @param taskId 任务ID
     * @param status 状态
     * @param reason 原因
     */
    void onStatus(int taskId, int status, String reason);
    /**
     * 更新任务进度
     * @param taskId 任务ID
     * @param progress 进度
     */
    void onProcess(int taskId, int progress);
}
