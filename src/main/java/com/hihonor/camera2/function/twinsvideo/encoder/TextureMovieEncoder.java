package com.hihonor.camera2.function.twinsvideo.encoder;

import audio.AudioSpeedProcessor;

import gles.WindowSurface;
import gles.TextureProgram;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.location.Location;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioRouting;
import android.media.AudioTimestamp;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.avs.AvsManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.transition.VideoTransitionService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.function.twinsvideo.TwinsVideoPictureParam;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;
import com.hihonor.camera2.storageservice.RealStorageService;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ReporterHiLog;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.videotag.MultiVideoTagManager;
import com.hihonor.camera2.videotag.VideoTagConstant.LensSwitchType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p> Encodes a movie from frames rendered into a GL texture. </p>
 * <p>The encoder runs on a dedicated thread. Control calls may come from other threads and are
 * passed to the encoder thread as messages. Audio is recorded and encoded on its own thread.</p>
 * <p>To use:
 * <ul>
 * <li>create TextureMovieEncoder object
 * <li>create an EncoderConfig
 * <li>call TextureMovieEncoder#startRecording2() with the config
 * <li>for each frame, render into the encode texture and call TextureMovieEncoder#frameAvailable()
 * <li>call TextureMovieEncoder#stopRecording() to stop recording
 * </ul>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings({"IS2_INCONSISTENT_SYNC", "RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT",
        "NO_NOTIFY_NOT_NOTIFYALL"})
public final class TextureMovieEncoder {
    private static final String TAG = "TextureMovieEncoder";

    // Message code that makes the encoder thread adopt msg.arg1 as the texture it draws from. The
    // other message codes are written as literals in the send calls and in
    // EncoderHandler.handleMessage.
    private static final int SET_TEXTURE_ID = 3;

    // Message code that dispatches to handleTakePicture on the encoder thread. stopRecording
    // removes queued messages with this code so no capture runs after a stop.
    private static final int TAKE_PICTURE = 6;

    // Guards encoderThreadReady, encodeThreadRunning and the publication of encoderHandler.
    // startRecording2 waits on this lock until EncodeThread has created its handler and notified
    // it.
    private final Object threadLock = new Object();
    // Volatile so other threads see the handler that the encoder thread creates. It is null before
    // EncodeThread publishes it and again after that thread's looper exits.
    private volatile EncoderHandler encoderHandler;

    private int videoWidth;
    private int videoHeight;
    private float beginZoom;
    private float endZoom;
    // Holds the single texture name from glGenTextures in startRecording2, kept so stopRecording
    // can delete it.
    private int[] textureIds;
    // The texture the encoder thread draws into its surfaces. It is set only through the
    // SET_TEXTURE_ID message, so it changes on the encoder thread between frames.
    private int textureId;
    // Holds the framebuffer name from glGenFramebuffers, deleted in stopRecording.
    // encodeFramebuffer mirrors it for getEncodeFramebuffer and is zeroed in handleStopRecording.
    private int[] framebufferIds;
    // Non-zero while a recording has its encode texture. handleFrameAvailable and isEncodingActive
    // treat 0 as having nothing to encode, and handleStopRecording resets it to 0.
    private int encodeTextureId;
    private int encodeFramebuffer;
    // Counts frames that were given a presentation time while not paused and under the cap. It is
    // reset by handleStartRecording, and a stop with fewer than 3 counted frames deletes the file.
    private int encodedFrameCount = 0;
    // Speed of the previously posted frame. frameAvailable compares each new speed against it to
    // build speedChangeFlags, and stopRecording resets it to 1.0.
    private float lastSpeed = 1.0f;
    // EGL window surface over the video encoder's input surface. Frames drawn while it is current
    // reach the encoder when swapBuffers is called.
    private WindowSurface inputWindowSurface;
    // The picture surface, reader and thread are created lazily by the first picture request.
    // releasePictureResources discards all three.
    private WindowSurface pictureWindowSurface;
    private ImageReader pictureReader;
    private HandlerThread pictureThread;
    private gles.EglCore eglCore;
    private gles.FullFrameDrawer textureDrawer;
    // Set by handleTakePicture and cleared by the next handled frame, so several requests arriving
    // before one frame produce a single capture.
    private AtomicBoolean takePictureRequested = new AtomicBoolean(false);
    private PictureImageListener pictureImageListener = new PictureImageListener();
    private RecordCallbackInterface recordCallback;
    // Volatile because the audio loop reads it without a lock while pauseRecording and
    // resumeRecording write it under the instance monitor.
    private volatile boolean paused;
    // Set on the encoder thread once a frame's pts reaches the duration cap. From then on, frames
    // get no new timestamps and the audio loop encodes nothing. handleStopRecording clears it.
    private boolean limitReached;
    // Pause handshake: the condition starts open. pauseRecording closes it and parks pauseTask in
    // pendingTask, and the audio loop runs that task once it sees paused, which reopens the
    // condition and releases pauseRecording's bounded wait.
    private final ConditionVariable pauseCondition = new ConditionVariable(true);
    private final Runnable pauseTask = pauseCondition::open;
    private volatile Runnable pendingTask = null;
    private AudioRouting.OnRoutingChangedListener routingChangedListener;
    // True from the moment EncodeThread publishes its handler until its looper exits.
    // frameAvailable and sendTextureIdMessage drop their calls while it is false.
    private boolean encoderThreadReady;
    private boolean encodeThreadRunning;
    // Set by AudioThread from AudioRecord.getMinBufferSize. It sizes the record's buffer and every
    // buffer in the audio loop.
    private int audioBufferSize = 0;
    private EncoderConfig config = null;
    private VideoEncoderCore videoEncoder;
    private AudioEncoderCore audioEncoder;
    private MuxerCore muxer;
    // encoderReady is set by startVideoEncoder once the audio encoder exists. waitForEncoderReady
    // consumes it, so audio encoding never starts before the encoders are built.
    private final Object encoderReadyLock = new Object();
    private boolean encoderReady = false;
    // audioDone is set when AudioThread finishes. handleStopRecording waits for it and then resets
    // it for the next recording.
    private final Object audioDoneLock = new Object();
    private boolean audioDone = false;
    // Volatile stop signal for the audio loop. It is cleared when the encoders become ready and
    // set by handleStopRecording.
    private volatile boolean audioStopRequested = false;
    // Set by stopRecording and cleared by startRecording2. It makes repeated stop calls return
    // early and makes handleFrameAvailable skip frames still queued.
    private boolean stopping = false;
    // Set when AudioThread catches an exception. handleStopRecording then deletes the file and
    // clears the flag.
    private boolean audioError = false;
    private String outputPath = "";
    // Index of the last posted frame, starting at -1 and pre-incremented, so the first frame gets
    // index 0 and is discarded by handleFrameAvailable. The audio loop encodes only once the index
    // exceeds 0.
    private int frameCounter = -1;
    // Becomes true after the first audio chunk is encoded. pauseRecording ignores requests until
    // then, and the audio loop clears it when it ends.
    private boolean audioWritten = false;
    private OneTakeVideoStateService stateService;

