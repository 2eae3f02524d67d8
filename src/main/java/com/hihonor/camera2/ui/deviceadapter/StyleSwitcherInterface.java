package com.hihonor.camera2.ui.deviceadapter;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;

/**
 * 风格切换接口定义
 */
public interface StyleSwitcherInterface {
    /**
     * 折叠角度最小值
     */
    int FOLDED_DEGREE_MIN = 5;
    /**
     * 采样阈值，用于过滤折叠态变化
     */
    int SWITCH_POINT_MIDDLE_STENTS_MIN = 78;
    /**
     * 采样阈值，用于过滤折叠态变化
     */
    int SWITCH_POINT_MIDDLE_STENTS_MAX = 83;
    /**
     * 采样阈值，用于过滤折叠态变化
     */
    int SWITCH_POINT_STENTS_MIN = 145;
    /**
     * 采样阈值，用于过滤折叠态变化
     */
    int SWITCH_POINT_STENTS_MAX = 150;

    /**
     * 切换支架模式
     */
    void resetStents();

    /**
     * 切换UI风格
     */
    void reset();

    /**
     * 启动风格切换
     */
    void onResume();

    /**
     * 暂停风格切换
     */
    void onPause();

    /**
     * 传感器变化接口，监听角度变化事件用于风格切换
     *
     * @param value 角度值
     */
    void onSensorChanged(float value);

    /**
     * 获取当前支架类型
     *
     * @return 当前支架类型
     */
    StentsType getStentsType();

    /**
     * query ui style is flip
     *
     * @return true : the ui style is flip
     */
    boolean isDeviceFold();

    /**
     * 设置传感器数值异常标记
     *
     * @param status true : abnormal status
     */
    default void setAbnormalSensorValueTag(boolean status) {
    }

    /**
     * 屏幕旋转
     *
     * @param degree 旋转角度
     */
    default void onOrientationChanged(int degree) {
    }

    /**
     * 手动切换状态
     */
    class ManuallySwitchStatus {
        /**
         * A new instance starts inactive and stays so until setActive(true) is called.
         */
        private boolean isActive;

        public ManuallySwitchStatus() {
            this.isActive = false;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean active) {
            isActive = active;
        }
    }

    /**
     * 获取手动切换状态
     *
     * @return 手动切换状态对象，用于管理切换的激活状态等
     */
    ManuallySwitchStatus getManuallySwitchStatus();

    /**
     * 判断当前风格是否手动切换
     *
     * @return true表示当前风格是手动切换
     */
    default boolean isManuallySwitched() {
        // The default ignores getManuallySwitchStatus and always reports false. Implementers must
        // override this to report a manual switch.
        return false;
    }

    /**
     * 判断给定类型是否为支架类型
     *
     * @return true 为支架类型 false 不是
     */
    default boolean isStentsType(@NonNull StentsType type) {
        // Only the four horizontal and vertical combinations count. TAH_FULL, FLIP_EXPAND and
        // UN_KNOWN all return false.
        switch (type) {
            case HORIZONTAL_NORMAL:
                case HORIZONTAL_REVERSE:
            case VERTICAL_NORMAL:
                case VERTICAL_REVERSE: {
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * 设置UI切换监听器
     *
     * @param listener UI样式改变回调接口，用于接收样式切换事件
     */
    void setStyleChangedCallback(UiStyleChangedCallback listener);
}
