package com.hihonor.aipluginengine.vision.common;

import android.graphics.Bitmap;

/**
 * NV21 frames (a Y plane followed by interleaved V/U pairs at half resolution) and their bitmaps.
 */
final class ImageUtils2 {
    private ImageUtils2() {
    }

    /**
     * A byte buffer that one NV21 frame is packed into.
     */
    static final class YuvBuffer {
        private final byte[] data;

        private YuvBuffer(int size) {
            data = new byte[size];
        }

        static YuvBuffer allocate(int size) {
            return new YuvBuffer(size);
        }

        byte[] getData() {
            return data;
        }
    }

    /**
     * Turns an NV21 frame into an ARGB bitmap (BT.601, video range).
     */
    static final class YuvConverter {
        private YuvConverter() {
        }

        static Bitmap toBitmap(byte[] nv21, int width, int height) {
            int frameSize = width * height;
            int[] argb = new int[frameSize];
            for (int y = 0; y < height; y++) {
                int uvRow = frameSize + (y >> 1) * width;
                for (int x = 0; x < width; x++) {
                    int luma = Math.max((nv21[y * width + x] & 0xff) - 16, 0) * 1192;
                    int uv = uvRow + (x & ~1);
                    int v = (nv21[uv] & 0xff) - 128;
                    int u = (nv21[uv + 1] & 0xff) - 128;
                    int r = clamp(luma + 1634 * v);
                    int g = clamp(luma - 833 * v - 400 * u);
                    int b = clamp(luma + 2066 * u);
                    argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }

        private static int clamp(int value) {
            return Math.min(Math.max(value >> 10, 0), 255);
        }
    }

    /**
     * Decodes the raw NV21 data a VisionImage was given with its size.
     */
    static final class Nv21Decoder {
        private Nv21Decoder() {
        }

        static Bitmap decode(int width, int height, byte[] nv21) {
            return YuvConverter.toBitmap(nv21, width, height);
        }
    }
}