    /**
     * current mode.
     */
    private Mode mode;
    // Read once at construction. It gates raiseThreadPriority and the shared-context update in
    // startRecording2.
    private boolean serviceHost = cameramode.CameraModeUtil.isServiceHostSupported();
    // Presentation time of the most recent counted frame. It is used as the tag end time when
    // pausing or stopping.
    private long lastVideoPts;
    private VideoTransitionService transitionService;
    // Stays -1 until onTransitionBegin stores a type. When the stored value is 3, startRecording2
    // skips the shared-context update message.
    private int transitionType = -1;
    // Cap in seconds, because handleFrameAvailable compares it, multiplied by 1_000_000_000, with
    // nanosecond presentation times. A value of 0 or below disables the cap.
    private int durationLimit;
    private LensSwitchType lensSwitchType = LensSwitchType.DEFAULT;
    // One-shot bit set for the next frame's tag: bit 1 when the new speed is not 1.0, bit 2 when
    // the previous speed was not 1.0. frameAvailable clears it after each post.
    private int speedChangeFlags = 0;
    // One-shot flags marking that a begin or end zoom was recorded since the last posted frame.
    // They are cleared on each post, on start and on transitions.
    private boolean zoomBeginSet = false;
    private boolean zoomEndSet = false;
    private String videoTagInfo;

    // Blocks the audio thread until startVideoEncoder signals. An interrupt is logged and the loop
    // waits again. The flag is reset after the lock is left, so the next recording needs a fresh
    // signal.
    static void waitForEncoderReady(TextureMovieEncoder encoder) {
        Log encoderReady = Log.begin(TAG, "waitEncoderReady");
        synchronized (encoder.encoderReadyLock) {
            while (!encoder.encoderReady) {
                try {
                    encoder.encoderReadyLock.wait();
                } catch (InterruptedException exception) {
                    Logger.e(TAG, exception.getLocalizedMessage());
                }
            }
        }
        encoder.encoderReady = false;
        encoderReady.end();
    }

    // Does nothing when the record or the audio encoder is null. Otherwise it owns the record: the
    // record is always stopped and released, and the audio encoder released, before the method
    // returns, whether the loop ends normally or by an exception.
    static void runAudioEncodeLoop(TextureMovieEncoder encoder, AudioRecord audioRecord) {
        if (audioRecord != null && encoder.audioEncoder != null) {
            try {
                // The format code given to AvsManager.configAudio is 2 when getAudioFormat returns
                // 2 and 1 in every other case.
                int format = 1;
                if (audioRecord.getAudioFormat() == 2) {
                    format = 2;
                }

                AvsManager.configAudio(audioRecord.getChannelCount(), audioRecord.getSampleRate(), format);
                AudioSpeedProcessor processor = new AudioSpeedProcessor(audioRecord.getChannelCount());
                // buffer receives raw reads and bytes receives processed output. Both hold
                // audioBufferSize bytes, the most a single read or get may produce.
                byte[] buffer = new byte[encoder.audioBufferSize];
                byte[] bytes = new byte[encoder.audioBufferSize];
                AudioTimestamp timestamp = new AudioTimestamp();
                ByteBuffer readBuffer = ByteBuffer.allocateDirect(encoder.audioBufferSize);
                AudioRouting.OnRoutingChangedListener listener = encoder.routingChangedListener;
                // The routing listener is registered once, at loop start, so a listener set later
                // through setRoutingChangedListener does not reach this record.
                if (listener != null) {
                    audioRecord.addOnRoutingChangedListener(listener, null);
                }

                try {
                    // Each pass makes one blocking read. The speed ratio is fetched fresh each
                    // time, so a speed change applies from the next buffer on.
                    while (!encoder.audioStopRequested) {
                        float speedRatio = AvsManager.getSpeedRatio();
                        processor.setSpeedRatio(speedRatio);
                        ((Buffer) readBuffer).clear();
                        int bytesRead = audioRecord.read(buffer, 0, encoder.audioBufferSize);
                        audioRecord.getTimestamp(timestamp, 0);
                        // Audio is dropped until at least two frames have been posted
                        // (frameCounter above 0), and also whenever a read returns 0 or an error
                        // code. Such buffers fall through to the ignore log.
                        if (encoder.frameCounter > 0 && bytesRead > 0) {
                            // Run the task handed over by pauseRecording.
                            if (encoder.paused && encoder.pendingTask != null) {
                                encoder.pendingTask.run();
                                encoder.pendingTask = null;
                            }
                            if (!encoder.paused && !encoder.limitReached) {
                                // The audio offset is updated from the capture time and speed
                                // before the samples enter the processor, ahead of the pts lookups
                                // below.
                                AvsManager.calculateAudioOffset(timestamp.nanoTime, speedRatio);
                                processor.put(bytesRead, buffer);
                                Logger.logD(TAG, "read" + bytesRead + " at " + timestamp.nanoTime + " | speed: " + speedRatio);

                                int outputBytes;
                                // Pulls processed output in chunks of at most audioBufferSize
                                // bytes until get returns 0 or less, so one read may lead to no
                                // encode call, one call or several.
                                do {
                                    outputBytes = processor.get(encoder.audioBufferSize, bytes);
                                    if (outputBytes > 0) {
                                        // The pause check is repeated per chunk, so a pause that
                                        // arrives mid-drain is acknowledged and the remaining
                                        // chunks are dropped.
                                        if (encoder.paused && encoder.pendingTask != null) {
                                            encoder.pendingTask.run();
                                            encoder.pendingTask = null;
                                        }
                                        if (!encoder.paused && !encoder.limitReached) {
                                            ((Buffer) readBuffer).clear();
                                            // wrap, position(outputBytes) and flip leave position
                                            // 0 and limit outputBytes. For example, 3840 processed
                                            // bytes give the encoder exactly bytes[0..3839].
                                            readBuffer = ByteBuffer.wrap(bytes);
                                            ((Buffer) readBuffer).position(outputBytes);
                                            ((Buffer) readBuffer).flip();
                                            // The pts is derived by AvsManager from the chunk's
                                            // byte count. drain is called right after each encode,
                                            // and audioWritten becomes true with the first chunk.
                                            encoder.audioEncoder.encode(readBuffer, outputBytes, AvsManager.getAudioPts(outputBytes));
                                            encoder.audioEncoder.drain();
                                            encoder.audioWritten = true;
                                        }
                                    }
                                } while (outputBytes > 0);
                                // Skips the ignore log, which only records buffers that were not
                                // encoded.
                                continue;
                            }
                        }
                        Logger.logD(TAG, "ignore, read" + bytesRead + " at " + timestamp.nanoTime + " | speed: " + speedRatio);
                    }

                    // After a stop request, the final encode call passes a null buffer and 0
                    // length with a freshly computed pts. It is skipped when paused or capped.
                    if (!encoder.paused && !encoder.limitReached) {
                        Logger.d(TAG, "audioEncoder encode last frame");
                        audioRecord.getTimestamp(timestamp, 0);
                        AvsManager.calculateAudioOffset(timestamp.nanoTime, AvsManager.getSpeedRatio());
                        encoder.audioEncoder.encode(null, 0, AvsManager.getAudioPts(0));
                    }
                } catch (Exception exception) {
                    // Loop failures are only logged. The finally blocks still stop and release the
                    // record and the encoder.
                    Logger.e(TAG, CameraUtil.getExceptionMessage(exception));
                } finally {
                    audioRecord.stop();
                    Logger.d(TAG, " audioRecord.stop");
                }
            } finally {
                encoder.audioWritten = false;
                audioRecord.release();
                encoder.audioEncoder.release();
                Logger.d(TAG, " audioRecord.release");
            }
        }

    }

