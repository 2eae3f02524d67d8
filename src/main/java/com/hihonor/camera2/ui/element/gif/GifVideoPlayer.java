/*
 * Plays a video file in a GifVideoView. The path is held in a static field shared by all
 * instances, so setVideoPath must be called before start. start returns quietly when the view is
 * null, the path is empty, or the file is missing. Otherwise it attaches
 * MyPlayerOnPreparedListener, sets the file URI, installs an error listener and starts playback,
 * and stop halts playback.
 */
package com.hihonor.camera2.ui.element.gif;

import android.net.Uri;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.recordingview.GifVideoView;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.StringUtil;

/**
 * Plays the GIF preview video.
 */
public class GifVideoPlayer {
    private static final String TAG = GifVideoPlayer.class.getSimpleName();

    private GifVideoView videoView;
    /**
     * Static, so a path set through any instance or the class applies to every player.
     */
    private static String videoPath;

    /**
     * gif video player
     *
     * @param videoView video view
     */
    public GifVideoPlayer(GifVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * get video path
     *
     * @return path
     */
    public static String getVideoPath() {
        return videoPath;
    }

    /**
     * video path
     *
     * @param videoPath path
     */
    public static void setVideoPath(String videoPath) {
        GifVideoPlayer.videoPath = videoPath;
    }

    /** Start play video. */
    public void start() {
        if (videoView == null || StringUtil.isEmptyString(getVideoPath())) {
            return;
        }
        Logger.d(TAG, "set OnPreparedListener");
        // Set before the URI, so the listener is already in place when preparation completes.
        videoView.setOnPreparedListener(new MyPlayerOnPreparedListener());
        Logger.d(TAG, "set videoUri");
        ExternalStorageFile videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            Logger.e(TAG, "video file does not exists!");
            return;
        }
        Uri videoUri = Uri.fromFile(videoFile);
        if (videoUri == null) {
            Logger.w(TAG, "video uri is null!");
            return;
        }

        // set video play resource
        videoView.setVideoURI(videoUri);
        videoView.setOnErrorListener((mp, arg1, arg2) -> {
            Logger.e(TAG, "Playing occered an ERROR!");
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
        Logger.d(TAG, "video view start");
        // start play
        videoView.start();
    }

    /** Stop play video. */
    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
