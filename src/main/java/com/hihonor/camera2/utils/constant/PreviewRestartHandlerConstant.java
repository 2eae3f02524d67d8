/*
 * Holds integer constants; NOT_HANDLE is -1, below STORAGE_VIDEO_ID (1) and RENRIREL_FLASH (10).
 */
package com.hihonor.camera2.utils.constant;

public class PreviewRestartHandlerConstant {
    public static final int RENRIREL_FLASH = 10;
    private PreviewRestartHandlerConstant() {}

    public static final int STORAGE_VIDEO_ID = 1;
    public static final int NOT_HANDLE = -1;
}
