/*
 * Callback contract for panorama parameter changes. Implementers get a Class for the state and a
 * string key that may be null. The keys below are all distinct lowercase snake_case strings,
 * except SHOW_PARAMETER, whose value has a capital P.
 */
package com.hihonor.camera2.mode.panorama;

import androidx.annotation.Nullable;

/**
 * 参数监听
 */
public interface ParameterChangedListener {

    /**
     * 小预览参数
     */
    public static final String SMALL_PREVIEW_PARAMETER = "small_preview_parameter";

    /**
     * 屏幕方向参数
     */
    public static final String SCREEN_ORIENTATION_PARAMETER = "screen_orientation_parameter";

    /**
     * 清理参数
     */
    public static final String CLEAN_PARAMETER = "clean_parameter";

    /**
     * 显示参数
     */
    public static final String SHOW_PARAMETER = "show_Parameter";

    /**
     * Like the other keys, this value is compared as an exact string.
     */
    public static final String TIPS_PARAMETER = "tips_parameter";

    public static final String PANORAMA_DIRECTION_PARAMETER = "panorama_direction_parameter";

    public static final String SCREEN_NAIL_PARAMETER = "screen_nail_parameter";

    public static final String SAVE_PROGRESS_PARAMETER = "save_progress_parameter";

    public static final String ANIMATION_PARAMETER = "animation_parameter";

    public static final String WINDOW_FOCUS_LOST_PARAMETER = "window_focus_lost_parameter";

    /**
     * Parameter can be null, so implementations must not dereference it unchecked.
     */
    public void onParameterChanged(Class state, @Nullable String parameter);
}
