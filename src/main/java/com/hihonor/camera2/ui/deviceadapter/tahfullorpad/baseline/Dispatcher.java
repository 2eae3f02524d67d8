package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.baseline;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;

/**
 * 基线策略-派发器
 *
 * @param <E> 一般表示分类依据
 * @param <T> 一般表示参与分类的原数据
 */
public abstract class Dispatcher<E, T> {
    /**
     * Shared by all subclasses, so they all log under BaseLineDispatcher's name.
     */
    protected static final String TAG = BaseLineDispatcher.class.getSimpleName();

    protected UiSkeleton.ScreenAdapter<T> screenAdapter;

    abstract void execute(E type, T model);

    /**
     * 屏幕场景适配
     *
     * @param screenAdapter 屏幕场景适配器
     * @return 分配器
     */
    public Dispatcher setScreenAdapter(UiSkeleton.ScreenAdapter<T> screenAdapter) {
        // The adapter stays set for later execute calls until replaced; returning this allows
        // chaining.
        this.screenAdapter = screenAdapter;
        return this;
    }
}
