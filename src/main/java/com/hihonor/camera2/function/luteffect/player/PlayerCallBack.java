package com.hihonor.camera2.function.luteffect.player;

import lutitem.VideoSurface;

/**
 * 视频特效PlayerCallBack
 *
 */
public interface PlayerCallBack {
    /**
     * showVideo
     */
    void showVideo(VideoSurface videoSurface);

    /**
     * hideVideo
     */
    void hideVideo();

    /**
     * addListener
     *
     * @param playerListener 视频播放监听
     */
    void addListener(PlayerCallBack.PlayerListener playerListener);

    /**
     * removeListener
     *
     * @param playerListener 视频播放监听
     */
    void removeListener(PlayerCallBack.PlayerListener playerListener);

    /**
     * isVideoPlaying
     *
     * @return 是否播放
     */
    boolean isVideoPlaying();

    /**
     * 视频播放监听
     */
    public interface PlayerListener {
        /**
         * Registered through addListener. This interface does not define when onClose fires or
         * whether duplicate registrations are kept.
         */
        void onClose();
    }
}
