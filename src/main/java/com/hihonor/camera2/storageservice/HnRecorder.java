/*
 * Wraps one MediaRecorder per instance for recording video from a Surface input, and adds vendor
 * parameters through methods found by reflection on MediaRecorder at class load. Callers set a
 * profile and optional routing listener, call setStorageRelatedParameters to pick sources, format,
 * frame rate, output and limits, then prepare, startRecording, pause/resume and stopRecording, and
 * finally resetRecorder to reuse the instance or releaseRecorder to drop it. Settings read from
 * PreferencesUtil, such as slow motion, freedom-creation speed and mirror, choose frame and
 * capture rates and flip tags. After releaseRecorder the recorder field is null, and most public
 * methods then return early or report false.
 */
package com.hihonor.camera2.storageservice;

import logging.DebugLogger;
import filterDirectory.LogMessageBuilder;
import cameramode.CameraModeUtil;

import android.content.Context;
import android.media.AudioRouting;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.android.media.HnAudioPolicyMix;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.AssertUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MediaPlayHelper;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterHiLog;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.SlowmotionUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * HnRecorder class is responsible for video recording.
 */
public class HnRecorder {
    /**
     * Positions in the nine-entry color table from CameraUtil.getVideoColorPrimaryTag;
     * setColorPrimaryTag reads three consecutive entries (standard, transfer, range) per color
     * space.
     */
    private static final int COLOR_PRIMARY_NUM = 9;
    private static final int COLOR_STANDARD_BT2020_INDEX = 0;
    private static final int COLOR_TRANSFER_BT2020_INDEX = 1;
    private static final int COLOR_RANGE_BT2020_INDEX = 2;
    private static final int COLOR_STANDARD_BT601_INDEX = 3;
    private static final int COLOR_TRANSFER_BT601_INDEX = 4;
    private static final int COLOR_RANGE_BT601_INDEX = 5;
    private static final int COLOR_STANDARD_BT709_INDEX = 6;
    private static final int COLOR_TRANSFER_BT709_INDEX = 7;
    private static final int COLOR_RANGE_BT709_INDEX = 8;
    private static final int COLOR_TRANSFER_STANDARD = 2;
    /**
     * Parameter key passed through setParameter by setMediaMirrorTag, with NO_FLIP or FLIP_V_H
     * appended as its value.
     */
    private static final String KEY_VENDOR_QTI_EXT_ENC_PREPROCESS_MIRROR = "vendor.qti-ext-enc-preprocess-mirror.flip";
    private static final int FLIP_V_H = 3;
    private static final int NO_FLIP = 0;
    /**
     * Size limit in bytes (13 * 500 = 6500) below which cleanupEmptyFile treats a recorded file as
     * empty and deletes it.
     */
    private static final long SINGLE_FRAME_SIZE = 13 * 500L;
    private static final int SUPER_SLOW_MOTION_ENCODER_BIT_RATE = 12000000;
    /**
     * Stays true only if the static scan finds both pause and resume on MediaRecorder, or drops to
     * false when the class lookup fails.
     */
    private static boolean isPauseResumeSupported = true;
    /**
     * Filled by the static scan; any of these may stay null if the platform's MediaRecorder has no
     * method of that name.
     */
    private static Method pauseRecordMethod;
    private static Method resumeRecordMethod;
    private static Method setUse64bitOffsetMethod;
    private static Method tagMethod;
    /**
     * Used only to build the default max duration: 12 * 60 * 60 * 1000 = 43,200,000 ms when the
     * caller passes a max duration of 0.
     */
    private static final int HOURS_IN_DAY = 12;
    private static final int MINUTES_IN_HOUR = 60;
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int MILLIS_IN_SECOND = 1000;
    /**
     * Minimum time in ms that stopRecording lets a stop take on a foldable in collaboration mode;
     * shorter stops are padded with a sleep.
     */
    private static final long STOP_TIME = 780L;
    private static final float H265_BITRATE_FACTOR_IN_ARCH2 = 0.8f;
    private static final int FIXED_VIDEO_FRAME_RATE = 30;
    private static final String TAG = HnRecorder.class.getSimpleName();

    static {
        // Looks up the pause, resume, setUse64bitOffset and setParameter methods once per class
        // load, so later calls can use Method.invoke without looking them up again.
        try {
            Class<?> mediaRecorderClass = Class.forName("android.media.MediaRecorder");
            Method[] mediaRecorderMethods = mediaRecorderClass.getDeclaredMethods();
            Method method;
            String methodName;
            boolean isPauseSupported = false;
            boolean isResumeSupported = false;
            // Every declared method is checked by name; if several methods share a name, the last
            // one scanned is kept.
            for (int i = 0; i < mediaRecorderMethods.length; i++) {
                method = mediaRecorderMethods[i];
                methodName = method.getName();
                if ("pause".equals(methodName)) {
                    isPauseSupported = true;
                    pauseRecordMethod = method;
                } else if ("resume".equals(methodName)) {
                    isResumeSupported = true;
                    resumeRecordMethod = method;
                } else if ("setUse64bitOffset".equals(methodName)) {
                    setUse64bitOffsetMethod = method;
                } else if ("setParameter".equals(methodName)) {
                    Logger.d(TAG, "methodName == setParameter");
                    tagMethod = method;
                } else {
                    Logger.d(TAG, "Method is illegal");
                }
            }

            // Pause/resume counts as supported only when both methods were found; one without the
            // other leaves it false.
            isPauseResumeSupported = isPauseSupported && isResumeSupported;
        } catch (ClassNotFoundException cex) { // Don't use pause, resume methods.
            Logger.e(TAG, "do not supported Video Pause and Resume function");
            isPauseResumeSupported = false;
        }
    }

