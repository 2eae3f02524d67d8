/*
 * Records AR video through the GL render thread and saves it to the media store, tracking an
 * IDLE/RECORDING state under a lock. The recorder service callback drives startRecording and
 * stopRecording. startRecording builds the target path and media values, starts capture, and waits
 * for the start report or a timeout before marking RECORDING and arming an automatic stop.
 * stopRecording shows the saving view and asks the render thread to stop. The finish callback then
 * stores the video, resets the state to IDLE and hides the saving view. detach waits on
 * waitVideoSaved, which stays closed from the stop request until the video is stored.
 */
package com.hihonor.camera2.functionbase;

import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.BaseARVideoFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.service.ArRecorderService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.commonui.SavingFullscreenView;
import com.hihonor.camera2.controller.ArEngineController;
import com.hihonor.camera2.processer.BaseGlRenderThread;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.ui.element.materialview.MaterialTabView;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.Util;

import java.util.Locale;

/**
 * Base class for ar video
 */
public class BaseArVideoFunction extends BaseArFunction {
    private static final int VIDEO_MODE_NORMAL = 0;

    private static final String TAG = BaseArVideoFunction.class.getSimpleName();

    private static final int CONTENT_VALUE_COUNT = 10;

    private static final String VIDEO_FORMAT_MP4 = ".mp4";

    private static final long WAIT_VIDEO_SAVED_TIMEOUT = 2000;

    private static final long RECORDING_MAX_DURATION = 10300;

    private static final int MAX_RECORDING_DURATION = 10000;

    private static final String MEDIA_DICTIONARY = "/mnt/media_rw/";

    private static final String STORAGE = "/storage/";

    private static final int MS_IN_S = 1000;

