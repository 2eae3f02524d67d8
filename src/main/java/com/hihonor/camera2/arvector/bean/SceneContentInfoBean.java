/*
 * Describes one scene entry from a Gson-parsed list. The thumbnail arrives as JSON text inside
 * thumbnail2cFilepath and is turned into a nested ThumbnailFilePath by
 * buildCosplayThumbnailExtension, or created empty by conctuctThumbExtension. getThumbnailFile
 * returns null until one of those two has run. isDeletable, isLocal, isVectorExist and mLocalpath
 * carry no annotation and are set by callers through setters.
 */
package com.hihonor.camera2.arvector.bean;

import com.google.gson.annotations.SerializedName;
import com.hihonor.camera2.arvector.utils.GsonUtils;

public class SceneContentInfoBean
{

    @SerializedName("sceneTag")
    private String mSceneTag;

    @SerializedName("sceneContentId")
    private String mSceneContentId;

    @SerializedName("sceneFileName")
    private String mName;

    /**
     * Holds raw JSON text rather than a path; it is read only by buildCosplayThumbnailExtension.
     */
    @SerializedName("thumbnail2cFilepath")
    private String mThumbnailFilePath;

    /**
     * Parsed form of mThumbnailFilePath, and null until it is built or constructed.
     */
    private ThumbnailFilePath mThumbnailFilePathExtension;

    private boolean isDeletable;

    private boolean isLocal;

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

    public boolean isDeletable() {
        return isDeletable;
    }

    public void setDeletable(boolean deletable) {
        isDeletable = deletable;
    }

    public String getSceneContentId() {
        return mSceneContentId;
    }

    public void setSceneContentId(String sceneContentId) {
        mSceneContentId = sceneContentId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getSceneTag() {
        return mSceneTag;
    }

    public void setSceneTag(String sceneTag) {
        mSceneTag = sceneTag;
    }

    /**
     * Reads the private field of the nested class directly, which is allowed inside the outer
     * class; returns null when no extension exists.
     */
    public String getThumbnailFile() {
        if (mThumbnailFilePathExtension == null) {
            return null;
        }
        return mThumbnailFilePathExtension.mThumbnailFile;
    }

    /**
     * Must run after Gson has filled mThumbnailFilePath, since it parses whatever that field holds
     * at the time; each call replaces the current extension, including one filled through
     * getThumbExtension.
     */
    public void buildCosplayThumbnailExtension() {
        // transfer String mThumbnailFilePath
        mThumbnailFilePathExtension =
                GsonUtils.stringToObject(mThumbnailFilePath, ThumbnailFilePath.class);
    }

    /**
     * Creates an empty extension so a caller can set the thumbnail via
     * getThumbExtension().setThumbnailFile without any JSON; any earlier extension is discarded.
     */
    public void conctuctThumbExtension() {
        mThumbnailFilePathExtension = new ThumbnailFilePath();
    }

    /**
     * Returns the live object, not a copy, so changes made to it show up in getThumbnailFile; it
     * is null before building.
     */
    public ThumbnailFilePath getThumbExtension() {
        return mThumbnailFilePathExtension;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SceneContentInfoBean{");
        sb.append("mName='").append(mName).append('\'');
        sb.append(", mSceneTag='").append(mSceneTag).append('\'');
        sb.append(", isDeletable=").append(isDeletable);
        sb.append(", isLocal=").append(isLocal);
        sb.append(", isVectorExist=").append(isVectorExist);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Shape of the JSON stored in thumbnail2cFilepath, which is an object with a single
     * thumbnailFile key.
     */
    public static class ThumbnailFilePath
    {

        @SerializedName("thumbnailFile")
        private String mThumbnailFile;

        public void setThumbnailFile(String thumbnailFile) {
            mThumbnailFile = thumbnailFile;
        }

        public String getThumbnailFile() {
            return mThumbnailFile;
        }
    }
}