    private final Context mContext;
    /**
     * Created eagerly with the object; set to null only by releaseRecorder, after which the
     * instance cannot record again.
     */
    private MediaRecorder mediaRecorder = new MediaRecorder();
    private CamcorderProfile profile;
    /**
     * Path of the current output file, kept so an empty or failed recording can be deleted; null
     * when output goes to a file descriptor or after a reset or release.
     */
    private String videoFilename;
    private AudioRouting.OnRoutingChangedListener routingChangedListener;

    /**
     * Value sent as the use-tag parameter; when null, the color, mirror and I-frame tag setters
     * also do nothing.
     */
    private String modeTag;

    public HnRecorder(String tagOrder, Context context) {
        modeTag = tagOrder;
        mContext = context;
    }

    /**
     * Turns the stored multiplier into frames per second, e.g. "4" gives 4 * 30 = 120 and "8"
     * gives 240.
     */
    private int getFps(String superSlowMotionFps) {
        return SecurityUtil.parseInt(superSlowMotionFps) * FIXED_VIDEO_FRAME_RATE;
    }

    private void setVideoFrameRateForSlowMotion() {
        // Applies only when the persisted mode is the slow-motion mode; any other mode keeps the
        // rates set by the profile.
        if (!"com.hihonor.camera2.mode.slowmotion.SlowMotionMode"
                .equals(
                        PreferencesUtil.readPersistMode(
                                48, "com.hihonor.camera2.mode.photo.PhotoMode"))) {
            return;
        }

        // Also requires the device's slow-motion characteristics to include 1080p at 240 fps.
        if (!SlowmotionUtil.isContain1080P240Fps(
                SlowmotionUtil.getSlowMotionCharacteristics())) {
            return;
        }

        String superSlowMode =
                PreferencesUtil.readString(
                        "persist_on_awhile",
                        "super_slow_motion_fps",
                        "4");

        ControllerLogger.log("setVideoFrameRateForSlowMotion: ", superSlowMode, TAG);

        // With the default "4" this is 120; a value such as "2" gives 60 and is ignored, since
        // only 120 and 240 are applied.
        int superSlowMotionFps = getFps(superSlowMode);
        if (superSlowMotionFps == 120 || superSlowMotionFps == 240) {
            try {
                // Frame rate and capture rate are set to the same value, so the file plays at the
                // captured speed.
                mediaRecorder.setVideoFrameRate(superSlowMotionFps);
                mediaRecorder.setCaptureRate(superSlowMotionFps);
            } catch (IllegalStateException ex) {
                Logger.e(
                        TAG,
                        "setVideoFrameRateForSlowMotion: IllegalStateException "
                                + CameraUtil.getExceptionMessage(ex));
            }
        }
    }

    /**
     * Maps the freedom-creation speed to an output frame rate: "0.5" gives 60 and "0.25" gives
     * 120; any other speed is only logged.
     */
    private void setVideoFrameRateFreedom() {
        String videoFps = "";
        String freedomVideoFps =
                PreferencesUtil.readString(
                        "persist_on_awhile", "freedom_creation_speed", "");
        if ("0.5".equals(freedomVideoFps)) {
            videoFps = "60";
        } else if ("0.25".equals(freedomVideoFps)) {
            videoFps = "120";
        } else {
            Logger.d(TAG, "setVideoFrameRateFreedom: " + freedomVideoFps);
        }

        if (mediaRecorder != null) {
            try {
                mediaRecorder.setVideoFrameRate(SecurityUtil.parseInt(videoFps));
            } catch (IllegalStateException ex) {
                Logger.e(
                        TAG,
                        "setVideoFrameRateFreedom: IllegalStateException "
                                + CameraUtil.getExceptionMessage(ex));
            }
        } else {
            Logger.e(TAG, "setVideoFrameRateFreedom: mediaRecorder is null!");
        }

        ControllerLogger.log("setVideoFrameRateFreedom: ", videoFps, TAG);
    }

    /**
     * Records at 120 fps capture but writes a 30 fps stream, so playback is 120 / 30 = 4 times
     * slower than real time.
     */
    private void setVideoFrameRateMovieSlowMotion() {
        try {
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setCaptureRate(120.0);
        } catch (IllegalStateException ex) {
            Logger.e(
                    TAG,
                    "setVideoFrameRateMovieSlowMotion: IllegalStateException "
                            + CameraUtil.getExceptionMessage(ex));
        }
    }

    public MediaRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public CamcorderProfile getProfile() {
        return profile;
    }

    /**
     * Returns null once the recorder has been released; otherwise the surface is only usable after
     * the recorder is configured for a surface video source and prepared.
     */
    public Surface getSurface() {
        if (mediaRecorder == null) {
            return null;
        }
        return mediaRecorder.getSurface();
    }

    /**
     * getter
     */
    public String getVideoFileName() {
        return this.videoFilename;
    }

