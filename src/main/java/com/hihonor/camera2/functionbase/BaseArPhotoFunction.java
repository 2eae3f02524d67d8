/*
 * Rewrites the EXIF thumbnail of AR photos and blocks new shots while a capture is still being
 * processed. The two processExif overloads read EXIF from a JPEG file or byte array, drop the
 * embedded compressed thumbnail and write the JPEG back with the given bitmap as its thumbnail,
 * one to the same path and one into a new array. The capture callback and the pre-capture handler
 * share isWaitingCaptureFinished. The callback sets it and inserts a user-action barrier when a
 * capture starts, and clears it and removes the barrier on failure, cancel or completion. The
 * pre-capture handler refuses new captures while it is set. init must run before savingView is
 * used, since init creates it.
 */
package com.hihonor.camera2.functionbase;

import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.commonui.SavingFullscreenView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.exif.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Define ar photo function Base
 */
public abstract class BaseArPhotoFunction extends BaseArFunction {
    /**
     * wait time
     */
    public static final int WAIT_REAL_JPEG_TIMEOUT = 10000;

    /**
     * sample size
     */
    public static final int THUMBNAIL_SAMPLE_SIZE = 4;

    private static final String TAG = "OSGI_NCAM_BaseArPhotoFunction";

    private static final String PROCESS_EXIF = "processExif";

    /** Replaces the EXIF thumbnail of the JPEG file with the given bitmap. */
    public boolean processExif(String filePath, Bitmap thumbnail) {
        // Each return path below calls perf.end(), so this timing span is closed on both success
        // and failure.
        Log perf = Log.begin(TAG, PROCESS_EXIF);
        ExifInterface exif = new ExifInterface();
        try {
            exif.readExif(filePath);
            // Remove thumbnail and update with GL thumbnail
            exif.removeCompressedThumbnail();
        } catch (IOException e) {
            // A read or thumbnail-removal failure is only logged, and the method still goes on to
            // write the file with the new thumbnail.
            Logger.e(TAG, LogMessageBuilder.newBuilder("readExif failed.")
                    .append(System.lineSeparator())
                    .append(e.getMessage()).toString());
        }
        FileOutputStream fileOutputStream;
        try {
            // The output goes to the same path that was read above, so the file is rewritten with
            // the result. Failing to open it is the only early exit.
            fileOutputStream = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            // Failing to open the file for output returns false, as does a failed write below.
            Logger.e(TAG, "Process exif: invalid file.");
            perf.end();
            return false;
        }
        // Output to JPEG file with new thumbnail in EXIF
        OutputStream outputStream = null;
        // This starts true, and only an IOException from writeExif turns it false, so the return
        // value reports just the write step.
        boolean isWritten = true;
        try {
            outputStream = exif.writeExif(thumbnail, fileOutputStream);
        } catch (IOException e) {
            isWritten = false;
            Logger.e(TAG, LogMessageBuilder.newBuilder("write exif failed.")
                    .append(System.lineSeparator())
                    .append(e.getMessage()).toString());
        }
        // Both streams are closed whether or not the write succeeded. outputStream is still null
        // here if writeExif threw.
        FileUtil.closeSilently(outputStream);
        FileUtil.closeSilently(fileOutputStream);
        perf.end();
        return isWritten;
    }

    /**
     * Process exif.
     * @param jpegData photo's JPEG data.
     * @return JPEG data with the new thumbnail in EXIF
     */

    public byte[] processExif(byte[] jpegData, Bitmap thumbnail) {
        Log perf = Log.begin(TAG, PROCESS_EXIF);
        ExifInterface exif = new ExifInterface();
        try {
            exif.readExif(jpegData);

            // Remove thumbnail and update with GL thumbnail
            exif.removeCompressedThumbnail();
        } catch (IOException e) {
            Logger.w(TAG, LogMessageBuilder.newBuilder("readExif failed.")
                    .append(System.lineSeparator())
                    .append(e.getMessage()).toString());
        }
        // Output to JPEG file with new thumbnail in EXIF
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStream tmpOS = null;
        try {
            // Unlike the file overload, no failure ends this method early: no exception escapes,
            // and the caller always gets an array back.
            tmpOS = exif.writeExif(thumbnail, bos);
        } catch (IOException e) {
            Logger.w(TAG, LogMessageBuilder.newBuilder("write exif failed.")
                    .append(System.lineSeparator())
                    .append(e.getMessage()).toString());
        }
        // If writeExif threw, this array holds only what reached bos before the exception, which
        // may be nothing.
        byte[] realJpegData = bos.toByteArray();
        // Only the stream returned by writeExif is closed. bos is an in-memory buffer and needs no
        // release.
        FileUtil.closeSilently(tmpOS);
        perf.end();
        return realJpegData;
    }

