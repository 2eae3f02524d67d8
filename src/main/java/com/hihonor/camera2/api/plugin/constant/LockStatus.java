package com.hihonor.camera2.api.plugin.constant;

/**
 * 锁定状态的定义
 *
 */
public enum LockStatus {

    /**
     * 不可锁定
     */
    UNLOCKABLE,

    /**
     * 可锁定
     */
    LOCKABLE,

    /**
     * 锁定
     */
    LOCKED
}
