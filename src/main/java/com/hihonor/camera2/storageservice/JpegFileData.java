package com.hihonor.camera2.storageservice;

/**
 * One picture being taken: its title (the file name without extension) and when it was taken.
 */
public class JpegFileData {
    private final String photoTitle;

    private final long dateTaken;

    public JpegFileData(String photoTitle, long dateTaken) {
        this.photoTitle = photoTitle;
        this.dateTaken = dateTaken;
    }

    public String getPhotoTitle() {
        return photoTitle;
    }

    public long getDateTaken() {
        return dateTaken;
    }
}
