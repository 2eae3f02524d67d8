package com.hihonor.camera2.ui.gallery.uitls;

import android.os.SystemClock;

import com.hihonor.camera2.ui.gallery.model.VideoInfo;

/**
 * Paces the frames of a playing video: each sample is held back until its time in the playback
 * has come. A slow-motion video recorded at the original rate and played at the fixed rate is
 * stretched by their ratio inside its slow range (120 fps played at 30 is four times slower
 * there) and runs in real time outside it. Time spent paused shifts the playback later.
 */
public class SpeedManager {
    private VideoInfo videoInfo;
    private int fixedPlaybackRate;
    private int originalPlaybackRate;
    private long startUs = -1;

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setFixedPlaybackRate(int fixedPlaybackRate) {
        this.fixedPlaybackRate = fixedPlaybackRate;
    }

    public void setOriginalPlaybackRate(int originalPlaybackRate) {
        this.originalPlaybackRate = originalPlaybackRate;
    }

    /**
     * Waits until the sample at sampleTimeUs (its presentation time) is due, pauseTimeUs being the
     * total time the playback has been paused. The first sample is due at once.
     */
    public void preRender(long sampleTimeUs, long pauseTimeUs) {
        if (sampleTimeUs < 0) {
            return;
        }
        long playbackUs = getPlaybackTimeUs(sampleTimeUs);
        long nowUs = SystemClock.elapsedRealtimeNanos() / 1000;
        if (startUs < 0) {
            startUs = nowUs - playbackUs - pauseTimeUs;
        }
        long waitUs = startUs + playbackUs + pauseTimeUs - nowUs;
        if (waitUs > 0) {
            SystemClock.sleep(waitUs / 1000);
        }
    }

    /**
     * Where the sample falls in the playback, in microseconds: its own time, stretched inside the
     * slow range of a slow-motion video.
     */
    long getPlaybackTimeUs(long sampleTimeUs) {
        if (videoInfo == null || !videoInfo.isSlowVideo() || videoInfo.getSlowMotion() == null
                || fixedPlaybackRate <= 0 || originalPlaybackRate <= fixedPlaybackRate) {
            return sampleTimeUs;
        }
        double factor = (double) originalPlaybackRate / fixedPlaybackRate;
        long slowStartUs = videoInfo.getSlowMotion().getStartNs() / 1000;
        long slowEndUs = videoInfo.getSlowMotion().getEndNs() / 1000;
        if (sampleTimeUs <= slowStartUs) {
            return sampleTimeUs;
        }
        if (sampleTimeUs <= slowEndUs) {
            return slowStartUs + (long) ((sampleTimeUs - slowStartUs) * factor);
        }
        return slowStartUs + (long) ((slowEndUs - slowStartUs) * factor) + (sampleTimeUs - slowEndUs);
    }
}
