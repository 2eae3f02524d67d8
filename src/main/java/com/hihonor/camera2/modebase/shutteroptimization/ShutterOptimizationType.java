/*
 * Exposure categories; both optimizations here reject NORMAL in isAvailable.
 */
package com.hihonor.camera2.modebase.shutteroptimization;

/**
 * shutter optimization type
 *
 */
public enum ShutterOptimizationType {
    NORMAL,
    SHORT_EXPOSURE,
    MEDIUM_EXPOSURE,
    LONG_EXPOSURE
}
