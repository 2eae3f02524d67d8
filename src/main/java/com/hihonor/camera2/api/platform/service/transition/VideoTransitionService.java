package com.hihonor.camera2.api.platform.service.transition;

/**
 * 视频转场服务接口
 *
 */
public interface VideoTransitionService extends VideoTransitionExecutor {
    /**
     * 获取当前模式ID
     *
     * @return 当前模式ID
     */
    String getCurrentMode();

    /**
     * 获取目标模式ID
     *
     * @return 目标模式ID
     */
    String getTargetMode();

    /**
     * 获取目标模式是否是后摄
     *
     * @return 目标模式是否是后摄
     */
    boolean isTargetBackCamera();

    /**
     * 更新转场动画模式
     *
     * @param oldModeId old模式
     * @param newModeId new模式
     * @param isOldBack old镜头是否在后置
     */
    void updateTransitionMode(String oldModeId, String newModeId, boolean isOldBack);
}
