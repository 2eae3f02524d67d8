// Stands in for the panorama stitching engine's Java binding (a native library the device build
// bundles). The engine is not rebuilt: this plain stand-in reports itself present, keeps the
// settings it is given, counts the preview frames attached and asks for a still every few frames
// until its sweep ends, reports the guide's position from the frames it has, and writes the stills
// it got laid side by side along the sweep (in the stills' own orientation, turned by the rotation
// from the preview image's) as the output JPEG; with fewer than two stills it has no panorama and
// answers with an error code.
package com.jalravik.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MorphoPanoramaGP {
    private static final int ERROR_NO_ENGINE = 0x80000001;

    private static final int ERROR_STATE = 0x80000002;

    private static final int ERROR_TOO_FEW_IMAGES = 0x80000003;

    /** Preview frames between two stills. */
    private static final int FRAMES_PER_STILL = 6;

    /** The direction (a) of a sweep along the preview image's width; the others sweep along its height. */
    private static final int DIRECTION_ALONG_WIDTH = 4;

    /** Stills of a whole sweep; the last one ends it. */
    private static final int STILLS_PER_SWEEP = 6;

    /** Status of the still that ends the sweep. */
    private static final int STATUS_SWEEP_END = 1;

    /** The longest side of a still as laid into the output. */
    private static final int MAX_STILL_SIDE = 1024;

    private a settings;

    private int motionlessThreshold;

    private int useSensorThreshold;

    private int useSensorAwf;

    private boolean isStarted = false;

    private boolean isEnded = false;

    private int previewFrames = 0;

    private int stillsRequested = 0;

    private final List<byte[]> stills = new ArrayList<>();

    /**
     * The engine's settings: direction (a), preview size (b, c), still size (d, e), angle of view
     * (f), preview shrink ratio (g), preview image size (h, i), output size (j, k) and rotation (l).
     */
    public static class a {
        public int a;
        public int b;
        public int c;
        public int d;
        public int e;
        public double f;
        public int g;
        public int h;
        public int i;
        public int j;
        public int k;
        public int l;
    }

    /**
     * What one preview frame is drawn into.
     */
    public static class b {
        public int a;
        public Bitmap b;

        public b(int useImage, Bitmap previewImage) {
            this.a = useImage;
            this.b = previewImage;
        }
    }

    /** Whether the engine is there. */
    public static boolean i() {
        return true;
    }

    /** Fills the sizes the settings do not give yet: output and preview image as the still and preview. */
    public static void c(a settings) {
        if (settings.j <= 0 || settings.k <= 0) {
            settings.j = settings.d;
            settings.k = settings.e;
        }
        if (settings.h <= 0 || settings.i <= 0) {
            settings.h = settings.b;
            settings.i = settings.c;
        }
    }

    /** Saves a preview frame for debugging; the stand-in keeps no debug files. */
    public static void l(String path, byte[] data, String modelId, int[] size) {
    }

    public int h(a settings, int[] errorCode) {
        this.settings = settings;
        isStarted = false;
        isEnded = false;
        previewFrames = 0;
        stillsRequested = 0;
        stills.clear();
        errorCode[0] = 0;
        return 0;
    }

    public void m(int motionlessThreshold) {
        this.motionlessThreshold = motionlessThreshold;
    }

    public void o(int useSensorThreshold) {
        this.useSensorThreshold = useSensorThreshold;
    }

    public int n(int useSensorAwf) {
        this.useSensorAwf = useSensorAwf;
        return 0;
    }

    public int p() {
        if (settings == null) {
            return ERROR_NO_ENGINE;
        }
        isStarted = true;
        return 0;
    }

    /**
     * Attaches a preview frame: counts it, draws the swept part of the preview image in the frame's mean
     * brightness, and asks for a still (its id, else -1) each few frames until the sweep's last still.
     */
    public int a(byte[] image, b settings, int[] imageId, byte[] motionData, int[] status) {
        if (!isStarted || isEnded) {
            return ERROR_STATE;
        }
        int from = position();
        previewFrames++;
        if (settings.b != null && !settings.b.isRecycled()) {
            int grey = meanLuma(image);
            Canvas canvas = new Canvas(settings.b);
            canvas.clipRect(isPreviewAlongWidth() ? new Rect(from, 0, position(), settings.b.getHeight())
                    : new Rect(0, from, settings.b.getWidth(), position()));
            canvas.drawColor(Color.rgb(grey, grey, grey));
        }
        imageId[0] = -1;
        status[0] = 0;
        if (stillsRequested < STILLS_PER_SWEEP && previewFrames >= (stillsRequested + 1) * FRAMES_PER_STILL) {
            imageId[0] = stillsRequested;
            stillsRequested++;
            status[0] = stillsRequested == STILLS_PER_SWEEP ? STATUS_SWEEP_END : 0;
        }
        return 0;
    }

    /** Attaches a still (a JPEG) that an attached preview frame asked for. */
    public int b(ByteBuffer image, int imageId, ByteBuffer motionData) {
        if (!isStarted || image == null) {
            return ERROR_STATE;
        }
        byte[] jpeg = new byte[image.remaining()];
        image.duplicate().get(jpeg);
        stills.add(jpeg);
        return 0;
    }

    /** The guide: where the sweep is (current) and where the next still is taken (dest), on the preview image. */
    public void g(Point current, Point dest) {
        int next = Math.min(stillsRequested + 1, STILLS_PER_SWEEP) * FRAMES_PER_STILL;
        if (isPreviewAlongWidth()) {
            current.set(position(), settings.i / 2);
            dest.set(length() * next / sweepFrames(), settings.i / 2);
        } else {
            current.set(settings.h / 2, position());
            dest.set(settings.h / 2, length() * next / sweepFrames());
        }
    }

    public int d() {
        isEnded = true;
        return isStarted ? 0 : ERROR_STATE;
    }

    public int e() {
        isStarted = false;
        stills.clear();
        return 0;
    }

    /** The output's whole rectangle: the stills side by side, each at the height of the first. */
    public int f(Rect clipping) {
        if (stills.size() < 2) {
            return ERROR_TOO_FEW_IMAGES;
        }
        List<Rect> places = places();
        clipping.set(places.get(0));
        for (Rect place : places) {
            clipping.union(place);
        }
        return 0;
    }

    /** Writes the stills laid side by side, cut to the clipping rectangle, as a JPEG at the path. */
    public int k(String path, Rect clipping, int orientation, int[] progress) {
        if (stills.size() < 2) {
            return ERROR_TOO_FEW_IMAGES;
        }
        List<Rect> places = places();
        Bitmap output = Bitmap.createBitmap(clipping.width(), clipping.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.translate(-clipping.left, -clipping.top);
        for (int still = 0; still < stills.size(); still++) {
            Bitmap frame = decode(stills.get(still));
            if (frame == null) {
                return ERROR_STATE;
            }
            canvas.drawBitmap(frame, null, places.get(still), null);
            frame.recycle();
            progress[0] = 100 * (still + 1) / (stills.size() + 1);
        }
        try (OutputStream out = new FileOutputStream(path)) {
            output.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return ERROR_STATE;
        } finally {
            output.recycle();
        }
        progress[0] = 100;
        return 0;
    }

    /** Each still's place in the output: one after another along the sweep, each at the first's height. */
    private List<Rect> places() {
        List<Rect> places = new ArrayList<>();
        int[] first = size(stills.get(0));
        int at = 0;
        for (byte[] still : stills) {
            int[] size = size(still);
            Rect place = isStillAlongWidth()
                    ? new Rect(at, 0, at + size[0] * first[1] / Math.max(1, size[1]), first[1])
                    : new Rect(0, at, first[0], at + size[1] * first[0] / Math.max(1, size[0]));
            at = isStillAlongWidth() ? place.right : place.bottom;
            places.add(place);
        }
        return places;
    }

    /** A still's size as laid, scaled down to MAX_STILL_SIDE at most. */
    private static int[] size(byte[] jpeg) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        int sample = sample(bounds);
        return new int[] {Math.max(1, bounds.outWidth / sample), Math.max(1, bounds.outHeight / sample)};
    }

    private static Bitmap decode(byte[] jpeg) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample(bounds);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }

    private static int sample(BitmapFactory.Options bounds) {
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_STILL_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /** Whether the sweep runs along the preview image's width. */
    private boolean isPreviewAlongWidth() {
        return settings.a == DIRECTION_ALONG_WIDTH;
    }

    /** Whether the sweep runs along the stills' width: the preview image's axis, turned by the rotation (l). */
    private boolean isStillAlongWidth() {
        return isPreviewAlongWidth() == (settings.l % 180 == 0);
    }

    private int length() {
        return isPreviewAlongWidth() ? settings.h : settings.i;
    }

    private int sweepFrames() {
        return STILLS_PER_SWEEP * FRAMES_PER_STILL;
    }

    /** How far along the preview image the frames attached so far have swept. */
    private int position() {
        return length() * Math.min(previewFrames, sweepFrames()) / sweepFrames();
    }

    /** The mean brightness of a frame (its luma plane leads the frame). */
    private int meanLuma(byte[] frame) {
        int pixels = Math.min(frame.length, settings.b * settings.c);
        if (pixels <= 0) {
            return 0;
        }
        long sum = 0;
        int step = Math.max(1, pixels / 4096);
        int count = 0;
        for (int at = 0; at < pixels; at += step) {
            sum += frame[at] & 0xff;
            count++;
        }
        return (int) (sum / count);
    }
}
