/*
 * Reads the first audio track of a file with MediaExtractor, decodes it to PCM, re-encodes that
 * PCM to AAC and writes the encoded samples into a shared MediaMuxerWrapper. Decoded chunks pass
 * from the decoder to the encoder through a blocking deque of timestamped PCM buffers. Callers
 * drive the pipeline by alternating enqueueAudioDecoder/dequeueAudioDecoder and
 * enqueueAudioEncoder/dequeueAudioEncoder. The encoder format is built from the source track's
 * sample rate, channel count and bit rate, so the decoder must be set up first. stop drains both
 * codecs with end-of-stream flags, then releases the codecs, extractor, muxer and queue.
 */
package com.hihonor.camera2.mode.timelapse.mode.freedomcreationencoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingDeque;

// 一些参数主要是采样率、通道数、点位率等参考mediaExtractor获得视频的音轨对应的参数并设置编码配置。
public class AudioEncoder {

    private static final String TAG = AudioEncoder.class.getSimpleName();

    // 输出比特率
    private static final int BIT_RATE = 96000;

    // 采样率
    private static final int SAMPLE_RATE = 44100;

    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";

    /**
     * MediaCodec dequeue timeouts are in microseconds, so each dequeue call waits at most 5 ms.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Upper bound in bytes for one encoder input buffer; each queued PCM chunk fills one such
     * buffer.
     */
    private static final int DEFAULT_MAX_INPUT_SIZE = 16384;

    private MediaCodec audioMediaEncoder;

    private MediaCodec audioMediaDecoder;

    private MediaMuxerWrapper muxer;

    private MediaExtractor mediaExtractor;

    private boolean isMuxerStarted;

    private int audioTrackIndex;

    // 缓存
    private MediaCodec.BufferInfo encodeBufferInfo;

    /**
     * Created here as well as in initAudioMediaDecode, so dequeueAudioDecoder and
     * resolveLeftAudioEncode can still read flags and presentationTimeUs when decoder creation
     * failed.
     */
    private MediaCodec.BufferInfo decodeBufferInfo = new MediaCodec.BufferInfo();

    private LinkedBlockingDeque<AudioPcmData> audioPcmDataQueue;

    /**
     * Defaults of 44100 Hz, 2 channels and 96000 bps stay in force when no audio track is found or
     * the track format lacks these keys.
     */
    private Integer sampleRate = SAMPLE_RATE;

    private Integer channelNum = 2;

    private Integer bitRate = BIT_RATE;

    // 音频文件解码数据的时间戳
    private volatile long decodePresentTime;

    /**
     * Lock for writes of decodePresentTime in enqueueAudioDecoder and reads in
     * getAudioDecodePresentTime.
     */
    private final Object syncDecodePresentTime = new Object();

    /**
     * Set once the extractor returns no more sample data; it ends the loop in
     * resolveLeftAudioDecode and skips its extra end-of-stream input.
     */
    private volatile boolean isDecodeFinished;

    public AudioEncoder(MediaMuxerWrapper muxer, String saveAudioPath) {
        this.muxer = muxer;
        isMuxerStarted = false;
        isDecodeFinished = false;
        decodePresentTime = 0;
        audioPcmDataQueue = new LinkedBlockingDeque<>();
        // The decoder must be set up before the encoder, because setting it up copies the track's
        // sample rate, channels and bit rate into the fields the encoder format uses.
        initAudioMediaDecode(saveAudioPath);
        initAudioMediaEncode();
    }

    /**
     * Returns null instead of blocking when the queue is empty; the isEmpty check keeps take()
     * from waiting for data that may never come.
     */
    private AudioPcmData getAudioPcmData() {
        Logger.d(TAG, "getAudioPcmData: " + audioPcmDataQueue.size());
        if (audioPcmDataQueue.isEmpty()) {
            return null;
        }
        try {
            return audioPcmDataQueue.take();
        } catch (InterruptedException e) {
            Logger.e(TAG, "get audio pcm data error: " + e);
            return null;
        }
    }

    /**
     * Only the first track whose MIME starts with "audio" is selected. If the file has no such
     * track or setDataSource throws, the decoder stays null and every decoder method returns
     * early.
     */
    private void initAudioMediaDecode(String saveAudioPath) {
        Logger.d(TAG, "initMediaDecode: " + saveAudioPath);
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(saveAudioPath);
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio")) {
                    mediaExtractor.selectTrack(i);
                    Logger.d(TAG, "select audio track, format: " + format);
                    if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                    if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        channelNum = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                    if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                    } else {
                        bitRate = BIT_RATE;
                    }
                    audioMediaDecoder = MediaCodec.createDecoderByType(mime);
                    audioMediaDecoder.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (IOException e) {
            String errorMsg = CameraUtil.getExceptionMessage(e);
            Logger.e(TAG, "initAudioMediaDecode has an exception: " + errorMsg);
        }

