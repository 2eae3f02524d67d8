package com.hihonor.camera2.ui.guide;

import android.view.View;

/**
 * 引导参数
 * Guide parameter
 *
 */
public class GuideViewParams {
    /**
     * Every getter reads this builder live, so calling a setter on the builder after build()
     * changes the built params too.
     */
    private Builder paramsBuilder;

    /**
     * 构造器
     * Constructor
     */
    public GuideViewParams(Builder builder) {
        this.paramsBuilder = builder;
    }

    /**
     * Unset fields keep Java defaults. These are 0 for radius (radius derived from the target), 0
     * for background colour (default colour), null for direction (tip not placed), and false for
     * the flags.
     */
    public static class Builder {
        private boolean isNeedModeEntryShown;

        private boolean isVolumeKeySupport;

        private boolean isMoveAllowed;

        private int guideBgColor;

        private int radius;

        /**
         * GuideView gives special handling only to indices 1 to 5.
         */
        private int guideStepIndex;

        private View targetView;

        private String guideTip;

        private TipDirection tipDirection;

        /**
         * Drawable resource id passed to ContextCompat.getDrawable.
         */
        private int tipBg;

        public GuideViewParams build() {
            return new GuideViewParams(this);
        }

        public Builder setGuideBgColor(int guideBgColor) {
            this.guideBgColor = guideBgColor;
            return this;
        }

        public Builder setGuideStepIndex(int guideStepIndex) {
            this.guideStepIndex = guideStepIndex;
            return this;
        }

        public Builder setGuideTip(String guideTip) {
            this.guideTip = guideTip;
            return this;
        }

        public Builder setMoveAllowed(boolean moveAllowed) {
            isMoveAllowed = moveAllowed;
            return this;
        }

        public Builder setNeedModeEntryShown(boolean needModeEntryShown) {
            isNeedModeEntryShown = needModeEntryShown;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setTipBg(int tipIcon) {
            this.tipBg = tipIcon;
            return this;
        }

        public Builder setTipDirection(TipDirection tipDirection) {
            this.tipDirection = tipDirection;
            return this;
        }

        public Builder setVolumeKeySupport(boolean volumeKeySupport) {
            isVolumeKeySupport = volumeKeySupport;
            return this;
        }
    }

    /**
     * 获取引导背景颜色
     * Get guide background color
     *
     * @return 引导背景颜色
     *         Guide background color
     */
    public int getGuideBgColor() {
        return paramsBuilder.guideBgColor;
    }

    /**
     * 获取引导步骤Index
     * Get guide step index
     *
     * @return 引导步骤Index
     *         Guide step index
     */
    public int getGuideStepIndex() {
        return paramsBuilder.guideStepIndex;
    }

    /**
     * 获取引导提示
     * Get guide tip
     *
     * @return 引导提示
     *         Guide tip
     */
    public String getGuideTip() {
        return paramsBuilder.guideTip;
    }

    /**
     * 获取半径
     * Get Radius
     *
     * @return 半径
     *         Radius
     */
    public int getRadius() {
        return paramsBuilder.radius;
    }

    /**
     * 获取目标视图
     * Get target view
     *
     * @return 目标视图
     *         Target view
     */
    public View getTargetView() {
        return paramsBuilder.targetView;
    }

    /**
     * 获取提示背景
     * Get prompt background
     *
     * @return 提示背景
     *         Prompt background
     */
    public int getTipBg() {
        return paramsBuilder.tipBg;
    }

    /**
     * 获取显示提示方向
     * Get display prompt direction
     *
     * @return 显示提示方向
     *         Display prompt direction
     */
    public TipDirection getTipDirection() {
        // Null makes GuideView skip tip placement.
        return paramsBuilder.tipDirection;
    }

    /**
     * 用于指示是否可以移动引导选取框或操作点击。
     * Used to indicate whether the guide marquee can be moved or the operation clicked.
     *
     * @return  是否可以移动或点击了引导选取框
     *          Whether the guide selection box can be moved or clicked
     */
    public boolean isMoveAllowed() {
        return paramsBuilder.isMoveAllowed;
    }

    /**
     * 是否需要显示模式入口
     * Whether the mode entry needs to be shown
     *
     * @return 是否需要显示模式入口
     *          Whether the mode entry needs to be shown
     */
    public boolean isNeedModeEntryShown() {
        return paramsBuilder.isNeedModeEntryShown;
    }

    /**
     * 是否支持音量键
     * Whether the volume key is supported
     *
     * @return 是否支持音量键
     *         Whether the volume key is supported
     */
    public boolean isVolumeKeySupport() {
        return paramsBuilder.isVolumeKeySupport;
    }
}
