/*
 * Plain mutable holder with no checks: fields stay null or zero until set, and setData keeps the
 * caller's array itself, so later changes to it show through getData.
 */
package storage;

/**
 * A picture to save: its JPEG data, title, time taken, size and EXIF orientation.
 */
public class PictureData {
    private byte[] data;

    /**
     * PictureSaver uses it as the title and, with .jpg added, as the display name.
     */
    private String title;

    private long dateTaken;

    private int width;

    private int height;

    /**
     * PictureSaver writes this value unchanged into the MediaStore orientation column.
     */
    private int orientation;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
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

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