    // Runs on the encoder thread for message 0, under the instance monitor, so it never
    // interleaves with frame handling or the synchronized public methods. Nothing starts unless
    // the state service reports recording or paused.
    static void handleStartRecording(TextureMovieEncoder encoder, EncoderConfig config) {
        Logger.info(TAG, "handleStartRecording");
        encoder.encodedFrameCount = 0;
        synchronized (encoder) {
            if (!encoder.stateService.isVideoRecordingOrPause()) {
                Logger.w(TAG, "State is not start recording");
                return;
            }

            encoder.config = config;
            // Resets tag state so the first frames are tagged as a recording start with no zoom
            // range.
            encoder.lensSwitchType = LensSwitchType.START_RECORDING;
            encoder.zoomBeginSet = false;
            encoder.zoomEndSet = false;
            encoder.beginZoom = 0;
            encoder.endZoom = 0;
            // Builds the muxer and encoders, creates the EGL core and input surface, and signals
            // the audio thread.
            encoder.startVideoEncoder(config);
            // Tag data from any earlier session is cleared before initData, and initData runs only
            // for modes that support video tags.
            MultiVideoTagManager.getInstance().cleanup();
            if (CameraUtil.isModeSupportVideoTag(encoder.mode)) {
                MultiVideoTagManager.getInstance().initData(encoder.mode, encoder.videoTagInfo);
            }

            Logger.d(TAG, "handleStartRecording end");
        }
    }

    // Runs on the encoder thread. A null parameter returns without invoking any callback.
    static void handleTakePicture(TextureMovieEncoder encoder, TwinsVideoPictureParam twinsVideoPictureParam) {
        if (twinsVideoPictureParam == null) {
            Logger.d(TAG, "twinsVideoPictureParam is null, handleTakePicture failed.");
            return;
        }
        Logger.d(TAG, "prepareImageReader.");

        // Swap width and height for portrait orientations.
        int param = twinsVideoPictureParam.getOrientation();
        // Mutates the caller's parameter object. For example, 1920x1080 at orientation 90 becomes
        // 1080x1920, and the reader below is then sized 1080 wide by 1920 high.
        if (param == 90 || param == 270) {
            int width = twinsVideoPictureParam.getWidth();
            twinsVideoPictureParam.setWidth(twinsVideoPictureParam.getHeight());
            twinsVideoPictureParam.setHeight(width);
        }

        // The listener always receives the newest parameter, but the reader and surface are built
        // only once, sized by the first request. Later requests reuse them until
        // releasePictureResources runs.
        PictureImageListener.setPictureParam(encoder.pictureImageListener, twinsVideoPictureParam);
        if (encoder.pictureReader == null && encoder.pictureWindowSurface == null) {
            encoder.pictureReader = ImageReader.newInstance(
                    twinsVideoPictureParam.getWidth(),
                    twinsVideoPictureParam.getHeight(),
                    PixelFormat.RGBA_8888, 1);
            PictureImageListener onImageAvailableListener = encoder.pictureImageListener;
            if (encoder.pictureThread == null) {
                encoder.pictureThread = new HandlerThread("TakePictureThread");
                encoder.pictureThread.start();
            }

            Handler handler = new Handler(encoder.pictureThread.getLooper());
            encoder.pictureReader.setOnImageAvailableListener(onImageAvailableListener, handler);
            Surface surface = encoder.pictureReader.getSurface();
            // The picture surface shares eglCore, so handleFrameAvailable can draw into it on the
            // encoder thread and then switch back to the input surface.
            encoder.pictureWindowSurface = new WindowSurface(encoder.eglCore, surface);
        }

        // make take picture request.
        encoder.takePictureRequested.compareAndSet(false, true);
    }

    // Runs on the picture thread. It reads the single RGBA plane, builds a bitmap, rotates it and
    // returns JPEG bytes at quality 100.
    static byte[] getImageBytes(TextureMovieEncoder encoder, Image image,
                                TwinsVideoPictureParam twinsVideoPictureParam) {
        Logger.d(TAG, "getImageBytes begin.");
        // Get image data from image plane.
        Image.Plane plane = image.getPlanes()[0];
        int pixelStride = plane.getPixelStride();
        int rowStride = plane.getRowStride();
        ByteBuffer byteBuffer = plane.getBuffer();
        // Rewinds so copyPixelsFromBuffer starts from the first byte of the plane.
        byteBuffer.rewind();

        TwinsVideoPictureParam.TwinsVideoCaptureCallback callback = twinsVideoPictureParam.getCallback();
        if (callback != null) {
            // The capture callback fires before the bitmap is built, as soon as the plane buffer
            // is in hand.
            callback.onCaptured();
        }

        // Set picture data to target bitmap.
        int width = twinsVideoPictureParam.getWidth();
        int height = twinsVideoPictureParam.getHeight();
        // Rows may be longer than width pixels. For example, rowStride 4352, pixelStride 4 and
        // width 1080 give padding 32, so the bitmap is 1088 pixels wide to match the buffer
        // layout.
        int rowPadding = rowStride - pixelStride * width;
        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height,
                Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        // The image is closed right after its pixels are copied. The listener's finally block
        // closes it again.
        image.close();

        // rotate picture
        Matrix matrix = new Matrix();
        // Example: display rotation 0 and orientation 90 give -90, which is wrapped to 270.
        int rotation = twinsVideoPictureParam.getDisplayRotation() - twinsVideoPictureParam.getOrientation();
        if (rotation < 0) {
            rotation += 360;
        }

        matrix.postRotate(rotation);
        // Cropping to width by height drops the padding columns while the matrix rotates the
        // result.
        Bitmap targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        bitmap.recycle();
        targetBitmap.recycle();

        Logger.d(TAG, "getImageBytes end.");
        return outputStream.toByteArray();
    }

    // Recomputes the rotation applied in getImageBytes. For 90 or 270 it swaps the stored size:
    // 1080x1920 rotated by 270 is saved as 1920x1080, matching the rotated JPEG.
    static void saveJpegImage(TextureMovieEncoder encoder, byte[] data, TwinsVideoPictureParam twinsVideoPictureParam) {
        int rotation = twinsVideoPictureParam.getDisplayRotation() - twinsVideoPictureParam.getOrientation();
        if (rotation < 0) {
            rotation += 360;
        }
        if (rotation == 90 || rotation == 270) {
            int width = twinsVideoPictureParam.getWidth();
            twinsVideoPictureParam.setWidth(twinsVideoPictureParam.getHeight());
            twinsVideoPictureParam.setHeight(width);
        }

        // Builds the save request from the cloned parameter, carrying the JPEG bytes and their
        // length, and asks for the image to be added to the media store.
        RealStorageService.ImageSaveRequest request = new RealStorageService.ImageSaveRequest(-1)
                .setTitle(twinsVideoPictureParam.getTitle())
                .setSavePath(twinsVideoPictureParam.getSavePath())
                .setWidth(twinsVideoPictureParam.getWidth())
                .setHeight(twinsVideoPictureParam.getHeight())
                .setJpeg(data)
                .setJpegLength(data.length)
                .setAddToMediaStore(true);
        StorageUtil.saveImage(request.getTitle(), request);
    }

