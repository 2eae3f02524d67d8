/*
 * Wraps an encoder built with MediaCodec and feeds its encoded output into a BufferPool, where
 * consumers pull it by tag, either blocking or by callback. Subclasses supply createCodec,
 * configureCodec, resumeFromHangUp and onStopRequested. The base class drives a state machine
 * under lock: IDLE, CONFIGURED, RUNNING, HANG_UP, STOPPED. The codec callback copies each output
 * frame into a pooled MediaBuffer and attaches input info from the oldest entry in pendingBuffers.
 * A delayed stop waits 1400 ms on a lazily created HandlerThread, and a start that comes before
 * then cancels it.
 */
package com.hihonor.camera2.function.livephoto.buffer.provider.impl;

import mediabuffer.BufferPool;
import mediabuffer.MediaBuffer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.function.livephoto.buffer.BufferAvailableCallback;
import com.hihonor.camera2.function.livephoto.buffer.MediaFormatChangedCallback;
import com.hihonor.camera2.function.livephoto.buffer.provider.EncodeBufferProvider;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 抽象编码缓冲区提供者，用于管理编码过程中的缓冲区
 * 提供编码器的创建和配置管理，支持持久化输入Surface和缓冲区池化
 */
public abstract class AbstractEncodeBufferProvider implements EncodeBufferProvider {
    /**
     * 默认索引值
     */
    public static final int DEFAULT_INDEX = 0;

    private static final String TAG = "AbstractEncodeBufferProvider";
    
    /**
     * 保护编码器状态和资源的对象锁
     */
    protected final Object lock = new Object();
    
    /**
     * 线程内Handler，用于延迟停止编码器等异步操作
     */
    protected Handler handler;
    
    /**
     * 编码器参数配置，停止后重新配置编码器时使用
     */
    protected MediaFormat configFormat;
    
    /**
     * 编码器实例，负责数据的编码处理
     */
    protected MediaCodec codec;
    
    /**
     * 编码器运行状态，例如是在运行还是停止
     */
    protected State state = State.IDLE;
    
    /**
     * 持久化输入Surface，用于接收编码器的输入
     */
    protected Surface persistInputSurface;
    
    /**
     * 当前输出媒体格式，包含编码输出的相关信息
     */
    protected MediaFormat outputFormat;
    
    /**
     * 输出帧计数，记录当前处理的帧编号
     */
    private long frameIndex;
    
    /**
     * 待处理的缓冲区列表，其信息会复制到对应的编码输出缓冲区
     */
    protected List<MediaBuffer> pendingBuffers = Collections.synchronizedList(new ArrayList<>());
    
    /**
     * 媒体格式变化回调，用于通知输出格式的变化
     */
    protected List<MediaFormatChangedCallback> formatCallbacks = Collections.synchronizedList(new ArrayList<>());
    
    /**
     * 缓冲区池，用于管理编码缓冲区的复用
     */
    protected BufferPool bufferPool;
    
    /**
     * 异步停止编码器任务，用于处理延迟停止操作
     */
    private Runnable pendingStopTask;
    
