package storage;

import android.content.ContentResolver;
import android.os.Environment;

/**
 * Whether the gallery can take a new picture: the shared storage is mounted and writable.
 */
public final class GalleryStateUtil {
    private GalleryStateUtil() {
    }

    public static boolean isReady(ContentResolver contentResolver) {
        return contentResolver != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
