/*
 * Declares callbacks for recording orientation and mirroring setup, and for video flips.
 */
package com.hihonor.camera2.function.flip;

public interface VideoFlipCallback {
    void onInitStartRecordParams(int outputOrientation, boolean isMirror);
    void onVideoFlip();
}
