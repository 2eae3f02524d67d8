/*
 * Stand-in for the device's media recorder, for runs on Robolectric (the host), whose own recorder keeps its
 * settings and records nothing: when a recording stops, its output file holds a plain MP4 (the file type box,
 * a media data box of blank frames, more than the one frame under which the app drops a file as empty, and the
 * movie box with the recording's duration and video size), as the device's recorder leaves one. A paused
 * recording's pauses are left out of its duration, which the uptime clock times (as a device's recorder times its
 * frames on the uptime clock that the app's handlers read, not on the wall clock). The camera finds the video's
 * size (set on the recorder) by the recorder's surface, as a device's stream takes its consumer's size.
 */
package devicehost;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(MediaRecorder.class)
public class ShadowStandInMediaRecorder extends ShadowMediaRecorder {
    static final byte[] MP4 = {
        0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
        0, 0, 0x20, 8, 'm', 'd', 'a', 't'
    };

    /** The blank frames in the media data box (its size above less its 8-byte header). */
    private static final int FRAMES = 0x2000;

    @RealObject
    private MediaRecorder recorder;

    private FileDescriptor outputFd;

    private long startTime;

    /** When the recording was paused (0 while it records), and the time it has been paused. */
    private long pauseTime;

    private long pausedTime;

    /** The recorders by their surface, whose size (the video's) the camera writes a snapshot at. */
    private static final Map<Surface, ShadowStandInMediaRecorder> BY_SURFACE =
            Collections.synchronizedMap(new WeakHashMap<>());

    @Implementation
    @Override
    protected Surface getSurface() {
        Surface surface = super.getSurface();
        BY_SURFACE.put(surface, this);
        return surface;
    }

    /** The video size set on the recorder whose surface it is, or null if it is no recorder's. */
    static Size videoSizeOf(Surface surface) {
        ShadowStandInMediaRecorder recorder = BY_SURFACE.get(surface);
        return recorder != null ? new Size(recorder.getVideoWidth(), recorder.getVideoHeight()) : null;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        startTime = SystemClock.uptimeMillis();
        pauseTime = 0;
        pausedTime = 0;
    }

    @Implementation
    protected void pause() {
        pauseTime = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void resume() {
        pausedTime += SystemClock.uptimeMillis() - pauseTime;
        pauseTime = 0;
    }

    @Implementation
    @Override
    protected void setOutputFile(FileDescriptor fd) {
        outputFd = fd;
        super.setOutputFile(fd);
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        String path = ReflectionHelpers.getField(this, "outputPath");
        File file = ReflectionHelpers.getField(recorder, "mFile");
        try (OutputStream out = path != null ? new FileOutputStream(path)
                : file != null ? new FileOutputStream(file) : outputFd != null ? new FileOutputStream(outputFd)
                : null) {
            if (out != null) {
                out.write(MP4);
                out.write(new byte[FRAMES]);
                long endTime = pauseTime != 0 ? pauseTime : SystemClock.uptimeMillis();
                out.write(ShadowStandInMediaMuxer.movieBox(endTime - startTime - pausedTime, getVideoWidth(),
                        getVideoHeight()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the recording", e);
        }
    }
}