    /**
     * 编码器回调，用于接收编码器的输入缓冲区和输出缓冲区可用事件
     */
    protected final MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
            // The base hook is empty, so input buffers go nowhere unless a subclass overrides
            // onEncodeInputBufferAvailable.
            onEncodeInputBufferAvailable(mediaCodec, index);
        }

        @Override
        public void onOutputBufferAvailable(
                @NonNull MediaCodec mediaCodec, int index, @NonNull MediaCodec.BufferInfo info) {
            onEncodeOutputBufferAvailable(mediaCodec, index, info);
        }

        @Override
        public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
            // Errors are only logged here, so state keeps whatever value it had before the error.
            Logger.e(TAG, "mediacodec onError", e);
        }
        
        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {
            Logger.d(getClass().getSimpleName(), "onOutputFormatChanged:" + mediaFormat);
            // Locks the same list that getOutputMediaFormat locks, so a callback registering at
            // the same time is either notified here or finds outputFormat already set.
            synchronized (formatCallbacks) {
                outputFormat = mediaFormat;
                for (MediaFormatChangedCallback formatCallback : formatCallbacks) {
                    formatCallback.onOutputFormatChanged(mediaFormat);
                }
                // Each waiting callback is notified once; a later format change only updates
                // outputFormat.
                formatCallbacks.clear();
            }
        }
    };
    
    /**
     * prepare moves to CONFIGURED, startEncoder to RUNNING, and a delayed stop to HANG_UP.
     * stopEncoder moves to CONFIGURED or STOPPED, and release or a failed start or stop moves to
     * IDLE.
     */
    protected enum State {
        /**
         * 初始空闲状态，表示编码器未创建或已经释放
         */
        IDLE,
        
        /**
         * 配置完成状态，表示编码器已完成初始化和参数配置，准备开始编码
         */
        CONFIGURED,
        
        /**
         * 运行状态，表示编码器正在处理输入数据并产生编码输出
         */
        RUNNING,
        
        /**
         * 挂起状态，表示已请求延迟停止，在停止执行前可恢复为运行状态
         */
        HANG_UP,
        
        /**
         * 停止状态，表示编码器已停止且未重新配置
         */
        STOPPED
    }

    @Override
    public final MediaBuffer getNextBuffer(String tag, long dequeueTimeOutId) {
        // bufferPool is never assigned in this class, so it must be set before any pool-backed
        // method runs.
        return bufferPool.getNextBuffer(dequeueTimeOutId, tag);
    }

    @Override
    public final void getNextBuffer(String tag, long dequeueTimeOutId, BufferAvailableCallback callback) {
        bufferPool.requestNextBuffer(tag, dequeueTimeOutId, callback);
    }

    @Override
    public final void getOutputMediaFormat(MediaFormatChangedCallback formatCallback) {
        Logger.d(getClass().getSimpleName(),
                "getOutputMediaFormat:" + outputFormat);
        if (formatCallback == null) {
            return;
        }
        synchronized (formatCallbacks) {
            // A known format is delivered at once on the caller's thread; otherwise the callback
            // waits in formatCallbacks, and contains keeps it from being added twice.
            if (outputFormat != null) {
                formatCallback.onOutputFormatChanged(outputFormat);
            } else {
                if (!formatCallbacks.contains(formatCallback)) {
                    formatCallbacks.add(formatCallback);
                }
            }
        }
    }

    @Override
    public final Surface getPersistInputSurface() {
        // Created on first request and reused until release drops the reference.
        if (persistInputSurface == null) {
            persistInputSurface = MediaCodec.createPersistentInputSurface();
        }
        return persistInputSurface;
    }

    @Override
    public final boolean isRunning() {
        synchronized (lock) {
            // HANG_UP reports false even though the codec keeps encoding until the delayed stop
            // runs.
            return state == State.RUNNING;
        }
    }

    @Override
    public final void prepare() {
        synchronized (lock) {
            Log prepareLog = Log.begin(getClass().getSimpleName(), "prepareProvider");
            // Releases any previous codec before replacing it, so repeated prepare calls hold one
            // codec. If createCodec returns null, state is left unchanged.
            if (codec != null) {
                codec.release();
            }
            codec = createCodec();
            if (codec != null) {
                setState(State.CONFIGURED);
            }
            prepareLog.end();
        }
    };

    @Override
    public final void release() {
        synchronized (lock) {
            Log releaseLog = Log.begin(getClass().getSimpleName(), "releaseProvider");
            if (codec != null) {
                codec.release();
                codec = null;
            }
            setState(State.IDLE);
            // The surface is released and its reference dropped, so getPersistInputSurface creates
            // a new one afterwards.
            if (persistInputSurface != null) {
                persistInputSurface.release();
            }
            persistInputSurface = null;
            // Empties the pool so consumers cannot receive frames from the released session.
            bufferPool.clear();
            if (handler != null) {
                // Removing every message drops a pending delayed stop. Quitting ends the thread,
                // and nulling handler lets getOrCreateHandler build a new one later.
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quitSafely();
                handler = null;
            }
            releaseLog.end();
        }
    }

    @Override
    public final void removeBufferAvailableCallback(String tag, BufferAvailableCallback callback) {
        bufferPool.removeBufferAvailableCallback(tag, callback);
    }

    @Override
    public final boolean start() {
        synchronized (lock) {
            // Only IDLE triggers prepare, and the lock is reentrant for this thread. From STOPPED
            // no prepare happens, so start falls to the error branch and returns false until
            // prepare or release is called.
            if (state == State.IDLE) {
                prepare();
            }
            Log startLog = Log.begin(getClass().getSimpleName(), "startProvider:" + state);
            if (codec != null && state == State.CONFIGURED) {
                startEncoder();
            } else if (codec != null && state == State.HANG_UP) {
                Log cancelStopLog = Log.begin(getClass().getSimpleName(), "cancelStopEncoder");
                getOrCreateHandler().removeCallbacks(pendingStopTask);
                resumeFromHangUp();
                setState(State.RUNNING);
                cancelStopLog.end();
            } else {
                Logger.e(TAG, String.format(Locale.ENGLISH, "startProvider failed, state[%s] "
                        + "is error or mediaCodec is null.", state));
            }
            startLog.end();
            // Reports the state reached, so a failed startEncoder, which leaves IDLE, returns
            // false.
            return state == State.RUNNING;
        }
    };

    @Override
    public final void stop() {
        // Stops now without reconfiguring, so a successful stop ends in STOPPED.
        stop(true, false);
    }

    @Override
    public final void stop(boolean isStopImmediately, boolean needConfig) {
        synchronized (lock) {
            if (state != State.RUNNING && state != State.HANG_UP) {
                // Even when nothing is running, the frame counter is reset; outputFormat, the pool
                // and the pending lists are left untouched.
                resetFrameCounterAfterStop();
                Logger.i(getClass().getSimpleName(),
                        String.format(Locale.ENGLISH, "stopProvider, current state[%s] don't need stop.",
                                state));
                return;
            }
            Log stopLog = Log.begin(getClass().getSimpleName(), String.format(Locale.ENGLISH,
                    "stopProvider, isStopImmediately=%s, currentState=%s",
                    isStopImmediately, state));
            // Runs before both branches, so a repeated delayed stop during HANG_UP calls the hook
            // again even though nothing else changes.
            onStopRequested();
            if (isStopImmediately) {
                if (state == State.HANG_UP && pendingStopTask != null) {
                    // Without this removal the old task would later run stopEncoder, which clears
                    // outputFormat and the pool even when the state no longer matches.
                    getOrCreateHandler().removeCallbacks(pendingStopTask);
                }
                stopEncoder(needConfig);
            } else {
                if (state == State.RUNNING) {
                    setState(State.HANG_UP);
                    // 延迟停止编码器，在执行前再次启动可取消该任务
                    pendingStopTask = () -> {
                        // The task runs on the handler thread, so it takes lock itself before
                        // touching codec and state.
                        synchronized (lock) {
                            stopEncoder(needConfig);
                            pendingStopTask = null;
                        }
                    };
                    // Example: stop(false, true) at 0 ms then start at 1000 ms cancels the task
                    // and returns to RUNNING; with no start, stopEncoder(true) runs at 1400 ms and
                    // leaves CONFIGURED.
                    getOrCreateHandler().postDelayed(pendingStopTask, 1400L);
                } else {
                    Logger.d(getClass().getSimpleName(),
                            "stopProvider, Executing a stop, no need to request again.");
                }
            }
            stopLog.end();
        }
    };

    // Child types provide their specific configuration here.
    protected abstract void configureCodec(MediaCodec mediaCodec, MediaFormat format);

    /**
     * Called under lock inside startEncoder, just before codec.start.
     */
    protected void beforeStart() {
        // Subclasses may override this method to provide logic before starting the codec.
    }

    protected void onEncodeInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
        // Subclasses may override this method to provide input buffer handling logic.
    }

    protected void onEncodeOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int index,
            @NonNull MediaCodec.BufferInfo info) {
        Logger.logD(getClass().getSimpleName(),
                "onOutputBufferAvailable:" + index + "," + String.format(
                        "{flags=%s, offset=%s, presentationTimeUs=%s, size=%s}, type=%s", info.flags, info.offset,
                        info.presentationTimeUs, info.size, getOutputBufferType()));
        try {
            // Only a buffer whose flags equal BUFFER_FLAG_CODEC_CONFIG exactly is kept out of the
            // pool; any other buffer is copied.
            if (info.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(index);
                MediaBuffer newBuffer = obtainBuffer(info.size);
                newBuffer.getByteBuffer().put(outputBuffer);
                newBuffer.setBufferInfo(info);
                newBuffer.setTimestampUs(info.presentationTimeUs);
                ++frameIndex;
                // The counter is incremented first, so the first frame after a reset gets index 1.
                newBuffer.setFrameIndex(frameIndex);
                if (!pendingBuffers.isEmpty()) {
                    // Entries pair with output frames in order, oldest first; when the list is
                    // empty the frame carries no input info.
                    MediaBuffer pendingBuffer = pendingBuffers.remove(DEFAULT_INDEX);
                    newBuffer.setInputInfo(pendingBuffer.getInputInfo());
                    newBuffer.setInputAttributes(pendingBuffer.getInputAttributes());
                    newBuffer.setInputExtra(pendingBuffer.getInputExtra());
                }
                // The pool key is the timestamp in milliseconds; for example 1,234,567 µs gives
                // 1234.
                bufferPool.putBuffer(newBuffer, newBuffer.getTimestampUs() / 1000L);
            }
            // Called on both the copy path and the skip path, so the codec gets its output slot
            // back either way.
            mediaCodec.releaseOutputBuffer(index, false);
        } catch (MediaCodec.CodecException exception) {
            Logger.w(getClass().getSimpleName(),
                    "onEncodeOutputBufferAvailable CodecException:" + CameraUtil.getExceptionMessage(exception));
        } catch (IllegalStateException illegalStateException) {
            Logger.w(getClass().getSimpleName(),
                    "onEncodeOutputBufferAvailable IllegalStateException:"
                            + CameraUtil.getExceptionMessage(illegalStateException));
        }
    }

    private void startEncoder() {
        Log startEncoderLog = Log.begin(getClass().getSimpleName(), "startEncoder");
        // Pending input info from an earlier session is dropped so it cannot pair with frames from
        // the new one.
        pendingBuffers.clear();
        if (state == State.CONFIGURED) {
            try {
                beforeStart();
                codec.start();
                resetFrameCounter();
                setState(State.RUNNING);
            } catch (IllegalStateException exception) {
                Logger.e(TAG, "startEncoder. IllegalStateException happened. ", exception);
                // Falling back to IDLE makes the next start rebuild the codec through prepare.
                releaseCodec();
            }
        }
        startEncoderLog.end();
    }

    protected void resetFrameCounter() {
        frameIndex = 0L;
    }

    /**
     * Called on stop paths, while resetFrameCounter is called after a successful codec.start.
     */
    protected void resetFrameCounterAfterStop() {
        frameIndex = 0L;
    }

    // Called when a pending stop is cancelled and the provider returns to RUNNING.
    protected abstract void resumeFromHangUp();

    protected abstract void onStopRequested();

    protected abstract MediaCodec createCodec();

    protected final Handler getOrCreateHandler() {
        // The thread is named by getEncodeThreadName. start and stop call this under lock;
        // getPersistInputSurface does not touch it.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread(getEncodeThreadName());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void releaseCodec() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
        setState(State.IDLE);
    }

    private void setState(State targetState) {
        Logger.d(getClass().getSimpleName(), "setState=" + targetState,
                ", oldState=" + state);
        // No transition is validated here; callers check the current state before changing it.
        state = targetState;
    }

    private void stopEncoder(boolean needConfig) {
        Log stopEncoderLog = Log.begin(getClass().getSimpleName(), "stopEncoder, needConfig=" + needConfig);
        // Only a running or hung-up codec is stopped; in other states the cleanup below still
        // runs.
        if (codec != null && (state == State.RUNNING || state == State.HANG_UP)) {
            try {
                codec.stop();
                // reset returns the codec to its uninitialized state, which is why configureCodec
                // must run again, with configFormat, before it can reach CONFIGURED.
                codec.reset();
                resetFrameCounterAfterStop();
                // If needConfig is true, the encoder is in CONFIGURED state; otherwise STOPPED.
                State targetState;
                if (needConfig) {
                    configureCodec(codec, configFormat);
                    targetState = State.CONFIGURED;
                } else {
                    targetState = State.STOPPED;
                }
                setState(targetState);
            } catch (IllegalStateException | IllegalArgumentException exception) {
                Logger.e(TAG, "stopEncoder. failed. ", exception);
                releaseCodec();
            }
        }

        // Runs in every case, so the next getOutputMediaFormat caller waits for a fresh format and
        // consumers see no frames from the stopped session.
        outputFormat = null;
        formatCallbacks.clear();
        pendingBuffers.clear();
        bufferPool.clear();
        stopEncoderLog.end();
    }

    private MediaBuffer obtainBuffer(int size) {
        // A reused buffer is cleared to position 0 for the put; a new one is a direct buffer of
        // exactly size bytes, tagged with getOutputBufferType.
        MediaBuffer buffer = bufferPool.pollFreeBuffer(size);
        if (buffer == null) {
            buffer = new MediaBuffer(getOutputBufferType());
            buffer.setByteBuffer(ByteBuffer.allocateDirect(size));
        } else {
            buffer.getByteBuffer().clear();
        }
        return buffer;
    }
}
