// Stand-in for the device's camera service host class com.hihonor.servicehost.SHSurface: a surface
// handed to the service host, with its role, camera and size.

package com.hihonor.servicehost;

import android.util.Size;
import android.view.Surface;

public class SHSurface {
    public SurfaceType type;

    public int cameraId;

    public Size size;

    public Surface surface;
}
