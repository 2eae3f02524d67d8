/*
 * Checks that LiteDataCheck.checkItemData accepts a JPEG and an MP4 with id, path and nonzero
 * size, and rejects null, an empty id, a null path, a text type or a zero width.
 */
package com.hihonor.camera2.ui.gallery.uitls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.camera2.ui.gallery.repository.LiteItemDataDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiteDataCheckTest {
    /**
     * Sets only id, path, type, width and height; every other field keeps the default of a new
     * LiteItemDataDB.
     */
    private static LiteItemDataDB item(String id, String path, String mimeType, int width, int height) {
        LiteItemDataDB item = new LiteItemDataDB();
        item.setUniqueId(id);
        item.setData(path);
        item.setMimeType(mimeType);
        item.setWidth(width);
        item.setHeight(height);
        return item;
    }

    @Test
    public void onlyPhotosAndVideosWithIdPathAndSizeAreShown() {
        assertTrue(LiteDataCheck.checkItemData(item("7", "/DCIM/Camera/a.jpg", "image/jpeg", 4000, 3000)));
        assertTrue(LiteDataCheck.checkItemData(item("8", "/DCIM/Camera/b.mp4", "video/mp4", 1920, 1080)));
        assertFalse(LiteDataCheck.checkItemData(null));
        assertFalse(LiteDataCheck.checkItemData(item("", "/DCIM/Camera/a.jpg", "image/jpeg", 4000, 3000)));
        assertFalse(LiteDataCheck.checkItemData(item("7", null, "image/jpeg", 4000, 3000)));
        // Id, path and size are all valid here, so the text MIME type alone fails the item.
        assertFalse(LiteDataCheck.checkItemData(item("7", "/DCIM/Camera/a.txt", "text/plain", 4000, 3000)));
        // Only the width is zero, so that alone fails the item.
        assertFalse(LiteDataCheck.checkItemData(item("7", "/DCIM/Camera/a.jpg", "image/jpeg", 0, 3000)));
    }
}
