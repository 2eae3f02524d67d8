package com.hihonor.camera2.api.internal;

/**
 * 屏幕方向冻结器，实现固定窗口方向的接口
 *
 */
public interface OrientationFreezer {
    /**
     * 冻结窗口方向
     *
     * @param orientation 要固定的方向
     */
    void freezeOrientation(int orientation);

    /**
     * 解冻窗口方向
     */
    void unfreezeOrientation();
}
