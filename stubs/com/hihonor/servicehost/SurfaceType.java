// Stand-in for the device's camera service host type com.hihonor.servicehost.SurfaceType: the roles
// of the surfaces that the service host exchanges.

package com.hihonor.servicehost;

public enum SurfaceType {
    SURFACE_FOR_PREVIEW,
    SURFACE_FOR_METADATA,
    SURFACE_FOR_PREVIEW_SLAVE,
    SURFACE_FOR_CAPTURE_SLAVE,
    SURFACE_FOR_CAPTURE_RAW
}