    /**
     * @param rotation
     * @param isMirror
     * @param mainViewOrientation
     */
    public void handleFlipType(int rotation, boolean isMirror, int mainViewOrientation) {
        // Picks the flip value sent to the encoder from the mirror setting, the recording rotation
        // and the UI orientation. For example, with mirror on, rotation 90, isMirror true and
        // orientation 0, the orientations differ, so 3 is sent; with mirror off and rotation 0 the
        // code falls through to NO_FLIP.
        if (isVideoMirrorOff()) { // mirror close
            if (rotation == 90 || rotation == 270) {
                setRecorderFlipTag(isMirror);
                return;
            }
        } else { // mirror open
            // Horizontal / vertical screen
            if (rotation == 90 || rotation == 270) {
                // Mirror on, landscape rotation: a mirrored source flips only when the UI
                // orientation differs from the rotation; a non-mirrored source always gets
                // FLIP_V_H.
                if (isMirror) {
                    setRecorderFlipByOrientation(mainViewOrientation, rotation);
                    return;
                }
                setMediaMirrorTag(FLIP_V_H);
                return;
            } else {
                // Mirror on, portrait rotation (0 or 180): flip by isMirror only when the UI
                // orientation differs from the rotation.
                if (mainViewOrientation != rotation) {
                    setRecorderFlipTag(isMirror);
                    return;
                }
            }
        }
        // Reached when no earlier branch returned, for example with mirror off at rotation 0 or
        // 180.
        setMediaMirrorTag(NO_FLIP); // Set default setting
    }

    /**
     * Treated as off when the device lacks front video mirror support or the stored mirror value
     * is anything other than 1.
     */
    private boolean isVideoMirrorOff() {
        return !CameraUtil.isSupportVideoFrontMirror()
                || CameraUtil.readPhotoMirrorValue(mContext) != 1;
    }

    /**
     * isMacroBlockOverLoad
     */
    public boolean isMacroBlockOverLoad() {
        // Estimates the encoder load from the recorder's current metrics and asks CameraUtil
        // whether it exceeds the limit; returns false when there is no recorder or no metrics.
        if (mediaRecorder == null) {
            return false;
        }
        BaseBundle metrics = mediaRecorder.getMetrics();
        if (metrics == null) {
            return false;
        }
        int videoWidth = metrics.getInt(MediaRecorder.MetricsConstants.WIDTH, 1920);
        int videoHeight = metrics.getInt(MediaRecorder.MetricsConstants.HEIGHT, 1080);
        int videoFrameRate = metrics.getInt(MediaRecorder.MetricsConstants.FRAMERATE, 30);
        int videoCaptureFrameRate;
        // When a separate capture rate is enabled, the higher of capture rate and frame rate
        // drives the load; e.g. 30 fps output with 120 fps capture uses 120.
        if (metrics.getInt(MediaRecorder.MetricsConstants.CAPTURE_FPS_ENABLE, 0) == 1) {
            videoCaptureFrameRate =
                    Math.max(
                            (int) metrics.getDouble(MediaRecorder.MetricsConstants.CAPTURE_FPS, 30), videoFrameRate);
        } else {
            videoCaptureFrameRate = videoFrameRate;
        }

        // Macroblocks per second at 16x16 pixels each, e.g. 1920 * 1080 * 120 / 256 = 972,000; the
        // second argument below is macroblocks per frame, 1920 * 1080 / 256 = 8,100.
        int videoMacroBlock = (videoWidth * videoHeight * videoCaptureFrameRate) / 256;
        // H.265 is assumed unless the metrics report a non-zero video profile.
        boolean isH265 = true;
        if (metrics.containsKey(MediaRecorder.MetricsConstants.VIDEO_PROFILE)
                && metrics.getInt(MediaRecorder.MetricsConstants.VIDEO_PROFILE) != 0) {
            isH265 = false;
        }

        return CameraUtil.isMacroBlockOverLoad(videoMacroBlock, (videoWidth * videoHeight) / 256, isH265);
    }

    /**
     * Whether the recorder can pause and resume a recording (both found at class load).
     */
    public static boolean isVideoPauseResumeSupported() {
        return isPauseResumeSupported;
    }

    /**
     * pause
     */
    public void pause() {
        // Callers must check isVideoPauseResumeSupported first; the assertions guard against
        // calling pause on a platform without it.
        AssertUtil.assertTrue(isPauseResumeSupported);
        AssertUtil.assertTrue(pauseRecordMethod != null);

        // Reflection failures are logged and swallowed, so a failed pause leaves the caller
        // unaware.
        if (mediaRecorder == null) {
            Logger.w(TAG, "mediaRecorder is null");
        } else {
            try {
                pauseRecordMethod.invoke(mediaRecorder);
            } catch (IllegalAccessException ex) {
                Logger.e(TAG, "invoke pause Recorder fail, IllegalAccessException " + ex.getMessage());
            } catch (IllegalArgumentException ex) {
                Logger.e(TAG, "invoke pause Recorder fail, IllegalArgumentException " + ex.getMessage());
            } catch (InvocationTargetException ex) {
                Logger.e(TAG, "invoke pause Recorder fail, InvocationTargetException " + ex.getMessage());
            }
        }
    }

