package com.hihonor.camera2.function.livephoto.buffer;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

/**
 * 媒体格式变化回调接口，用于通知输出格式发生变更 当媒体编码器或解码器的格式发生改变时，此接口用于回调通知
 */
public interface MediaFormatChangedCallback {
    /**
     * 输出格式变化回调方法 当媒体编码器或解码器的输出格式发生变化时，此方法将被调用
     *
     * @param format 新的媒体格式 描述编码或解码后的媒体输出参数
     */
    void onOutputFormatChanged(@NonNull MediaFormat format);
}
