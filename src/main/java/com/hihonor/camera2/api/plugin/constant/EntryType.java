/*
 * Defines camera entry types as single-bit flags to be combined and tested bitwise: bits 0 to 2
 * are third-party entries, whose union is 7, and bits 4 and 5 are the main entry's normal and
 * secure modes, whose union is 48; bit 3 is not assigned.
 */
package com.hihonor.camera2.api.plugin.constant;

/**
 * 入口类型的定义
 *
 */
public class EntryType {
    /**
     * Private constructor, so the class serves only as a holder of static flags.
     */
    private EntryType() {
    }

    /**
     * 录像入口
     */
    public static final int CAMERA_ENTRY_VIDEO_3RD = 1 << 0;

    /**
     * 拍照入口
     */
    public static final int CAMERA_ENTRY_PHOTO_3RD = 1 << 1;

    /**
     * 视频拍照入口
     */
    public static final int CAMERA_ENTRY_PHOTO_VIDEO_3RD = 1 << 2;

    /**
     * 支持第三方入口组合
     */
    public static final int CAMERA_ENTRY_3RD =
            CAMERA_ENTRY_VIDEO_3RD | CAMERA_ENTRY_PHOTO_3RD | CAMERA_ENTRY_PHOTO_VIDEO_3RD;

    /**
     * 支持普通模式
     */
    public static final int CAMERA_ENTRY_MAIN_NORMAL = 1 << 4;

    /**
     * 支持安全模式
     */
    public static final int CAMERA_ENTRY_MAIN_SECURE = 1 << 5;

    /**
     * 主入口：支持普通模式&安全模式
     */
    public static final int CAMERA_ENTRY_MAIN = CAMERA_ENTRY_MAIN_NORMAL | CAMERA_ENTRY_MAIN_SECURE;

}
