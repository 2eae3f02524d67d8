package com.hihonor.camera.pluginsdk;

import android.content.Context;

import javax.annotation.Nonnull;

/**
 * 模式相关信息
 */
public interface ModeEnvironment {
    /**
     * UI操作
     * @return UI操作类
     */
    @Nonnull
    UiOperator getUi();

    /**
     * 当前是否为前置镜头
     * @return 返回当前是否为前置镜头
     */
    boolean isFrontCamera();

    /**
     * 获取当前的{@link Context 上下文}
     * @return 返回当前的{@link Context 上下文}
     */
    @Nonnull
    Context getContext();
}
