/*
 * Stand-in for the images that the device's camera writes into an app's ImageReader, for runs on Robolectric
 * (the host), whose own reader makes images without content. A frame of a request that targets a reader posts
 * one image to it: for JPEG a plain grey frame at the reader's size, encoded, with the request's GPS location in
 * its EXIF as a device's camera writes it; for other formats zeroed planes
 * of the format's layout; in refocus mode, a burst's contrast table after its frames. The image carries the frame's sensor timestamp, as its capture result does. As on a
 * device, a frame is dropped while the reader holds as many images as it takes, or once it is closed, and a closed
 * reader gives no image (acquireNextImage answers null); its surface is valid while it is open, under either graphics.
 */
package devicehost;

import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.location.Location;
import android.media.ExifInterface;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

@Implements(ImageReader.class)
public class ShadowStandInImageReader extends ShadowImageReader {
    private static final Map<Image, ByteBuffer[]> CONTENT = new WeakHashMap<>();

    /** The cells of the contrast table's grid on each side. */
    private static final int GRID = 10;

    @RealObject
    private ImageReader reader;

    private final Queue<ByteBuffer[]> frames = new ArrayDeque<>();

    private final Queue<Long> timestamps = new ArrayDeque<>();

    private Surface surface;

    /** Posts a frame to the reader behind the surface, if the surface is a reader's. */
    static void post(Surface surface, long timestamp, Location location) {
        if (!(surface instanceof ReaderSurface)) {
            return;
        }
        ShadowStandInImageReader shadow = ((ReaderSurface) surface).shadow;
        shadow.add(surface, timestamp, content(shadow.reader, location));
    }

    /** The format of the reader behind the surface, or 0 if the surface is not a reader's. */
    static int formatOf(Surface surface) {
        if (!(surface instanceof ReaderSurface)) {
            return 0;
        }
        return ((ReaderSurface) surface).shadow.reader.getImageFormat();
    }

    /** The reader's surface: the host's one, valid while the reader is open, as a device's reader's surface is. */
    @Implementation
    @Override
    protected Surface nativeGetSurface() {
        if (surface == null) {
            surface = new ReaderSurface(this, super.nativeGetSurface());
        }
        return surface;
    }

    /**
     * The host's surface of a reader tells itself invalid under native graphics (it has no native surface), and the
     * app leaves an invalid surface out of its requests; this one takes the frames as the host's does.
     */
    private static final class ReaderSurface extends Surface {
        private final ShadowStandInImageReader shadow;

        private final Surface host;

        ReaderSurface(ShadowStandInImageReader shadow, Surface host) {
            this.shadow = shadow;
            this.host = host;
        }

        @Override
        public boolean isValid() {
            return ReflectionHelpers.<AtomicBoolean>getField(shadow, "readerValid").get();
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return host.lockCanvas(dirty);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            host.unlockCanvasAndPost(canvas);
        }
    }

    private void add(Surface surface, long timestamp, ByteBuffer[] planes) {
        AtomicBoolean isValid = ReflectionHelpers.getField(this, "readerValid");
        synchronized (frames) {
            if (!isValid.get() || frames.size() >= reader.getMaxImages()) {
                return;
            }
            frames.add(planes);
            timestamps.add(timestamp);
        }
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
    }

