// Stands in for the panorama stitching engine's Java binding (a native library the device build
// bundles). Here there is no engine: it reports itself unsupported, and every call into the engine
// answers with an error code and stitches nothing.
package com.jalravik.core;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.nio.ByteBuffer;

public class MorphoPanoramaGP {
    private static final int ERROR_NO_ENGINE = 0x80000001;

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
        return false;
    }

    /** Fills the engine's default output sizes into the settings; without an engine, none. */
    public static void c(a settings) {
    }

    /** Saves a preview frame for debugging; without an engine, nothing is saved. */
    public static void l(String path, byte[] data, String modelId, int[] size) {
    }

    public int h(a settings, int[] errorCode) {
        return ERROR_NO_ENGINE;
    }

    public void m(int motionlessThreshold) {
    }

    public void o(int useSensorThreshold) {
    }

    public int n(int useSensorAwf) {
        return ERROR_NO_ENGINE;
    }

    public int p() {
        return ERROR_NO_ENGINE;
    }

    public int a(byte[] image, b settings, int[] imageId, byte[] motionData, int[] status) {
        return ERROR_NO_ENGINE;
    }

    public int b(ByteBuffer image, int imageId, ByteBuffer motionData) {
        return ERROR_NO_ENGINE;
    }

    public void g(Point current, Point dest) {
    }

    public int d() {
        return ERROR_NO_ENGINE;
    }

    public int e() {
        return ERROR_NO_ENGINE;
    }

    public int f(Rect clipping) {
        return ERROR_NO_ENGINE;
    }

    public int k(String path, Rect clipping, int orientation, int[] progress) {
        return ERROR_NO_ENGINE;
    }
}
