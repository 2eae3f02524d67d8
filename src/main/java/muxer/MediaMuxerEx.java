package muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An MP4 muxer that also keeps the video tags of the clip: they are appended to the file, after
 * the MP4 data, when the muxer is released.
 */
public class MediaMuxerEx {
    private final String outputPath;

    private final MediaMuxer muxer;

    private final int trackCount;

    private final List<String> videoTags = new ArrayList<>();

    private boolean started;

    private boolean released;

    /**
     * @param trackCount the number of tracks the clip has, the video and maybe an audio track
     */
    public MediaMuxerEx(String outputPath, int orientation, int trackCount) throws IOException {
        this.outputPath = outputPath;
        this.trackCount = trackCount;
        this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.muxer.setOrientationHint(orientation);
    }

    private int addedTracks;

    /**
     * Adds a track; more tracks than the clip was made for are refused.
     */
    public int addTrack(MediaFormat format) {
        if (addedTracks >= trackCount) {
            throw new IllegalStateException("all " + trackCount + " tracks are added already");
        }
        addedTracks++;
        return muxer.addTrack(format);
    }

    public void start() {
        muxer.start();
        started = true;
    }

    public void writeSampleData(int trackIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        muxer.writeSampleData(trackIndex, byteBuffer, bufferInfo);
    }

    public void addVideoTag(String tag) {
        if (tag != null && !tag.isEmpty()) {
            videoTags.add(tag);
        }
    }

    /**
     * Finishes the file (when it was started) and appends the tags; only the first call acts.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        try {
            if (started) {
                muxer.stop();
            }
        } finally {
            muxer.release();
        }
        if (started && !videoTags.isEmpty()) {
            appendTags();
        }
    }

    private void appendTags() {
        try (FileOutputStream stream = new FileOutputStream(outputPath, true)) {
            for (String tag : videoTags) {
                stream.write(tag.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            android.util.Log.e("MediaMuxerEx", "append video tags failed: " + e.getMessage());
        }
    }
}