        if (audioMediaDecoder == null) {
            Logger.e(TAG, "create mediaDecode failed");
            return;
        }
        audioMediaDecoder.start();
        decodeBufferInfo = new MediaCodec.BufferInfo();
        Logger.d(TAG, "initMediaDecode end.");
    }

    /**
     * Builds an AAC-LC format from the copied track values. For example, a 48000 Hz mono source
     * yields a 48000 Hz, 1-channel encoder at the source bit rate. If creation fails the encoder
     * stays null and the encoder methods become no-ops.
     */
    private void initAudioMediaEncode() {
        try {
            Logger.d(TAG, "initAudioMediaEncode");
            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, sampleRate, channelNum);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, DEFAULT_MAX_INPUT_SIZE);
            audioMediaEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            audioMediaEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            String errorMsg = CameraUtil.getExceptionMessage(e);
            Logger.d(TAG, "initAudioMediaEncode has an exception: " + errorMsg);
        }

        if (audioMediaEncoder == null) {
            Logger.e(TAG, "create mediaEncode failed");
            return;
        }
        audioMediaEncoder.start();
        encodeBufferInfo = new MediaCodec.BufferInfo();
        Logger.d(TAG, "initAudioMediaEncode end.");
    }

    /**
     * The deque is unbounded, so put does not wait for space. An interrupt is only logged, and
     * that chunk is lost.
     */
    private void putAudioPcmData(long presentTime, byte[] pcmData) {
        try {
            AudioPcmData audioPcmData = new AudioPcmData(presentTime, pcmData);
            audioPcmDataQueue.put(audioPcmData);
            Logger.d(TAG, "putAudioPcmData length: " + audioPcmDataQueue.size() + ", data size: " + pcmData.length);
        } catch (InterruptedException e) {
            Logger.e(TAG, "put audio pcm data error: " + e);
        }
    }

    /**
     * Feeds and drains the decoder until the next sample time passes maxTimeStamp or the source
     * ends. For example, with maxTimeStamp 10000000 µs the loop stops once decodePresentTime
     * reaches a value above 10000000.
     */
    private void resolveLeftAudioDecode(long maxTimeStamp) {
        if (audioMediaDecoder == null) {
            return;
        }
        while (decodePresentTime <= maxTimeStamp && !isDecodeFinished) {
            enqueueAudioDecoder();
            dequeueAudioDecoder();
        }

        try {
            // When the source did not end on its own, an empty input buffer flagged end-of-stream
            // is queued at the current sample time. This makes the decoder emit its remaining
            // output.
            if (!isDecodeFinished) {
                int inputIndex = audioMediaDecoder.dequeueInputBuffer(TIMEOUT);
                Logger.d(TAG, "resolveLeftAudioDecode inputIndex: " + inputIndex + ", decodePresentTime: " + decodePresentTime);
                if (inputIndex < 0) {
                    Logger.e(TAG, "resolveLeftAudioDecode dequeueInputBuffer error.");
                    return;
                }
                audioMediaDecoder.queueInputBuffer(inputIndex, 0, 0, decodePresentTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }

            // Pulls decoder output until the returned flags carry end-of-stream, so every decoded
            // chunk is in the PCM queue before encoding is flushed.
            while (true) {
                int flag = dequeueAudioDecoder();
                if ((flag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger.d(TAG, "dequeueAudioDecoder receive EOS");
                    break;
                }
                Logger.d(TAG, "dequeueAudioDecoder does not receive EOS");
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "resolveLeftAudioDecode occurs error: " + e);
        }
    }

    // 由存有pcm数据的队列中编码，写入muxer
    private void resolveLeftAudioEncode() {
        // Each pass pushes at most one queued chunk and pulls at most one encoded output,
        // repeating until the queue is empty.
        while (!audioPcmDataQueue.isEmpty()) {
            enqueueAudioEncoder();
            dequeueAudioEncoder();
        }

        try {
            // The end-of-stream input is stamped with the presentation time of the last buffer the
            // decoder returned.
            int inputIndex = audioMediaEncoder.dequeueInputBuffer(TIMEOUT);
            Logger.d(TAG, "resolveLeftAudioEncode inputIndex: " + inputIndex + ", encodePresentTime: " + decodeBufferInfo.presentationTimeUs);
            if (inputIndex < 0) {
                Logger.e(TAG, "resolveLeftAudioEncode dequeueInputBuffer error.");
                return;
            }
            audioMediaEncoder.queueInputBuffer(inputIndex, 0, 0, decodeBufferInfo.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // Keeps writing encoder output to the muxer until the encoder reports end-of-stream.
            while (true) {
                int flag = dequeueAudioEncoder();
                if ((flag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger.d(TAG, "dequeueAudioEncoder receive EOS");
                    break;
                }
                Logger.d(TAG, "dequeueAudioEncoder does not receive EOS");
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            Logger.e(TAG, "resolveLeftAudioEncode occurs error: " + exception);
        }
    }

    // 从音频解码器获取pcm数据写入到缓存中
    public int dequeueAudioDecoder() {
        // Copies decodeBufferInfo.size bytes of PCM out of the codec-owned buffer into a new array
        // and queues it with its timestamp. A negative index, such as a timeout, queues nothing.
        // The returned value is decodeBufferInfo.flags, which the drain loop tests for
        // end-of-stream.
        if (audioMediaDecoder != null) {
            try {
                ByteBuffer[] outputBuffers = audioMediaDecoder.getOutputBuffers();
                int outputIndex = audioMediaDecoder.dequeueOutputBuffer(decodeBufferInfo, TIMEOUT);
                Logger.d(TAG, "dequeueAudioDecoder outputIndex: " + outputIndex);
                if (outputIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex]; // 从输出缓冲区获得PCM数据
                    byte[] outData = new byte[decodeBufferInfo.size];
                    outputBuffer.get(outData); // 复制输出缓冲区数据
                    outputBuffer.clear();
                    // 存入queue中，用于后续的音频编码
                    putAudioPcmData(decodeBufferInfo.presentationTimeUs, outData);
                    // The buffer is handed back only after the copy, since the codec reuses it for
                    // later output.
                    audioMediaDecoder.releaseOutputBuffer(outputIndex, false);
                } else {
                    Logger.pass();
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                Logger.e(TAG, "dequeueAudioDecoder occurs error: " + e);
            }
        }
        return decodeBufferInfo.flags;
    }

    // 从音频编码器中获取aac硬编之后的编码数据, 写入到muxer中
    public int dequeueAudioEncoder() {
        // On a format change, adds the audio track and counts one muxer start. The wrapper starts
        // the real muxer only after both of its expected start calls. A data index writes the
        // encoded bytes and releases the buffer. Returns encodeBufferInfo.flags for end-of-stream
        // checks.
        if (audioMediaEncoder != null) {
            try {
                ByteBuffer[] outputBuffers = audioMediaEncoder.getOutputBuffers();
                int outputIndex = audioMediaEncoder.dequeueOutputBuffer(encodeBufferInfo, TIMEOUT);
                Logger.d(TAG, "dequeueAudioEncoder outputIndex: " + outputIndex);
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = audioMediaEncoder.getOutputFormat();
                    Logger.d(TAG, "dequeueAudioEncoder encoder format changed: " + newFormat);
                    if (muxer == null) {
                        return encodeBufferInfo.flags;
                    }
                    if (isMuxerStarted) {
                        audioMediaEncoder.releaseOutputBuffer(outputIndex, false);
                    }
                    // Must come before the muxer starts. If the wrapper has already started, it
                    // throws IllegalStateException, which the catch below only logs.
                    audioTrackIndex = muxer.addTrack(newFormat);
                    Logger.d(TAG, "add track audio: " + audioTrackIndex);
                    muxer.start();
                    isMuxerStarted = true;
                } else if (outputIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                    int writeSize = encodeBufferInfo.size;
                    // Position and limit restrict the buffer to offset..offset+size, so the muxer
                    // writes only the valid encoded bytes.
                    outputBuffer.position(encodeBufferInfo.offset);
                    outputBuffer.limit(encodeBufferInfo.offset + writeSize);
                    Logger.d(TAG, "dequeueAudioEncoder writeSampleData size: " + writeSize + ", flag:" + encodeBufferInfo.flags);
                    if (muxer != null) {
                        muxer.writeSampleData(audioTrackIndex, outputBuffer, encodeBufferInfo);
                    }
                    audioMediaEncoder.releaseOutputBuffer(outputIndex, false);
                } else {
                    Logger.pass();
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                Logger.e(TAG, "dequeueAudioEncoder occurs error: " + e);
            }
        }
        return encodeBufferInfo.flags;
    }

    // 把从输入流文件读入到的数据放入到音频解码器中的输入缓冲区
    public void enqueueAudioDecoder() {
        if (audioMediaDecoder == null) {
            return;
        }

        try {
            ByteBuffer[] inputBuffers = audioMediaDecoder.getInputBuffers();
            int inputIndex = audioMediaDecoder.dequeueInputBuffer(TIMEOUT);
            Logger.d(TAG, "enqueueAudioDecoder inputIndex:" + inputIndex);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                inputBuffer.clear();
                int sampleSize = mediaExtractor.readSampleData(inputBuffer, 0);
                if (sampleSize <= 0) {
                    audioMediaDecoder.queueInputBuffer(inputIndex, 0, 0, decodePresentTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    isDecodeFinished = true;
                    Logger.d(TAG, "enqueueAudioDecoder sampleSize <= 0");
                } else {
                    // decodePresentTime为前一次解码的时间戳
                    audioMediaDecoder.queueInputBuffer(inputIndex, 0, sampleSize, decodePresentTime, 0);
                    Logger.d(TAG, "enqueueAudioDecoder decodePresentTime: " + decodePresentTime);
                    // 移到下一个样本
                    mediaExtractor.advance();
                    synchronized (syncDecodePresentTime) {
                        decodePresentTime = mediaExtractor.getSampleTime();
                    }
                }
            } else {
                Logger.pass();
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "enqueueAudioDecoder occurs error: " + e);
        }
    }

    // 把之前音频解码并存入队列中所获取有分段数据集的数据放入到音频encoder中
    public void enqueueAudioEncoder() {
        if (audioMediaEncoder == null) {
            return;
        }

        try {
            ByteBuffer[] inputBuffers = audioMediaEncoder.getInputBuffers();
            int inputIndex = audioMediaEncoder.dequeueInputBuffer(TIMEOUT);
            Logger.d(TAG, "enqueueAudioEncoder inputIndex: " + inputIndex);
            if (inputIndex >= 0) {
                AudioPcmData audioPcmData = getAudioPcmData();
                if (audioPcmData == null) {
                    return;
                }
                byte[] pcmData = audioPcmData.pcmData;
                long encodePresentTime = audioPcmData.presentTime;
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                // Clearing and then limiting to the chunk length makes the buffer hold exactly
                // this chunk, starting at offset 0.
                inputBuffer.clear();
                inputBuffer.limit(pcmData.length);
                inputBuffer.put(pcmData);
                audioMediaEncoder.queueInputBuffer(inputIndex, 0, pcmData.length, encodePresentTime, 0);
                Logger.d(TAG, "enqueueAudioEncoder encodePresentTime: " + encodePresentTime);
            } else {
                Logger.pass();
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "enqueueAudioEncoder occurs error: " + e);
        }
    }

    /**
     * Returns the timestamp of the next sample to be decoded, or -1 once the extractor has no more
     * samples.
     */
    public long getAudioDecodePresentTime() {
        long presentTime;
        synchronized (syncDecodePresentTime) {
            presentTime = decodePresentTime;
        }
        return presentTime;
    }

    public boolean isAudioPcmQueueEmpty() {
        return audioPcmDataQueue.isEmpty();
    }

    public boolean isDecodeFinished() {
        return isDecodeFinished;
    }

    public boolean isMuxerStarted() {
        return isMuxerStarted;
    }

    /**
     * A maxTimeStamp of 0 or less skips the drain and only releases resources. Otherwise decoding
     * is drained before encoding, so all PCM up to maxTimeStamp reaches the queue before the
     * encoder gets end-of-stream.
     */
    public void stop(long maxTimeStamp) {
        Logger.d(TAG, "stop audio encoder, maxTimeStamp: " + maxTimeStamp);

        // 重点：解析音频编码，没有编码完毕的数据，音频输入流未编码完毕的数据也要写入muxer中！！！
        if (maxTimeStamp > 0) {
            resolveLeftAudioDecode(maxTimeStamp);
            resolveLeftAudioEncode();
        }

        if (audioMediaDecoder != null) {
            audioMediaDecoder.stop();
            audioMediaDecoder.release();
            audioMediaDecoder = null;
        }

        if (audioMediaEncoder != null) {
            audioMediaEncoder.stop();
            audioMediaEncoder.release();
            audioMediaEncoder = null;
        }

        if (mediaExtractor != null) {
            mediaExtractor.release();
            mediaExtractor = null;
        }

        // The wrapper's stop lowers its start count and stops the real muxer only when that count
        // reaches zero. The reference is dropped only when the wrapper reported itself started.
        if (muxer != null && muxer.isStarted()) {
            muxer.stop();
            muxer = null;
        }

        if (audioPcmDataQueue != null) {
            audioPcmDataQueue.clear();
            audioPcmDataQueue = null;
        }
    }

    // 内部数据类
    private static class AudioPcmData {

        /**
         * Presentation time in microseconds, taken from the decoder output buffer that produced
         * this chunk.
         */
        long presentTime;

        byte[] pcmData;

        AudioPcmData(long presentTime, byte[] pcmData) {
            this.presentTime = presentTime;
            this.pcmData = pcmData;
        }
    }

}
