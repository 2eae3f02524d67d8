// Stand-in for the device's camera service host class com.hihonor.servicehost.ServiceHostSession:
// this device has no camera service host, so requests fail (-1).

package com.hihonor.servicehost;

public class ServiceHostSession {
    public int requestPreviewImage(SHSurface surface) {
        return -1;
    }
}
