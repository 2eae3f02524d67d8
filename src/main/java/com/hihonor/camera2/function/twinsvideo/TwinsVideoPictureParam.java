package com.hihonor.camera2.function.twinsvideo;

/**
 * A picture taken from the twins video while it records: the device orientation and display
 * rotation it is turned by, its size, title and save path, and who hears when its pixels are
 * taken. The encoder saves each picture from a clone, so a turned size stays that picture's.
 */
public class TwinsVideoPictureParam implements Cloneable {
    private final int orientation;

    private final int displayRotation;

    private int width;

    private int height;

    private final String title;

    private final String savePath;

    private final TwinsVideoCaptureCallback callback;

    public TwinsVideoPictureParam(int orientation, int displayRotation, int width, int height, String title,
            String savePath, TwinsVideoCaptureCallback callback) {
        this.orientation = orientation;
        this.displayRotation = displayRotation;
        this.width = width;
        this.height = height;
        this.title = title;
        this.savePath = savePath;
        this.callback = callback;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public String getSavePath() {
        return savePath;
    }

    public TwinsVideoCaptureCallback getCallback() {
        return callback;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Hears that the picture's pixels were taken (or that no picture can be taken now).
     */
    public interface TwinsVideoCaptureCallback {
        void onCaptured();
    }
}
