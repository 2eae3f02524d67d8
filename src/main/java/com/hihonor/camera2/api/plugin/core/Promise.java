package com.hihonor.camera2.api.plugin.core;

/**
 * 标记操作是否完成。
 *
 */
public interface Promise {

    /**
     * 操作完成。
     */
    void done();

    /**
     * 操作被取消。
     */
    void cancel();

}
