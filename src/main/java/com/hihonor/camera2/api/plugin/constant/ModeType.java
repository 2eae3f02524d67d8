package com.hihonor.camera2.api.plugin.constant;

/**
 * 模式类型的定义
 *
 */
public enum ModeType {

    /**
     * 单拍：一次按下抬起动作，只出一张照片的模式
     */
    SINGLE_CAPTURE,

    /**
     * 多拍：按一次快门，出多张照片
     */
    MULTI_CAPTURE,

    /**
     * 录像模式
     */
    VIDEO_CAPTURE
}
