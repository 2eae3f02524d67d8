package com.hihonor.camera2.ui.gallery.uitls;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.gallery.model.VideoInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Tells a slow-motion video from a normal one for the lite gallery's player: a video captured
 * faster than it plays (the recorder writes the capture rate into the file) is a slow-motion one.
 * URI is the gallery's table of media rows (hash, duration, thumbType) that the video info reads
 * its duration from.
 */
public class SlowHelper {
    public static final Uri URI = Uri.parse("content://com.hihonor.gallery.provider/gallery_media");

    private static final String TAG = "SlowHelper";

    private static final String KEY_SPECIFIC_VIDEO_TYPE = "IsSpecificVideoType";

    private static final float NORMAL_FRAME_RATE = 30f;

    private SlowHelper() {
    }

    /**
     * The kinds of special video the file is, under "IsSpecificVideoType" (slow motion); null when
     * the file can't be read.
     */
    public static Map<String, Boolean> getSpecificMediaType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String captureRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            Map<String, Boolean> types = new HashMap<>();
            types.put(KEY_SPECIFIC_VIDEO_TYPE, captureRate != null && Float.parseFloat(captureRate) > NORMAL_FRAME_RATE);
            return types;
        } catch (RuntimeException e) {
            Logger.w(TAG, "read media type failed: " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                Logger.w(TAG, "release retriever failed: " + e.getMessage());
            }
        }
    }

    /**
     * The slow range of a slow-motion video where the video's file names one. The recorded files
     * carry no range, so none is given and the player takes its default range.
     */
    public static Optional<VideoInfo.SlowMotion> getSlowMotionInfo(VideoInfo videoInfo, Context context) {
        return Optional.empty();
    }
}
