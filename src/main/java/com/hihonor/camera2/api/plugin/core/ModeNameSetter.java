package com.hihonor.camera2.api.plugin.core;

import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;

/**
 * 动态模式名称设置。
 */
public interface ModeNameSetter {

    /**
     * 设置动态模式组。
     * @param dynamicModeGroup 动态模式组
     */
    void setDynamicModeGroup(DynamicModeGroup dynamicModeGroup);

    /**
     * 设置模式名。唯一标识当前模式。
     * @param modeName 模式名
     */
    void setModeName(String modeName);
}