    // Runs on the encoder thread for message 2, under the instance monitor. It does nothing once
    // the encode texture is gone or a stop is in progress.
    static void handleFrameAvailable(TextureMovieEncoder encoder, float[] matrix, long timestampNanos,
                                     float speed, int frameNum, MultiVideoTagManager.VideoTagParam videoTagParam) {
        synchronized (encoder) {
            Logger.logD(TAG, "handleFrameAvailable texture4EncodeFbo: " + encoder.encodeTextureId
                    + ", textureId: " + encoder.textureId + " at " + timestampNanos);
            if (encoder.encodeTextureId != 0 && !encoder.stopping) {
                Logger.logD(TAG, "handleFrameAvailable: frameNum: " + frameNum);
                // Because frameCounter starts at -1, only the first frame posted after a thread
                // start has index 0 and is dropped.
                if (frameNum == 0) {
                    // The first frame is discarded.
                    Logger.d(TAG, "handleFrameAvailable: throw away the first frame");
                    return;
                }

                // The viewport comes from the config stored by handleStartRecording, so the start
                // message must be handled before frames are.
                GLES20.glViewport(0, 0, encoder.config.width, encoder.config.height);
                // This drawFrame call runs under the class monitor, so encoders of this class
                // never draw at the same time through this path.
                synchronized (TextureMovieEncoder.class) {
                    encoder.textureDrawer.drawFrame(encoder.textureId, matrix);
                }

                if (encoder.inputWindowSurface == null) {
                    Logger.e(TAG, "inputWindowSurface is null");
                    return;
                }

                // Counting, timestamping, pts tracking and tagging happen only while recording and
                // under the cap. The draw above and the swap below happen regardless.
                if (!encoder.paused && !encoder.limitReached) {
                    try {
                        encoder.encodedFrameCount++;
                    } catch (IllegalStateException | IllegalArgumentException exception) {
                        Logger.e(TAG, exception.getLocalizedMessage());
                    }

                    // The presentation time is computed by AvsManager from the capture time and
                    // speed, not taken from timestampNanos directly.
                    long videoPts = AvsManager.getVideoPts(timestampNanos, speed);
                    Logger.info(TAG, "handleFrameAvailable: pts in ns: " + videoPts
                            + " | speed: " + speed + " | mEncodedFrameCount: " + encoder.encodedFrameCount);
                    encoder.inputWindowSurface.setPresentationTime(videoPts);
                    encoder.lastVideoPts = videoPts;
                    MultiVideoTagManager.getInstance().setFrameAvailableTag(
                            videoPts, speed, videoTagParam, encoder.encodedFrameCount);
                    // Example: a 15-second limit gives a cap of 15_000_000_000 ns, and the long
                    // literal keeps the product from overflowing int. The frame that reaches the
                    // cap is still stamped; later frames and audio are not.
                    if (encoder.durationLimit > 0 && !encoder.limitReached && videoPts >= encoder.durationLimit * 1_000_000_000L) {
                        encoder.limitReached = true;
                        Logger.d(TAG, "The limit duration is time up, and the next frame should not be encoded");
                    }
                }

                // swap buffer submit a new frame
                encoder.inputWindowSurface.swapBuffers();
                // Consumes the request, draws the same texture into the picture surface and swaps,
                // so the ImageReader receives one image. The input surface is then made current
                // again so the next frame goes to the encoder.
                if (encoder.pictureWindowSurface != null && encoder.takePictureRequested.get()) {
                    encoder.takePictureRequested.compareAndSet(true, false);

                    // Draw the frame into the picture surface.
                    encoder.pictureWindowSurface.makeCurrent();
                    encoder.textureDrawer.drawFrame(encoder.textureId, matrix);
                    encoder.pictureWindowSurface.setPresentationTime(System.nanoTime());
                    encoder.pictureWindowSurface.swapBuffers();

                    // Make the input surface current again.
                    encoder.inputWindowSurface.makeCurrent();
                }
            }
        }
    }

    // Handles message 4 by rebuilding EGL on a new shared context. Picture resources are dropped
    // first because their surface belongs to the old core, and a later picture request rebuilds
    // them.
    static void handleUpdateSharedContext2(TextureMovieEncoder encoder, EGLContext newEGLContext) {
        // Release the EGLSurface and EGLContext.
        Logger.d(TAG, "handleUpdateSharedContext()");
        encoder.releasePictureResources();
        if (encoder.inputWindowSurface != null) {
            // The input surface's EGL surface is released before the drawer and core, because both
            // depend on the core that is about to be destroyed.
            encoder.inputWindowSurface.releaseEglSurface();
        }

        encoder.textureDrawer.release();
        encoder.eglCore.release();

        // Create a new eglCore from the new shared context.
        encoder.eglCore = new gles.EglCore(newEGLContext);

        // Create new programs and such for the new context.
        if (encoder.inputWindowSurface != null) {
            // The encoder's input surface is kept and re-attached to the new core, then made
            // current, so drawing resumes on the same encoder.
            encoder.inputWindowSurface.setEglCore(encoder.eglCore);
            encoder.inputWindowSurface.makeCurrent();
        }

        // The program is created after makeCurrent, so it belongs to the new context.
        encoder.textureDrawer = new gles.FullFrameDrawer(new TextureProgram());
    }

    /**
     * Called when a mode transition begins.
     */
    public void onTransitionBegin(int transitionType, String sourceMode, String targetMode) {
        Logger.info(TAG, "onTransitionBegin currentMode: " + sourceMode + ", targetMode: " + targetMode);
        // startRecording2 reads the stored type to decide whether to post a shared-context update.
        this.transitionType = transitionType;
    }

    /**
     * Called when a mode transition ends; resets the video tag parameters.
     */
    public void onTransitionEnd() {
        Logger.info(TAG, "onTransitionEnd reset videoTag param");
        // While recording, the next posted frames are tagged as a mode switch. When paused, the
        // value is left for resumeRecording to overwrite.
        if (!paused) {
            lensSwitchType = LensSwitchType.SWITCH_MODE;
        }

        zoomBeginSet = false;
        zoomEndSet = false;
    }

    public synchronized void pauseRecording() {
        Logger.info(TAG, "pauseRecording");
        // Ignored when already paused or before any audio has been encoded, so a pause right after
        // the start has no effect.
        if (paused || !audioWritten) {
            Logger.d(TAG, "pauseRecording isOnPause:" + paused);
            return;
        }

        paused = true;
        pauseCondition.close();
        pendingTask = pauseTask;
        // Waits up to 50 ms for the audio thread to run pauseTask. If audio is not flowing, the
        // call returns after the timeout. The instance monitor is held meanwhile, so frame
        // handling waits as well.
        pauseCondition.block(50L);
        // The tag end time is the presentation time of the last counted frame.
        MultiVideoTagManager.getInstance().setMovieTagEndTime(lastVideoPts, mode.getModeName());

        AvsManager.pause();
    }

