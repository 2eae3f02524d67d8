package thumbnail;

/**
 * A quick thumbnail of a capture: its image data and size, and the path and file name of the
 * picture it stands for.
 */
public class ThumbnailInfo {
    private int width;

    private int height;

    private byte[] data;

    private String path;

    private String fileName;

    /**
     * Set the image data.
     *
     * @param width image width
     * @param height image height
     * @param data image data
     */
    public void setData(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
