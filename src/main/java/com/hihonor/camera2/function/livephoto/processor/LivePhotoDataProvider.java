package com.hihonor.camera2.function.livephoto.processor;

import com.hihonor.camera2.function.livephoto.buffer.BufferAvailableCallback;
import com.hihonor.camera2.function.livephoto.buffer.MediaFormatChangedCallback;
import com.hihonor.camera2.function.livephoto.tag.VideoTagResultCallback;
import com.hihonor.camera2.function.livephoto.vdr.LivePhotoVDRCallback;

/**
 * Provides live photo encode buffers, media formats, VDR data and video tags
 */

public interface LivePhotoDataProvider {
    /**
     * get data of live photo VDR image
     * @param uri
     * @param duration
     * @param frameCount
     * @param callback
     */
    void getLivePhotoVDR(String uri, long duration, long frameCount, LivePhotoVDRCallback callback);

    /**
     * get live photo video tag information
     * @param uri
     * @param duration
     * @param firstTimestamp
     * @param lastTimestamp
     * @param callback
     */
    void getVideoTag(String uri, long duration, long firstTimestamp, long lastTimestamp, VideoTagResultCallback callback);

    /**
     * get the media format of changed audio from the method {@link #getNextAudioEncodeBuffer(String, long, BufferAvailableCallback)}
     * @param callback
     */
    void getAudioOutputMediaFormat(MediaFormatChangedCallback callback);

    /**
     * get the media format of changed video from the method {@link #getNextVideoEncodeBuffer(String, long, BufferAvailableCallback)}
     * @param callback
     */
    void getVideoOutputMediaFormat(MediaFormatChangedCallback callback);

    /**
     * get live photo video frame information
     * @param uri
     * @param startTime
     * @param callback
     */
    void getNextVideoEncodeBuffer(String uri, long startTime, BufferAvailableCallback callback);

    /**
     * get audio frame information
     * @param uri
     * @param startTime
     * @param callback
     */
    void getNextAudioEncodeBuffer(String uri, long startTime, BufferAvailableCallback callback);
}
