/*
 * Models one content item returned by the server. Two of its fields, appExt and qmojiExt, hold
 * nested JSON as text. These are parsed on demand by buildAppExtension and buildQmojiExtension
 * into AppExt and QmojiExt, or created empty by the conctuct methods. The thumbnail and home-page
 * getters read through those objects and return null until they exist. isVectorExist and
 * mLocalpath have no annotation and are set by callers. hasMusic is written by Gson or setHasMusic
 * and is read only in toString.
 */
package com.hihonor.camera2.arvector.bean;

import com.google.gson.annotations.SerializedName;
import com.hihonor.camera2.arvector.utils.GsonUtils;

public class ServerContentInfoBean
{
    @SerializedName("authorName")
    private String mAuthorName;

    @SerializedName("contentId")
    private String mContentId;

    @SerializedName("name")
    private String mName;

    @SerializedName("contentType")
    private int mContentType;

    @SerializedName("zipFileSize")
    private long mZipFileSize;

    @SerializedName("createTime")
    private long mCreateTime;

    @SerializedName("updateTime")
    private long mUpdateTime;

    /**
     * JSON text, not a finished value; getAppExt returns it unparsed.
     */
    @SerializedName("appExt")
    private String mAppExt;

    /**
     * Parsed form of mAppExt; it stays null until buildAppExtension or conctuctAppExtension runs.
     */
    private AppExt mAppExtension;

    /**
     * JSON text for the QmojiExt object, which carries a thumbnailFile key.
     */
    @SerializedName("qmojiExt")
    private String mQmojiExt;

    /**
     * Parsed form of mQmojiExt; it feeds only getThumbnailFile.
     */
    private QmojiExt mQmojiExtension;

    @SerializedName("contentDesc")
    private String mContentDesc;

    @SerializedName("isDeletable")
    private boolean isDeletable;

    @SerializedName("hasMusic")
    private boolean hasMusic;

    @SerializedName("isLocal")
    private boolean isLocal;

    @SerializedName("previewFilepath")
    private String mPreviewFilepath;

    /**
     * Not part of the annotated JSON mapping; callers set it through setVectorExist.
     */
    private boolean isVectorExist;

    private String mLocalpath;

    public String getLocalpath() {
        return mLocalpath;
    }

    public void setLocalpath(String localpath) {
        mLocalpath = localpath;
    }

    public boolean isVectorExist() {
        return isVectorExist;
    }

