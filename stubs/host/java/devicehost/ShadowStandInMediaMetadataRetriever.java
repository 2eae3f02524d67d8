/*
 * Stand-in for the device's media metadata retriever, for runs on Robolectric (the host), whose own retriever
 * answers only what a test has registered: as the device's does, it reads a video file's MP4 header (the movie
 * header's duration, the track header's width and height) and gives a frame of that size, blank as the
 * stand-in recorder's frames are. What the file does not tell comes from the host's retriever.
 */
package devicehost;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class ShadowStandInMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    private final Map<Integer, String> header = new HashMap<>();

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        header.clear();
        try {
            ByteBuffer mp4 = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)));
            read(mp4, 0, mp4.limit());
        } catch (IOException | RuntimeException e) {
            header.clear(); // no MP4 file there: only the host's answers
        }
    }

    /** The boxes between the offsets, and those inside the movie and track boxes (version 0 headers). */
    private void read(ByteBuffer mp4, int from, int to) {
        for (int at = from; at + 8 <= to; at += mp4.getInt(at)) {
            String type = new String(mp4.array(), at + 4, 4, StandardCharsets.US_ASCII);
            if (mp4.getInt(at) < 8 || mp4.getInt(at) > to - at) {
                return; // past the boxes, such as the tags an app appends
            } else if ("moov".equals(type) || "trak".equals(type)) {
                read(mp4, at + 8, at + mp4.getInt(at));
            } else if ("mvhd".equals(type)) {
                // the duration in the movie's time scale, in milliseconds
                header.put(MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf((mp4.getInt(at + 24) & 0xffffffffL) * 1000 / mp4.getInt(at + 20)));
            } else if ("tkhd".equals(type)) {
                // width and height in 16.16 fixed point
                header.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                header.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(mp4.getInt(at + 84) >>> 16));
                header.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(mp4.getInt(at + 88) >>> 16));
            }
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String value = header.get(keyCode);
        return value != null ? value : super.extractMetadata(keyCode);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        return frame != null ? frame : frame(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Implementation
    @Override
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap frame = super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        return frame != null ? frame : frame(dstWidth, dstHeight);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
            MediaMetadataRetriever.BitmapParams params) {
        return getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
    }

    /** A blank frame of the video's size, scaled down to fit the given size as its aspect ratio allows. */
    private Bitmap frame(int maxWidth, int maxHeight) {
        if (!header.containsKey(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) {
            return null;
        }
        int width = Integer.parseInt(header.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(header.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        float scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        Bitmap frame = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }
}
