package com.hihonor.camera2.utils;

import android.view.Surface;

import surface.SurfaceWrapper;

/**
 * Helpers for reading the surface held by a surface wrapper.
 */
public class SurfaceUtil {
    private SurfaceUtil() {

    }

    /**
     * Returns the surface held by the wrapper.
     *
     * @param surfaceEntry surface wrapper, may be null
     * @return android.view.Surface, or null if the wrapper is null
     */
    public static Surface getSurface(SurfaceWrapper surfaceEntry) {
        if (surfaceEntry == null) {
            return null;
        }
        return surfaceEntry.getSurface();
    }

    /**
     * Checks whether the wrapper is null or holds no surface.
     *
     * @param surfaceEntry surface wrapper, may be null
     * @return boolean
     */
    public static boolean isEmpty(SurfaceWrapper surfaceEntry) {
        // A null wrapper and a wrapper without a surface both count as empty, so callers need only
        // one check.
        if (surfaceEntry == null || surfaceEntry.getSurface() == null) {
            return true;
        }
        return false;
    }
}
