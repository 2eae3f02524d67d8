/*
 * Adds no behaviour of its own and forwards every argument to the VideoDrawable constructor that
 * takes a ring and a rotation flag.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import android.content.Context;

import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.RectDrawable;

/**
 * 录像模式的绘制层
 */
public class MovieDrawable extends VideoDrawable {
    /**
     * 构造函数
     */
    public MovieDrawable(Context hostContext,
                         CircleDrawable[] circles,
                         RectDrawable rectDrawable,
                         CircleDrawable drawable,
                         boolean isNeedRotateDrawable) {
        super(hostContext, circles, rectDrawable, drawable, isNeedRotateDrawable);
    }
}
