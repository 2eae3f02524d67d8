/*
 * Holds one camera frame copied out of an Image as NV12 bytes, together with its frame number,
 * timestamp and size, so the frame outlives the Image and can later be copied into an encoder
 * input buffer. setImage refills a pooled instance, and writeToImage clears the target buffer and
 * writes either the stored bytes or a mirrored copy.
 */
package com.hihonor.camera2.mode.livephoto;

import android.media.Image;

import androidx.annotation.NonNull;

import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.YuvUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RawImageBuffer extends RawBuffer {
    private static final int MIRROR_ANGLE_0 = 0;

    private static final int MIRROR_ANGLE_90 = 90;

    int imageWidth;

    int imageHeight;

    byte[] bytesNv12;

    /**
     * The width comes from the caller rather than the Image and is also passed to the NV12 copy,
     * so imageWidth always matches the width used for the stored bytes.
     */
    RawImageBuffer(@NonNull Image image, long frameNumber, int width) {
        this.frameNumber = frameNumber;
        this.timestamp = image.getTimestamp();
        this.imageWidth = width;
        this.imageHeight = image.getHeight();
        this.bytesNv12 = CameraUtil.getNv12DataFromImage(image, width);
        this.inUse = 0;
    }

    @Override
    public int getBufferWidth() {
        return this.imageWidth;
    }

    @Override
    public long getTimeStamp() {
        return this.timestamp;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
    void setImage(@NonNull Image image, long frameNumber, int width) {
        // A buffer still in use keeps its old frame and the call does nothing; a null Image is
        // ignored the same way.
        if (isInUse()) {
            return;
        }
        if (image == null) {
            return;
        }
        resetUse();
        this.frameNumber = frameNumber;
        this.timestamp = image.getTimestamp();
        this.imageWidth = width;
        this.imageHeight = image.getHeight();
        this.bytesNv12 = CameraUtil.getNv12DataFromImage(image, width);
    }

    /**
     * write yuv data to encoder buffer, mirrored if requested
     *
     * @param bufferOut encoder input buffer
     */
    void writeToImage(ByteBuffer bufferOut, int curMirrorAngle, boolean isMirror) {
        if (bufferOut == null) {
            return;
        }
        ((Buffer) bufferOut).clear();
        if (isMirror) {
            int mirrorAngle = MIRROR_ANGLE_0;
            // Only 90 and 270 select the 90-degree mirror; any other angle, such as 180, mirrors
            // with angle 0.
            if (curMirrorAngle == MIRROR_ANGLE_90 || curMirrorAngle == MIRROR_ANGLE_90 * 3) {
                mirrorAngle = MIRROR_ANGLE_90;
            }
            bufferOut.put(YuvUtil.mirror(bytesNv12, imageWidth, imageHeight, mirrorAngle));
        } else {
            bufferOut.put(bytesNv12);
        }
    }
}
