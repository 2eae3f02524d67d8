/*
 * Data holder for a material with more detail than MaterialBasic. The nested MaterialBasicFileInfo
 * describes one file and is Serializable. The outer class keeps such file records in a
 * string-keyed map, together with category orders, thumb bytes, two time strings and a capability
 * version string.
 */
package com.hihonor.mediamaterial;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A material with its files by resource type, its order in each category, its validity times,
 * its thumb images and the capability version it needs.
 */
public class MaterialBasicV2 extends MaterialBasic {
    /**
     * Starts empty, so reading it before any setter call gives an empty map. setFileInfoMap
     * replaces the reference and accepts null.
     */
    private HashMap<String, MaterialBasicFileInfo> fileInfoMap = new HashMap<>();

    /**
     * Starts empty. The getter returns this same map typed as Map, not a copy, so changes made
     * through it alter this material.
     */
    private HashMap<String, Integer> materialCategoryRelations = new HashMap<>();

    /**
     * Unlike the two maps above, this starts null until setThumbBlobs is called, so readers must
     * handle null.
     */
    private HashMap<String, byte[]> thumbBlobs;

    /**
     * Times are kept as the strings given; nothing here parses or checks them.
     */
    private String startTime;

    private String endTime;

    private String capabilityVer;

    public HashMap<String, MaterialBasicFileInfo> getFileInfoMap() {
        return fileInfoMap;
    }

    public void setFileInfoMap(HashMap<String, MaterialBasicFileInfo> fileInfoMap) {
        this.fileInfoMap = fileInfoMap;
    }

    public Map<String, Integer> getMaterialCategoryRelations() {
        return materialCategoryRelations;
    }

    public void setMaterialCategoryRelations(HashMap<String, Integer> materialCategoryRelations) {
        this.materialCategoryRelations = materialCategoryRelations;
    }

    public HashMap<String, byte[]> getThumbBlobs() {
        return thumbBlobs;
    }

    public void setThumbBlobs(HashMap<String, byte[]> thumbBlobs) {
        this.thumbBlobs = thumbBlobs;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCapabilityVer() {
        return capabilityVer;
    }

    public void setCapabilityVer(String capabilityVer) {
        this.capabilityVer = capabilityVer;
    }

    /**
     * One file of a material: its resource type, where it is, its hash, size, status and version.
     */
    public static class MaterialBasicFileInfo implements Serializable {
        private String fileResourceType;

        private String fileUri;

        private String fileRemoteUrl;

        private String fileHash;

        /**
         * Held as an int, so a size above Integer.MAX_VALUE cannot be stored.
         */
        private int fileSize;

        private int fileStatus;

        private int fileVersion;

        public void setFileResourceType(String fileResourceType) {
            this.fileResourceType = fileResourceType;
        }

        public String getFileUri() {
            return fileUri;
        }

        public void setFileUri(String fileUri) {
            this.fileUri = fileUri;
        }

        public void setFileRemoteUrl(String fileRemoteUrl) {
            this.fileRemoteUrl = fileRemoteUrl;
        }

        public void setFileHash(String fileHash) {
            this.fileHash = fileHash;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public int getFileStatus() {
            return fileStatus;
        }

        public void setFileStatus(int fileStatus) {
            this.fileStatus = fileStatus;
        }

        public int getFileVersion() {
            return fileVersion;
        }

        public void setFileVersion(int fileVersion) {
            this.fileVersion = fileVersion;
        }
    }
}
