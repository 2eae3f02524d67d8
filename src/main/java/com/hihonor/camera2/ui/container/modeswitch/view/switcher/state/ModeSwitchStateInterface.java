/*
 * Contract for mode-bar switching states. Each implementation reacts to slide, animation, tap and
 * exception events and may swap in another state through the controller.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher.state;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.TextView;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;

import java.util.List;

/**
 * 模式栏切换的状态管理
 */
public interface ModeSwitchStateInterface {
    void slide(ModeSwitcher.SlideDirection slideDirection);

    void onAnimationEnd(int index, List<TextView> childViews);

    void onAnimationStart();

    /**
     * True when slides are queued for replay after the running animation.
     */
    boolean hasAnimationCached();

    /**
     * 点击事件进行模式过滤，符合条件才进行其他后续处理。
     *
     * @return true, 开始响应点击事件; false, 不响应点击事件
     */
    boolean onSingleTapUp(Point point, List<TextView> childViews, String currentModeName, String currentModeTitle, Rect rect);

    void onException();
}
