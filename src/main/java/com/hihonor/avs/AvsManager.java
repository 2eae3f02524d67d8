/*
 * Static bridge to the native library loaded below, covering audio setup, playback speed control
 * and presentation timestamps for video and audio frames; the class holds no Java state of its
 * own.
 */
package com.hihonor.avs;

public class AvsManager {
    static {
        // Runs once, when the class is first initialized; if the library cannot be loaded,
        // initialization fails and none of the native methods can be called.
        System.loadLibrary("avsalgo-lib");
    }

    // 音频配置
    public static native void configAudio(int channels, int sampleRate, int sampleFormat);
    // 设置速率
    public static native void changeSpeed(float speed);
    // 开始
    public static native void start();
    // 暂停
    public static native void pause();
    // 恢复
    public static native void resume();
    // 停止
    public static native void stopRecording();
    // 获取当前倍速
    public static native float getSpeedRatio();
    // 获取视频帧PTS
    public static native long getVideoPts(long curTimeMs, float speedRatio);
    // 计算音频偏移
    public static native void calculateAudioOffset(long basePts, float speedRatio);
    // 获取音频帧PTS
    public static native long getAudioPts(int bufferFillMs);
}
