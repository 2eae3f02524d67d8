package com.hihonor.camera2.mode.panorama.ui.front;

/**
 * 动画信息
 */
public class AnimationInfo {
    /**
     * Used when no repeat count is given. It is passed to Animation.setRepeatCount, so the
     * animation plays three times: once plus two repeats.
     */
    private static final int DEFAULT_REPEAT_COUNT = 2;

    private boolean isShowLeft;

    private int repeatCount;

    /**
     * This is a fraction of the arrow view's own width, because AnimationProcessor builds
     * RELATIVE_TO_SELF translations from it.
     */
    private float startDeltaX;

    /**
     * 构造动画信息
     *
     * @param isShowLeft     是否展示左侧动画
     * @param startDeltaX    动画的偏移量
     */
    public AnimationInfo(boolean isShowLeft, float startDeltaX) {
        this(isShowLeft, DEFAULT_REPEAT_COUNT, startDeltaX);
    }

    /**
     * 构造动画信息
     *
     * @param isShowLeft     是否展示左侧动画
     * @param repeatCount    动画重复次数
     * @param startDeltaX    动画的偏移量
     */
    public AnimationInfo(boolean isShowLeft, int repeatCount, float startDeltaX) {
        this.isShowLeft = isShowLeft;
        this.repeatCount = repeatCount;
        this.startDeltaX = startDeltaX;
    }

    /**
     * 获得重复次数
     *
     * @return int repeatCount
     */
    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * 获取偏移量
     *
     * @return float startDeltaX
     */
    public float getStartDeltaX() {
        return startDeltaX;
    }

    /**
     * showLeftAnimation
     *
     * @return boolean isShowLeft
     */
    public boolean showLeftAnimation() {
        return isShowLeft;
    }
}
