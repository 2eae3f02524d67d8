/*
 * Gson-mapped detail record for one scene item, carrying its id, file name, zip path and zip size,
 * with plain accessors.
 */
package com.hihonor.camera2.arvector.bean;

import com.google.gson.annotations.SerializedName;

public class SceneContentDetailInfoBean
{
    @SerializedName("sceneContentId")
    private String mSceneContentId;

    @SerializedName("sceneFileName")
    private String mName;

    /**
     * The JSON key scene2cZipFilepath differs from the field name, so renaming the key here breaks
     * deserialization.
     */
    @SerializedName("scene2cZipFilepath")
    private String mSceneZipFilepath;

    @SerializedName("sceneZipFileSize")
    private long mZipFileSize;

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

    public String getSceneZipFilepath() {
        return mSceneZipFilepath;
    }

    public void setSceneZipFilepath(String sceneZipFilepath) {
        mSceneZipFilepath = sceneZipFilepath;
    }

    public long getZipFileSize() {
        return mZipFileSize;
    }

    public void setZipFileSize(long zipFileSize) {
        mZipFileSize = zipFileSize;
    }

    @Override
    public String toString() {
        // Prints only mName and mZipFileSize and leaves out the id and path; for a name of a and a
        // size of 10 the output is SceneContentDetailInfoBean{, mName='a', mZipFileSize=10}.
        final StringBuilder sb = new StringBuilder("SceneContentDetailInfoBean{");
        sb.append(", mName='").append(mName).append('\'');
        sb.append(", mZipFileSize=").append(mZipFileSize);
        sb.append('}');
        return sb.toString();
    }

}
