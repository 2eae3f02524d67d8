package com.hihonor.camera2.api.platform.service;

import android.view.MotionEvent;

import java.util.List;

/**
 * TouchEventService.
 *
 */
public interface TouchEventService {
    /**
     * TouchContorller.
     *
     */
    interface TouchContorller {
        /**
         * @return 是否需要应用禁止屏幕点击
         */
        boolean disableTouchEvent();
    }

    /**
     * TouchListener.
     *
     */
    abstract class TouchListener {
        /**
         * dispatchTouchEvent.
         *
         * @param event event
         */
        public abstract void dispatchTouchEvent(MotionEvent event);
    }

    /**
     * register.
     *
     * @param touchContoller touchContoller
     */
    void register(TouchContorller touchContoller);

    /**
     * unRegister.
     *
     * @param touchContoller touchContoller
     */
    void unRegister(TouchContorller touchContoller);

    /**
     * getTouchContorllers.
     *
     * @return List
     */
    List<TouchContorller> getTouchContorllers();

    /**
     * addListener.
     *
     * @param touchListener touchListener
     */
    void addListener(TouchListener touchListener);

    /**
     * removeListener.
     *
     * @param touchListener touchListener
     */
    void removeListener(TouchListener touchListener);
}