    // Called from handleStartRecording on the encoder thread. An IOException while building the
    // muxer or encoders is rethrown as IllegalArgumentException from the handler.
    public void startVideoEncoder(EncoderConfig encoderConfig) {
        try {
            outputPath = encoderConfig.outputFile.toString();
            // Example: with audio enabled the muxer receives 2 as its third argument, otherwise 1.
            int audioTrackCount = 1;
            if (encoderConfig.isAudioEnabled()) {
                audioTrackCount = 2;
            }

            muxer = new MuxerCore(
                    encoderConfig.outputFile.toString(), encoderConfig.location, audioTrackCount);
            videoEncoder = new VideoEncoderCore(
                    encoderConfig.bitRate, encoderConfig.width, encoderConfig.height, encoderConfig.fps, muxer, mode);
            audioEncoder = new AudioEncoderCore(muxer);
            AvsManager.start();

            Logger.i(TAG, " Prepare encoder state " + stateService.getCurrentRecordState()
                    + " encoder state " + stateService.getCurrentEncoderState());
            stateService.setCurrentEncoderState(
                    OneTakeVideoStateService.OneTakeEncoderState.ENCODING);
            stateService.startEncodeSuccess();
            // encoderReady is set and audioStopRequested cleared in the same locked block, so the
            // waking audio thread never sees a stop flag left over from a previous recording.
            synchronized (encoderReadyLock) {
                encoderReady = true;
                audioStopRequested = false;
                encoderReadyLock.notifyAll();
            }
        } catch (IOException ioException) {
            throw new IllegalArgumentException(ioException);
        }

        // Create EGL Core.
        eglCore = new gles.EglCore(encoderConfig.eglContext);

        // Create input EGL Surface.
        if (videoEncoder.getInputSurface() != null) {
            inputWindowSurface = new WindowSurface(eglCore, videoEncoder.getInputSurface());
            inputWindowSurface.makeCurrent();
        }

        // The drawer is created after the input surface is made current, so its program lives in
        // this core's context.
        textureDrawer = new gles.FullFrameDrawer(new TextureProgram());
    }

    // Can be called repeatedly: each resource is released only if present and then nulled, and a
    // pending picture request is cancelled.
    public void releasePictureResources() {
        // Release image reader.
        if (pictureReader != null) {
            pictureReader.close();
            pictureReader = null;
        }

        // Release picture surface.
        if (pictureWindowSurface != null) {
            pictureWindowSurface.release();
            pictureWindowSurface = null;
        }

        // Reset take picture request.
        takePictureRequested.compareAndSet(true, false);

        // Release background thread.
        if (pictureThread != null) {
            // quitSafely lets already-due callbacks on the picture thread finish before that
            // thread ends.
            pictureThread.quitSafely();
            pictureThread = null;
        }
    }

    // Releases the video encoder first, then the input surface and drawer, and the EGL core last
    // because the others were created against it.
    public void releaseEncoderResources() {
        if (videoEncoder != null) {
            videoEncoder.release();
        }

        if (inputWindowSurface != null) {
            inputWindowSurface.release();
            inputWindowSurface = null;
        }

        if (textureDrawer != null) {
            textureDrawer.release();
            textureDrawer = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        mode = null;
        releasePictureResources();
        // Also clears mode and the ready flag, and cleans up the tag manager, so each recording
        // starts from fresh state.
        encoderReady = false;
        MultiVideoTagManager.getInstance().cleanup();
    }

    public synchronized void resumeRecording() {
        Logger.info(TAG, "resumeRecording");
        // Ignored when not paused.
        if (!paused) {
            Logger.d(TAG, "resumeRecording isOnPause:" + paused);
            return;
        }

        lensSwitchType = LensSwitchType.RESUME_RECORDING;
        // If the speed in effect at resume is not 1.0, the next frame carries flag 1. For example,
        // resuming at 2.0x marks a speed segment starting again.
        boolean isTheSame = Float.compare(lastSpeed, Float.parseFloat("1.0")) == 0;
        if (!isTheSame) {
            speedChangeFlags = 1;
        }

        zoomBeginSet = false;
        zoomEndSet = false;
        // AvsManager is resumed before paused is cleared, so timestamps restart before the audio
        // loop and frame handling encode again.
        AvsManager.resume();
        paused = false;
    }

    public synchronized void setRoutingChangedListener(AudioRouting.OnRoutingChangedListener listener) {
        // The listener is attached to the AudioRecord only when the audio loop starts.
        this.routingChangedListener = listener;
    }

    /**
     * setBeginZoom
     *
     * @param beginZoom beginZoom
     */
    public synchronized void setBeginZoom(float beginZoom) {
        // Ignored while paused. Otherwise the value travels with the next posted frame, and the
        // flag is then cleared.
        if (paused) {
            return;
        }

        Logger.info(TAG, "setBeginZoom beginZoom: " + beginZoom);
        this.beginZoom = beginZoom;
        zoomBeginSet = true;
    }

    /**
     * setEndZoom
     *
     * @param endZoom endZoom
     */
    public synchronized void setEndZoom(float endZoom) {
        // Same rule as setBeginZoom: ignored while paused, and sent once with the next frame.
        if (paused) {
            return;
        }

        Logger.info(TAG, "setEndZoom endZoom: " + endZoom);
        this.endZoom = endZoom;
        zoomEndSet = true;
    }

    /**
     * <p> Starts recording with the given configuration. </p>
     * <p>Creates the encode texture and framebuffer, starts the encoder thread (and the audio
     * thread when audio is enabled) and posts the start message to the encoder thread. </p>
     */
    public synchronized void startRecording2(@NonNull EncoderConfig config,
                                             RecordCallbackInterface callback,
                                             VideoTransitionService transitionService,
                                             OneTakeVideoStateService stateService,
                                             Mode mode) {
        videoWidth = config.width;
        videoHeight = config.height;
        durationLimit = config.durationLimit;
        videoTagInfo = config.getVideoTag();
        this.recordCallback = callback;
        this.transitionService = transitionService;
        this.stateService = stateService;
        this.mode = mode;
        // The texture and framebuffer are created in the caller's current GL context, and only
        // when the state service reports the encoder is not yet encoding.
        if (!stateService.isEnCoderEncoding()) {
            textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
            encodeTextureId = textureIds[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, encodeTextureId);
            int pixelVal = GLES20.GL_LINEAR;
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, pixelVal);
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, pixelVal);
            pixelVal = GLES20.GL_RGBA;
            // Allocates storage at the video size in RGBA with no initial data, and unbinds the
            // texture afterwards.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, pixelVal,
                    videoWidth, videoHeight, 0, pixelVal, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            framebufferIds = new int[1];
            GLES20.glGenFramebuffers(1, framebufferIds, 0);
            encodeFramebuffer = framebufferIds[0];
        }

        Logger.d(TAG, "Encoder: startRecording()");
        stateService.isEnCoderEncoding();
        System.nanoTime();
        stopping = false;
        // The initial pause state follows the state service only when
        // CameraDeviceUtil.hasVideoCapabilitySwitch is true, otherwise it is false.
        if (CameraDeviceUtil.hasVideoCapabilitySwitch()) {
            paused = stateService.isVideoPause();
        } else {
            paused = false;
        }

