package com.hihonor.camera2.function.zoom;

/**
 * The one preview state object the zoom Activator hands to each zoom function it registers, so
 * that they all share it; a zoom function keeps it for its lifetime.
 */
public final class PreviewStateBroadcaster {
}
