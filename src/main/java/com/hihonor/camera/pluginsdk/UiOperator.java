package com.hihonor.camera.pluginsdk;

import android.view.View;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * UI操作接口
 */
public interface UiOperator {
    /**
     * 显示一个Toast，一般不需要插件调用
     */
    void showToast(@Nullable String info);
    /**
     * 添加到预览层
     * 该view不会全屏显示，而是会根据控制样式调整显示区域
     * @param view 填充的View
     * @param tag 填充的Tag，一个插件可以添加多个View，但不能以相同的Tag添加多个
     */
    void addViewIn(@Nonnull View view, @Nonnull String tag);
    /**
     * 全屏显示到预览层
     * 该view会被显示到最前面，会覆盖现有预览
     * @param view 显示的View
     * @param tag 显示的Tag，一个插件只能同时显示一个View，再次添加以后，前面的就会被隐藏
     */
    void showFullscreenView(@Nonnull View view, @Nonnull String tag);
    /**
     * 移除预览层View
     * @param view 显示的View
     * @param tag 显示的Tag
     */
    void removeViewIn(@Nonnull View view, @Nonnull String tag);

    /**
     * 关闭全屏显示到预览层
     */
    void hideFullScreenView();
    /**
     * 显示预览层的字
     * @param text 显示的字
     */
    void showTipText(@Nullable String text);

    /**
     * 启用黑屏,切换镜头或者模式时候使用
     */
    void enableBlackScreen();

    /**
     * 关闭黑屏,切换镜头或者模式时候使用
     */
    void disableBlackScreen();
}
