package com.hihonor.camera2.api.platform.service;

/**
 * SwipeFullScreeProgressService.
 *
 */
public interface SwipeFullScreeProgressService {
    /**
     * SwipeFullScreeProgressCallback.
     *
     */
    abstract class SwipeFullScreeProgressCallback{
        /**
         * onSetAlpha.
         *
         * @param alpha alpha
         */
        public abstract void onSetAlpha(float alpha);
    }

    /**
     * add swipe full screen progress callback.
     * @param service swipeFullScreeProgressCallback
     */
    void addSwipeFullScreenProgressCallback(SwipeFullScreeProgressCallback service);

    /**
     * remove swipe full screen progress callback.
     * @param service swipeFullScreeProgressCallback
     */
    void removeSwipeFullScreenProgressCallback(SwipeFullScreeProgressCallback service);
}