    /**
     * Posts the automatic stop to the main thread. Both the stop callback and the finish handler
     * remove it.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This handler is registered in attach. It refuses any capture unless the state is IDLE, so no
     * capture starts while recording or before the previous video is stored.
     */
    protected Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter parameterBag, @NonNull Promise promise) {
            if (getRecordState() != RecordState.IDLE) {
                Logger.d(TAG, "cant start capture, current state is: " + recordState);
                promise.cancel();
                return;
            }
            // The GL pre-capture step is optional here: when it is absent, the capture still
            // proceeds.
            if (glPreCaptureHandler != null) {
                glPreCaptureHandler.handle();
            }
            promise.done();
        }

        @Override
        public int getRank() {
            return 0;
        }
    };

    /**
     * Recording state
     */
    protected enum RecordState {
        /**
         * Idle state
         */
        IDLE,

        /**
         * record state
         */
        RECORDING
    }

    /**
     * Guards recordState. getRecordState and setRecordState both take this lock.
     */
    private final Object recordingStateLock = new Object();

    private RecordState recordState = RecordState.IDLE;

    /**
     * This starts open, so detach does not wait if nothing was recorded. stopRecording closes it,
     * and handleRecordFinish opens it once the video is stored.
     */
    private ConditionVariable waitVideoSaved = new ConditionVariable(true);

    private String title;

    private long date;

    private ContentValues currentVideoValues;

    private String fileName;

    private MaterialTabView materialTabView;

    private ScrollBarToggle tabViewSwitch;

    private boolean isMaterialTabShow = true;

    private ArEngineController arEngine;

    /**
     * Runs 10300 ms after the record starts and stops capture only if the state is still
     * RECORDING.
     */
    private Runnable stopRecordingRunnable = () -> {
        if (getRecordState() == RecordState.RECORDING) {
            mode.getCaptureFlow().stopCapture(true);
        }
    };

    /**
     * startRecording closes this before capture, and onRecordStarted opens it.
     */
    private ConditionVariable waitVideoStarted = new ConditionVariable();

    private FullScreenView savingView;

    /**
     * Bridges the recorder service to this function. It is added in attach only when the service
     * exists, and removed in detach.
     */
    private ArRecorderService.ArRecorderCallback arRecorderCallback = new ArRecorderService.ArRecorderCallback() {

        @Override
        public void capture() {
            startRecording();
        }

        @Override
        public void stopCapture(ArRecorderService.RecorderListener listener) {
            stopRecording(listener);
        }

    };

    public BaseArVideoFunction(Context context, FunctionConfiguration config) {
        super(context, config);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        bus.register(this);
        if (arRecorderService != null) {
            arRecorderService.addCallback(arRecorderCallback);
        }
        mode.getCaptureFlow().addPreCaptureHandler(preCaptureHandler);

        // The tab view and its switch are fetched only when init found an ArEngineController.
        // Otherwise both stay null and the recording-time visibility changes are skipped.
        if (arEngine != null) {
            materialTabView = arEngine.getMaterialTabView();
            tabViewSwitch = arEngine.getTabViewSwitch();
        }
    }

    @Override
    public void detach() {
        // An active recording is stopped first, and its pending auto-stop is dropped, so the wait
        // below can end once the video is stored.
        if (getRecordState() == RecordState.RECORDING) {
            mainHandler.removeCallbacks(stopRecordingRunnable);
            mode.getCaptureFlow().stopCapture(true);
        }

        Log log = Log.begin(TAG, "mWaitVideoSaved.block");
        // Waits at most 2000 ms. If saving takes longer, detach continues anyway.
        waitVideoSaved.block(WAIT_VIDEO_SAVED_TIMEOUT);
        log.end();

        bus.unregister(this);

        if (arRecorderService != null) {
            arRecorderService.removeCallback(arRecorderCallback);
        }

        super.detach();
    }

    /**
     * Unlike the preCaptureHandler field, the handler returned here skips the GL step and adds the
     * capture parameters before completing the promise.
     */
    protected Mode.CaptureFlow.PreCaptureHandler getPreCaptureHandler() {
        return new Mode.CaptureFlow.PreCaptureHandler() {
            @Override
            public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
                RecordState recordState = getRecordState();
                if (recordState != RecordState.IDLE) {
                    Logger.d(TAG, "cant start capture, current state is: " + recordState);
                    promise.cancel();
                    return;
                }
                addCaptureParameter(parameter);
                promise.done();
            }

            @Override
            public int getRank() {
                return 0;
            }
        };
    }

    public RecordState getRecordState() {
        synchronized (recordingStateLock) {
            return recordState;
        }
    }

    public Bitmap getThumbnailBitmap(String path) {
        return Util.getVideoFrame(path, null);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        super.init(environment);
        arEngine = environment.get(ArEngineController.class);
        savingView = new SavingFullscreenView(context);
    }

    /**
     * Hook for subclasses to reset the screen nail; does nothing by default.
     */
    public void restoreBlackScreen() {
    }

    /**
     * Start record video.
     */
    public boolean startRecording() {
        Log log = Log.begin(TAG, "startRecording");

        // One timestamp feeds the title, DATE_TAKEN and DATE_MODIFIED, so all three agree.
        date = System.currentTimeMillis();
        title = MediaNameUtil.createVideoName(date, VIDEO_MODE_NORMAL);
        String cameraPath = glStorageService.getCameraPreferStoragePath();
        // Map non-emulated storage paths to /mnt/media_rw/
        if (cameraPath != null && cameraPath.startsWith(STORAGE) && !cameraPath.startsWith("/storage/emulated/")) {
            cameraPath = cameraPath.replaceFirst(STORAGE, MEDIA_DICTIONARY);
        }
        fileName = LogAndTextHelper.joinInto(LogMessageBuilder.newBuilder(cameraPath), title, VIDEO_FORMAT_MP4);
        // The directory is created and checked under the remapped path. On failure nothing is
        // recorded and the state stays IDLE.
        if (!FileUtil.makeAndCheckDirectory(cameraPath)) {
            Logger.e(TAG, String.format(Locale.ENGLISH,
                    "writeFile directory is not available path : %s", cameraPath));
            return false;
        }
        // The file name used for capture and for the media values goes back to the /storage/ form;
        // e.g. /mnt/media_rw/sdcard1/DCIM/Camera/X.mp4 becomes /storage/sdcard1/DCIM/Camera/X.mp4.
        if (fileName != null && fileName.startsWith(MEDIA_DICTIONARY)) {
            fileName = fileName.replaceFirst(MEDIA_DICTIONARY, STORAGE);
        }
        constructVideoValues();
        // Closed before capture, so the wait below ends only on this record's onRecordStarted or
        // on the timeout.
        waitVideoStarted.close();
        if (baseGlRenderThread == null) {
            return false;
        }

        ArRecorderService.RecorderListener listener = new ArRecorderService.RecorderListener() {

            @Override
            public void onRecordStarted() {
                ActivityUtil.runOnUiThread((Activity) context, () -> {
                    if (materialTabView != null && tabViewSwitch != null) {
                        isMaterialTabShow = materialTabView.getVisibility() == View.VISIBLE;
                        materialTabView.setVisibility(View.INVISIBLE);
                        tabViewSwitch.setVisibility(View.INVISIBLE);
                    }
                });
                waitVideoStarted.open();
                // The auto-stop is armed only after the start report, so its 10300 ms are counted
                // from the actual start.
                mainHandler.postDelayed(stopRecordingRunnable, RECORDING_MAX_DURATION);
            }

            @Override
            public void onRecordFinish(String file) {
            }

            @Override
            public void onRecordStopped() {

            }
        };
        // identityHashCode(this) tags this record, and stopRecording passes the same value.
        baseGlRenderThread.capture(fileName, System.identityHashCode(this), listener);
        // Blocks the calling thread for up to 2000 ms. The state becomes RECORDING afterwards even
        // if the timeout passed without a start report.
        waitVideoStarted.block(WAIT_VIDEO_SAVED_TIMEOUT);
        setRecordState(RecordState.RECORDING);

        log.end();
        return true;
    }

    /**
     * Stop recording and release resource.
     */
    public void stopRecording(ArRecorderService.RecorderListener listener) {
        Log log = Log.begin(TAG, "stopRecording");

        // The UI work is posted, and the stop request below is issued without waiting for it.
        ActivityUtil.runOnUiThread((Activity) context, () -> {
            Drawable drawable = uiController.getShutterButton().getDrawable();
            if (drawable instanceof ModeConfiguration.ShutterButtonAnimatable) {
                ((ModeConfiguration.ShutterButtonAnimatable) drawable).startLoading();
            }
            uiController.showFullScreenView(savingView);
            Logger.d(TAG, "showFullScreenView savingView");
            if (materialTabView != null && tabViewSwitch != null) {
                // Restores what startRecording saved: a visible tab view comes back with the
                // switch gone; otherwise the switch is shown and the tab view is gone.
                if (isMaterialTabShow) {
                    materialTabView.setVisibility(View.VISIBLE);
                    tabViewSwitch.setVisibility(View.GONE);
                } else {
                    materialTabView.setVisibility(View.GONE);
                    tabViewSwitch.setVisibility(View.VISIBLE);
                }

            }
        });

        // Closed before the stop request, so detach waits until handleRecordFinish opens it again.
        waitVideoSaved.close();

        if (baseGlRenderThread != null) {
            // The record started under this function's id is stopped; its finish goes to
            // handleRecordFinish and its stop to the caller's listener.
            baseGlRenderThread.stopCapture(System.identityHashCode(this), getRecorderListenerOnStop(listener));
        }
        restoreBlackScreen();

        log.end();
    }

    private void constructVideoValues() {
        // A capacity of 10 covers the nine entries at most that are put below.
        currentVideoValues = new ContentValues(CONTENT_VALUE_COUNT);
        currentVideoValues.put(MediaStore.Video.Media.DISPLAY_NAME, title + VIDEO_FORMAT_MP4);
        currentVideoValues.put(MediaStore.Video.Media.DATE_TAKEN, date);
        currentVideoValues.put(MediaStore.Video.Media.TITLE, title);
        // DATE_MODIFIED is in seconds, while DATE_TAKEN is in milliseconds. For example, 5432 ms
        // becomes 5.
        currentVideoValues.put(MediaStore.Video.Media.DATE_MODIFIED, date / MS_IN_S);
        // At 0 or 180 degrees the height comes first: a 1920x1080 display resolution gives
        // "1080x1920", while any other orientation gives "1920x1080".
        if (currentOrientation == 0 || currentOrientation == 180) {
            currentVideoValues.put(MediaStore.Video.Media.RESOLUTION, Integer.toString(
                    displayResolution.getHeight()) + "x" + Integer.toString(displayResolution.getWidth()));
        } else {
            currentVideoValues.put(MediaStore.Video.Media.RESOLUTION, Integer.toString(
                    displayResolution.getWidth()) + "x" + Integer.toString(displayResolution.getHeight()));
        }
        currentVideoValues.put(MediaStore.Video.Media.MIME_TYPE,
                MediaNameUtil.convertOutputFormatToMimeType(VIDEO_FORMAT_MP4));
        currentVideoValues.put(MediaStore.Video.Media.DATA, fileName);
        if (currentLocation != null) {
            currentVideoValues.put(MediaStore.Video.Media.LATITUDE, currentLocation.getLatitude());
            currentVideoValues.put(MediaStore.Video.Media.LONGITUDE, currentLocation.getLongitude());
        }
    }

    /**
     * Wraps the caller's listener. The finish report goes to handleRecordFinish, and the stop
     * report cancels the auto-stop before being forwarded.
     */
    private ArRecorderService.RecorderListener getRecorderListenerOnStop(
            ArRecorderService.RecorderListener listener) {
        return new ArRecorderService.RecorderListener() {

            @Override
            public void onRecordStarted() {
            }

            @Override
            public void onRecordFinish(String file) {
                handleRecordFinish(file);
            }

            @Override
            public void onRecordStopped() {
                mainHandler.removeCallbacks(stopRecordingRunnable);
                listener.onRecordStopped();
            }

        };
    }

    private void handleRecordFinish(String file) {
        Log perf = Log.begin(TAG, "onRecordFinish");

        // Removing it here too keeps a pending auto-stop from firing after the record has
        // finished.
        mainHandler.removeCallbacks(stopRecordingRunnable);
        // The thumbnail is read from the path as reported, before that path is mapped to the
        // /storage/ form.
        Bitmap thumbnail = getThumbnailBitmap(file);
        if (thumbnailService != null && thumbnail != null) {
            thumbnailService.updateThumbnail(thumbnail);
        }
        if (file != null && file.startsWith(MEDIA_DICTIONARY)) {
            file = file.replaceFirst(MEDIA_DICTIONARY, STORAGE);
        }

        // The video is stored with the values built at start, under the /storage/ form of the
        // path.
        MediaSaveManager.instance().storeVideo(file, currentVideoValues, MAX_RECORDING_DURATION);

        // Reset state to IDLE to allow taking next picture after current video be saved.
        setRecordState(RecordState.IDLE);

        // Only a BaseARVideoFlowImpl flow is told that recording finished; other flow types are
        // not notified.
        Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
        if (captureFlow instanceof BaseARVideoFlowImpl) {
            ((BaseARVideoFlowImpl) captureFlow).onRecodingFinished();
        }

        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, () -> {
                Logger.d(TAG, "hideFullScreenView");
                if (uiController.getShutterButton() != null) {
                    Drawable drawable = uiController.getShutterButton().getDrawable();
                    if (drawable instanceof ModeConfiguration.ShutterButtonAnimatable) {
                        ((ModeConfiguration.ShutterButtonAnimatable) drawable).completeLoading();
                    }
                }
                uiController.hideFullScreenView();
            });
        }

        // The duration is read from the stored file and reported under the current mode name.
        ReporterWrap.atArRecording(mode.getModeName(), Util.getVideDuration(file, null));
        perf.end();
        // Opened last, so a waiting detach resumes only after the store, the state reset and the
        // report have run.
        waitVideoSaved.open();
    }

    /**
     * Takes the same lock as getRecordState, so readers on other threads see the latest state.
     */
    private void setRecordState(RecordState state) {
        synchronized (recordingStateLock) {
            recordState = state;
        }
    }
}