    protected FullScreenView savingView;
    /**
     * hideSavingView acts only while this is true, and it clears the flag.
     */
    protected boolean isShowSavingView = false;
    /**
     * This is true from capture start until failure, post-process cancel or post-process
     * completion. While it is true, preCaptureHandler cancels every new capture.
     */
    protected boolean isWaitingCaptureFinished = false;

    protected boolean isActive = false;

    /**
     * Each of the three ending callbacks clears the waiting flag and removes the barrier that
     * onCaptureProcessStarted inserted, so blocked user actions are released however the capture
     * ends.
     */
    protected Mode.CaptureFlow.CaptureProcessCallback captureHandler = new CameraCaptureProcessCallback() {

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType eventType) {
            Logger.d(TAG, "onCaptureProcessStarted");
            glCaptureHandler.onCaptureProcessStarted();
            isWaitingCaptureFinished = true;
            // The barrier has type ALL_EXCEPT_SHUTTER and stays in place until one of the ending
            // callbacks below removes it.
            platformService.getService(UserActionService.class).insertBarrier(captureBarrierUntilCaptureFinished);
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            Logger.d(TAG, "onCaptureProcessFailed");
            glCaptureHandler.onCaptureProcessFailed();
            isWaitingCaptureFinished = false;
            platformService.getService(UserActionService.class).removeBarrier(captureBarrierUntilCaptureFinished);
        }

        @Override
        public void onCapturePostProcessCanceled() {
            Logger.d(TAG, "onCapturePostProcessCanceled");
            super.onCapturePostProcessCanceled();
            glCaptureHandler.onCapturePostProcessCanceled();
            isWaitingCaptureFinished = false;
            platformService.getService(UserActionService.class).removeBarrier(captureBarrierUntilCaptureFinished);
        }

        @Override
        public void onCapturePostProcessCompleted() {
            Logger.d(TAG, "onCapturePostProcessCompleted");
            super.onCapturePostProcessCompleted();
            glCaptureHandler.onCapturePostProcessCompleted();
            isWaitingCaptureFinished = false;
            platformService.getService(UserActionService.class).removeBarrier(captureBarrierUntilCaptureFinished);
        }
    };

    protected Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter parameterBag, @NonNull Promise promise) {
            // A capture whose processing has not finished blocks the next one. For example, a
            // second shutter press right after the first is cancelled here.
            if (isWaitingCaptureFinished) {
                Logger.d(TAG, "saving last picture, can't start capture");
                promise.cancel();
            } else {
                // Without a GL pre-capture handler the capture is cancelled rather than started
                // without the GL step.
                if (glPreCaptureHandler == null) {
                    Logger.d(TAG, "mGLPreCaptureHandler is null, can't start capture");
                    promise.cancel();
                } else {
                    glPreCaptureHandler.handle();
                    promise.done();
                    addCaptureParameter(parameterBag);
                }
            }
        }

        @Override
        public int getRank() {
            return 0;
        }
    };

    /**
     * A single barrier instance is reused for every capture, so insertBarrier and removeBarrier
     * always refer to the same object.
     */
    private UserActionBarrier
            captureBarrierUntilCaptureFinished = new UserActionBarrier(UserActionBarrier.Type.ALL_EXCEPT_SHUTTER);

    public BaseArPhotoFunction(Context context, FunctionConfiguration config) {
        super(context, config);
    }

    /**
     * Hides the saving view on the UI thread if it is shown.
     */
    public void hideSavingView() {
        // This does nothing unless the flag is set and context is an Activity. When context is not
        // an Activity, the flag stays true.
        if (isShowSavingView) {
            if (context instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                    @Override
                    public void run() {
                        // uiController is checked when the UI thread runs this runnable, not when
                        // the runnable is posted.
                        if (uiController == null) {
                            Logger.w(TAG, "uiController is null.");
                            return;
                        }
                        Logger.d(TAG, "hideFullScreenView");
                        uiController.hideFullScreenView();
                    }
                });
                // The flag is cleared on the calling thread right after posting, before the view
                // is actually hidden.
                isShowSavingView = false;
            }
        }
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        // super.init runs first, and only then is the saving view created from context.
        super.init(environment);
        savingView = new SavingFullscreenView(context);
    }
}