    public void setVectorExist(boolean vectorExist) {
        isVectorExist = vectorExist;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public void setAuthorName(String authorName) {
        mAuthorName = authorName;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getContentType() {
        return mContentType;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public long getZipFileSize() {
        return mZipFileSize;
    }

    public void setZipFileSize(long zipFileSize) {
        mZipFileSize = zipFileSize;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public String getContentDesc() {
        return mContentDesc;
    }

    public void setContentDesc(String contentDesc) {
        mContentDesc = contentDesc;
    }

    public boolean isDeletable() {
        return isDeletable;
    }

    public void setDeletable(boolean deletable) {
        isDeletable = deletable;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getPreviewFilepath() {
        return mPreviewFilepath;
    }

    public void setPreviewFilepath(String previewFilepath) {
        mPreviewFilepath = previewFilepath;
    }

    public void setHasMusic(boolean hasMusic) {
        this.hasMusic = hasMusic;
    }

    public String getAppExt() {
        return mAppExt;
    }

    public String getQmojiExt() {
        return mQmojiExt;
    }

    /**
     * Returns null both when mAppExtension has not been built and when the parsed JSON lacked
     * thumbnailSmall. The middle, large and home-page getters below follow the same rule.
     */
    public String getThumbnailSmall() {
        if (mAppExtension == null) {
            return null;
        }
        return mAppExtension.mThumbnailSmall;
    }

    public String getThumbnailMiddle() {
        if (mAppExtension == null) {
            return null;
        }
        return mAppExtension.mThumbnailMiddle;
    }

    public String getThumbnailLarge() {
        if (mAppExtension == null) {
            return null;
        }
        return mAppExtension.mThumbnailLarge;
    }

    public String getHomePageFile() {
        if (mAppExtension == null) {
            return null;
        }
        return mAppExtension.mHomePageFile;
    }

    /**
     * Reads from the qmoji extension, not the app extension, so buildQmojiExtension must have run
     * for it to return a value.
     */
    public String getThumbnailFile() {
        if (mQmojiExtension == null) {
            return null;
        }
        return mQmojiExtension.mThumbnailFile;
    }

    /**
     * Call this after Gson has filled mAppExt; each call replaces the existing extension and drops
     * values set on it through getAppExtension.
     */
    public void buildAppExtension() {
        // transfer String mAppExt
        mAppExtension = GsonUtils.stringToObject(mAppExt, AppExt.class);
    }

    /**
     * Parses mQmojiExt the same way; it is independent of buildAppExtension, so either one may run
     * without the other.
     */
    public void buildQmojiExtension() {
        // transfer String mQmojiExt
        mQmojiExtension = GsonUtils.stringToObject(mQmojiExt, QmojiExt.class);
    }

    /**
     * Gives an empty AppExt whose four getters return null until the setters on getAppExtension()
     * fill them; this lets a caller build the item without JSON.
     */
    public void conctuctAppExtension() {
        mAppExtension = new AppExt();
    }

    public void conctuctQmojiExtension() {
        mQmojiExtension = new QmojiExt();
    }

    /**
     * Returns the live object, or null if it has not been built.
     */
    public AppExt getAppExtension() {
        return mAppExtension;
    }

    public QmojiExt getQmojiExtension() {
        return mQmojiExtension;
    }

    @Override
    public String toString() {
        // mContentType is appended with no label right after the name's closing quote; for the
        // name x and type 3 the output begins ServerContentInfoBean{mName='x'3, mZipFileSize=. The
        // id, author and paths are not printed.
        final StringBuilder sb = new StringBuilder("ServerContentInfoBean{");
        sb.append("mName='").append(mName).append('\'');
        sb.append(mContentType);
        sb.append(", mZipFileSize=").append(mZipFileSize);
        sb.append(", mCreateTime=").append(mCreateTime);
        sb.append(", mUpdateTime=").append(mUpdateTime);
        sb.append(", isDeletable=").append(isDeletable);
        sb.append(", hasMusic=").append(hasMusic);
        sb.append(", isLocal=").append(isLocal);
        sb.append(", isVectorExist=").append(isVectorExist);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Shape of the JSON held in qmojiExt.
     */
    public static class QmojiExt
    {
        @SerializedName("thumbnailFile")
        private String mThumbnailFile;

        public String getThumbnailFile() {
            return mThumbnailFile;
        }

        public void setThumbnailFile(String thumbnailFile) {
            mThumbnailFile = thumbnailFile;
        }
    }

    /**
     * Shape of the JSON held in appExt, with thumbnailSmall, thumbnailMiddle, thumbnailLarge and
     * homePageFile keys.
     */
    public static class AppExt
    {
        @SerializedName("thumbnailSmall")
        private String mThumbnailSmall;

        @SerializedName("thumbnailMiddle")
        private String mThumbnailMiddle;

        @SerializedName("thumbnailLarge")
        private String mThumbnailLarge;

        @SerializedName("homePageFile")
        private String mHomePageFile;

        public String getThumbnailSmall() {
            return mThumbnailSmall;
        }

        public void setThumbnailSmall(String thumbnailSmall) {
            mThumbnailSmall = thumbnailSmall;
        }

        public String getThumbnailMiddle() {
            return mThumbnailMiddle;
        }

        public void setThumbnailMiddle(String thumbnailMiddle) {
            mThumbnailMiddle = thumbnailMiddle;
        }

        public String getThumbnailLarge() {
            return mThumbnailLarge;
        }

        public void setThumbnailLarge(String thumbnailLarge) {
            mThumbnailLarge = thumbnailLarge;
        }

        public String getHomePageFile() {
            return mHomePageFile;
        }

        public void setHomePageFile(String homePageFile) {
            mHomePageFile = homePageFile;
        }
    }
}
