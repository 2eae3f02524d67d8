package com.hihonor.camera2.ui.element.gif;

import android.graphics.Bitmap;

import com.hihonor.camera.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF (GIF89a, looping forever) frame by frame. The first frame sets the
 * picture size; later frames of another size are scaled to it. Colours are mapped onto a fixed
 * 256-colour palette (3 bits red, 3 bits green, 2 bits blue) and compressed with LZW.
 */
public class CosplayGifEncoder {
    private static final String TAG = "CosplayGifEncoder";

    private static final int COLOR_BITS = 8;

    private static final int MAX_CODE = 4095;

    private OutputStream out;

    private int width;

    private int height;

    private int delayCentiseconds = 0;

    private boolean isFirstFrame = true;

    /**
     * Opens the file and starts the GIF.
     *
     * @param path the file to write
     * @return false when the file cannot be opened
     */
    public boolean start(String path) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(path));
            writeString("GIF89a");
            isFirstFrame = true;
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "start failed: " + e.getMessage());
            out = null;
            return false;
        }
    }

    /**
     * Sets the time each following frame is shown.
     *
     * @param delayMs the time in milliseconds; GIF keeps it in hundredths of a second
     */
    public void setDelay(int delayMs) {
        delayCentiseconds = Math.round(delayMs / 10.0f);
    }

    /**
     * Adds one frame.
     *
     * @param bitmap the frame
     * @return false when the GIF is not started, the frame is missing or the write fails
     */
    public boolean addFrame(Bitmap bitmap) {
        if (out == null || bitmap == null) {
            return false;
        }
        try {
            Bitmap frame = bitmap;
            if (isFirstFrame) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                writeScreenDescriptor();
                writeLoopExtension();
                isFirstFrame = false;
            } else if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            writeGraphicControl();
            writeImage(frame);
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "addFrame failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Ends the GIF and closes the file.
     *
     * @return false when the GIF was not started or the write fails
     */
    public boolean finishEncoder() {
        if (out == null) {
            return false;
        }
        try {
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "finish failed: " + e.getMessage());
            return false;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Logger.e(TAG, "close failed: " + e.getMessage());
            }
            out = null;
        }
    }

    private void writeScreenDescriptor() throws IOException {
        writeShort(width);
        writeShort(height);
        // A global colour table of 256 entries, 8 bits of colour resolution.
        out.write(0x80 | ((COLOR_BITS - 1) << 4) | (COLOR_BITS - 1));
        out.write(0);
        out.write(0);
        for (int i = 0; i < (1 << COLOR_BITS); i++) {
            out.write(((i >> 5) & 7) * 255 / 7);
            out.write(((i >> 2) & 7) * 255 / 7);
            out.write((i & 3) * 255 / 3);
        }
    }

    private void writeLoopExtension() throws IOException {
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        // 0 repeats forever.
        writeShort(0);
        out.write(0);
    }

    private void writeGraphicControl() throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        out.write(0);
        writeShort(delayCentiseconds);
        out.write(0);
        out.write(0);
    }

    private void writeImage(Bitmap frame) throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] indexes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int red = (color >> 16) & 0xff;
            int green = (color >> 8) & 0xff;
            int blue = color & 0xff;
            indexes[i] = (byte) (((red * 7 + 127) / 255) << 5 | ((green * 7 + 127) / 255) << 2
                | ((blue * 3 + 127) / 255));
        }
        out.write(COLOR_BITS);
        writeSubBlocks(compress(indexes));
    }

    /**
     * LZW compression of the colour indexes as GIF wants it: codes start one bit wider than the
     * colours, grow to 12 bits, and the table starts again with a clear code when it is full.
     */
    private static byte[] compress(byte[] indexes) {
        int clearCode = 1 << COLOR_BITS;
        int endCode = clearCode + 1;
        BitWriter writer = new BitWriter();
        Map<Integer, Integer> table = new HashMap<>();
        int codeSize = COLOR_BITS + 1;
        int nextCode = endCode + 1;
        writer.write(clearCode, codeSize);
        if (indexes.length == 0) {
            writer.write(endCode, codeSize);
            return writer.toByteArray();
        }
        int prefix = indexes[0] & 0xff;
        for (int i = 1; i < indexes.length; i++) {
            int pixel = indexes[i] & 0xff;
            int key = (prefix << 8) | pixel;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            writer.write(prefix, codeSize);
            if (nextCode <= MAX_CODE) {
                table.put(key, nextCode);
                if (nextCode == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
                nextCode++;
            } else {
                writer.write(clearCode, codeSize);
                table.clear();
                codeSize = COLOR_BITS + 1;
                nextCode = endCode + 1;
            }
            prefix = pixel;
        }
        writer.write(prefix, codeSize);
        writer.write(endCode, codeSize);
        return writer.toByteArray();
    }

    private void writeSubBlocks(byte[] data) throws IOException {
        int offset = 0;
        while (offset < data.length) {
            int length = Math.min(255, data.length - offset);
            out.write(length);
            out.write(data, offset, length);
            offset += length;
        }
        out.write(0);
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            out.write((byte) text.charAt(i));
        }
    }

    /**
     * Packs codes least significant bit first, as GIF reads them.
     */
    private static final class BitWriter {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        private int current = 0;

        private int bitCount = 0;

        void write(int code, int size) {
            current |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                bytes.write(current & 0xff);
                current >>>= 8;
                bitCount -= 8;
            }
        }

        byte[] toByteArray() {
            if (bitCount > 0) {
                bytes.write(current & 0xff);
                current = 0;
                bitCount = 0;
            }
            return bytes.toByteArray();
        }
    }
}