    /**
     * prepare
     */
    public boolean prepare() {
        // Must follow setStorageRelatedParameters; returns false rather than throwing if the
        // recorder is misconfigured or the output cannot be opened.
        if (mediaRecorder == null) {
            return false;
        }
        try {
            Log log = Log.begin(TAG, "mMediaRecorder.prepare");
            mediaRecorder.prepare();
            log.end();
        } catch (IOException e) {
            Logger.e(TAG, "get Surface exception:" + e.getMessage());
            return false;
        } catch (IllegalStateException e) {
            Logger.e(
                    TAG,
                    "method should be called before MediaRecorder.setOutputFormat or after MediaRecorder.start");
            return false;
        }
        return true;
    }

    /**
     * releaseRecorder
     */
    public synchronized void releaseRecorder() {
        Logger.v(TAG, "Releasing media recorder.");
        // Empty files are deleted before reset, while videoFilename still points at them.
        if (mediaRecorder != null) {
            cleanupEmptyFile();
            try {
                // Reset can fail if the native recorder is already gone; the failure is logged and
                // release still runs.
                mediaRecorder.reset();
            } catch (IllegalStateException e) {
                Logger.w(TAG, "media recorder maybe has been released! msg=" + e.getMessage());
            }
            mediaRecorder.release();
            // Nulling the field makes every later call on this instance return early or report
            // false.
            mediaRecorder = null;
        }
        videoFilename = null;
    }

    /**
     * resetRecorder
     */
    public void resetRecorder() {
        Logger.v(TAG, "reset media recorder.");
        // Locks the same monitor as releaseRecorder so a reset cannot overlap a release of the
        // same recorder.
        synchronized (this) {
            if (mediaRecorder != null) {
                cleanupEmptyFile();
                try {
                    mediaRecorder.reset();
                    // Clears any flip left from the last recording so the next one starts
                    // unflipped; skipped if reset throws.
                    setMediaMirrorTag(NO_FLIP);
                } catch (IllegalStateException e) {
                    Logger.w(TAG, "media recorder maybe has been reset!");
                }
            }
        }
        videoFilename = null;
    }

    /**
     * resume
     */
    public void resume() {
        // As with pause, callers must check isVideoPauseResumeSupported first.
        AssertUtil.assertTrue(isPauseResumeSupported);
        AssertUtil.assertTrue(resumeRecordMethod != null);
        if (mediaRecorder == null) {
            Logger.w(TAG, "mediaRecorder is null");
        } else {
            try {
                resumeRecordMethod.invoke(mediaRecorder);
            } catch (IllegalAccessException ex) {
                Logger.e(TAG, "invoke resume Recorder fail, IllegalAccessException " + ex.getMessage());
            } catch (IllegalArgumentException ex) {
                Logger.e(TAG, "invoke resume Recorder fail, IllegalArgumentException " + ex.getMessage());
            } catch (InvocationTargetException ex) {
                Logger.e(TAG, "invoke resume Recorder fail, InvocationTargetException " + ex.getMessage());
            }
        }
    }

