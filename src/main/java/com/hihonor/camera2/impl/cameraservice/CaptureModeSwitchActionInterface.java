package com.hihonor.camera2.impl.cameraservice;

import android.util.Size;

import surface.SurfaceWrapper;

import com.hihonor.camera2.api.cameraservice.CameraService;

/**
 * Consulted when the capture mode switches. Returning true means the later flow creates the
 * preview surface, using the current surface and size passed in.
 */
public interface CaptureModeSwitchActionInterface {
    /**
     * 判断是否需要创建预览surface并刷新
     *
     * @param callback 回调
     * @param curPreviewSurface 当前的预览surface
     * @param curPreviewSize 当前预览surface的尺寸
     * @return 是否使用后续流程进行surface创建
     */
    boolean needCreatePreviewSurface(CameraService.CreateSurfaceCallback callback,
                                     SurfaceWrapper curPreviewSurface, Size curPreviewSize);
}
