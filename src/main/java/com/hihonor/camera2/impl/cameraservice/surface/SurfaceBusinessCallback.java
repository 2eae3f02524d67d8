/*
 * Gives access to the surface list manager and the surface lifecycle manager, plus a boolean
 * setter named for surface recreation.
 */
package com.hihonor.camera2.impl.cameraservice.surface;

public interface SurfaceBusinessCallback {
    void setRecreateSurface(boolean cancel);
    SurfaceListManagerInterface getSurfaceListManager();
    SurfaceLifeCycleManagerInterface getSurfaceLifeCycleManager();
}
