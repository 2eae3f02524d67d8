/*
 * Rotation helpers for the camera: they read the latest sticky orientation events from a Bus,
 * falling back to orientation 0, and rotate NV21 frames by 90, 180 or 270 degrees. The YUV
 * routines assume a width*height luma plane followed by interleaved chroma pairs at half vertical
 * resolution, and copy each chroma pair as a unit so its two bytes keep their order. For 90 and
 * 270 the output is height pixels wide and width pixels tall, so callers must swap the dimensions
 * when reading the result.
 */
package com.hihonor.camera2.utils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.event.GlobalChangeEvent;

public class RotationUtil {
    private static final String TAG = RotationUtil.class.getSimpleName();

    private static final int INT_2 = 2;
    private static final int INT_3 = 3;

    private RotationUtil() {
    }

    /**
     * Returns 0 whatever UiType is passed.
     */
    public static int getDefaultOrientation(UiType uiType) {
        return 0;
    }

    /**
     *
     * @param bus bus
     * @return OrientationChanged
     */
    public static GlobalChangeEvent.OrientationChanged getStickerOrientationEvent(Bus bus) {
        // A found sticky event is not returned as is but rebuilt with the same orientation and the
        // second argument set to true. A null bus, or a bus with no such sticky event, yields a
        // new event with orientation 0.
        GlobalChangeEvent.OrientationChanged event = null;
        if (bus != null) {
            event = bus.getStickyEvent(GlobalChangeEvent.OrientationChanged.class);
            if (event != null) {
                event = new GlobalChangeEvent.OrientationChanged(event.getOrientationChanged(), true);
            }
        }
        if (event == null) {
            return new GlobalChangeEvent.OrientationChanged(0, true);
        } else {
            return event;
        }
    }

    /**
     *
     * @param bus bus
     * @return OrientationChangedMovie
     */
    public static GlobalChangeEvent.OrientationChangedMovie getStickerOrientationMovieEvent(Bus bus) {
        // Same lookup, rebuild and fallback to 0 as getStickerOrientationEvent, for the movie
        // orientation event type.
        GlobalChangeEvent.OrientationChangedMovie event = null;
        if (bus != null) {
            event = bus.getStickyEvent(GlobalChangeEvent.OrientationChangedMovie.class);
            if (event != null) {
                event = new GlobalChangeEvent.OrientationChangedMovie(event.getOrientationChanged(), true);
            }
        }
        if (event == null) {
            return new GlobalChangeEvent.OrientationChangedMovie(0, true);
        } else {
            return event;
        }
    }

    /**
     * Rotate NV21 image.
     *
     * @param data    image data.
     * @param width   image width.
     * @param height  image height.
     * @param degrees rotate degrees.
     * @return rotate NV21 image data.
     */
    public static byte[] rotateYuv(byte[] data, int width, int height, int degrees) {
        // Only remainders of exactly 90, 180 and 270 rotate, so 450 is treated as 90. For 0,
        // negatives such as -90 (remainder -90) and any other value, the input array itself is
        // returned, not a copy.
        switch (degrees % 360) {
            case 90:
                return rotateYuv90(data, width, height);
            case 180:
                return rotateYuv180(data, width, height);
            case 270:
                return rotateYuv270(data, width, height);
            default:
                break;
        }
        return data;
    }

    // Rotates an NV21 frame by 180 degrees.
    private static byte[] rotateYuv180(byte[] data, int width, int height) {
        byte[] yuv = new byte[data.length];
        int frameSize = width * height;
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Luma order is reversed: input index i lands at frameSize - 1 - i.
                yuv[frameSize - 1 - count] = data[y * width + x];
                count++;
            }
        }

        // rotate 180 , shift each sample to opposite corner.
        int lastIndex = frameSize * 3 / 2 - 1;
        int offset = 0;
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width; x += 2) {
                // Chroma pairs are read in order and written from the end backwards, keeping each
                // pair's byte order. With width 4 and height 2, frameSize is 8 and lastIndex is
                // 11: the pair at 8,9 goes to 10,11, and the pair at 10,11 goes to 8,9.
                int target = lastIndex - offset;
                int source = y * width + frameSize + x;
                yuv[target - 1] = data[source];
                yuv[target] = data[source + 1];
                offset += 2;
            }
        }
        return yuv;
    }

    private static byte[] rotateYuv270(byte[] data, int width, int height) {
        byte[] yuv = new byte[data.length];
        int count = 0;
        // rotate 270 , top-left corner becomes bottom-left corner.
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                yuv[count++] = data[i + j * width];
            }
        }

        // Chroma columns step two bytes at a time from width - 2 down to 0, so each pair moves
        // together. This relies on an even width.
        for (int i = width - 2; i >= 0; i -= 2) {
            for (int j = 0; j < height / 2; j++) {
                yuv[count++] = data[width * height + i + j * width];
                yuv[count++] = data[width * height + i + j * width + 1];
            }
        }
        return yuv;
    }

    private static byte[] rotateYuv90(byte[] data, int width, int height) {
        try {
            byte[] yuv = new byte[data.length];
            // rotate 90 , top-left corner becomes top-right corner.
            int uvHeight = height / 2;
            int count = 0;
            // Each input column, from left to right, becomes one output row read from the bottom
            // row upward, so the input's bottom-left pixel becomes output index 0.
            for (int x = 0; x < width; x++) {
                for (int y = height - 1; y >= 0; y--) {
                    yuv[count++] = data[y * width + x];
                }
            }

            for (int x = 0; x < width; x += 2) {
                for (int y = uvHeight - 1; y >= 0; y--) {
                    yuv[count++] = data[width * height + y * width + x];
                    yuv[count++] = data[width * height + y * width + x + 1];
                }
            }
            return yuv;
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "Got oom exception ");
            return data;
        }

    }
}
