package com.hihonor.camera2.captureflow;

import android.hardware.camera2.TotalCaptureResult;

import thumbnail.ThumbnailInfo;

import java.util.ArrayList;

/**
 * Only a container for nested callback types with no methods of its own. Implementers choose the
 * inner interface they need. Keyframes arrive as a raw ArrayList, so receivers must cast the
 * elements.
 */
public interface CaptureListener {

    /**
     * define inner listener when need update status
     */
    interface StatusListener {
        /**
         * on capture status arrived
         *
         * @param status of the capture
         */
        void onStatusArrived(int status);
    }

    /**
     * define inner listener when need thumbnail
     */
    interface ThumbnailListener {

        /**
         * when need to update thumbnail info, you can use this
         *
         * @param thumbnail thumbnail info
         * @param updateRequest update Request
         */
        void onThumbnailArrived(ThumbnailInfo thumbnail, int updateRequest);
    }

    /**
     * callback for internal method.
     */
    interface MetadataListener {
        /**
         * callback for internal method.
         *
         * @param result metadata info
         */
        void onMetadataArrived(TotalCaptureResult result);
    }

    /**
     * callback for internal method.
     */
    interface KeyFrameListener {
        /**
         *  callback for internal method.
         *
         * @param keyFrames frames
         */
        void onKeyFrameArrived(ArrayList keyFrames);
    }
}