    /**
     * @param rate
     * @brief set the capture rate of the recorder
     */
    public void setCaptureRate(double rate) {
        // Capture rate must be set before prepare; a late call is logged and ignored.
        if (mediaRecorder == null) {
            return;
        }
        try {
            Logger.d(TAG, "setCaptureRate: " + rate);
            mediaRecorder.setCaptureRate(rate);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "this method should be called before MediaRecorder.prepare");
            return;
        }
    }

    /**
     * invokeColorPrimaryTag
     */
    public void setColorPrimaryTag(int colorPrimaryValue) {
        // Sends color-standard, color-transfer and color-range for value 1, 2
        // (COLOR_TRANSFER_STANDARD) or 6; any other value sends nothing.
        if (modeTag == null) {
            Logger.w(TAG, "setUseTag params is null");
            return;
        }
        if (mediaRecorder == null) {
            Logger.w(TAG, "mediaRecorder is null");
        } else {
            try {
                tagMethod.setAccessible(true);
                Logger.i(TAG, "color-standard=" + colorPrimaryValue);
                int[] colorPrimaryArray = CameraUtil.getVideoColorPrimaryTag();
                // A missing or short device table is replaced by a built-in nine-entry table laid
                // out by the index constants above.
                if (colorPrimaryArray == null || colorPrimaryArray.length < COLOR_PRIMARY_NUM) {
                    Logger.i(TAG, "Default color primary");
                    colorPrimaryArray =
                            new int[]{6, 6, 1, 2, 3, 1, 1, 2, 1};
                }
                // Value 1 reads entries 6 to 8, value 2 reads entries 3 to 5, and value 6 reads
                // entries 0 to 2.
                switch (colorPrimaryValue) {
                    case 1:
                        tagMethod.invoke(
                                mediaRecorder, "color-standard=" + colorPrimaryArray[COLOR_STANDARD_BT709_INDEX]);
                        tagMethod.invoke(
                                mediaRecorder,
                                "color-transfer=" + colorPrimaryArray[COLOR_TRANSFER_BT709_INDEX]);
                        tagMethod.invoke(
                                mediaRecorder, "color-range=" + colorPrimaryArray[COLOR_RANGE_BT709_INDEX]);
                        break;
                    case COLOR_TRANSFER_STANDARD:
                        tagMethod.invoke(
                                mediaRecorder, "color-standard=" + colorPrimaryArray[COLOR_STANDARD_BT601_INDEX]);
                        tagMethod.invoke(
                                mediaRecorder,
                                "color-transfer=" + colorPrimaryArray[COLOR_TRANSFER_BT601_INDEX]);
                        tagMethod.invoke(
                                mediaRecorder, "color-range=" + colorPrimaryArray[COLOR_RANGE_BT601_INDEX]);
                        break;
                    case 6:
                        tagMethod.invoke(
                                mediaRecorder, "color-standard=" + colorPrimaryArray[COLOR_STANDARD_BT2020_INDEX]);
                        tagMethod.invoke(
                                mediaRecorder,
                                "color-transfer=" + colorPrimaryArray[COLOR_TRANSFER_BT2020_INDEX]);
                        tagMethod.invoke(
                                mediaRecorder, "color-range=" + colorPrimaryArray[COLOR_RANGE_BT2020_INDEX]);
                        break;
                    default:
                        break;
                }
            } catch (IllegalAccessException e) {
                LogMessageBuilder.logExceptionDebug(
                        new StringBuilder(), "invoke setColorPrimaryTag fail IllegalAccessException", e, TAG);
            } catch (InvocationTargetException e) {
                LogMessageBuilder.logExceptionDebug(
                        new StringBuilder(), "invoke setColorPrimaryTag fail InvocationTargetException", e, TAG);
            }
        }
    }

    /**
     * @param surface
     * @brief setInputSurface
     */
    public void setInputSurface(Surface surface) {
        // The input surface must come from the caller, typically a persistent surface; an invalid
        // surface is skipped with a log instead of an exception.
        if (mediaRecorder == null || surface == null) {
            Logger.w(TAG, "mMediaRecorder or surface is null!");
            return;
        }

        if (surface.isValid()) {
            try {
                mediaRecorder.setInputSurface(surface);
            } catch (IllegalArgumentException ex) {
                Logger.e(TAG, "setInputSurface: IllegalArgumentException " + CameraUtil.getExceptionMessage(ex));
            } catch (IllegalStateException ex) {
                Logger.e(TAG, "setInputSurface: IllegalStateException " + CameraUtil.getExceptionMessage(ex));
            }
        } else {
            Logger.i(TAG, "surface is not isValid");
        }
    }

    /**
     * @param onErrorListener
     * @brief set onErrorListener
     */
    public void setOnErrorListener(MediaRecorder.OnErrorListener onErrorListener) {
        // Listeners are attached only while a recorder exists; stopRecording clears both before
        // stopping.
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(onErrorListener);
        }
    }

    /**
     * @param listener
     * @brief set onInfoListener
     */
    public void setOnInfoListener(@NonNull MediaRecorder.OnInfoListener listener) {
        if (mediaRecorder != null) {
            mediaRecorder.setOnInfoListener(listener);
        }
    }

    /**
     * @param orientation
     * @brief setOrientatioin
     */
    public void setOrientatioin(int orientation) {
        // Must be called before prepare; later calls are logged and ignored.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.setOrientationHint(orientation);
            } catch (IllegalStateException e) {
                Logger.e(TAG, "this method should be called before MediaRecorder.prepare");
                return;
            }
        }
    }

    /**
     * @param parameter
     * @brief set the camcorder profile
     */
    public void setProfile(CamcorderProfile parameter) {
        // Must be set before setStorageRelatedParameters, which passes it to
        // MediaRecorder.setProfile or reads its fields in handleWithoutAudio.
        this.profile = parameter;
    }

    /**
     * @brief setRoutingChangedListener
     */
    public void setRoutingChangedListener(
            AudioRouting.OnRoutingChangedListener routingChangedListener) {
        // Stored here and attached in startRecording only after a successful start.
        this.routingChangedListener = routingChangedListener;
    }

    public void setStorageRelatedParameters(
            @NonNull RecorderParams parameters, boolean recordAudio, boolean supportSlowMotionParam) {
        // Configures the recorder in the order MediaRecorder requires: sources first, then output
        // format and encoding (via the profile or handleWithoutAudio), then output, limits and
        // vendor parameters. An IllegalStateException at any step skips all later steps.
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            if (recordAudio) { // recordAudio
                // With audio, the profile supplies the output format, encoders and bit rates; it
                // is either played-back audio (freedom creation while media plays) or the
                // camcorder microphone.
                if (isInnerRecord()) { // audioRemix
                    setInternalRecord();
                } else {
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    // The profile must be non-null on this path, since its fields are read right
                    // after.
                    mediaRecorder.setProfile(profile);
                    Logger.i(
                            TAG,
                            "setProfile, videoframerate:"
                                    + profile.videoFrameRate
                                    + " VideoEncoderBitrate:"
                                    + profile.videoBitRate);
                    // Runs after setProfile so the slow-motion rates override the profile's frame
                    // rate.
                    setVideoFrameRateForSlowMotion();
                }
            } else { // No audio
                handleWithoutAudio(supportSlowMotionParam);
            }

            if (parameters.getLocation() != null) {
                mediaRecorder.setLocation(
                        (float) parameters.getLocation().getLatitude(),
                        (float) parameters.getLocation().getLongitude());
            }
            // With a file descriptor the path is unknown, so neither cleanupEmptyFile nor a failed
            // stop can delete the file.
            if (parameters.getOutFd() != null) {
                mediaRecorder.setOutputFile(parameters.getOutFd());
                // MediaRecorder does not handle deletion of file itself when passing fd to MediaRecorder
                videoFilename = null;
            } else {
                mediaRecorder.setOutputFile(parameters.getOutFile());
                videoFilename = parameters.getOutFile();
            }

            // Decides on 64-bit file offsets from where the file is saved; must happen before
            // prepare.
            setVideoFileCapability(parameters.isSaveInternal());

            // A max duration of 0 is replaced by 43,200,000 ms instead of being passed through.
            if (parameters.getMaxDuration() == 0) {
                mediaRecorder.setMaxDuration(
                        HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLIS_IN_SECOND);
            } else {
                mediaRecorder.setMaxDuration(parameters.getMaxDuration());
            }

            // The size limit is passed through as given.
            mediaRecorder.setMaxFileSize(parameters.getMaxSize());

            // Vendor parameters go last, after format and output are set.
            setVideoTag(this.modeTag);
            setVendorName("ACME");
            setIkeyFrame();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "this method should be called before MediaRecorder.setOutputFormat");
            return;
        }
    }

    /**
     * setVendorName
     */
    public void setVendorName(String vendorName) {
        // An empty name sends nothing; otherwise the value is sent as param-vendor-name through
        // setParameter.
        if (TextUtils.isEmpty(vendorName)) {
            Logger.w(TAG, "setVendorName param is empty");
            return;
        }
        try {
            tagMethod.setAccessible(true);
            Logger.i(TAG, "setVendorName param-vendor-name=" + vendorName);
            tagMethod.invoke(mediaRecorder, "param-vendor-name=" + vendorName);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logger.w(TAG, "invoke setVendorName fail " + CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * setVideoEncodingProfileLevel
     */
    public void setVideoEncodingProfileLevel() {
        if (mediaRecorder == null) {
            Logger.w(TAG, "Set video profile level mediarecorder is null");
            return;
        }
        // Sets a fixed encoder profile and level pair; must be called before prepare.
        mediaRecorder.setVideoEncodingProfileLevel(2, 262144);
    }

    /**
     * Set video frame rate
     */
    public void setVideoFrameRate(int parameter) {
        // Must be called before prepare; later calls are logged and ignored.
        if (mediaRecorder == null) {
            return;
        }
        try {
            Logger.d(TAG, "Set video frame rate: " + parameter);
            mediaRecorder.setVideoFrameRate(parameter);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "Set video frame rate error.");
        }
    }

    /**
     * setVideoTag
     */
    public void setVideoTag(String tag) {
        // Sends the tag as param-use-tag through the reflected setParameter; a null tag sends
        // nothing.
        if (tag == null) {
            Logger.d(TAG, "setUseTag params is null ");
            return;
        }

        try {
            tagMethod.setAccessible(true);
            Logger.d(TAG, "param-use-tag=" + tag);
            tagMethod.invoke(mediaRecorder, "param-use-tag=" + tag);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LogMessageBuilder.logExceptionDebug(new StringBuilder(), "invoke setSlowModeTag fail", e, TAG);
        }
    }

    /**
     * Start recording.
     */
    public boolean startRecording() {
        // Requires a prepared recorder; returns false without one.
        if (mediaRecorder == null) {
            return false;
        }
        try {
            Log log = Log.begin(TAG, "mMediaRecorder.start");
            mediaRecorder.start();
            ReporterHiLog.printfHiLogInfo(
                    TAG, "StartRecord", "本地录音..%{public}s", "mediaRecord");
            log.end();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "Could not start media recorder. ", e);
            // A failed start releases the recorder, so this instance cannot be restarted and the
            // caller must create a new one.
            releaseRecorder();
            return false;
        }
        // The routing listener is delivered on the default looper because the handler is null.
        if (routingChangedListener != null) {
            mediaRecorder.addOnRoutingChangedListener(routingChangedListener, null);
        }
        return true;
    }

    /**
     * Stop recording.
     */
    public boolean stopRecording() {
        if (mediaRecorder == null) {
            return false;
        }

        // Listeners are removed first so no error or info callbacks arrive during or after stop.
        mediaRecorder.setOnErrorListener(null);
        mediaRecorder.setOnInfoListener(null);
        try {
            Log log = Log.begin(TAG, "mMediaRecorder.stop");
            // Stop is timed to know how much of STOP_TIME remains.
            long startTime = System.currentTimeMillis();
            mediaRecorder.stop();
            long endTime = System.currentTimeMillis();
            // E.g. a stop that took 300 ms sleeps 780 - 300 = 480 ms more, but only on
            // fold-display products in collaboration mode.
            if ((endTime - startTime) < STOP_TIME
                    && CustomConfigurationUtil.isFoldDispProduct()
                    && FoldCollaborationManager.isEnteredCollaborationMode()) {
                // In fold collaboration mode, stopping takes at least STOP_TIME
                try {
                    Thread.sleep(STOP_TIME - (endTime - startTime));
                } catch (InterruptedException e) {
                    Logger.d(TAG, "sleep exception: " + e.getMessage());
                }
            }
            log.end();
        } catch (RuntimeException e) {
            Logger.e(TAG, "stop recording fail");
            // Stop throws when no valid data was written; a file set by path is deleted, while
            // descriptor output is left alone.
            if (videoFilename != null) {
                FileUtil.deleteFile(videoFilename);
            }
            return false;
        }
        return true;
    }

    /**
     * Deletes the output only when it is under 6500 bytes; videoFilename is cleared only if
     * deletion succeeds, so a failed delete leaves the path set.
     */
    private void cleanupEmptyFile() {
        if (videoFilename != null) {
            ExternalStorageFile file = new File(videoFilename);
            if (file.length() < SINGLE_FRAME_SIZE && file.delete()) {
                Logger.v(TAG, "Empty video file deleted: " + videoFilename);
                videoFilename = null;
            }
        }
    }

    private boolean isInnerRecord() {
        // Played-back audio is recorded only in freedom creation while the media player is
        // playing; otherwise the microphone is used.
        if (PreferencesUtil.isFreedomCreation()) {
            boolean isInnerRecord = MediaPlayHelper.getInstance().isPlaying();
            DebugLogger.e("isInnerRecord: ", isInnerRecord, TAG);
            return isInnerRecord;
        }
        return false;
    }

    /**
     * Sets the capture rate from the freedom-creation speed: "0.5" gives 60 and "0.25" gives 120.
     */
    private void setOperatingRate() {
        String sOperatingRateValue = "";
        String speed =
                PreferencesUtil.readString(
                        "persist_on_awhile",
                        "freedom_creation_speed",
                        "");
        if ("0.5".equals(speed)) {
            sOperatingRateValue = "60";
        } else if ("0.25".equals(speed)) {
            sOperatingRateValue = "120";
        } else {
            Logger.d(TAG, "setOperatingRate: " + speed);
        }

        setCaptureRate(SecurityUtil.parseDouble(sOperatingRateValue));
    }

    private void setUse64bitOffset(int use64bitOffset) {
        // Only sent if the static scan found setUse64bitOffset; otherwise an error is logged and
        // the recorder keeps its default.
        if (setUse64bitOffsetMethod != null) {
            try {
                setUse64bitOffsetMethod.invoke(mediaRecorder, use64bitOffset);
            } catch (IllegalAccessException ex) {
                Logger.e(TAG, "invoke setUse64bitOffset fail, IllegalAccessException " + ex.getMessage());
            } catch (IllegalArgumentException ex) {
                Logger.e(TAG, "invoke setUse64bitOffset fail, IllegalArgumentException " + ex.getMessage());
            } catch (InvocationTargetException ex) {
                Logger.e(TAG, "invoke setUse64bitOffset fail, InvocationTargetException " + ex.getMessage());
            }
        } else {
            Logger.e(TAG, "framework not support setUse64bitOffset");
        }
    }

    private void setIkeyFrame() {
        // Only in freedom slow creation, and only with a mode tag, is a fixed I-frame interval
        // sent.
        if (!PreferencesUtil.isFreedomSlowCreation()) {
            return;
        }
        if (modeTag == null) {
            Logger.d(TAG, "setUseTag params is null ");
            return;
        }
        try {
            tagMethod.setAccessible(true);
            Logger.d(TAG, "video-param-i-frames-interval=0.0625");
            tagMethod.invoke(mediaRecorder, "video-param-i-frames-interval=0.0625");
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logExceptionDebug(new StringBuilder(), "invoke setIKeyframe fail IllegalAccessException", e, TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logExceptionDebug(new StringBuilder(), "invoke setIKeyframe fail InvocationTargetException", e, TAG);
        }
    }

    private void setInternalRecord() {
        try {
            // A failure here is only logged; setProfile still runs below.
            mediaRecorder.setAudioSource(8);
        } catch (IllegalStateException ex) {
            Logger.e(
                    TAG, "mediaRecorder setAudioSource Exception" + ex.getMessage());
        }
        Logger.d(
                TAG,
                "setStorageRelatedParameters: setAudioSource8");

        // The profile supplies format, encoders and bit rates here, as on the microphone path.
        mediaRecorder.setProfile(profile);
        boolean isMixSupport = isMixSupport();
        DebugLogger.e("setStorageRelatedParameters: isMixSupport ", isMixSupport, TAG);

        // Checks by reflection first that the mix builder exposes setMixRule before building a
        // mix.
        if (isMixSupport) {
            try {
                HnAudioPolicyMix mix =
                        new HnAudioPolicyMix.Builder(32768)
                                .setMixRule(2)
                                .build();
                // Limits the mix to this app's uid before enabling it; unsupported or invalid
                // mixes are logged, not thrown.
                mix.addMixUid(AppUtil.getUid());
                mix.setEnable(true);
            } catch (UnsupportedOperationException ex) {
                Logger.e(
                        TAG,
                        "setStorageRelatedParameters: UnsupportedOperationException"
                                + CameraUtil.getExceptionMessage(ex));

            } catch (IllegalArgumentException ex) {
                Logger.e(
                        TAG,
                        "setStorageRelatedParameters:IllegalArgumentException "
                                + CameraUtil.getExceptionMessage(ex));
            }
        }
    }

    private void handleWithoutAudio(boolean supportSlowMotionParam) {
        // Without audio nothing comes from setProfile, so each video setting is applied one by
        // one; the capture rate for freedom slow creation is set first.
        if (PreferencesUtil.isFreedomSlowCreation()) {
            setOperatingRate();
        }
        // Without a profile no format or encoder is set, and setStorageRelatedParameters continues
        // to the output steps.
        if (profile == null) {
            Logger.e(TAG, "handleWithoutAudio profile is null");
            return;
        }
        // Output format must be set before frame rate, size, bit rate and encoder.
        mediaRecorder.setOutputFormat(profile.fileFormat);

        // Frame rate source: the freedom speed, the 4x movie slow-motion rates, or a plain 30 fps.
        if (PreferencesUtil.isFreedomSlowCreation()) {
            setVideoFrameRateFreedom();
        } else {
            if (PreferencesUtil.isMovieSlowMotionMode()) {
                setVideoFrameRateMovieSlowMotion();
            } else {
                mediaRecorder.setVideoFrameRate(30);
            }
        }

        try {
            mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "setVideoSize Exception" + e.getMessage());
        }
        int videoBitrate;
        // Slow-motion recording uses a fixed bit rate: 9,600,000 (0.8 of 12,000,000) for HEVC on
        // algo arch 2, else 12,000,000; other recordings use the profile's bit rate.
        if (supportSlowMotionParam) {
            if (profile.videoCodec == MediaRecorder.VideoEncoder.HEVC && CameraModeUtil.isAlgoArch2()) {
                videoBitrate = 9600000;
            } else {
                videoBitrate = SUPER_SLOW_MOTION_ENCODER_BIT_RATE;
            }
        } else {
            videoBitrate = profile.videoBitRate;
        }
        mediaRecorder.setVideoEncodingBitRate(videoBitrate);
        try {
            mediaRecorder.setVideoEncoder(profile.videoCodec);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "setVideoEncoder Exception" + e.getMessage());
        }
    }

    private void setMediaMirrorTag(int mirrorValue) {
        // Mirror tags are sent only on devices that support front/back switching in single video
        // mode, with a mode tag and a live recorder.
        if (!CameraUtil.isSupportFrontBackSwitchInSingleVideoMode()) {
            Logger.i(TAG, "setMediaMirrorTag not support on device");
            return;
        }

        if (modeTag == null) {
            Logger.d(TAG, "setUseTag params is null ");
            return;
        }
        if (mediaRecorder == null) {
            Logger.d(TAG, "mediaRecorder is null");
            return;
        }

        try {
            tagMethod.setAccessible(true);
            tagMethod.invoke(mediaRecorder, KEY_VENDOR_QTI_EXT_ENC_PREPROCESS_MIRROR + "=" + mirrorValue);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LogMessageBuilder.logExceptionDebug(new StringBuilder(), "invoke setMediaMirrorTag fail", e, TAG);
        }
    }

    /**
     * Reflection probe: true only when the mix builder class exists and declares setMixRule(int).
     */
    private boolean isMixSupport() {
        boolean isMixSupport = false;
        try {
            Class audioPolicyMixBuilderClass =
                    Class.forName("com.hihonor.android.media.HnAudioPolicyMix$Builder");
            audioPolicyMixBuilderClass.getDeclaredMethod("setMixRule", int.class);
            isMixSupport = true;
            Logger.d(TAG, "isMixSupport: " + isMixSupport);
        } catch (ClassNotFoundException ex) {
            Logger.e(TAG, "isMixSupport: ClassNotFoundException" + CameraUtil.getExceptionMessage(ex));
        } catch (NoSuchMethodException ex) {
            Logger.e(TAG, "isMixSupport: NoSuchMethodException" + CameraUtil.getExceptionMessage(ex));
        }
        return isMixSupport;
    }

    private void setVideoFileCapability(boolean saveInternal) {
        // Internal storage always gets 64-bit offsets; external cards get them only when formatted
        // ntfs or exfat, and any other format returns early.
        if (!saveInternal) {
            Logger.i(
                    TAG,
                    "save the "
                            + "video"
                            + " to the external sdcard");

            String sdcardFormat = CustomConfigurationUtil.getSdcardFormat();
            Logger.d(TAG, "setVideoFileCapability, sdcard format: " + sdcardFormat);
            if (!"ntfs".equals(sdcardFormat)) {
                if (!"exfat".equals(sdcardFormat)) {
                    Logger.i(TAG, "sdcard_format is fat");
                    return;
                }
            }
            Logger.i(TAG, "sdcard_format is ntfs, so setUse64bitOffset");
        } else {
            Logger.i(
                    TAG,
                    "save the video to the internal sdcard, so setUse64bitOffset");
        }
        // internal storage and ntfs/exfat sdcards use 64-bit offsets
        setUse64bitOffset(1);
    }

    /**
     * Unflipped (0) for a mirrored source, FLIP_V_H (3) otherwise.
     */
    private void setRecorderFlipTag(boolean isMirror) {
        setMediaMirrorTag(isMirror ? 0 : 3);
    }

    private void setRecorderFlipByOrientation(int mainViewOrientation, int rotation) {
        // FLIP_V_H (3) when the UI orientation differs from the rotation, NO_FLIP (0) when they
        // match.
        setMediaMirrorTag(mainViewOrientation != rotation ? 3 : 0);
    }
}
