/*
 * A process-wide singleton that plays a looping background music track alongside recording and
 * reports the recording time limit it implies. init must be called first: it stores the track
 * path, its length in ms, the environment and whether volume keys should be blocked, then prepares
 * a MediaPlayer. play, pause, stop and release each update the shared
 * "freedom_creation_music_playing" preference. When blocking is enabled, they also block or
 * restore the volume keys through the environment's UI service. All player access is synchronized
 * on the instance.
 */
package com.hihonor.camera2.utils;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

import java.io.IOException;
import java.util.Arrays;

public class MediaPlayHelper {
    private static final String TAG = "MediaPlayHelper";
    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile MediaPlayHelper instance;
    private MediaPlayer mediaPlayer;
    private String musicPath;
    private long musicDuration;
    private FunctionEnvironmentInterface functionEnvironmentInterface;
    /**
     * When true, play blocks the volume up and down keys, and pause, stop and release clear the
     * block.
     */
    private boolean autoSetVolumeBypassed;

    //单位ms
    private static final int MS_1000 = 1000;

    private MediaPlayHelper() {
    }

    /**
     * 同步单例
     */
    public static MediaPlayHelper getInstance() {
        if (instance == null) {
            synchronized (MediaPlayHelper.class) {
                if (instance == null) {
                    instance = new MediaPlayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取最大录制时间(单位s)
     */
    public int getMaxRecordingDuration() {
        // The speed factor is stored as a string preference with default "1" and scales the cap; a
        // stored "0.5" halves it.
        float recordingDuration = SecurityUtil.floatValueOf(PreferencesUtil
                .readString("persist_on_awhile",
                        "freedom_creation_speed",
                        "1"));
        // While music plays, the limit is also bounded by the track length in seconds. Example: a
        // 200 s track in normal mode at speed 2 gives min(200, 300) * 2 = 400.
        if (isPlaying()) {
            int maxRecordingTime = 300;
            String logPrefix = "getMaxRecordingDuration: ";
            if (PreferencesUtil.isFreedomSlowCreation()) {
                maxRecordingTime = 120;
                logPrefix = "getMaxRecordingDuration slow: ";
            }
            Log.d(TAG, logPrefix + "isPlaying = " + Math.min(
                    MediaPlayHelper.getInstance().getMusicDuration(), maxRecordingTime) * recordingDuration);
            return (int) (Math.min(
                    MediaPlayHelper.getInstance().getMusicDuration(), maxRecordingTime) * recordingDuration);
        }
        // Without music only the mode cap applies: 300 s, or 120 s in slow creation mode, times
        // the speed factor, truncated to int.
        int maxRecordingTime = 300;
        String logPrefix = "getMaxRecordingDuration: ";
        if (PreferencesUtil.isFreedomSlowCreation()) {
            maxRecordingTime = 120;
            logPrefix = "getMaxRecordingDuration slow: ";
        }
        Log.d(TAG, logPrefix + "= " + maxRecordingTime * recordingDuration);
        return (int) (maxRecordingTime * recordingDuration);
    }

    /**
     * 获取背景音乐时长(单位s)
     */
    public int getMusicDuration() {
        // Converts the stored millisecond length to whole seconds by integer division, so 185900
        // ms gives 185.
        return (int) musicDuration / MS_1000;
    }

    public String getMusicPath() {
        Log.d(TAG,"getMusicPath: " + musicPath);
        return musicPath;
    }

    /**
     * 初始化音乐参数
     *
     * @param path             音乐播放地址
     * @param longTime         音乐长度(单位ms)
     * @param environment      function类环境接口
     * @param autoSetVolumeKey 是否自动屏蔽音量键
     */
    public synchronized void init(String path, FunctionEnvironmentInterface environment, long longTime,
                                  boolean autoSetVolumeKey) {
        Log.d(TAG,"init: " + path);
        musicPath = path;
        musicDuration = longTime;
        functionEnvironmentInterface = environment;
        autoSetVolumeBypassed = autoSetVolumeKey;
        // The player is reused across calls; release sets it to null so the next init builds a
        // fresh one.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // setDataSource only works on an idle player, so a second init on a player that
            // already has a source fails with IllegalStateException unless reset runs first. The
            // failure is logged and the player keeps its previous state.
            mediaPlayer.setDataSource(musicPath);
            mediaPlayer.prepare();
            // Looping keeps the music going for recordings longer than the track.
            mediaPlayer.setLooping(true);
        } catch (IOException e) {
            Log.e(TAG, "init: IOException" + CameraUtil.getExceptionMessage(e));
        } catch (IllegalStateException e) {
            Log.e(TAG, "init: IllegalStateException" + CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * 初始化音乐参数
     *
     * @param path        音乐播放地址
     * @param longTime    音乐长度(单位ms)
     * @param environment function类环境接口
     */
    public synchronized void init(String path, FunctionEnvironmentInterface environment, long longTime) {
        init(path, environment, longTime, true);
    }

    /**
     * Returns false when no player exists rather than creating one.
     */
    public synchronized boolean isPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Log.d(TAG,"isPlaying: true");
            return true;
        }
        return false;
    }

    /**
     * 暂停
     */
    public synchronized void pause() {
        try {
            // Only a playing player is paused, so repeated calls neither rewrite the preference
            // nor touch the keys.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                PreferencesUtil.writeString("persist_on_awhile",
                        "freedom_creation_music_playing",
                        "false");
                if (null != functionEnvironmentInterface && autoSetVolumeBypassed) {
                    functionEnvironmentInterface.getUiService().setBypassedKeys(null);
                }
                Log.d(TAG,"pause: ");
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "pause: IllegalStateException " + CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * 播放
     */
    public synchronized void play(float speed) {
        try {
            if (null != mediaPlayer) {
                // The speed is applied before start so playback matches the recording speed. An
                // unsupported speed throws IllegalArgumentException, which is logged, and start,
                // the preference write and the key block are all skipped.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                mediaPlayer.start();
                PreferencesUtil.writeString("persist_on_awhile",
                        "freedom_creation_music_playing",
                        "true");
                Log.d(TAG,"start: ");
                //屏蔽音量键
                if (null != functionEnvironmentInterface && autoSetVolumeBypassed) {
                    functionEnvironmentInterface.getUiService()
                            .setBypassedKeys(Arrays.asList(KeyEvent.KEYCODE_VOLUME_DOWN,
                                    KeyEvent.KEYCODE_VOLUME_UP));
                }
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "play: IllegalStateException " + CameraUtil.getExceptionMessage(e));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "play: IllegalArgumentException " + CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * 释放
     */
    public synchronized void release() {
        if (null != mediaPlayer) {
            // pause runs first so the volume key block and the playing flag are cleared before the
            // player is freed. The nested synchronized call is allowed because the monitor is
            // reentrant.
            pause();
            mediaPlayer.release();
            PreferencesUtil.writeString("persist_on_awhile",
                    "freedom_creation_music_playing",
                    "false");
            if (null != functionEnvironmentInterface && autoSetVolumeBypassed) {
                functionEnvironmentInterface.getUiService().setBypassedKeys(null);
            }
            // Nulling both fields makes every later player call a no-op until init runs again.
            mediaPlayer = null;
            functionEnvironmentInterface = null;
            Log.d(TAG,"release: ");
        }
    }

    public synchronized void reset() {
        if (null != mediaPlayer) {
            Log.d(TAG,"reset: ");
            // reset returns the player to idle so init can set a new data source while keeping the
            // same player object.
            mediaPlayer.reset();
        }
    }

    /**
     * 播放停止后，拖动至起点
     */
    public synchronized void seekToBegin() {
        if (null != mediaPlayer) {
            try {
                // Used after playback stops so the next play starts the track from its beginning.
                mediaPlayer.seekTo(0);
                Log.d(TAG,"seekToBegin: zero");
            } catch (IllegalStateException e) {
                Log.e(TAG, "seekToBegin: " + CameraUtil.getExceptionMessage(e));
            }
        }
    }

    /**
     * 停止
     */
    public synchronized void stop() {
        // Does nothing while paused or idle. After stop, a MediaPlayer must be prepared again, as
        // init does, before it can start.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                Log.d(TAG,"stop: ");
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop: " + CameraUtil.getExceptionMessage(e));
            }
            PreferencesUtil.writeString("persist_on_awhile",
                    "freedom_creation_music_playing",
                    "false");
            //恢复音量键
            if (null != functionEnvironmentInterface && autoSetVolumeBypassed) {
                functionEnvironmentInterface.getUiService().setBypassedKeys(null);
            }
        }
    }
}
