package com.hihonor.camera.pluginsdk.constant;

import java.util.Collection;

/**
 * 获得模式插件属性所需参数的key
 */
public final class EpModeAttrs {
    /**
     * "模式名称", 值类型为{@link String}
     */
    public final static data.DataMap.Key<String> modeName = new data.DataMap.Key<>("mode_name");
    /**
     * "支持的模式", 值类型为容纳{@link ModeType}的{@link java.util.Collection}
     */
    public final static data.DataMap.Key<Collection<ModeType>> captureTypes = new data.DataMap.Key<>("capture_type");
    /**
     * "支持的镜头", 值类型为容纳{@link CameraType}的{@link java.util.Collection}
     */
    public final static data.DataMap.Key<Collection<CameraType>> supportedCameras = new data.DataMap.Key<>("supported_camera");
    /**
     * "模式介绍", 值类型为{@link Introduce}
     */
    public final static data.DataMap.Key<Introduce> introduce = new data.DataMap.Key<>("introduce");
    /**
     * "所需相机特性", 值类型为容纳{@link CameraFeature}的{@link java.util.Collection}
     */
    public final static data.DataMap.Key<Collection<CameraFeature>> requestCameraFeatures = new data.DataMap.Key<>("request_camera_feature");

    /**
     * Declares no members, so Introduce values compare by identity.
     */
    public static final class Introduce {
    }

    /**
     * 相机镜头类型, 包括前置, 后置
     */
    public enum CameraType {
        /** 前置镜头 */
        FRONT,
        /** 后置镜头 */
        BACK
    }

    /**
     * 相机捕获类型, 包括拍照, 录像, 动图
     */
    public enum ModeType {
        /** 拍照 */
        PHOTO,
        /** 录像 */
        VIDEO,
        /** 动图 */
        GIF,
    }

    /**
     * 相机特性
     */
    public enum CameraFeature {
        /**
         * Features are requested as a Collection through requestCameraFeatures, so a mode may ask
         * for several or none.
         */
        NICE_FOOD,
        // 图像后处理
        IMAGE_POST_PROCESS
    }
}
