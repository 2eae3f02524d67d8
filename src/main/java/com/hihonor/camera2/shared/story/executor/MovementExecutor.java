/*
 * Declares the steps for driving a segment's camera movement: set up with a mode and camera
 * characteristics, receive the device orientation, start a segment's movement, and reset it to the
 * initial state.
 */
package com.hihonor.camera2.shared.story.executor;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.shared.story.template.Segment;

public interface MovementExecutor {
    /**
     * 初始化
     */
    void init(Mode mode, SilentCameraCharacteristics cameraCharacteristics);

    /**
     * 设置方向
     */
    void setOrientation(int orientation);

    /**
     * 开始移动
     */
    void startMovement(Segment segment);

    /**
     * 恢复到初始状态
     */
    void resetMovement(Segment segment);
}