        synchronized (threadLock) {
            // A running thread only updates the state service. New encoder and audio threads start
            // only when the state service reports the encode thread is idle.
            if (encodeThreadRunning) {
                Logger.w(TAG, "Encoder thread already running");
                stateService.setCurrentEncodeThreadState(
                        OneTakeVideoStateService.OneTakeEncodeThreadState.RUNNING);
            }

            if (stateService.isEnCodeThreadIDLE()) {
                encodeThreadRunning = true;
                frameCounter = -1;
                EncodeThread encodeThread = new EncodeThread();
                encodeThread.setPriority(10);
                encodeThread.start();
                // The audio thread starts together with the encoder thread and blocks in
                // waitForEncoderReady until the start message has built the encoders.
                if (config.audioEnabled) {
                    new AudioThread().start();
                    ReporterHiLog.printfHiLogInfo(TAG, "StartRecord", "本地录音..%{public}s", "audioRecord");
                } else {
                    Logger.d(TAG, " change recordingStatus to 1");
                }

                // Waits, looping on spurious wake-ups, for EncodeThread to publish its handler.
                // EncodeThread takes only threadLock, so holding the instance monitor here causes
                // no deadlock.
                while (!encoderThreadReady) {
                    try {
                        threadLock.wait();
                    } catch (InterruptedException exception) {
                        Logger.e(TAG, exception.getLocalizedMessage());
                    }
                }
            }
        }

        if (encoderHandler != null) {
            // The start message is posted only when the encoder is idle and the state is recording
            // or paused. Otherwise the existing encoder continues.
            if (stateService.isEnCoderIDLE() && stateService.isVideoRecordingOrPause()) {
                encoderHandler.sendMessage(encoderHandler.obtainMessage(0, config));
            }
        }

