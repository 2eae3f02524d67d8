/*
 * Declares a strategy with two boolean checks: whether a preview surface should be initialised,
 * given a create-surface callback, a surface wrapper and an initial size, and whether surfaces
 * should be prepared.
 */
package com.hihonor.camera2.impl.cameraservice.surface;

import android.util.Size;

import com.hihonor.camera2.api.cameraservice.CameraService;

import surface.SurfaceWrapper;

public interface InitPreviewSurfaceStrategy {

    public boolean needInitPreviewSurface(CameraService.CreateSurfaceCallback createSurfaceCallback,
            SurfaceWrapper surfaceWrapper, Size InitPreviewSize);

    public boolean needPrepareSurface();
}
