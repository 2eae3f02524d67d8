/*
 * Stand-in for the device's video encoder, for runs on Robolectric (the host), whose own codec has no input
 * surface: the encoder's input surface takes the camera's frames (one every 33 ms, as the camera's recording
 * stream fills it) and each comes out as an encoded sample, until the end of the input stream is signalled; the
 * camera finds the video's size by that surface, as a device's stream takes its consumer's size.
 * A codec made for a type describes itself as a device's does: its type's capabilities (Robolectric's have none).
 * A video encoder fed by buffers takes a whole frame in each. Suspended (PARAMETER_KEY_SUSPEND, from its
 * PARAMETER_KEY_SUSPEND_TIME or at once), it drops the surface's frames until it is resumed, from its time or at once.
 * A persistent input surface is made as a device's codec makes one; the encoder that takes it (setInputSurface) fills
 * it as its own input surface.
 */
package devicehost;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(MediaCodec.class)
public class ShadowStandInMediaCodec extends ShadowMediaCodec {
    private static final long FRAME_MS = 33;

    private static final int FRAME_BYTES = 16;

    @RealObject
    private MediaCodec codec;

    private volatile boolean isSurfaceInput;

    private volatile boolean isEndOfStream;

    private volatile boolean isStopped;

    private volatile long suspendedFromUs = Long.MAX_VALUE;

    private volatile long resumedFromUs = Long.MAX_VALUE;

    private String type;

    private boolean isEncoder;

    @Implementation
    @Override
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        super.__constructor__(name, nameIsType, encoder);
        type = nameIsType ? name : null;
        isEncoder = encoder;
    }

    /** Its type with the colour formats a video codec takes (a surface's and semi-planar YUV), no profiles. */
    @Implementation
    protected MediaCodecInfo getOwnCodecInfo() {
        if (type == null) {
            return null;
        }
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, type);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setIsEncoder(isEncoder)
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]);
        if (type.startsWith("video/")) {
            capabilities.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar});
        }
        return MediaCodecInfoBuilder.newBuilder().setName(type).setIsEncoder(isEncoder)
                .setCapabilities(capabilities.build()).build();
    }

    /** The encoders by their input surface, whose size (the video's) the camera writes a snapshot at. */
    private static final Map<Surface, ShadowStandInMediaCodec> BY_SURFACE =
            Collections.synchronizedMap(new WeakHashMap<>());

    @Implementation
    protected Surface createInputSurface() {
        isSurfaceInput = true;
        Surface surface = new Surface(new SurfaceTexture(0));
        BY_SURFACE.put(surface, this);
        return surface;
    }

    @Implementation
    protected static Surface createPersistentInputSurface() {
        return (Surface) ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(
                MediaCodec.class.getClassLoader(), "android.media.MediaCodec$PersistentSurface"));
    }

    @Implementation
    protected void native_setInputSurface(Surface surface) {
        isSurfaceInput = true;
        BY_SURFACE.put(surface, this);
    }

    /** The video size of the encoder whose input the surface is, or null if it is no encoder's. */
    static Size videoSizeOf(Surface surface) {
        ShadowStandInMediaCodec codec = BY_SURFACE.get(surface);
        MediaFormat format = codec != null ? ReflectionHelpers.getField(codec, "inputFormat") : null;
        return format != null && format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)
                ? new Size(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)) : null;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        isEndOfStream = true;
    }

    @Implementation
    @Override
    protected void native_start() {
        super.native_start();
        if (!isSurfaceInput) {
            holdFrames();
            return;
        }
        Thread frames = new Thread(() -> {
            boolean isFirst = true;
            while (!isStopped) {
                sleep();
                boolean isLast = isEndOfStream;
                long timeUs = System.nanoTime() / 1000;
                if (!isLast && timeUs >= suspendedFromUs && timeUs < resumedFromUs) {
                    continue;
                }
                if (queueFrame(timeUs, isFirst ? MediaCodec.BUFFER_FLAG_KEY_FRAME
                        : isLast ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0)) {
                    isFirst = false;
                    if (isLast) {
                        return;
                    }
                }
            }
        }, "StandInEncoderInput");
        frames.setDaemon(true);
        frames.start();
    }

    @Implementation
    protected void setParameters(String[] keys, Object[] values) {
        List<String> names = Arrays.asList(keys);
        int suspend = names.indexOf(MediaCodec.PARAMETER_KEY_SUSPEND);
        if (suspend < 0) {
            return;
        }
        int time = names.indexOf(MediaCodec.PARAMETER_KEY_SUSPEND_TIME);
        long timeUs = time < 0 ? System.nanoTime() / 1000 : (Long) values[time];
        if ((Integer) values[suspend] != 0) {
            suspendedFromUs = timeUs;
            resumedFromUs = Long.MAX_VALUE;
        } else {
            resumedFromUs = timeUs;
        }
    }

    @Implementation
    protected void native_stop() {
        isStopped = true;
    }

    @Implementation
    protected void native_release() {
        isStopped = true;
    }

    /** A video encoder fed by buffers holds, as a device's does, a frame of its size (YUV 4:2:0) in each input buffer. */
    private void holdFrames() {
        MediaFormat format = ReflectionHelpers.getField(this, "inputFormat");
        if (format == null || !format.containsKey(MediaFormat.KEY_WIDTH) || !format.containsKey(MediaFormat.KEY_HEIGHT)) {
            return;
        }
        int frame = format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2;
        ByteBuffer[] inputs = ReflectionHelpers.getField(this, "inputBuffers");
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i].capacity() < frame) {
                inputs[i] = ByteBuffer.allocateDirect(frame);
            }
        }
    }

    /** A frame from the surface goes into an input buffer that the codec holds free; false while none is. */
    private boolean queueFrame(long timeUs, int flags) {
        List<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
        Integer index;
        synchronized (this) {
            index = free.isEmpty() ? null : free.get(0);
        }
        if (index == null) {
            return false;
        }
        ByteBuffer[] inputs = ReflectionHelpers.getField(this, "inputBuffers");
        ByteBuffer input = inputs[index];
        input.clear();
        for (int i = 0; i < FRAME_BYTES && input.hasRemaining(); i++) {
            input.put((byte) i);
        }
        try {
            codec.queueInputBuffer(index, 0, input.position(), timeUs, flags);
            return true;
        } catch (IllegalStateException e) {
            isStopped = true;
            return false;
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
