/*
 * Typed DataMap keys for the parameters and callbacks passed when a mode plugin records. Each key
 * ties a string name to its value type; RecordType picks video or GIF, and OnGifResultCallback
 * delivers the GIF result.
 */
package com.hihonor.camera.pluginsdk.constant;

import android.graphics.Bitmap;

import data.DataMap;

import java.util.List;

/**
 * 模式插件录制时所需的参数的key
 */
public final class EpRecordData {
    /**
     * Value is a RecordType, picking video or GIF recording.
     */
    public static final DataMap.Key<RecordType> recordType = new DataMap.Key<>("record_type");
    /**
     * Path string for the recorded output.
     */
    public static final DataMap.Key<String> savePath = new DataMap.Key<>("save_path");
    public static final DataMap.Key<Integer> orientation = new DataMap.Key<>("orientation");
    /**
     * Runnable run when recording starts.
     */
    public static final DataMap.Key<Runnable> startCallback = new DataMap.Key<>("start_callback");
    /**
     * Runnable run when recording stops.
     */
    public static final DataMap.Key<Runnable> stopCallback = new DataMap.Key<>("stop_callback");
    /**
     * These two Runnables report failure or success of generating the output.
     */
    public static final DataMap.Key<Runnable> generateFailCallback = new DataMap.Key<>("generate_fail_callback");
    public static final DataMap.Key<Runnable> generateSuccessCallback = new DataMap.Key<>("generate_success_callback");
    /**
     * Receives the GIF frames as Bitmaps together with the file path.
     */
    public static final DataMap.Key<OnGifResultCallback> gifResultCallback = new DataMap.Key<>("gif_result_callback");

    /**
     * 录制的类型，包括视频和gif
     */
    public enum RecordType {
        /**
         * 视频
         */
        VIDEO,
        /**
         * 动图
         */
        GIF
    }

    /**
     * 录制gif时返回的回调
     */
    public interface OnGifResultCallback {
        /**
         * gif生成结束时调用
         *
         * @param gifs     gif列表
         * @param filePath 文件路径
         */
        void onGifResult(List<Bitmap> gifs, String filePath);
    }
}
