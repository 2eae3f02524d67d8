package com.hihonor.camera2.mode.panorama.algo.back;

/**
 * What the panorama library hands back through ArcsoftAlgo.onNotify: the size of the picture it
 * carries.
 */
public class ArcsoftPanoramaOutput {
    private int width;
    private int height;

    ArcsoftPanoramaOutput() {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }
}
