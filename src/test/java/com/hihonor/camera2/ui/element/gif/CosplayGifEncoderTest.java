/*
 * Encodes two frames with CosplayGifEncoder into a temporary file and checks the raw bytes. It
 * reads the header, the width taken from the first frame, the looping extension and the trailer.
 * It also decodes the file to confirm the first frame's pixels survived. A second test checks that
 * addFrame and finishEncoder fail before start, and that start fails for a path whose folder does
 * not exist.
 */
package com.hihonor.camera2.ui.element.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CosplayGifEncoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds an ARGB_8888 bitmap of the given size filled with one color.
     */
    private static Bitmap frame(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void framesBecomeALoopingGifThatDecodesToTheFirstFrame() throws Exception {
        File file = new File(folder.getRoot(), "a.gif");
        CosplayGifEncoder encoder = new CosplayGifEncoder();
        assertTrue(encoder.start(file.getPath()));
        encoder.setDelay(100);
        // A big striped frame fills the LZW table, so the clear-and-restart path is taken.
        Bitmap striped = frame(120, 90, Color.RED);
        // Every third column, starting at x = 0, gets a color that varies with x and y; the other
        // columns stay red.
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x += 3) {
                striped.setPixel(x, y, Color.rgb((x * 7) % 256, (y * 13) % 256, 255));
            }
        }
        assertTrue(encoder.addFrame(striped));
        // The second frame is smaller than the first and is blue throughout.
        assertTrue(encoder.addFrame(frame(60, 45, Color.BLUE)));
        assertTrue(encoder.finishEncoder());

        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        // Logical screen width, stored little-endian in bytes 6 and 7, equals the first frame's
        // 120.
        assertEquals(120, (bytes[6] & 0xff) | (bytes[7] & 0xff) << 8);
        // A GIF file ends with the trailer byte 0x3B.
        assertEquals(0x3b, bytes[bytes.length - 1]);
        // The NETSCAPE2.0 application extension is what makes the animation loop.
        assertTrue(new String(bytes, "ISO-8859-1").contains("NETSCAPE2.0"));

        // BitmapFactory decodes the first frame, so its size and pixels are expected.
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(decoded);
        assertEquals(120, decoded.getWidth());
        assertEquals(90, decoded.getHeight());
        // x = 1 is not a multiple of 3, so (1, 1) kept the red fill.
        assertEquals(Color.RED, decoded.getPixel(1, 1));
        // At (0, 0) the stripe color is rgb(0 * 7 % 256, 0 * 13 % 256, 255) = rgb(0, 0, 255),
        // which equals Color.BLUE.
        assertEquals(Color.BLUE, decoded.getPixel(0, 0));
    }

    @Test
    public void nothingIsWrittenBeforeStartOrIntoAMissingFolder() {
        CosplayGifEncoder encoder = new CosplayGifEncoder();
        // Without start there is no file to write, so both calls report failure.
        assertFalse(encoder.addFrame(frame(2, 2, Color.WHITE)));
        assertFalse(encoder.finishEncoder());
        // The nested folders are never created, so start reports failure.
        assertFalse(encoder.start(new File(folder.getRoot(), "no/such/dir/a.gif").getPath()));
    }
}
