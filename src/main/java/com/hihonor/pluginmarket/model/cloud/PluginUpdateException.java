/*
 * Checked exception that carries a task id and a status code beside its message, both
 * package-visible.
 */
package com.hihonor.pluginmarket.model.cloud;

/**
 * PluginUpdateException
 *
 */
class PluginUpdateException extends Exception {
    int mStatus;

    int mTaskId;

    PluginUpdateException(int taskId, int status, String message) {
        super(message);
        this.mStatus = status;
        this.mTaskId = taskId;
    }
}
