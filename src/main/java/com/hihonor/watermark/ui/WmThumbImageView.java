/*
 * Image view that decodes a watermark thumbnail off the main thread and shows it when ready.
 * setWmImagePath stores the two paths and starts a ThumbLoadTask, which copies them when built,
 * decodes in the background and posts the result to the view. The task field tracks the newest
 * load, so isRecycled reports false while one is pending.
 */
package com.hihonor.watermark.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import util.BitmapLoader;
import util.StringUtil2;

public class WmThumbImageView extends ImageView {
    private String imagePath;
    ThumbLoadTask task;
    private String thumbPath;

    final class ThumbLoadTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Paths are copied when the task is built, so a later setWmImagePath call does not change
         * what this task decodes.
         */
        private final String taskImagePath = WmThumbImageView.this.imagePath;
        private final String taskThumbPath = WmThumbImageView.this.thumbPath;

        ThumbLoadTask() {
        }

        @Override // android.os.AsyncTask
        protected final Bitmap doInBackground(Void[] voidArr) {
            Bitmap bitmap = null;
            // If either path is empty the result is null, and onPostExecute still sets it,
            // clearing the shown image.
            if (!StringUtil2.isEmpty(this.taskImagePath) && !StringUtil2.isEmpty(this.taskThumbPath)) {
                WmThumbImageView.this.getContext();
                bitmap = BitmapLoader.decodeBitmap(this.taskImagePath, this.taskThumbPath);
            }
            return bitmap;
        }

        @Override // android.os.AsyncTask
        protected final void onPostExecute(Bitmap bitmap) {
            WmThumbImageView.this.post(() -> {
                setImageBitmap(bitmap);
                // Only the task still recorded clears the field; an older task finishing late
                // leaves the newer pending one recorded.
                if (task == this) {
                    task = null;
                }
            });
        }
    }

    public WmThumbImageView(Context context) {
        super(context);
    }

    /**
     * True only when no load is pending and there is no usable bitmap: no drawable, a drawable
     * that is not a BitmapDrawable, a null bitmap, or a recycled one.
     */
    public boolean isRecycled() {
        if (this.task != null) {
            return false;
        }
        Drawable drawable = getDrawable();
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return true;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap == null ? true : bitmap.isRecycled();
    }

    public void setWmImagePath(String str, String str2) {
        this.imagePath = str;
        this.thumbPath = str2;
        // Each call replaces the field with a new task, so a prior task still running is no longer
        // the tracked one.
        ThumbLoadTask thumbLoadTask = new ThumbLoadTask();
        this.task = thumbLoadTask;
        thumbLoadTask.execute(new Void[0]);
    }
}
