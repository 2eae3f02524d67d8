/*
 * Declares how a component replaces the session's output surfaces, given the preview and video
 * sizes, and which extra typed surfaces it needs.
 */
package com.hihonor.camera2.impl.cameraservice.processor;

import android.content.Context;
import android.util.Size;

import com.hihonor.servicehost.ImageDescriptor;
import com.hihonor.servicehost.SurfaceType;

import java.util.List;
import java.util.Map;

import surface.SurfaceWrapper;

public interface SurfaceExchanger {
    List<SurfaceWrapper> exchangeSurface(List<SurfaceWrapper> surfaceList, List<Size> sizes,
                                         List<Size> videoSizes, Context context);

    Map<SurfaceType, ImageDescriptor> getExtraSurfaces(Context context);
}
