/*
 * Checks VisionImage.fromMediaImage, which turns a camera Image into a Bitmap rotated by 0, 90,
 * 180 or 270 degrees, and checks that unsupported input is refused. Frame is a hand-built 4x2
 * YUV_420_888 image whose planes wrap fixed byte arrays, so each output pixel can be worked out
 * from the luma pattern. Chroma is uniform across the frame. The luma layout alone therefore
 * decides where black and white pixels appear, and the Cb and Cr values alone decide colour.
 */
package com.hihonor.aipluginengine.vision.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VisionImageTest {
    /**
     * These luma values are expected to come out as Color.BLACK and Color.WHITE when chroma is
     * neutral (128).
     */
    private static final int BLACK = 16;
    private static final int WHITE = 255;

    /** A 4x2 camera frame in YUV_420_888 with its chroma interleaved (pixel stride 2), as cameras give it. */
    private static class Frame extends Image {
        /**
         * This is not private to the test class, so planarChromaIsInterleavedWhenRepacked can swap
         * the chroma planes after construction.
         */
        private final Plane[] planes;

        Frame(byte[] luma, int cb, int cr) {
            // A 4x2 frame has a 2x1 chroma grid. At pixel stride 2, each chroma plane reads its
            // bytes 0 and 2, so the first plane gives cb, cb and the second gives cr, cr. The
            // middle byte belongs to the other channel, as in an interleaved buffer.
            planes = new Plane[] {plane(luma, 4, 1), plane(new byte[] {(byte) cb, (byte) cr, (byte) cb}, 4, 2),
                plane(new byte[] {(byte) cr, (byte) cb, (byte) cr}, 4, 2)};
        }

        /**
         * getBuffer wraps the array anew on each call, so every read starts at position 0 whatever
         * an earlier reader consumed.
         */
        private static Plane plane(byte[] bytes, int rowStride, int pixelStride) {
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(bytes);
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return 4;
        }

        @Override
        public int getHeight() {
            return 2;
        }

        @Override
        public Rect getCropRect() {
            // The crop covers the whole frame, so no pixel is cut off before conversion.
            return new Rect(0, 0, 4, 2);
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }

    /**
     * Each int is cast to a byte, so 255 is stored as 0xFF, the top unsigned luma value.
     */
    private static byte[] luma(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    @Test
    public void cameraFrameBecomesBitmapUprightOrTurnedClockwise() {
        // Row 0 is black, white, black, white; row 1 is white, white, black, black.
        byte[] y = luma(BLACK, WHITE, BLACK, WHITE, WHITE, WHITE, BLACK, BLACK);
        Bitmap upright = VisionImage.fromMediaImage(new Frame(y, 128, 128), 0).getBitmap();
        assertEquals(4, upright.getWidth());
        assertEquals(Color.BLACK, upright.getPixel(0, 0));
        assertEquals(Color.WHITE, upright.getPixel(1, 0));
        assertEquals(Color.WHITE, upright.getPixel(0, 1));

        Bitmap turned = VisionImage.fromMediaImage(new Frame(y, 128, 128), 90).getBitmap();
        // A quarter turn swaps the sides: 4x2 becomes 2x4.
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        // the left column, read bottom to top, becomes the top row
        assertEquals(Color.WHITE, turned.getPixel(0, 0));
        assertEquals(Color.BLACK, turned.getPixel(1, 0));
        // The bottom row is the right column read bottom to top: (3,1) black, then (3,0) white.
        assertEquals(Color.BLACK, turned.getPixel(0, 3));
        assertEquals(Color.WHITE, turned.getPixel(1, 3));
    }

    @Test
    public void cameraFrameTurnedHalfOrThreeQuartersIsTurnedSo() {
        byte[] y = luma(BLACK, WHITE, BLACK, WHITE, WHITE, WHITE, BLACK, BLACK);
        // A half turn sends (x,y) to (3-x,1-y). The top row is row 1 reversed (black, black,
        // white, white), and the second row is row 0 reversed, starting with white.
        Bitmap upsideDown = VisionImage.fromMediaImage(new Frame(y, 128, 128), 180).getBitmap();
        assertEquals(4, upsideDown.getWidth());
        assertEquals(2, upsideDown.getHeight());
        // the last pixel comes first
        assertEquals(Color.BLACK, upsideDown.getPixel(0, 0));
        assertEquals(Color.BLACK, upsideDown.getPixel(1, 0));
        assertEquals(Color.WHITE, upsideDown.getPixel(3, 0));
        assertEquals(Color.WHITE, upsideDown.getPixel(0, 1));

        Bitmap turned = VisionImage.fromMediaImage(new Frame(y, 128, 128), 270).getBitmap();
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        // the right column, read top to bottom, becomes the top row
        assertEquals(Color.WHITE, turned.getPixel(0, 0));
        assertEquals(Color.BLACK, turned.getPixel(1, 0));
        // Row 1 is column 2 read top to bottom, which is black in both rows.
        assertEquals(Color.BLACK, turned.getPixel(0, 1));
        assertEquals(Color.BLACK, turned.getPixel(1, 1));
        // The bottom row is column 0 read top to bottom: black, then white.
        assertEquals(Color.BLACK, turned.getPixel(0, 3));
        assertEquals(Color.WHITE, turned.getPixel(1, 3));
    }

    @Test
    public void chromaKeepsItsPlaneWhenRepacked() {
        byte[] gray = luma(126, 126, 126, 126, 126, 126, 126, 126);
        // strong red difference (Cr) and neutral blue difference (Cb)
        int pixel = VisionImage.fromMediaImage(new Frame(gray, 128, 240), 0).getBitmap().getPixel(2, 1);
        // Only bounds are checked. If the repack swapped Cb and Cr, blue would be high and red
        // low, and both assertions would fail.
        assertTrue(Color.red(pixel) > 200);
        assertTrue(Color.blue(pixel) < 150);
    }

    @Test
    public void planarChromaIsInterleavedWhenRepacked() {
        byte[] gray = luma(126, 126, 126, 126, 126, 126, 126, 126);
        // the same frame with its chroma in separate planes (pixel stride 1), as some cameras give it
        Frame frame = new Frame(gray, 128, 240);
        // Planar chroma has pixel stride 1 and a row stride of 2, so each 2x1 chroma plane needs
        // just two bytes.
        frame.planes[1] = Frame.plane(new byte[] {(byte) 128, (byte) 128}, 2, 1);
        frame.planes[2] = Frame.plane(new byte[] {(byte) 240, (byte) 240}, 2, 1);
        int pixel = VisionImage.fromMediaImage(frame, 0).getBitmap().getPixel(0, 1);
        assertTrue(Color.red(pixel) > 200);
        assertTrue(Color.blue(pixel) < 150);
    }

    @Test
    public void onlyJpegAndYuvFramesAreTaken() {
        // Only the format changes, so the refusal below comes from the format and not from the
        // planes.
        Image raw = new Frame(new byte[8], 128, 128) {
            @Override
            public int getFormat() {
                return ImageFormat.RAW_SENSOR;
            }
        };
        // Each call must throw VisionRuntimeException. fail() is reached only if a call returns
        // normally, and its AssertionError is not caught, so the test fails.
        for (Runnable call : new Runnable[] {() -> VisionImage.fromMediaImage(raw, 0),
            () -> VisionImage.fromMediaImage(null, 0), () -> VisionImage.fromBitmap(null)}) {
            try {
                call.run();
                fail();
            } catch (VisionRuntimeException expected) {
                // refused
            }
        }
    }
}