    /**
     * Posts the contrast table that ends a refocus burst of the given number of frames to the reader behind the
     * surface, if it takes JPEGs: for each frame, the luminance range (0 to 255) of each cell of a 10 x 10 grid.
     */
    static void postContrastTable(Surface surface, long timestamp, int frames) {
        if (!(surface instanceof ReaderSurface)) {
            return;
        }
        ShadowStandInImageReader shadow = ((ReaderSurface) surface).shadow;
        ImageReader reader = shadow.reader;
        if (reader.getImageFormat() != ImageFormat.JPEG) {
            return;
        }
        BufferedImage frame;
        try {
            frame = ImageIO.read(new java.io.ByteArrayInputStream(jpeg(reader.getWidth(), reader.getHeight())));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] table = new byte[frames * GRID * GRID];
        for (int cell = 0; cell < GRID * GRID; cell++) {
            int min = 255;
            int max = 0;
            for (int y = cell / GRID * frame.getHeight() / GRID; y < (cell / GRID + 1) * frame.getHeight() / GRID; y++) {
                for (int x = cell % GRID * frame.getWidth() / GRID; x < (cell % GRID + 1) * frame.getWidth() / GRID; x++) {
                    int rgb = frame.getRGB(x, y);
                    int luma = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                    min = Math.min(min, luma);
                    max = Math.max(max, luma);
                }
            }
            for (int i = 0; i < frames; i++) {
                table[i * GRID * GRID + cell] = (byte) Math.max(0, max - min);
            }
        }
        shadow.add(surface, timestamp, new ByteBuffer[] {ByteBuffer.wrap(table)});
    }

    /**
     * The host's close, under the lock that the framework's acquireNextImage holds around the image's setup, as the
     * framework's own close takes it: a frame's callback on another thread gets an image or null, never a reader
     * closed halfway.
     */
    @Implementation
    @Override
    protected void close() {
        synchronized (ReflectionHelpers.<Object>getField(reader, "mCloseLock")) {
            super.close();
        }
    }

    @Implementation
    @Override
    protected int nativeImageSetup(Image image) {
        if (!ReflectionHelpers.<AtomicBoolean>getField(this, "readerValid").get()) {
            return 1; // ACQUIRE_NO_BUFS, as the framework answers for a closed reader
        }
        int result = super.nativeImageSetup(image);
        if (result != 0) {
            return result;
        }
        synchronized (frames) {
            ByteBuffer[] planes = frames.poll();
            Long timestamp = timestamps.poll();
            if (timestamp != null) {
                ((ShadowSurfaceImage) Shadow.extract(image)).setTimeStamp(timestamp);
            }
            if (planes != null) {
                synchronized (CONTENT) {
                    CONTENT.put(image, planes);
                }
            }
        }
        return result;
    }

    /** The planes of an image that a capture posted, or null. */
    static ByteBuffer[] planesOf(Image image) {
        synchronized (CONTENT) {
            return CONTENT.get(image);
        }
    }

    private static ByteBuffer[] content(ImageReader reader, Location location) {
        int width = reader.getWidth();
        int height = reader.getHeight();
        switch (reader.getImageFormat()) {
            case ImageFormat.JPEG:
                return new ByteBuffer[] {ByteBuffer.wrap(located(jpeg(width, height), location))};
            case ImageFormat.YUV_420_888:
            case ImageFormat.NV21:
                return new ByteBuffer[] {
                    ByteBuffer.allocate(width * height), ByteBuffer.allocate(width * height / 2),
                    ByteBuffer.allocate(width * height / 2)
                };
            default:
                return new ByteBuffer[] {ByteBuffer.allocate(width * height * 4)};
        }
    }

    static byte[] jpeg(int width, int height) {
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = frame.createGraphics();
        graphics.setColor(java.awt.Color.GRAY);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[] located(byte[] jpeg, Location location) {
        if (location == null) {
            return jpeg;
        }
        try {
            File file = File.createTempFile("standin", ".jpg");
            Files.write(file.toPath(), jpeg);
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, degrees(location.getLatitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() < 0 ? "S" : "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, degrees(location.getLongitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() < 0 ? "W" : "E");
            exif.saveAttributes();
            byte[] located = Files.readAllBytes(file.toPath());
            file.delete();
            return located;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** EXIF's degrees, minutes and seconds (thousandths) of a coordinate. */
    private static String degrees(double coordinate) {
        double value = Math.abs(coordinate);
        int degrees = (int) value;
        double minutes = (value - degrees) * 60;
        return degrees + "/1," + (int) minutes + "/1," + Math.round((minutes - (int) minutes) * 60000) + "/1000";
    }
}
