/*
 * Reply for a Cosplay download request, carrying one SceneContentDetailInfoBean next to the
 * inherited code and message.
 */
package com.hihonor.camera2.arvector.response;

import com.google.gson.annotations.SerializedName;
import com.hihonor.camera2.arvector.bean.SceneContentDetailInfoBean;

/**
 * GetCosplayZipUrlResponse
 */
public class GetCosplayZipUrlResponse extends BaseResponse {
    /**
     * Stays null when the JSON has no sceneContentDetailInfo key, so check it before use.
     */
    @SerializedName("sceneContentDetailInfo")
    private SceneContentDetailInfoBean sceneContentDetailInfo;

    public SceneContentDetailInfoBean getSceneContentDetailInfo() {
        return sceneContentDetailInfo;
    }

    public void setSceneContentDetailInfo(SceneContentDetailInfoBean sceneContentDetailInfo) {
        this.sceneContentDetailInfo = sceneContentDetailInfo;
    }
}
