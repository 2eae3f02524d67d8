/*
 * Registers a listener that receives the vertical translation of the preview area while it
 * animates.
 */
package com.hihonor.camera2.api.uiservice;

public interface PreviewAreaOverlapInterface {

    void setAnimationListener(AnimationListener animationListener);

    public interface AnimationListener {
        /**
         * thumbnail动画变化信息回调
         *
         * @param translationY 预览区域高度变化值
         */
        public void move(float translationY);
    }
}
