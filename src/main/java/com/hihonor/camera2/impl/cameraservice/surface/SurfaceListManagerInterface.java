/*
 * Declares a registry of SurfaceWrapper entries with single and batch add and remove, a changed
 * flag that can be forced, and lookups for the preview, video, depth and wide surfaces. It also
 * keeps separate lists of released surfaces and closed image readers, each with its own add, get
 * and clear operations, so released objects stay tracked until they are cleared.
 */
package com.hihonor.camera2.impl.cameraservice.surface;

import android.media.ImageReader;
import android.os.Handler;

import java.util.List;

import surface.SurfaceWrapper;

public interface SurfaceListManagerInterface {

    void addSurface(SurfaceWrapper surfaceWrapper);

    void removeSurface(SurfaceWrapper surfaceWrapper);

    void forceSurfaceListChanged(boolean changed);

    void releaseUselessSurfaceObject();

    /**
     * Unlike the single-surface add and remove, the batch variants also take a main-thread Handler
     * alongside the list.
     */
    void removeSurfaceList(List<SurfaceWrapper> surfaceWrapperList, Handler mainThreadHandler);

    void addSurfaceList(List<SurfaceWrapper> surfaceWrapperList, Handler mainThreadHandler);

    List<SurfaceWrapper> getSurfaceList();

    List<SurfaceWrapper> getServiceHostSurfaceList();

    void clearSurfaceList();

    void addReleasedSurface(SurfaceWrapper surfaceWrapper);

    SurfaceWrapper getNormalPreviewSurface();

    SurfaceWrapper getPreviewSurface();

    boolean isSurfaceListChanged();

    SurfaceWrapper getPreviewCallbackSurface();

    void addSurfaceSilently(SurfaceWrapper previewSurface);

    SurfaceWrapper getVideoSurface();

    SurfaceWrapper getDepthSurface();

    SurfaceWrapper getWideSurface();

    void clearReleasedSurfaceList();

    List<SurfaceWrapper> getReleasedSurfaceList();

    void clearClosedImageReaderList();

    void addClosedImageReader(ImageReader imageReader, boolean force);

    void removeImageReaderSurface(List<ImageReader> closedImageReaderList, Handler mainThreadHandler);

    List<ImageReader> getClosedImageReaderList();

    void removeSurfaceForSH(SurfaceWrapper removeSurface);
}
