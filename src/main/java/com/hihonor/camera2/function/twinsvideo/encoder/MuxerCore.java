package com.hihonor.camera2.function.twinsvideo.encoder;

import android.location.Location;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The MP4 file the twins video encoders write into. It starts once all the tracks it waits for
 * are added (samples before are dropped), and stops once every added track is finished.
 */
public final class MuxerCore {
    private static final String TAG = "MuxerCore";

    private final MediaMuxer mediaMuxer;

    private final int trackCount;

    private int addedTracks;

    private int finishedTracks;

    private boolean isStarted;

    private boolean isReleased;

    /**
     * Opens the file at the path, tagged with the location where there is one.
     */
    public MuxerCore(String outputPath, Location location, int trackCount) throws IOException {
        mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        if (location != null) {
            mediaMuxer.setLocation((float) location.getLatitude(), (float) location.getLongitude());
        }
        this.trackCount = trackCount;
    }

    /**
     * Adds an encoder's track; the last awaited one starts the file. -1 once the file is closed.
     */
    synchronized int addTrack(MediaFormat format) {
        if (isReleased || isStarted) {
            Logger.w(TAG, "addTrack ignored, muxer started or released");
            return -1;
        }
        int track = mediaMuxer.addTrack(format);
        addedTracks++;
        if (addedTracks >= trackCount) {
            mediaMuxer.start();
            isStarted = true;
            Logger.d(TAG, "muxer started with " + addedTracks + " tracks");
        }
        return track;
    }

    synchronized boolean isStarted() {
        return isStarted && !isReleased;
    }

    /**
     * Writes a sample of a track; dropped while the file has not started or is closed.
     */
    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!isStarted() || track < 0 || info.size <= 0) {
            return;
        }
        mediaMuxer.writeSampleData(track, data, info);
    }

    /**
     * An encoder's track is complete; the file closes once all added tracks are.
     */
    synchronized void finishTrack() {
        finishedTracks++;
        if (finishedTracks >= addedTracks) {
            close();
        }
    }

    private void close() {
        if (isReleased) {
            return;
        }
        isReleased = true;
        try {
            if (isStarted) {
                mediaMuxer.stop();
            }
        } catch (IllegalStateException exception) {
            Logger.e(TAG, "muxer stop failed: " + exception.getMessage());
        } finally {
            mediaMuxer.release();
        }
    }
}
