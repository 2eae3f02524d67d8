package com.hihonor.camera2.api.platform.service;

import android.app.Activity;

import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.platform.DrawReq;

/**
 * OverlayDrawerService.
 *
 */
public interface OverlayDrawerService {

    /**
     * uploadDrawReq 新增一个水印就触发调用一次，记录水印信息并绘制.
     *
     * @param drawReq 描述当前新增水印的UI信息
     */
    public void uploadDrawReq(DrawReq drawReq);

    /**
     * initDrawSurfaceView 在MainActivity的cameraDeviceController初始化前，即onCreate阶段调用初始化,
     *
     * @param activity diff activity
     * @param deviceController deviceController
     * @param surfaceViewID 本次自启动由CameraEngine分配的surfaceViewID
     */
    void initDrawSurfaceView(Activity activity, CameraController deviceController, int surfaceViewID);

    /**
     * setLayerFlag 设置需开启的Layer层.
     *
     * @param layerFlag 0:都不开启 1:梯子webview 2:智能检测 3:都开启
     */
    public void setLayerFlag(int layerFlag);
}
