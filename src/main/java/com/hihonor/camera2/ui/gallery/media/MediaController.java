/*
 * Holds a single process-wide video playback session: file path, surface holder, orientation,
 * status callback and the decode thread. initVideoThread builds a VideoDecodeThread from a
 * VideoInfo without starting it. play starts that thread or wakes it from pause, and pause marks
 * it paused. release stops the thread and clears the session. videoState mirrors the
 * MediaDecodeThread constants for the last requested state. After release, play only logs an error
 * until initVideoThread builds a new thread.
 */
package com.hihonor.camera2.ui.gallery.media;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.gallery.model.VideoInfo;

/**
 * Video control class
 *
 */
public class MediaController {
    private static final String TAG = MediaController.class.getSimpleName();

    private PlayerStatusCallBack playerStatusCallBack;

    private SurfaceHolder surfaceHolder;

    private String filePath;

    //Video rotation Angle
    private int orientation;

    private MediaDecodeThread mVideoDecodeThread;

    /**
     * Starts at -1, the same value as MediaDecodeThread.STOPED, before any thread exists.
     */
    private int videoState = -1;

    private MediaController() {
    }

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MediaController instance;

    /**
     * The synchronized block is entered only while no instance exists, and the inner check keeps
     * two racing callers from both creating one.
     */
    public static MediaController getInstance() {
        if (null == instance) {
            synchronized (MediaController.class) {
                if (null == instance) {
                    instance = new MediaController();
                }
            }
        }
        return instance;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public PlayerStatusCallBack getPlayerStatusCallBack() {
        return this.playerStatusCallBack;
    }

    public void setPlayerStatusCallBack(PlayerStatusCallBack playerStatusCallBack) {
        this.playerStatusCallBack = playerStatusCallBack;
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.surfaceHolder;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public int getVideoState() {
        return this.videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    /**
     * Initialize Video Thread
     *
     * @param surface
     * @param videoInfo
     * @param playerStatusCallBack
     */
    public void initVideoThread(Surface surface, VideoInfo videoInfo, PlayerStatusCallBack playerStatusCallBack) {
        this.playerStatusCallBack = playerStatusCallBack;
        if (videoInfo != null) {
            this.filePath = videoInfo.getFilePath();
            // The thread is only built here, and play starts it.
            this.mVideoDecodeThread = new VideoDecodeThread(surface, videoInfo, playerStatusCallBack);
        } else {
            Logger.e(TAG, "Init video thread fail,value illegal");
        }
    }

    /**
     * pause
     */
    public void pause() {
        // A thread that was never started or has stopped is left alone, but videoState still
        // reports PAUSED.
        if (null != mVideoDecodeThread && mVideoDecodeThread.getThreadState() != MediaDecodeThread.STOPED) {
            this.mVideoDecodeThread.setThreadState(MediaDecodeThread.PAUSED);
        }
        videoState = MediaDecodeThread.PAUSED;
    }

    /**
     * play
     */
    public void play() {
        if (null != this.mVideoDecodeThread) {
            // A new thread reads as STOPED because threadState starts there, so this branch is the
            // first start. RUNNING is set before start so the decode loop does not exit on its
            // first check.
            if (this.mVideoDecodeThread.getThreadState() == MediaDecodeThread.STOPED) {
                this.mVideoDecodeThread.setThreadState(MediaDecodeThread.RUNNING);
                this.mVideoDecodeThread.start();
                videoState = MediaDecodeThread.RUNNING;
            } else if (this.mVideoDecodeThread.getThreadState() == MediaDecodeThread.PAUSED) {
                // resumeThread wakes the thread blocked in onPause. Setting RESUMED lets the pause
                // loop exit and adds the paused span to pauseTime. videoState reports RUNNING in
                // both branches.
                this.mVideoDecodeThread.resumeThread();
                this.mVideoDecodeThread.setThreadState(MediaDecodeThread.RESUMED);
                videoState = MediaDecodeThread.RUNNING;
            } else {
                Logger.e(TAG, "Video runing can't restart.");
            }
        } else {
            Logger.e(TAG, "Media can't play value illegal.");
        }
    }

    /**
     * Release resources
     */
    public void release() {
        if (null != this.mVideoDecodeThread) {
            // The interrupt wakes a thread blocked in onPause, which then stops itself, and
            // stopThread ends the decode loop at its next state check.
            this.mVideoDecodeThread.interrupt();
            this.mVideoDecodeThread.stopThread();
            this.mVideoDecodeThread = null;
        }
        if (null != playerStatusCallBack) {
            // The callback hears end here at once, and the decode thread calls end on its own
            // reference again when its loop finishes.
            this.playerStatusCallBack.end();
        }
        videoState = MediaDecodeThread.STOPED;
        this.filePath = null;
        this.surfaceHolder = null;
        this.playerStatusCallBack = null;
    }
}
