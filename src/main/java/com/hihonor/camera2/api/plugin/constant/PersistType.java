/*
 * Defines the string keys that say how long a page value is persisted, from never stored, through
 * stored while the page exists or once the camera opens, to stored permanently.
 */
package com.hihonor.camera2.api.plugin.constant;

/**
 * 页面持久化值定义
 *
 */
public class PersistType {
    /**
     * Private constructor; only the constants are meant to be used.
     */
    private PersistType() {

    }

    /**
     * 不存储
     */
    public static final String PERSIST_NEVER = "persist_never";
    /**
     * 不存储，恢复后覆盖
     */
    public static final String PERSIST_NEVER_RESTORE = "persist_never_restore";
    /**
     * 页面存在时存储
     */
    public static final String PERSIST_TILL_EXIT = "persist_till_exit";
    /**
     * 相机开启后存储
     */
    public static final String PERSIST_ON_AWHILE = "persist_on_awhile";
    /**
     * 永久存储
     */
    public static final String PERSIST_FOREVER = "persist_forever";
}
