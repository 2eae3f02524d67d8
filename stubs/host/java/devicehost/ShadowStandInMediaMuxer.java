/*
 * Stand-in for the device's MP4 muxer, for runs on Robolectric (the host), whose own muxer writes the samples
 * one after the other and nothing else: as the device's muxer does, it writes an MP4, the file type box, the
 * samples in a media data box and, at the stop, the movie box with its video track: the track's duration, width
 * and height (version 0 headers).
 */
package devicehost;

import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MediaMuxer.class)
public class ShadowStandInMediaMuxer extends ShadowMediaMuxer {
    /** Where the media data box starts, after the file type box (the recorder's, whose size is set at the stop). */
    private static final int MEDIA_DATA = 24;

    /** The movie box: its header (108 bytes) and a track box with the track's header (92 bytes). */
    private static final int MOVIE_BOX = 8 + 108 + 8 + 92;

    /** Of each muxer (by its native handle): video width, height and track, its first and last sample times (us). */
    private static final Map<Long, long[]> MOVIES = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer muxer;

    @Implementation
    @Override
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        long handle = ReflectionHelpers.getField(muxer, "mNativeObject");
        MOVIES.put(handle, new long[] {0, 0, -1, Long.MAX_VALUE, 0});
        stream(handle).write(ShadowStandInMediaRecorder.MP4);
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        Map<String, Object> format = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            format.put(keys[i], values[i]);
        }
        int track = ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        long[] movie = MOVIES.get(handle);
        if (movie != null && String.valueOf(format.get("mime")).startsWith("video/")) {
            movie[0] = (Integer) format.get("width");
            movie[1] = (Integer) format.get("height");
            movie[2] = track;
        }
        return track;
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int trackIndex, ByteBuffer byteBuf, int offset, int size,
            long presentationTimeUs, int flags) {
        long[] movie = MOVIES.get(handle);
        if (movie != null && trackIndex == movie[2]) {
            movie[3] = Math.min(movie[3], presentationTimeUs);
            movie[4] = Math.max(movie[4], presentationTimeUs);
        }
        ShadowMediaMuxer.nativeWriteSampleData(handle, trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
    }

    @Implementation
    protected static void nativeStop(long handle) {
        long[] movie = MOVIES.remove(handle);
        if (movie != null) {
            try {
                FileOutputStream out = stream(handle);
                long end = out.getChannel().position();
                out.getChannel().write(ByteBuffer.allocate(4).putInt(0, (int) (end - MEDIA_DATA)), MEDIA_DATA);
                // the movie box holds the video track, and lasts as long as it
                long millis = movie[4] > movie[3] ? (movie[4] - movie[3]) / 1000 : 0;
                out.getChannel().write(ByteBuffer.wrap(movieBox(millis, (int) movie[0], (int) movie[1])), end);
            } catch (IOException e) {
                throw new IllegalStateException("cannot write the movie box", e);
            }
        }
        ShadowMediaMuxer.nativeStop(handle);
    }

    /** The movie box (version 0 headers): the duration in milliseconds, the video's size in 16.16 fixed point. */
    static byte[] movieBox(long millis, int width, int height) {
        ByteBuffer box = ByteBuffer.allocate(MOVIE_BOX);
        box.putInt(MOVIE_BOX).put("moov".getBytes(StandardCharsets.US_ASCII));
        box.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt((int) millis).putInt(0x10000).putShort((short) 0x100);
        box.position(8 + 108);
        box.putInt(8 + 92).put("trak".getBytes(StandardCharsets.US_ASCII));
        box.putInt(92).put("tkhd".getBytes(StandardCharsets.US_ASCII)).putInt(3).putInt(0).putInt(0)
                .putInt(1).putInt(0).putInt((int) millis);
        box.position(MOVIE_BOX - 8);
        box.putInt(width << 16).putInt(height << 16);
        return box.array();
    }

    private static FileOutputStream stream(long handle) {
        Map<Long, FileOutputStream> streams = ReflectionHelpers.getStaticField(ShadowMediaMuxer.class, "outputStreams");
        return streams.get(handle);
    }
}
