/*
 * Qmoji content-list reply: a count and a list of ServerContentInfoBean under the JSON key
 * contentInfoList, plus the inherited message and result code.
 */
package com.hihonor.camera2.arvector.response;

import com.google.gson.annotations.SerializedName;
import com.hihonor.camera2.arvector.bean.ServerContentInfoBean;

import java.util.List;

/**
 * GetQmojiContentListResponse
 */
public class GetQmojiContentListResponse extends BaseResponse {
    @SerializedName("retCount")
    private int retCount;

    /**
     * Stays null when the key is absent from the JSON.
     */
    @SerializedName("contentInfoList")
    private List<ServerContentInfoBean> contentInfoList;

    public List<ServerContentInfoBean> getContentInfoList() {
        return contentInfoList;
    }

    public int getRetCount() {
        return retCount;
    }

    public void setContentInfoList(List<ServerContentInfoBean> contentInfoList) {
        this.contentInfoList = contentInfoList;
    }

    public void setRetCount(int retCount) {
        this.retCount = retCount;
    }

    @Override
    public String toString() {
        // Elements print through their own toString; message and resultCode are not shown.
        return "GetQmojiContentListResponse{" + "retCount=" + retCount + ", contentInfoList=" + contentInfoList + '}';
    }
}