        // The context update is queued after any start message, so the encoders are built before
        // EGL is switched to config.eglContext.
        boolean needSwitchContext = encoderHandler != null && stateService.isEnCodeThreadRunning();
        if (needSwitchContext && !serviceHost && transitionType != 3) {
            Logger.d(TAG, "Will do handleUpdateSharedContext");
            encoderHandler.sendMessage(encoderHandler.obtainMessage(4, config.eglContext));
        } else {
            Logger.d(TAG, "startRecording update EglContext transitionType: " + transitionType
                    + ", isServiceHost: " + serviceHost);
        }
    }

    /**
     * <p> Stops recording. </p>
     * <p>Posts the stop and quit messages to the encoder thread and deletes the encode
     * texture and framebuffer. </p>
     */
    public synchronized void stopRecording() {
        // A second call while stopping returns at once. Queued frame, texture and picture messages
        // are removed so the queue moves straight to the stop and quit messages.
        Log stopRecording = Log.begin(TAG, "stopRecording");
        if (stopping) {
            Logger.d(TAG, "stopRecording is isOnStoping ");
            return;
        }

        stopping = true;
        lastSpeed = 1.0f;
        if (encoderHandler != null) {
            encoderHandler.removeMessages(2);
            encoderHandler.removeMessages(3);
            encoderHandler.removeMessages(TAKE_PICTURE);
            Logger.d(TAG, "send stop recording msg");
            encoderHandler.sendMessage(encoderHandler.obtainMessage(1));
            // The quit message follows the stop message, so the looper exits only after
            // handleStopRecording has run. EncodeThread then marks the thread idle.
            encoderHandler.sendMessage(encoderHandler.obtainMessage(5));
        }

        stopRecording.end();
        // The texture and framebuffer are deleted in the caller's current context right after the
        // messages are posted, without waiting for the stop to be handled.
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        GLES20.glDeleteTextures(1, textureIds, 0);
    }

    /**
     * Take picture params encapsulated in twinsVideoPictureParam.
     *
     * @param twinsVideoPictureParam Take picture params include image orientation, width, height, title, etc.
     */
    public void takePicture(TwinsVideoPictureParam twinsVideoPictureParam) {
        // A capture is queued only while encoding with transition state 0. Otherwise the callback
        // is invoked right away, so it fires whether or not a picture is taken.
        if (encoderHandler != null && stateService != null && stateService.isEnCoderEncoding()
                && transitionService != null && transitionService.getState() == 0) {
            Logger.d(TAG, "send take picture message");
            encoderHandler.sendMessage(encoderHandler.obtainMessage(TAKE_PICTURE, twinsVideoPictureParam));
        } else {
            Logger.w(TAG, "take picture failed in twins video recording.");
            TwinsVideoPictureParam.TwinsVideoCaptureCallback callback = twinsVideoPictureParam.getCallback();
            if (callback != null) {
                callback.onCaptured();
            }
        }
    }

    /**
     * Returns whether the encode texture exists and the encoder is encoding.
     *
     * @return encoder on.
     */
    public boolean isEncodingActive() {
        // Reads encodeTextureId without a lock, and it is zeroed on the encoder thread at stop.
        return encodeTextureId != 0 && stateService.isEnCoderEncoding();
    }

    /**
     * <p> Tells the Encoder that a new frame is available. </p>
     * This function sends a message to the encoder thread and returns immediately.
     *
     * @param currentVideoTag video tag info
     * @param currentSpeed    current recording speed
     * @param timestampNanos  timestamp nanos
     * @param isNewSession    whether the frame starts a new session
     */
    public void frameAvailable(String currentVideoTag, float currentSpeed, long timestampNanos, boolean isNewSession) {
        Log frameAvailable = Log.begin(TAG, "frameAvailable");
        // Frames are dropped until EncodeThread has published its handler.
        synchronized (threadLock) {
            if (!encoderThreadReady) {
                return;
            }
        }

        Logger.info(TAG, "frameAvailable start lastSpeed: " + lastSpeed + ", speed: " + currentSpeed);
        float[] texMatrix = new float[16];
        android.opengl.Matrix.setIdentityM(texMatrix, 0);
        // timestampNanos is used only for this zero check. The posted message carries
        // System.nanoTime() taken at post time.
        if (timestampNanos == 0L) {
            Logger.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }

        if (encoderHandler != null) {
            // Example: 1.0 to 0.5 gives flags 1, 2.0 to 1.0 gives 2, and 2.0 to 0.5 gives 3.
            if (currentSpeed != lastSpeed) {
                speedChangeFlags = 0;
                if (Float.compare(lastSpeed, Float.parseFloat("1.0")) != 0) {
                    speedChangeFlags |= 2;
                }

                if (Float.compare(currentSpeed, Float.parseFloat("1.0")) != 0) {
                    speedChangeFlags |= 1;
                }

                lastSpeed = currentSpeed;
            }

            MultiVideoTagManager.VideoTagParam videoTagParam = new MultiVideoTagManager.VideoTagParam(
                    lensSwitchType, currentVideoTag, speedChangeFlags, isNewSession);
            videoTagParam.setZoomParam(beginZoom, endZoom, zoomBeginSet, zoomEndSet);
            Handler handler = encoderHandler;
            // Pre-increment gives the first frame index 0, which the encoder thread drops.
            FrameMessage frameMessage = new FrameMessage(currentSpeed, ++frameCounter,
                    System.nanoTime(), videoTagParam, texMatrix);
            Message frameMsg = handler.obtainMessage(2, frameMessage);
            // lensSwitchType returns to DEFAULT only after the encoder thread has counted a frame,
            // so the start, switch or resume tag rides on every frame posted before then.
            if (encodedFrameCount > 0) {
                lensSwitchType = LensSwitchType.DEFAULT;
            }

            // The one-shot speed and zoom flags are cleared once captured in the tag parameter.
            speedChangeFlags = 0;
            zoomBeginSet = false;
            zoomEndSet = false;
            Logger.logD(TAG, "send frame available msg: " + frameMsg);
            encoderHandler.sendMessage(frameMsg);
        }

        frameAvailable.end();
    }

    public int getEncodeFramebuffer() {
        // This framebuffer name stays 0 after handleStopRecording until startRecording2 generates
        // a new one.
        return encodeFramebuffer;
    }

    public int getEncodeTextureId() {
        return encodeTextureId;
    }

    // Called from inside the Encoder thread.
    public void setTextureId(int id) {
        textureId = id;
    }

    /**
     * handle stop recording.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UW_UNCOND_WAIT")
    public synchronized void handleStopRecording() {
        Logger.i(TAG, "handleStopRecording before stop");
        // The tag end time is written before the null check, so it is recorded even when no
        // encoder exists.
        MultiVideoTagManager.getInstance().setMovieTagEndTime(lastVideoPts, mode.getModeName());
        if (videoEncoder == null) {
            Logger.i(TAG, "VideoEncoderCore.videoEncoder is null");
            return;
        }

        try {
            // Encoder stop errors are only logged, so cleanup and the file check still run.
            videoEncoder.stopEncoding();
        } catch (IllegalStateException | IllegalArgumentException exception) {
            Logger.e(TAG, exception.getLocalizedMessage());
        }

        releaseEncoderResources();
        frameCounter = -1;
        // The audio loop is told to stop after the video side is released. The wait below runs
        // only when audio was enabled, since otherwise no audio thread exists.
        audioStopRequested = true;
        if (config.isAudioEnabled()) {
            synchronized (audioDoneLock) {
                while (!audioDone) {
                    try {
                        audioDoneLock.wait();
                    } catch (InterruptedException exception) {
                        Logger.e(TAG, exception.getLocalizedMessage());
                    }
                }
            }

            audioDone = false;
        }

        // Zeroing the texture id makes any frame message still queued return early.
        this.encodeFramebuffer = 0;
        this.encodeTextureId = 0;
        limitReached = false;

        // Recordings that are too small, had an audio error or have fewer than 3 frames are deleted.
        if (recordCallback != null) {
            // Example: a 4000-byte file, or one with only 2 counted frames, is deleted and
            // reported with onRecorderError(-1). Without a callback the file is kept in every
            // case.
            if (FileUtil.getFileSize(outputPath) < 6500 || audioError || encodedFrameCount < 3) {
                FileUtil.deleteFile(outputPath);
                recordCallback.onRecorderError(-1);
                audioError = false;
                outputPath = "";
            } else {
                recordCallback.onRecorderComplete(true, null);
            }
        }

        Logger.i(TAG, " Encoder stop recording state " + stateService.getCurrentRecordState()
                + " encoder state " + stateService.getCurrentEncoderState());
        AvsManager.stopRecording();
    }

    public boolean isStopping() {
        Logger.logD(TAG, "isStopping: " + stopping);
        return stopping;
    }

    public final void sendTextureIdMessage() {
        synchronized (threadLock) {
            if (!encoderThreadReady) {
                return;
            }
        }

        // Posts encodeTextureId as arg1, making the texture the caller renders into the one the
        // encoder thread draws from.
        encoderHandler.sendMessage(encoderHandler.obtainMessage(
                SET_TEXTURE_ID, encodeTextureId, 0, null));
    }

    /**
     * OnEncoderStatusUpdateListener
     */
    public interface OnEncoderStatusUpdateListener {
        void onStartSuccess();

        void onStopSuccess();
    }

    /**
     * Encoder configuration.
     */
    public static final class EncoderConfig {
        private String videoTag;
        private boolean audioEnabled = true;
        final File outputFile;
        final int width;
        final int height;
        final int bitRate;
        final int fps;
        /**
         * May stay null. It is passed to MuxerCore as set.
         */
        Location location;
        final EGLContext eglContext;
        private int durationLimit;

        /**
         * @param outputFile Location to write output file to.
         * @param bitRate    Video bit rate.
         * @param size       Video size.
         * @param fps        Frame rates per second.
         * @param eglContext EGL context to use.
         */
        public EncoderConfig(@NonNull File outputFile, int bitRate,
                             @NonNull Size size, int fps, @NonNull EGLContext eglContext) {
            this.outputFile = outputFile;
            this.bitRate = bitRate;
            this.width = size.getWidth();
            this.height = size.getHeight();
            this.fps = fps;
            this.eglContext = eglContext;
        }

        /**
         * getVideoTag
         *
         * @return videoTag
         */
        public String getVideoTag() {
            return videoTag;
        }

        /**
         * setVideoTag
         *
         * @param videoTag videoTag
         */
        public void setVideoTag(String videoTag) {
            this.videoTag = videoTag;
        }

        public boolean isAudioEnabled() {
            return audioEnabled;
        }

        public void setAudioEnabled(boolean audioEnabled) {
            this.audioEnabled = audioEnabled;
        }

        public void setDurationLimit(int durationLimit) {
            this.durationLimit = durationLimit;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + width + "x" + height + " @" + bitRate
                    + " @" + fps + " to '" + outputFile.toString() + "' ctxt=" + eglContext;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }

    // Runs one looper for the life of a recording session, from handler publication until the quit
    // message, and then resets thread state.
    private final class EncodeThread extends Thread {
        EncodeThread() {
            super("VideoEncodeThread");
        }

        @Override
        public void run() {
            // raiseThreadPriority reads mode, which startRecording2 sets before starting this
            // thread.
            raiseThreadPriority(TextureMovieEncoder.this);
            // Create the handler on this thread's looper.
            Looper.prepare();
            synchronized (threadLock) {
                encoderHandler = new EncoderHandler(TextureMovieEncoder.this);
                encoderThreadReady = true;
                // The handler is published and the flag set under threadLock, so the waiting
                // startRecording2 sees both once notified.
                threadLock.notify();
            }

            Looper.loop();
            Logger.d(TAG, "Encoder thread exiting");
            // After the looper exits, flags and handler are cleared and the state service is set
            // to idle, which lets the next startRecording2 start a new thread.
            synchronized (threadLock) {
                encoderThreadReady = false;
                encodeThreadRunning = false;
                encoderHandler = null;
                stateService.setCurrentEncodeThreadState(
                        OneTakeVideoStateService.OneTakeEncodeThreadState.IDLE);
            }
        }
    }

    // Carries one frame's data from the caller thread to the encoder thread. A fresh matrix array
    // is created for each frame, so nothing is shared between messages.
    private static final class FrameMessage {
        float[] matrix;
        long timestampNs;
        float speed;
        int frameIndex;
        MultiVideoTagManager.VideoTagParam tagParam;

        FrameMessage(float speed, int frameIndex, long timestampNs, MultiVideoTagManager.VideoTagParam tagParam,
                float[] matrix) {
            this.matrix = matrix;
            this.timestampNs = timestampNs;
            this.speed = speed;
            this.tagParam = tagParam;
            this.frameIndex = frameIndex;
        }
    }

    /**
     * Handles encoder state change requests.
     * The handler is created on the encoder thread.
     */
    private static final class EncoderHandler extends Handler {
        // weak reference to outer class.
        private WeakReference<TextureMovieEncoder> encoderRef;

        /**
         * Holds the encoder through a weak reference, so queued messages do not keep it alive.
         * Messages arriving after it is collected are logged and dropped.
         */
        EncoderHandler(TextureMovieEncoder encoder) {
            encoderRef = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int invokedFunction = msg.what;
            Object msgObject = msg.obj;
            TextureMovieEncoder encoder = this.encoderRef.get();
            if (encoder == null) {
                Logger.d(TAG, "VideoEncoderHandler.handleMessage: encoder is null");
                return;
            }

            // 0 starts, 1 stops, 2 draws a frame, 3 sets the draw texture, 4 switches the EGL
            // context and 5 quits the looper; TAKE_PICTURE arms a capture.
            switch (invokedFunction) {
                case 0:
                    TextureMovieEncoder.handleStartRecording(encoder, (EncoderConfig) msgObject);
                    break;

                // When call stopRecording() fun.
                case 1:
                    encoder.handleStopRecording();
                    break;
                case 2:
                    if (msgObject instanceof TextureMovieEncoder.FrameMessage) {
                        FrameMessage frameMsg = (FrameMessage) msgObject;
                        TextureMovieEncoder.handleFrameAvailable(
                                encoder, frameMsg.matrix, frameMsg.timestampNs,
                                frameMsg.speed, frameMsg.frameIndex, frameMsg.tagParam);
                    }
                    break;
                case 3:
                    encoder.setTextureId(msg.arg1);
                    break;
                case 4:
                    Object newEGLContext = msg.obj;
                    if (newEGLContext instanceof EGLContext) {
                        TextureMovieEncoder.handleUpdateSharedContext2(encoder, (EGLContext) newEGLContext);
                    }
                    break;
                case 5:
                    if (Looper.myLooper() != null) {
                        // Looper.quit discards any messages still queued, and EncodeThread.run
                        // then continues past Looper.loop.
                        Looper.myLooper().quit();
                    }
                    break;
                case TextureMovieEncoder.TAKE_PICTURE:
                    if (msgObject instanceof TwinsVideoPictureParam) {
                        TextureMovieEncoder.handleTakePicture(encoder, (TwinsVideoPictureParam) msgObject);
                    }

                    break;
                default:
                    Logger.e(TAG, "error msg");
            }
        }
    }

    /**
     * AudioThread
     */
    private final class AudioThread extends Thread {
        AudioRecord audioRecord = null;

        @Override
        public void run() {
            Logger.d(TAG, "AudioThread run");
            raiseThreadPriority(TextureMovieEncoder.this);
            try {
                // The minimum buffer size for 48 kHz stereo 16-bit PCM sizes both the record and
                // every loop buffer.
                audioBufferSize = AudioRecord.getMinBufferSize(
                        48_000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = null;
                try {
                    AudioRecord workaroundRecord = new AudioRecord(
                            MediaRecorder.AudioSource.CAMCORDER, 48_000,
                            AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize);
                    // When getState is not 1 the record is released and audioRecord is left null,
                    // so no audio is encoded and only audioDone is signaled.
                    if (workaroundRecord.getState() != 1) {
                        workaroundRecord.release();
                        audioRecord = null;
                    } else {
                        audioRecord = workaroundRecord;
                        workaroundRecord.startRecording();
                        ReporterHiLog.printfHiLogInfo(TAG, "StartRecord", "本地录音..%{public}s", "audioRecord");
                        Logger.d(TAG, " change recordingStatus to 1");
                    }
                } catch (IllegalArgumentException exception) {
                    audioRecord = null;
                    Logger.e(TAG, "audio record new instance failed, IllegalArgumentException ", exception);
                }

                if (audioRecord != null) {
                    // Recording has already started, but encoding waits until the encoder thread
                    // has built the audio encoder.
                    TextureMovieEncoder.waitForEncoderReady(TextureMovieEncoder.this);
                    TextureMovieEncoder.runAudioEncodeLoop(TextureMovieEncoder.this, audioRecord);
                }
            } catch (IllegalArgumentException | IllegalStateException exception) {
                // Any such exception escaping setup or the loop marks the recording as failed, and
                // handleStopRecording then deletes the file.
                audioError = true;
                Logger.e(TAG, "AudioThread: " + exception.getLocalizedMessage());
            }

            // audioDone is signaled on every exit path, including when no record was created, so
            // handleStopRecording's wait ends.
            synchronized (audioDoneLock) {
                audioDone = true;
                audioDoneLock.notifyAll();
            }
        }
    }

    /**
     * Saves the captured picture when an image is available.
     */
    private final class PictureImageListener implements ImageReader.OnImageAvailableListener {
        private TwinsVideoPictureParam pictureParam;

        static void setPictureParam(PictureImageListener listener, TwinsVideoPictureParam twinsVideoPictureParam) {
            listener.pictureParam = twinsVideoPictureParam;
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            Logger.d(TAG, "Image Available.");

            // acquireLatestImage returns null when no image is ready, in which case nothing
            // happens.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }

            // Without a stored parameter the image is closed and no picture is saved.
            if (pictureParam == null) {
                image.close();
                return;
            }

            try {
                // Clone a new picture param for save image.
                TwinsVideoPictureParam twinsVideoPictureParam = (TwinsVideoPictureParam) pictureParam.clone();

                // Get image data from image plane.
                byte[] data = getImageBytes(TextureMovieEncoder.this, image, twinsVideoPictureParam);

                // Save image data to file.
                TextureMovieEncoder.saveJpegImage(TextureMovieEncoder.this, data, twinsVideoPictureParam);

                Logger.d(TAG, "save image request is complete.");
            } catch (CloneNotSupportedException exception) {
                Logger.d(TAG, CameraUtil.getExceptionMessage(exception));
            } finally {
                // Close image plane to prevent memory leak.
                image.close();
            }
        }
    }

    /**
     * raiseThreadPriority. Raises the calling thread's priority for the WB twins video modes on MTK platforms.
     *
     * @param encoder TextureMovieEncoder.
     */
    static void raiseThreadPriority(TextureMovieEncoder encoder) {
        // The priority is raised only when serviceHost was set at construction.
        if (!encoder.serviceHost) {
            return;
        }

        // Raised only for the four listed mode names and only when Util.isMtkPlatform returns
        // true.
        if (("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(encoder.mode.getModeName())
                || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode".equals(encoder.mode.getModeName())
                || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode".equals(encoder.mode.getModeName())
                || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(encoder.mode.getModeName()))
                && Util.isMtkPlatform()) {
            try {
                // Applies to the calling thread, either the encoder or the audio thread. Failures
                // are logged and the thread keeps its priority.
                android.os.Process.setThreadPriority(-20);
            } catch (IllegalArgumentException | SecurityException exception) {
                Logger.e(TAG, "TextureMovieEncoder.setThreadPriority failed");
            }
        }
    }
}
