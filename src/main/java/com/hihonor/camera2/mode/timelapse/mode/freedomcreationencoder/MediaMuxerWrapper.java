/*
 * Shares one MP4 MediaMuxerEx among encoders and counts their start and stop calls. The underlying
 * muxer starts only after encoderCount start calls, and is stopped and released when the count
 * drops to zero or below. Every method is synchronized on the wrapper, so track additions, counts
 * and writes from different encoder threads see one consistent state. The constructor applies
 * location, orientation hint and user tag before any track can be added.
 */
package com.hihonor.camera2.mode.timelapse.mode.freedomcreationencoder;

import android.location.Location;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 多媒体混合器包装类，由多个编码器共享，所有编码器都启动后才启动muxer。
 */
public class MediaMuxerWrapper {

    private static final String TAG = "MediaMuxerWrapper";

    private static final String TAG_TYPE_TIME_LAPSE = "TypeTimeLapse";

    /**
     * With the value 2, two separate start calls are needed before the real muxer starts.
     */
    private int encoderCount = 2; // 默认开启编码器数量

    /**
     * Raised by start and lowered by stop. It also decides whether writeSampleData forwards data.
     */
    private int statredCount = 0; // 运行编码器的实例数量

    private boolean isStarted = false; // 是否运行

    private final MediaMuxerEx mediaMuxer;

    public MediaMuxerWrapper(String surffix, Location location, int nSensorOrientation) throws IOException {
        mediaMuxer = new MediaMuxerEx(surffix, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4); // Output the MP4 file
        if (location != null) {
            mediaMuxer.setLocation((float) location.getLatitude(), (float) location.getLongitude());
        }
        // These settings are applied in the constructor, before any addTrack or start call.
        mediaMuxer.setOrientationHint(nSensorOrientation);
        mediaMuxer.setUserTag(TAG_TYPE_TIME_LAPSE);
    }

    /**
     * 编码器通过此方法添加轨道
     * @param format {@link MediaCodec#getOutputFormat()} 编码器返回到该音频或视频格式中。
     * @return 新添加的轨道
     */
    synchronized int addTrack(MediaFormat format) {
        // Tracks can only be added before starting, so a late addTrack fails with
        // IllegalStateException instead of reaching the muxer.
        if (isStarted) {
            throw new IllegalStateException("muxer already started");
        }
        // 调用mediaMuxer添加轨道
        return mediaMuxer.addTrack(format);
    }

    synchronized boolean isStarted() {
        return isStarted;
    }

    /**
     * 编码器启动时调用，所有编码器都启动后才启动muxer。
     * @return 是否已启动
     */
    synchronized boolean start() {
        Log log = Log.begin(TAG, "start");
        statredCount++;
        // Trace: the first call raises the count to 1 and returns false. The second raises it to
        // 2, starts the muxer and returns true. Later calls raise the count past 2 without
        // starting again, but still return true.
        if (statredCount == encoderCount) {
            mediaMuxer.start();
            isStarted = true;
            // Wakes any thread waiting on this wrapper's monitor for the start.
            notifyAll();
            Logger.d(TAG, "MediaMuxer started");
        }
        log.end();
        return isStarted;
    }

    /**
     * 编码器停止时调用，所有编码器都停止后停止并释放muxer。
     */
    synchronized void stop() {
        statredCount--;
        // Trace after two starts: the first stop lowers the count to 1 and does nothing more. The
        // second lowers it to 0, then stops and releases the muxer.
        if (encoderCount > 0 && statredCount <= 0) {
            mediaMuxer.stop();
            mediaMuxer.release(); // 须要释放资源
            isStarted = false;
            Logger.v(TAG, "MediaMuxer stopped");
        }
    }

    /**
     * 将编码数据写入媒体混音器
     * @param trackIndex int
     * @param byteBuf    ByteBuffer
     * @param bufferInfo 缓冲区信息
     */
    synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Writes are forwarded once at least one start has been counted, and dropped after the
        // count returns to zero.
        if (statredCount > 0) {
            mediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }

}
