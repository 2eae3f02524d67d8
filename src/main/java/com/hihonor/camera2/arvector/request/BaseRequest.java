/*
 * Holds the paging and content-id fields that every request type shares, each mapped by Gson to
 * the JSON key named in its @SerializedName. The subclasses add no members, so they differ only by
 * type. The fields are package-private and start unset: null strings and zero counts.
 */
package com.hihonor.camera2.arvector.request;

import com.google.gson.annotations.SerializedName;

/**
 * Request
 */
public abstract class BaseRequest {
    /**
     * The Gson in GsonUtils does not serialize nulls, so an id that was never set is left out of
     * the JSON instead of being sent as null.
     */
    @SerializedName("contentId")
    String contentId;

    @SerializedName("maxReqCount")
    int maxReqCount;

    @SerializedName("pageCount")
    int pageCount;

    @SerializedName("sceneContentId")
    String sceneContentId;

    public String getContentId() {
        return contentId;
    }

    public int getMaxReqCount() {
        return maxReqCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getsceneContentId() {
        return sceneContentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setMaxReqCount(int maxReqCount) {
        this.maxReqCount = maxReqCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setSceneContentId(String sceneContentId) {
        this.sceneContentId = sceneContentId;
    }
}
