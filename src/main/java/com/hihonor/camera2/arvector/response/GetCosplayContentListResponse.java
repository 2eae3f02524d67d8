/*
 * Cosplay content-list reply: a count and a list of SceneContentInfoBean, plus the inherited
 * message and result code.
 */
package com.hihonor.camera2.arvector.response;

import com.google.gson.annotations.SerializedName;
import com.hihonor.camera2.arvector.bean.SceneContentInfoBean;

import java.util.List;

/**
 * GetCosplayContentListResponse
 */
public class GetCosplayContentListResponse extends BaseResponse {
    @SerializedName("retCount")
    private int retCount;

    /**
     * The JSON key is sceneContentInfoList, not the field name; the list stays null when the key
     * is absent.
     */
    @SerializedName("sceneContentInfoList")
    private List<SceneContentInfoBean> contentInfoList;

    public List<SceneContentInfoBean> getContentInfoList() {
        return contentInfoList;
    }

    public int getRetCount() {
        return retCount;
    }

    public void setContentInfoList(List<SceneContentInfoBean> contentInfoList) {
        this.contentInfoList = contentInfoList;
    }

    public void setRetCount(int retCount) {
        this.retCount = retCount;
    }

    @Override
    public String toString() {
        // Elements print through their own toString; message and resultCode are not included.
        return "GetCosplayContentListResponse{" + "retCount=" + retCount + ", contentInfoList=" + contentInfoList + '}';
    }
}
