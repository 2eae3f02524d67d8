/*
 * Base for layout setups that register containers to be created and aligned to a vision baseline.
 * Subclasses implement initLocation and call initVisionLocation for each container. That call
 * queues the container on uiData and records its target location and edge under four rotation
 * keys.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.baseline;

import util.KeyJoiner;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

/**
 * 基类容器布局位置
 *
 * @param <T> 模版代表界面信息
 */
public abstract class BaseContainerLocation<T> {

    private static final String TAG = BaseContainerLocation.class.getSimpleName();

    public abstract void initLocation(T uiData);

    /**
     * 对需要布局到指定基线的容器进行登记创建
     *
     * @param container      容器
     * @param visionLocation 布局的位置
     * @param edge           需要对齐的边
     * @param uiData         界面信息对象
     */
    protected void initVisionLocation(Location container, UiSkeleton.VisionLocation visionLocation, UiSkeleton.AlignEdge edge, TahFullUiData uiData) {
        // If any argument is null, the call logs and registers nothing: the container is neither
        // queued nor mapped.
        if (container == null || visionLocation == null || edge == null || uiData == null) {
            Logger.e(TAG, "initVisionLocation: input information error");
            return;
        }
        uiData.getContainerAutoCreateList().add(container);
        // The same location and edge are stored under four keys, built by KeyJoiner.join from the
        // container with 0, 90, 180 and 270, and each key gets its own ContainerLocationInfo, so a
        // lookup finds an entry for any of those rotations.
        uiData.getContainerLocationInfoMap()
                .put(KeyJoiner.join(container, new StringBuilder(), 0), new UiSkeleton.ContainerLocationInfo(visionLocation, edge));
        uiData.getContainerLocationInfoMap()
                .put(KeyJoiner.join(container, new StringBuilder(), 90), new UiSkeleton.ContainerLocationInfo(visionLocation, edge));
        uiData.getContainerLocationInfoMap()
                .put(KeyJoiner.join(container, new StringBuilder(), 180), new UiSkeleton.ContainerLocationInfo(visionLocation, edge));
        uiData.getContainerLocationInfoMap()
                .put(KeyJoiner.join(container, new StringBuilder(), 270), new UiSkeleton.ContainerLocationInfo(visionLocation, edge));
    }
}
