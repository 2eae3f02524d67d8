/*
 * Holds a progress preview picture and the point where it is placed, adding both to the fields
 * inherited from ArcsoftPanoramaOutput.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import android.graphics.Point;

public class ArcsoftPanoramaProgressOutput extends ArcsoftPanoramaOutput {
    private byte[] progressPicture;
    private Point progressOutputOffset = null;

    ArcsoftPanoramaProgressOutput() {
    }

    /**
     * Takes an untyped value; null or anything that is not a Point is ignored, leaving the earlier
     * offset (null at first) in place.
     */
    public void setProgressOutputOffset(Object progressOutputOffset) {
        if (progressOutputOffset != null && (progressOutputOffset instanceof Point)) {
            this.progressOutputOffset = (Point) progressOutputOffset;
        }
    }

    public Point getProgressOutputOffset() {
        return this.progressOutputOffset;
    }

    public void setProgressPicture(byte[] progressPicture) {
        this.progressPicture = progressPicture;
    }

    public byte[] getProgressPicture() {
        return this.progressPicture;
    }
}
