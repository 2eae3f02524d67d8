package helper;

import android.graphics.Bitmap;

/**
 * The small picture of the latest photo that the kids camera's gallery button shows.
 */
public class ThumbnailBitmap {
    private final Bitmap bitmap;

    public ThumbnailBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
