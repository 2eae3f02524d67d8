/*
 * Checks the image file pool against a temporary folder. Frames are saved into a timelapse
 * subfolder and a null frame saves nothing. Reads return the oldest frame first and delete its
 * file, and a new pool on the same root empties the cache.
 */
package com.hihonor.camera2.mode.timelapse.mode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageFilePoolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The short sleep gives each saved frame a distinct name, so name order is save order.
     */
    private static void save(ImageFilePool pool, byte[] frame) throws InterruptedException {
        pool.saveFrame(frame);
        Thread.sleep(2); // frames are named by the millisecond they are saved in
    }

    @Test
    public void framesComeBackOldestFirstOnceEachAndANewRecordingStartsEmpty() throws Exception {
        ImageFilePool pool = new ImageFilePool(folder.getRoot().getPath());
        save(pool, new byte[] {1, 1, 1});
        save(pool, new byte[] {2, 2, 2});
        save(pool, null);
        File cache = new File(folder.getRoot(), "timelapse");
        // Two files, not three: the null frame added nothing.
        assertEquals(2, cache.list().length);

        assertArrayEquals(new byte[] {1, 1, 1}, pool.readByteFromFile());
        // After one read the second frame is still cached, and a third is added before the next
        // pool is made.
        assertEquals("a frame read is deleted", 1, cache.list().length);
        save(pool, new byte[] {3, 3, 3});

        // A recording begun later empties what the last one left behind.
        ImageFilePool next = new ImageFilePool(folder.getRoot().getPath());
        assertEquals(0, cache.list().length);
        assertTrue(next.frameListIsEmpty());
        assertNull(next.readByteFromFile());
    }
}
