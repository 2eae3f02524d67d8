package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes the pictures of a watermark from its folder.
 */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /**
     * The picture named so in the watermark folder, or null when it is missing or cannot be
     * decoded.
     */
    public static Bitmap loadBitmap(String folderPath, String pictureName) {
        return decodeBitmap(folderPath, pictureName);
    }

    /**
     * Same as {@link #loadBitmap(String, String)}; used for thumbnails.
     */
    public static Bitmap decodeBitmap(String folderPath, String pictureName) {
        if (StringUtil2.isEmpty(folderPath) || StringUtil2.isEmpty(pictureName)) {
            return null;
        }
        File file = new File(folderPath, pictureName);
        if (!file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }
}
