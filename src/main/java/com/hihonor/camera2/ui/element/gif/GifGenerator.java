/*
 * Encodes a list of frames into a GIF file and registers it in the media store. genGif builds a
 * timestamped name under the storage service's preferred path and opens a CosplayGifEncoder with a
 * fixed delay. It then stamps each frame with centered white text through addTextWaterMark and
 * hands each stamped copy to the encoder. After encoding it shows the last stamped frame as the
 * thumbnail, reads the file size, and records the file through GifStorage. The finally block
 * recycles the source frames and drops the list, so a later genGif call on the same instance
 * returns false.
 */
package com.hihonor.camera2.ui.element.gif;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.storageservice.CaptureModeType;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileInputStream;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GifGenerator {
    private static final String TAG = GifGenerator.class.getSimpleName();
    private static final String STORAGE_PATH = "/storage/";
    private static final String MEDIA_PATH = "/mnt/media_rw/";
    /**
     * Handed once to encoder.setDelay, so every frame gets the same delay.
     */
    private static final int DELAY_TIME = 100;
    private static final int DEFAULT_SAMPLE = 10;
    // set shadow color is black
    private static final int SHANDOW_COLOR = 0xFF000000;
    // Shadow blur radius
    private static final float SHANDOW_RADIUS_NUM = 1.5F;
    // set textSize
    private static final float TEXT_SIZE = 19F;
    /**
     * The text baseline sits this far above the bottom edge; on a 240-pixel-high frame the
     * baseline is at y = 224.
     */
    private static final int WATER_MARK_BOTTOM_MARGIN = 16;
    /**
     * Halves the width left over beside the text, which gives the left x that centers it.
     */
    private static final int WIDTH_DIVIDE = 2;
    // the Bitmap width and height
    private static final int BITMAP_DEFAULT_WIDTH_HEIGHT = 240;
    // the watermark text
    private String waterMarkText = "";
    // frames to encode
    private List<Bitmap> bitmaps;
    protected byte[] pixels;
    protected int sample = DEFAULT_SAMPLE;
    // last watermarked frame, used as thumbnail
    protected Bitmap indexmap;

    /**
     * SimpleDateFormat is not thread-safe, which is why getFileName is synchronized around it.
     */
    private SimpleDateFormat gifNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    private long timestamp;
    private Context context;

    /**
     * @param bitmaps bitmap of gif
     * @param waterMarkText water mark text
     */
    public GifGenerator(List<Bitmap> bitmaps, String waterMarkText, long timestamp, Context context) {
        this.bitmaps = bitmaps;
        this.waterMarkText = waterMarkText;
        this.timestamp = timestamp;
        this.context = context;
    }

    /**
     * Records the GIF with a fixed 240x240 size, orientation 0, no location, and the current time
     * as its date, whatever the real frame size.
     */
    private void actionGifInfo(File outputFile, final int gifSize, String gifPath) {
        GifStorage.GifInfo gifInfo = new GifStorage.GifInfo();
        gifInfo.setTitle(outputFile.getName()).setDate(System.currentTimeMillis()).setLocation(null)
                .setOrientation(0).setGifLength(gifSize).setPath(gifPath).setWidth(BITMAP_DEFAULT_WIDTH_HEIGHT)
                .setHeight(BITMAP_DEFAULT_WIDTH_HEIGHT).setRectifyLength(0).setSpecialFileType(0);
        GifStorage.addGifToMediaStore(AppUtil.getContext().getContentResolver(), gifInfo, CaptureModeType.TYPE_NORMAL);
    }

    /**
     * add text watermark to image
     *
     * @param paint paint
     * @param bmp   bitmap
     * @param text  text of watermark
     * @param textWidth textWidth
     * @param textHeight textHeight
     * @return Bitmap
     */
    private Bitmap addTextWaterMark(
            Paint paint, Bitmap bmp, String text, int textWidth, int textHeight) {
        // Draws on a mutable ARGB_8888 copy because a Canvas needs a mutable bitmap; the source
        // frame stays untouched and is later recycled by releaseBitmap.
        Bitmap bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // draw the text horizontally centered near the bottom
        int measureEnd = (bitmap.getWidth() - textWidth) / WIDTH_DIVIDE;
        // x is the left edge and y is the text baseline; for a 240-wide frame and 100-wide text, x
        // = (240 - 100) / 2 = 70.
        canvas.drawText(text, measureEnd, bitmap.getHeight() - WATER_MARK_BOTTOM_MARGIN, paint);
        // Overwritten on every frame, so after the loop it holds the last stamped copy, which
        // genGif passes to the thumbnail service.
        indexmap = bitmap;
        return bitmap;
    }

    /**
     * add watermark to bitmaps
     *
     * @param bitmaps bitmaps
     * @param waterMarkText water mark text
     * @param encoder encoder
     */
    private void addTextWaterMark(List<Bitmap> bitmaps, String waterMarkText, CosplayGifEncoder encoder) {
        Logger.d(TAG, "create paint");
        // One paint is built and the text is measured once; the same paint and width are used for
        // every frame.
        Paint paint = new Paint();
        Logger.d(TAG, "color text");
        // set text color
        paint.setColor(Color.WHITE);
        // A zero offset places the black shadow evenly around the glyphs, so the white text stays
        // readable on light frames.
        paint.setShadowLayer(SHANDOW_RADIUS_NUM, 0, 0, SHANDOW_COLOR);
        paint.setAntiAlias(true);
        Logger.d(TAG, "color true");
        paint.setTextSize(TEXT_SIZE);
        Rect bounds = new Rect();
        // measure the watermark text
        paint.getTextBounds(waterMarkText, 0, waterMarkText.length(), bounds);
        int index = 0;
        // Frames are encoded in list order; only the loop variable is replaced by the stamped
        // copy, so the list keeps the originals for releaseBitmap.
        for (Bitmap bitmap : bitmaps) {
            index++;
            bitmap = addTextWaterMark(paint, bitmap, waterMarkText, bounds.width(), bounds.height());
            encoder.addFrame(bitmap);
            String mTag = TAG;
            Logger.d(mTag, "the time" + index + "add watermark");
        }
    }

    /**
     * close files stream.
     *
     * @param inputStream input stream.
     */
    private void closeStream(FileInputStream inputStream) {
        // genGif calls this from its finally block, where the stream is still null if the failure
        // happened before it was opened.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException exception) {
                Logger.e(TAG, "Fail to close input stream, " + CameraUtil.getExceptionMessage(exception));
            }
        }
    }

    /**
     * get file name
     *
     * @return file name
     */
    private synchronized String getFileName() {
        // The name has one-second resolution, so two GIFs made within the same second get the same
        // name.
        return "GIF_" + gifNameFormat.format(new Date()) + ".gif";
    }

    /**
     * release bitmap
     */
    private void releaseBitmap() {
        // An empty list is left in place, while a non-empty one is recycled, cleared and set to
        // null.
        if(bitmaps != null && bitmaps.size() > 0) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
    }

    /**
     * generate gif
     *
     * @return true if a gif was generated
     * false if failed to generate the gif
     */
    public boolean genGif(@Nullable ThumbnailService thumbnailService, @Nullable StorageService storageService) {
        // These early returns run before the try, so the frames are not recycled on these paths.
        if (storageService == null) {
            Logger.w(TAG, "storageService is null");
            return false;
        }
        Logger.d(TAG, "bitmaps:" + bitmaps);
        CosplayGifEncoder encoder;
        FileInputStream inputStream = null;

        if (bitmaps == null || bitmaps.size() == 0) {
            return false;
        }
        String fileName = getFileName();
        String gifPath = storageService.getCameraPreferStoragePath() + fileName;
        // A path on any /storage/ volume other than emulated is rewritten for writing, e.g.
        // /storage/ABCD/x.gif becomes /mnt/media_rw/ABCD/x.gif.
        if (gifPath.startsWith(STORAGE_PATH) && !gifPath.startsWith("/storage/emulated/")) {
            gifPath = gifPath.replaceFirst(STORAGE_PATH, MEDIA_PATH);
        }
        ControllerLogger.log("gifPath:", gifPath, TAG);
        try {
            encoder = new CosplayGifEncoder();
            // The encoder is used in this order: open the output path, set the delay, add every
            // frame, then finish.
            encoder.start(gifPath);
            encoder.setDelay(DELAY_TIME);
            String mWaterMarkText = waterMarkText;
            addTextWaterMark(bitmaps, mWaterMarkText, encoder);
            encoder.finishEncoder();
            File outputFile = new File(gifPath);
            // indexmap is only set inside the watermark loop, so the thumbnail shows the last
            // stamped frame.
            if (outputFile.exists()) {
                if (thumbnailService != null) {
                    Logger.d(TAG, "get indexbitmap");
                    thumbnailService.updateThumbnail(indexmap);
                }
            }
            inputStream = new FileInputStream(outputFile);
            // This value is recorded as the GIF's size in the media store.
            int length = inputStream.available();
            Logger.d(TAG, "length: " + length);
            String filePath = gifPath;
            // Reverses the earlier rewrite, so the media store gets the /storage/ form, e.g.
            // /mnt/media_rw/ABCD/x.gif becomes /storage/ABCD/x.gif.
            if (filePath.startsWith(MEDIA_PATH)) {
                filePath = filePath.replaceFirst(MEDIA_PATH, STORAGE_PATH);
            }
            actionGifInfo(outputFile, length, filePath);
            storageService.updateStorageSpace(null);
        } catch (IOException exception) {
            Logger.e(TAG, "genGif exception" + CameraUtil.getExceptionMessage(exception));
            return false;
        } catch (Exception exception) {
            Logger.e(TAG, "genGif exception" + CameraUtil.getExceptionMessage(exception));
            return false;
        } finally {
            // Runs on success and on failure alike, closing the stream and recycling the source
            // frames.
            closeStream(inputStream);
            releaseBitmap();
            Logger.i(TAG, "genGif");
        }
        return true;
    }
}
