/*
 * Base thread for media decoding that carries a shared play state and a pause/resume handshake.
 * Controllers write threadState from another thread. Subclasses poll it in their decode loops,
 * block in onPause while it is PAUSED, and read pauseTime, the total microseconds spent paused.
 */
package com.hihonor.camera2.ui.gallery.media;

import com.hihonor.camera.utils.Logger;

public class MediaDecodeThread extends Thread {

    private static final String TAG = MediaDecodeThread.class.getSimpleName();

    public long onResumeStartTime = 0;
    public long onPauseStartTime = 0;
    public long pauseTime = 0;

    //threadState
    public static final int STOPED = -1;

    public static final int RUNNING = 1;

    public static final int PAUSED = 0;

    public static final int RESUMED = 2;

    /**
     * volatile, so a state written by the controller thread is seen at the decode loop's next
     * check.
     */
    public volatile int threadState = STOPED;

    private final Object lock = new Object();

    /**
     * Latches a resume, so a resumeThread call made before onPause starts waiting is not lost.
     * onPause clears it once consumed.
     */
    private boolean resumeSignaled = false;

    public int getThreadState() {
        return this.threadState;
    }

    public void stopThread() {
        this.threadState = STOPED;
    }

    /**
     * Blocks on lock until resumeThread signals or the thread is interrupted. An interrupt
     * stops the thread and keeps its interrupt status.
     */
    public void onPause() {
        synchronized (lock) {
            try {
                while (!resumeSignaled) {
                    lock.wait();
                }
                resumeSignaled = false;
            } catch (InterruptedException e) {
                Logger.e(TAG, e.getMessage());
                Thread.currentThread().interrupt();
                stopThread();
            }
        }
    }

    public void resumeThread() {
        synchronized (lock) {
            resumeSignaled = true;
            lock.notifyAll();
        }
    }

    public void setThreadState(int playState) {
        if (playState == PAUSED) {
            // Example: pausing at 1,000,000 us and resuming at 3,500,000 us adds 2,500,000 to
            // pauseTime. The sum grows over repeated pauses and is never reset here.
            onPauseStartTime = System.nanoTime() / 1000;
        }
        if (playState == RESUMED) {
            onResumeStartTime = System.nanoTime() / 1000;
            pauseTime += onResumeStartTime - onPauseStartTime;
        }
        this.threadState = playState;
    }
}
