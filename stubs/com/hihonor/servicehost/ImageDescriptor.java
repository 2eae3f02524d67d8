// Stand-in for the device's camera service host class com.hihonor.servicehost.ImageDescriptor: the
// size of an image that a service host surface carries.

package com.hihonor.servicehost;

public class ImageDescriptor {
    private final int width;

    private final int height;

    public ImageDescriptor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
