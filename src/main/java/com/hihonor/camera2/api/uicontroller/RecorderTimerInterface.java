package com.hihonor.camera2.api.uicontroller;

import android.animation.ValueAnimator;

/**
 * RecorderTimerInterface
 */
public interface RecorderTimerInterface {
    /**
     * POSITION_NORMAL
     */
    int POSITION_NORMAL = 0;

    /**
     * UNDER_WATER
     */
    int POSITION_UNDER_WATER = 1;

    /**
     * 4K_VIDEO
     */
    int POSITION_4K_VIDEO = 2;

    /**
     * TIME_LAPSE
     */
    int POSITION_TIME_LAPSE = 3;

    /**
     * getSetTextTime
     *
     * @return set text time
     */
    default long getSetTextTime() {
        // All timing getters return 0 by default, so a timer that does not override them cannot be
        // told apart from one whose times are zero.
        return 0;
    }

    /**
     * adjust timer
     */
    default void adjust() {

    }

    /**
     * getResumeToNextSetTextTimeGap
     *
     * @return time gap
     */
    default long getResumeToNextSetTextTimeGap() {
        return 0;
    }

    /**
     * getStartTime
     *
     * @return start time
     */
    default long getStartTime() {
        return 0;
    }

    /**
     * getLastResumeTime
     *
     * @return last resume time
     */
    default long getLastResumeTime() {
        return 0;
    }

    /**
     * getting the last suspension time
     *
     * @return times
     */
    default long getLastPauseTime() {
        return 0;
    }

    /**
     * ValueAnimator
     *
     * @return ValueAnimator
     */
    default ValueAnimator getTwinkleAnimator() {
        // Builds a new, unconfigured ValueAnimator on every call, so two calls never return the
        // same animator and nothing animates unless an implementer overrides this.
        return new ValueAnimator();
    }

    /**
     * End timer Takes effect only for TIME_COUNTDOWN
     */
    default void clear() {

    }

    /**
     * To obtain the start time of the counter, use it
     *
     * @return isCounting or not
     */
    default boolean isCounting() {
        // Defaults to false; only implementations that override this ever report counting.
        return false;
    }

    /**
     * To obtain the start time of the counter, use it
     *
     * @return isStart is true / false
     */
    default boolean isStart() {
        // Defaults to false; only implementations that override this ever report having started.
        return false;
    }

    /**
     * 设置是否隐藏buttons,default : no
     *
     * @param isConflict isConflict
     */
    default void setConflict(boolean isConflict) {

    }

    /**
     * Set the maximum duration, in seconds
     *
     * @param maxDuration maxDuration in millisecond
     */
    default void setMaxDuration(int maxDuration) {

    }

    /**
     * default : POSITION_NORMAL : Standard, centered, decimal in time
     * POSITION_UNDER_WATER : Can only be in the upper right, will not be centered
     * POSITION_4K_VIDEO : Set interval, Standard, centered, decimal in time
     * POSITION_TIME_LAPSE : Set interval, Standard, centered, not decimal in time
     *
     * @param positionType POSITION_NORMAL的值等于0,因此默认传0表示POSITION_NORMAL
     */
    default void setPositionType(int positionType) {

    }

    /**
     * setInterval
     *
     * @param interval interval
     */
    default void setInterval(int interval) {

    }

    /**
     * setIsBlink
     *
     * @param isBlink isBlink or not
     */
    default void setIsBlink(boolean isBlink) {

    }

    /**
     * setRecordIcon
     *
     * @param id id
     */
    void setRecordIconView(int id);

    /**
     * Setting Aligned to the window or logo
     *
     * @param isCenterInWindow isCenterInWindow
     */
    default void setCenterInWindow(boolean isCenterInWindow) {
    }

    /**
     * start
     */
    void start();

    /**
     * startCountDown
     *
     * @param lastResumeTime handle the time elapsed since this last resumption in the case of time-lapse videos
     */
    default void startCountDown(long lastResumeTime) {
    }

    /**
     * syncStart
     *
     * @param cameraRecorderTimer Used to record information
     */
    default void syncStart(RecorderTimerInterface cameraRecorderTimer) {

    }

    /**
     * pause
     */
    void pause();

    /**
     * resume
     */
    void resume();

    /**
     * saveRecordInfo
     * sync to record information
     */
    default void saveRecordInfo() {
    }

    /**
     * ResumeRecordInfo
     * resume record information
     */
    default void resumeRecordInfo() {
    }

    /**
     * isFixedDurationOrTimeLapse
     *
     * @return Whether the mark type is a fixed-time video (self-timer video) or a time-lapse video
     */
    default boolean isFixedDurationOrTimeLapse() {
        // False by default: a timer is neither fixed-duration nor time-lapse unless it overrides
        // this.
        return false;
    }

    /**
     * stop timer
     */
    void stop();

    /**
     * startWithAnimation
     */
    default void startWithAnimation() {

    }

    /**
     * show
     */
    void show();

    /**
     * hide
     */
    void hide();
}
