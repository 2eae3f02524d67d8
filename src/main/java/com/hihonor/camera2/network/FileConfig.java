/*
 * Holds one entry of the config list (version, download URL and file id), each bound to the JSON
 * key of the same name through @SerializedName. The no-argument constructor allows empty creation
 * before the setters fill the fields.
 */
package com.hihonor.camera2.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 每一个文件的配置信息
 *
 */
public class FileConfig implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2L;

    @SerializedName("ver")
    String ver;

    @SerializedName("downloadUrl")
    String downloadUrl;

    @SerializedName("fileId")
    String fileId;

    public FileConfig() {
    }

    public FileConfig(String ver, String downloadUrl, String fileId) {
        this.ver = ver;
        this.downloadUrl = downloadUrl;
        this.fileId = fileId;
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getVer() {
        return ver;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
