/*
 * Carries one capture's output: JPEG bytes with their size, or an Image with a duration, or a
 * video profile and path, plus flags for thumbnail, mirroring, media-store insertion and
 * watermark. Most setters return this so calls can be chained. Instances can come from obtain(),
 * which reuses pooled objects, and return through recycle(). A recycled object keeps every field
 * except the thumbnail, so a caller reusing one must set each field it later reads.
 */
package com.hihonor.camera2.api.plugin.core;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

/**
 * 拍照后的数据类
 *
 */
public class CaptureData {
    /**
     * 无效的拍照时长
     */
    public static final int INVALID_DURATION = -2;

    private static final String TAG = "CaptureData";

    /**
     * One pool shared by all threads through SynchronizedPool; it keeps at most 20 idle instances,
     * and a release beyond that is simply not kept.
     */
    private final static Pools.SynchronizedPool<CaptureData> OBJECT_POOL = new Pools.SynchronizedPool<>(20);
    private String captureName; // NOSONAR

    /**
     * 公共部分
     */
    private byte[] data = new byte[0]; // NOSONAR

    private boolean isShouldMirror; // NOSONAR

    /**
     * 照片大小
     */
    private int width; // NOSONAR

    private int height; // NOSONAR

    private String jpegFileName;
    private int orientation; // NOSONAR
    private int jpegOrientation;
    /**
     * 小图
     */
    private Bitmap thumbnailBitmap;
    private boolean isNeedUpdateThumbnail = true; // NOSONAR
    private boolean isInPostViewThumbnail = false; // NOSONAR
    // 是否需要加到媒体库
    private boolean isNeedAddToMediaStorage = false; // NOSONAR
    private ContentValues mediaStoreValues = new ContentValues(); // NOSONAR
    private boolean isFrameWatermarkOpen = false; // NOSONAR

    private Image image;
    /**
     * Capture duration; the no-argument constructor sets INVALID_DURATION (-2) to mark that none
     * was given.
     */
    private long duration;

    // video
    private CamcorderProfile profile;
    private String path;

    private String isInDocRecog;
    private int frameNum;
    private long fileNameTime; // NOSONAR

    /**
     * Default state: no file name, zero size, no image, no thumbnail, duration -2; other fields
     * keep their initializers or Java defaults.
     */
    public CaptureData() {
        jpegFileName = null;
        width = 0;
        height = 0;
        image = null;
        duration = INVALID_DURATION;
        thumbnailBitmap = null;
    }

    /**
     * Builds directly without the pool; data stays an empty array and width and height stay 0
     * until setData is called.
     */
    public CaptureData(Image image, long duration) {
        this.image = image;
        this.duration = duration;
    }

    /**
     * Returns a free pooled instance when there is one, otherwise a new object; a pooled one still
     * holds the values from its last use apart from the thumbnail.
     */
    public static CaptureData obtain() {
        CaptureData instance = OBJECT_POOL.acquire();
        if (instance == null) {
            instance = new CaptureData();
        }
        return instance;
    }

    public String getInDocmentRecog() {
        return isInDocRecog;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * 原图数据
     *
     * @return 原图数据
     */
    public Image getImage() {
        return this.image;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * 照片尺寸
     *
     * @return 照片尺寸
     */
    public int getWidth() {
        return width;
    }

    /**
     * 照片尺寸
     *
     * @return 照片尺寸
     */
    public int getHeight() {
        return height;
    }

    public String getJpegFileName() {
        return jpegFileName;
    }

    public int getJpegOrientation() {
        return jpegOrientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Sets the bytes and their size in one call so width and height describe the same buffer; the
     * array is kept by reference, not copied.
     */
    public CaptureData setData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
        return this;
    }

    public CaptureData setImage(Image image, long duration) {
        this.image = image;
        this.duration = duration;
        return this;
    }

    public CaptureData setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public CaptureData setInDocmentRecog(String isInDocmentRecog) {
        this.isInDocRecog = isInDocmentRecog;
        return this;
    }

    public CaptureData setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public CaptureData setProfile(CamcorderProfile profile) {
        this.profile = profile;
        return this;
    }

    public CaptureData setPath(String path) {
        this.path = path;
        return this;
    }

    public CaptureData setJpegFileName(String jpegFileName) {
        this.jpegFileName = jpegFileName;
        return this;
    }

    public CaptureData setJpegOrientation(int jpegOrientation) {
        this.jpegOrientation = jpegOrientation;
        return this;
    }

    /**
     * Only the thumbnail reference is dropped before the object goes back to the pool; image,
     * data, path and flags remain set. Releasing an instance that is already in the pool makes the
     * pool throw IllegalStateException.
     */
    public void recycle() {
        thumbnailBitmap = null;
        OBJECT_POOL.release(this);
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    @NonNull
    public ContentValues getMediaStoreValues() {
        return mediaStoreValues;
    }

    public boolean isNeedUpdateThumbnail() {
        return isNeedUpdateThumbnail;
    }

    public void setNeedUpdateThumbnail(boolean isNeedUpdateThumbnail) {
        this.isNeedUpdateThumbnail = isNeedUpdateThumbnail;
    }

    public boolean isInPostViewThumbnail() {
        return isInPostViewThumbnail;
    }

    public CaptureData setInPostViewThumbnail(boolean isInPostViewThumbnail) {
        this.isInPostViewThumbnail = isInPostViewThumbnail;
        return this;
    }

    public boolean isShouldMirror() {
        return isShouldMirror;
    }

    /**
     * setShouldMirror
     *
     * @param isShouldMirror 是否需要镜像
     * @return CaptureData
     */
    public CaptureData mirror(boolean isShouldMirror) {
        this.isShouldMirror = isShouldMirror;
        return this;
    }

    public boolean isNeedAddToMediaStorage() {
        return isNeedAddToMediaStorage;
    }

    public void setNeedAddToMediaStorage(boolean needAddToMediaStorage) {
        this.isNeedAddToMediaStorage = needAddToMediaStorage;
    }

    public boolean isFrameWatermarkOpen() {
        return isFrameWatermarkOpen;
    }

    public void setFrameWatermarkOpen(boolean frameWatermarkOpen) {
        this.isFrameWatermarkOpen = frameWatermarkOpen;
    }

    public CamcorderProfile getProfile() {
        return profile;
    }

    public String getPath() {
        return path;
    }

    public long getFileNameTime() {
        return fileNameTime;
    }

    public CaptureData setFileNameTime(long fileNameTime) {
        this.fileNameTime = fileNameTime;
        return this;
    }

    public int getFrameNum() {
        return frameNum;
    }

    public CaptureData setFrameNum(int frameNum) {
        this.frameNum = frameNum;
        return this;
    }
}
