/*
 * Image view that decodes a bitmap off the main thread through BitmapLoader. It applies the result
 * either as the view's image or, when a bitmap results, as its background. Each setter starts a
 * new task, but only the foreground task is stored, so isTaskFinished reports on that one alone.
 */
package com.hihonor.watermark.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import util.BitmapLoader;

public class WmImageView extends ImageView {
    public static final int DEFAULT_VALUE = 0;
    private Context context;
    private String imagePath;
    private ImageLoadTask imageTask;

    public WmImageView(Context context) {
        super(context);
        this.context = context;
    }

    public boolean isTaskFinished() {
        ImageLoadTask task = this.imageTask;
        // True before any foreground load has started, and after the latest one has applied its
        // bitmap.
        return task == null || task.finished;
    }

    public void setWmImagePath(String customImagePath, String watermarkCachePath) {
        this.imagePath = customImagePath;
        this.imageTask = new ImageLoadTask(0, watermarkCachePath);
        this.imageTask.execute(new Void[0]);
    }

    public void setWmBackgroundImagePath(String customImagePath, String watermarkCachePath) {
        this.imagePath = customImagePath;
        new ImageLoadTask(1, watermarkCachePath).execute(new Void[0]);
    }

    final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        boolean finished = false;
        int mode;
        String path;
        /**
         * This initializer runs at construction, so each task keeps the path set just before it
         * even if a later setter changes imagePath.
         */
        final String imageFile = WmImageView.this.imagePath;

        ImageLoadTask(int mode, String path) {
            this.mode = mode;
            this.path = path;
        }

        @Override // android.os.AsyncTask
        protected final Bitmap doInBackground(Void[] voidArr) {
            Context context = WmImageView.this.context;
            return BitmapLoader.loadBitmap(this.imageFile, this.path);
        }

        @Override // android.os.AsyncTask
        protected final void onPostExecute(Bitmap bitmap) {
            Bitmap bitmap2 = bitmap;
            // Mode 0 sets the image even when the bitmap is null, while mode 1 leaves the
            // background unchanged on null. finished turns true only after this posted block runs.
            WmImageView.this.post(() -> {
                if (mode == 0) {
                    setImageBitmap(bitmap2);
                } else if (bitmap2 != null) {
                    setBackground(new BitmapDrawable(getResources(), bitmap2));
                }
                finished = true;
            });
        }
    }
}
