/*
 * Checks that when the picture saver cannot write a picture's bytes, it deletes the MediaStore row
 * it inserted, so no gallery entry is left behind.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PictureSaverMendTest {
    @Test
    public void aPictureThatCannotBeWrittenLeavesNoGalleryRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the gallery's first row, whose file the storage refuses to take
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // Any write to this row's stream throws, which stands for a full disk.
        shadowOf(resolver).registerOutputStream(row, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("no space left");
            }
        });
        PictureData picture = new PictureData();
        picture.setTitle("IMG_20240101_120000");
        picture.setData(new byte[] {(byte) 0xFF, (byte) 0xD8});
        PictureSaver saver = new PictureSaver(resolver);
        saver.save(picture);
        saver.close();
        // The deleted URIs are read after close and must list exactly the row whose write failed.
        assertEquals(List.of(row), shadowOf(resolver).getDeletedUris());
    }
}
