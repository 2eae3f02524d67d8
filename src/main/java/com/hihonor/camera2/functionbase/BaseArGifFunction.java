/*
 * Records a short AR clip to an app-private .mp4, stores it through MediaSaveManager, then shows
 * it in a full-screen preview with a text field and a save button. attach wires up three things:
 * the recorder service callback, a pre-capture gate and a media-save listener. The recorder's
 * capture call runs startRecording, which asks the GL render thread to record and arms a
 * five-second auto stop; its stopCapture call runs stopRecording, which builds the preview view
 * and asks the render thread to finish. The finish listener stores the video, resets the record
 * state and opens waitVideoSaved, and the save callback then plays the clip. detach and
 * hideGifView tear the preview down and delete the temporary .mp4 files along with their media
 * rows.
 */
package com.hihonor.camera2.functionbase;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.BaseARVideoFlowImpl;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ArRecorderService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.modebase.CountDownTimerImpl;
import com.hihonor.camera2.processer.BaseGlRenderThread;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.ui.element.gif.GifVideoPlayer;
import com.hihonor.camera2.ui.element.recordingview.GifRecordingView;
import com.hihonor.camera2.ui.element.recordingview.GifView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.DataBaseUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.PluginContext;

import uiinfo.UiInfoProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BaseArGifFunction extends BaseArFunction implements MediaSaveManager.MediaSaveFinishedListener {

    private static final int COUNTDOWN_TIME = 5;

    private static final int GIF_DURING_TIME = 1000;

    private static final int ORIENTATION_0 = 0;

    private static final int ORIENTATION_180 = 0;

    private static final int MAX_RECORDING_DURATION = 5000; // 5 s
    private static final long RECORDING_MAX_DURATION = 5000L; // 5s

    private static final int CONTENT_VALUE_COUNT = 5;
    /**
     * Resolved once when the class loads as the internal camera storage path with cache/ appended;
     * every recording is written here and deleteTempMp4 sweeps its .mp4 files.
     */
    private static final String GIF_VIDEO_TEMP_PATH = StorageUtil.getCameraInternalStoragePath(AppUtil.getContext())
            + "cache/";

    private static final String VIDEO_BASE_URI = "content://media/external/video/media";
    private static final int INVALID_COLUMN_INDEX = -1;
    private static final String TAG = "OSGI_NCAM_BaseArGifFunction";
    private static final String VIDEO_FORMAT_MP4 = ".mp4";
    private static final long WAIT_VIDEO_SAVED_TIMEOUT = 2 * 1000; // 2s
    private static final int VIDEO_MODE_NORMAL = 0;
    private static final long MS_IN_S = 100;

    /**
     * Guards creation of gifView and gifFullScreenView in stopRecording.
     */
    private Object gifViewLock = new Object();
    /**
     * Starts open so detach does not wait when nothing was recorded. stopRecording closes it, and
     * onRecordFinish reopens it once a non-null output path has been handed to storage, so detach
     * can wait up to WAIT_VIDEO_SAVED_TIMEOUT for that.
     */
    private ConditionVariable waitVideoSaved = new ConditionVariable(true);

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Auto stop posted from onRecordStarted after RECORDING_MAX_DURATION. It only stops the
     * capture while the state is still RECORDING, and both finish callbacks remove it, so a clip
     * stopped early does not trigger a second stop.
     */
    private Runnable stopRecordingRunnable = new Runnable() {
        @Override
        public void run() {
            if (getRecordState() == RecordState.RECORDING) {
                mode.getCaptureFlow().stopCapture(true);
            }
        }
    };

    private enum RecordState {
        IDLE, RECORDING
    }

    /**
     * Read by the pre-capture gate and the auto-stop runnable, and written from startRecording and
     * the render thread's finish callback, so every access goes through recordingStateLock.
     */
    private RecordState recordState = RecordState.IDLE;
    private Object recordingStateLock = new Object();
    /**
     * Bridges the recorder service to this function: capture starts a new recording, and
     * stopCapture finishes it, handing the caller's listener on to the render thread's stop.
     */
    private ArRecorderService.ArRecorderCallback arRecorderCallback = new ArRecorderService.ArRecorderCallback() {
        @Override
        public void capture() {
            BaseArGifFunction.this.startRecording();
        }

        @Override
        public void stopCapture(ArRecorderService.RecorderListener listener) {
            BaseArGifFunction.this.stopRecording(listener);
        }
    };

    private long date;
    private String title;
    private String videoPath;
    private String fileName;
    private ContentValues currentVideoValues;
    private OnGifViewProcessListener onGifViewProcessListener;
    private GifView gifView;
    private GifRecordingView gifRecordingView;
    private GifVideoPlayer gifVideoPlayer;
    private GifFullScreenView gifFullScreenView;
    /**
     * Overlay shown while recording. It swallows the back key, accepts no other events and hides
     * all main UI except the shutter button, so the shutter stays available.
     */
    private FullScreenView recordingFullScreenView = new FullScreenView() {
        @Override
        public boolean onBackPressed() {
            // 拦截返回按键事件
            // return false：不拦截，将事件向下执行
            return true;
        }

        @Override
        public boolean canAcceptEvent() {
            return false;
        }

        @Override
        public boolean hasPreview() {
            return true;
        }

        @Override
        public boolean isEnableCapture() {
            return true;
        }

        @Override
        public View getView() {
            // The view is handed over hidden; onRecordStarted calls gifStart on it right after
            // showing this overlay.
            gifRecordingView.setVisibility(View.GONE);
            return gifRecordingView;
        }

        @Override
        public void onVisibilityChanged(int visibility) {

        }

        @Override
        public List<FullScreenView.MainUiAreas> needHideAreas() {
            List<MainUiAreas> areas = new ArrayList<>(1);
            areas.add(MainUiAreas.MAIN_UI_AREAS_EXCEPT_SHUTTER_BUTTON);
            return areas;
        }

        @Override
        public boolean isNeedDisableFlash() {
            return false;
        }

        @Override
        public boolean isHideOnPause() {
            return true;
        }
    };

    /**
     * Wraps the GIF preview so that the back key closes it through hideGifView instead of passing
     * the key on.
     */
    public class GifFullScreenView extends SimpleFullScreenView {

        public GifFullScreenView(View view) {
            super(view);
        }

        @Override
        public boolean onBackPressed() {
            hideGifView();
            return true;
        }
    }

    private CountDownTimerImpl gifCountDownTimer;

    public BaseArGifFunction(Context context, FunctionConfiguration configuration) {
        super(context, configuration);
    }

    @Override
    public String getCurrentMaterialType() {
        return this.persistValueWriter.readMaterialType("");
    }

    @Override
    protected void prepareFunctionUi() {
        super.prepareFunctionUi();

        // Built once, before any recording, because recordingFullScreenView returns this view from
        // getView.
        gifRecordingView = new GifRecordingView(this.context);
        gifRecordingView.inflateView();
        return;
    }

    @Override
    public void attach(@NonNull Mode mode) {
        Log log = Log.begin(TAG, "attach");
        super.attach(mode);
        bus.register(this);
        if (arRecorderService != null) {
            arRecorderService.addCallback(arRecorderCallback);
        }
        // Runs before each capture. While a recording is in progress the promise is cancelled, so
        // a second shutter press cannot start an overlapping recording; otherwise this function's
        // parameters are added and the flow continues.
        mode.getCaptureFlow().addPreCaptureHandler(new Mode.CaptureFlow.PreCaptureHandler() {

            @Override
            public int getRank() {
                return 0;
            }

            @Override
            public void handle(@NonNull CaptureParameter p, @NonNull Promise promise) {

                RecordState recordState = getRecordState();
                if (recordState != RecordState.IDLE) {
                    Logger.d(TAG, "cant start capture, current state is: " + recordState);
                    promise.cancel();
                    return;
                }
                addCaptureParameter(p);
                promise.done();
            }
        });
        // Registers for save completion so that onMediaSaveFinished can open the preview once the
        // stored clip is ready; detach removes the listener.
        MediaSaveManager.instance().addMediaSaveFinishedListener(this);
        log.end();
    }

    @Override
    public void detach() {
        Log log = Log.begin(TAG, "detach");

        Log log2 = Log.begin(TAG, "mWaitVideoSaved.block");
        // Waits at most two seconds for an in-flight recording to be handed to storage. It returns
        // at once when the condition is open, and teardown continues even if it times out.
        waitVideoSaved.block(WAIT_VIDEO_SAVED_TIMEOUT);
        log2.end();

        bus.unregister(this);
        if (arRecorderService != null) {
            arRecorderService.removeCallback(arRecorderCallback);
        }

        if (gifVideoPlayer != null) {
            gifVideoPlayer.stop();
            gifVideoPlayer = null;
        }

        gifFullScreenView = null;

        stepOutPreview();

        if (gifView != null) {
            Logger.d(TAG, "release gifview");
            // The field is cleared right after this, so the UI-thread task keeps its own reference
            // to the view it must empty.
            GifView finalGifView = gifView;
            ActivityUtil.runOnUiThread(((Activity) context), new Runnable() {
                @Override
                public void run() {
                    finalGifView.removeAllViews();
                }
            });
            gifView = null;
        }

        // Temporary clips and their media rows are removed before the base class detaches.
        deleteTempMp4();
        releaseGifRenderSrfTex();
        MediaSaveManager.instance().removeMediaSaveFinishedListener(this);
        super.detach();
        log.end();
    }

    /**
     * Hook for subclasses, called when recording stops and before the preview view is built; the
     * base version only logs.
     */
    protected void stepIntoPreview() {
        Logger.d(TAG, "stepIntoPreview");
    }

    /**
     * Hook for subclasses, run at the end of hideGifView; empty here.
     */
    public void restoreBlackScreen() {

    }

    /**
     * Hook for subclasses, called from detach and hideGifView when the preview is torn down.
     */
    protected void stepOutPreview() {
        Logger.d(TAG, "stepOutPreview");
    }

    /**
     * Hook for subclasses to free render resources used by the preview; called from detach and
     * hideGifView.
     */
    protected void releaseGifRenderSrfTex() {

    }

    /**
     * Walks the temp directory one level deep; a null listing ends the sweep early.
     */
    private void deleteTempMp4() {
        Log log = Log.begin(TAG, "deleteTempMp4");
        File fileList = new File(GIF_VIDEO_TEMP_PATH);
        File[] listFiles = fileList.listFiles();
        if (listFiles == null) {
            Logger.w(TAG, "deleteTempMp4 ignored, fileList is null");
            return;
        }
        for (File temp : listFiles) {
            String tempFileName = temp.getName();
            if (tempFileName.endsWith(VIDEO_FORMAT_MP4)) {
                // Each .mp4 is first resolved to a media-store row, which getVideoUri may create,
                // so the row is deleted together with the file. Files with other endings are left
                // alone.
                Uri videoUri = getVideoUri(pluginContext, temp);
                if (videoUri != null) {
                    DataBaseUtil.delete(pluginContext.getContentResolver(), videoUri, null, null);
                }
                boolean deleteResult = temp.delete();
                if (!deleteResult) {
                    Logger.d(TAG, "deleteTempMp4 file : " + (deleteResult ? "success" : "error"));
                }
            }
        }
        log.end();
    }

    @Override
    public void onMediaSaveFinished(Uri uri, int result) {
        if (gifView == null) {
            Logger.w(TAG, "onMediaSaveFinished ignored, gifView is null.");
            return;
        }
        if (gifVideoPlayer == null) {
            gifVideoPlayer = new GifVideoPlayer(gifView.getGifVideoView());
        }

        // Static setter: the clip path set in onRecordFinish, with any .tmp suffix removed, is
        // given to the player class rather than to this player instance.
        GifVideoPlayer.setVideoPath(videoPath);
        View editText = gifView.getEditText();
        Button button = gifView.getButton();
        // The save button takes half the main view width, for example 540 px on a 1080 px wide
        // view.
        button.setWidth(UiInfoProvider.getUiInfo(context).mainViewWidth / 2);
        button.setBackground(getSaveButtonBackground());
        // Focusing or tapping the text field enables the save button; only the focus path also
        // reports the user action.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    button.setEnabled(true);
                    Logger.d(TAG, "click to add text");
                    userActionCallback.onAction(UserActionService.UserAction.ACTION_GIFMODE_CLICK,
                            "click to add text");
                }
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setEnabled(true);
                Logger.d(TAG, "click editText to add text");
            }
        });
        // The preview is shown on the UI thread, and only if hideGifView has not cleared the
        // wrapper in the meantime.
        ActivityUtil.runOnUiThread(((Activity) context), new Runnable() {
            @Override
            public void run() {
                if (gifFullScreenView != null) {
                    uiController.showFullScreenView(gifFullScreenView);
                    gifVideoPlayer.start();
                } else {
                    Logger.d(TAG, "mGifFullScreenView is null");
                }
            }
        });
    }

    public String getCurrentValue() {
        return this.currentMaterial;
    }

    /**
     * Tears down the preview roughly in reverse of its setup: stops the player, hides input and
     * empties the view, drops the wrapper, hides the full-screen view, runs the subclass hooks and
     * deletes the temporary clips. Reached from the back key, the exit button and saveGif.
     */
    private void hideGifView() {
        Log log = Log.begin(TAG, "hideGifView");
        if (gifVideoPlayer != null) {
            gifVideoPlayer.stop();
            gifVideoPlayer = null;
        }
        if (gifView != null) {
            Log hideInputLog = Log.begin(TAG, "hideInput");

            gifView.hideInput();
            hideInputLog.end();
            gifView.removeAllViews();
            gifView = null;
        }
        if (gifFullScreenView != null) {
            gifFullScreenView = null;
        }

        if (uiController != null) {
            uiController.hideFullScreenView();
        }

        stepOutPreview();
        if (uiController != null) {
            uiController.hideFullScreenView();
        }

        releaseGifRenderSrfTex();
        deleteTempMp4();
        restoreBlackScreen();
        log.end();
    }

    private RecordState getRecordState() {
        synchronized (recordingStateLock) {
            return recordState;
        }
    }

    private void setRecordState(RecordState state) {
        synchronized (recordingStateLock) {
            this.recordState = state;
        }
    }

    /**
     * Returns false when the temp directory cannot be made or there is no render thread, and in
     * both cases the state stays IDLE. The title is a random UUID with its dashes removed, so each
     * clip gets a unique 32-character name.
     */
    private boolean startRecording() {
        Log log = Log.begin(TAG, "startRecording");
        date = System.currentTimeMillis();
        title = UUID.randomUUID().toString().replace("-", "");
        fileName = GIF_VIDEO_TEMP_PATH + title + VIDEO_FORMAT_MP4;
        if (!FileUtil.makeAndCheckDirectory(GIF_VIDEO_TEMP_PATH)) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "writeFile directory is not available path : %s",
                    GIF_VIDEO_TEMP_PATH));
            return false;
        }
        Logger.i(TAG, "storagePath: " + GIF_VIDEO_TEMP_PATH);
        // The media values are filled now, while date, title and fileName describe this clip, so
        // that storeVideo can use them later.
        constructVideoValues();

        startTimerCountDown();
        BaseGlRenderThread baseGlRenderThread = this.baseGlRenderThread;
        if (baseGlRenderThread == null) {
            Logger.e(TAG, "startRecording baseGlRenderThread is null");
            return false;
        }
        // The render thread records under this function's id. The auto-stop timer and the
        // recording overlay are set up only once it reports that recording has started.
        baseGlRenderThread.capture(fileName, getFunctionID(), new ArRecorderService.RecorderListener() {

            @Override
            public void onRecordStarted() {
                mainHandler.postDelayed(stopRecordingRunnable, RECORDING_MAX_DURATION);
                ActivityUtil.runOnUiThread(((Activity) context), new Runnable() {

                    @Override
                    public void run() {
                        Logger.d(TAG, "showFullScreenView recording");
                        uiController.showFullScreenView(recordingFullScreenView);
                        gifRecordingView.gifStart();

                    }
                });
            }

            @Override
            public void onRecordStopped() {

            }

            @Override
            public void onRecordFinish(String outputPath) {

            }
        });
        // Set after the capture is requested, so the pre-capture gate rejects new presses from
        // here until onRecordFinish resets the state.
        setRecordState(RecordState.RECORDING);
        log.end();
        return true;
    }

    /**
     * The id the render thread knows this function's record by.
     */
    protected int getFunctionID() {
        // identityHashCode stays the same for this object's lifetime, so the id passed to capture
        // matches the one later passed to stopCapture.
        return System.identityHashCode(this);
    }

    /**
     * Cancels the count-down on the UI thread; a null timer means none was created.
     */
    private void stopTimerCountDown() {
        ActivityUtil.runOnUiThread(((Activity) context), new Runnable() {
            @Override
            public void run() {
                if (gifCountDownTimer != null) {
                    gifCountDownTimer.onCancel();
                }
            }
        });
    }

    private void startTimerCountDown() {
        // A new timer is built for each recording from 5 * 1000, MS_IN_S and the seconds tip type,
        // and it is started only when context is an Activity.
        gifCountDownTimer = new CountDownTimerImpl(context, 5 * 1000, MS_IN_S, TipType.COUNT_DOWN_TIME_SECOND);
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {

                @Override
                public void run() {
                    gifCountDownTimer.start();

                }
            });
        }
    }

    /**
     * Runs when the recorder service asks to stop. Closing waitVideoSaved first makes a concurrent
     * detach wait until the clip reaches storage. The preview view is built here, before the
     * render thread finishes, so it exists when onMediaSaveFinished fires; an existing view is
     * reused and only its exit action is reset.
     */
    private void stopRecording(ArRecorderService.RecorderListener listener) {
        if (onGifViewProcessListener == null) {
            onGifViewProcessListener = new OnGifViewProcessListener();
        }

        Log log = Log.begin(TAG, "stopRecording");

        waitVideoSaved.close();

        Log muteLog = Log.begin(TAG, "muteClick to stop");
        stepIntoPreview();
        muteLog.end();

        synchronized (gifViewLock) {
            if (gifView == null) {
                gifView = new GifView(context);
                gifView.inflateView();
                gifFullScreenView = new GifFullScreenView(gifView);
            }

            gifView.setExitButtonListener(new Runnable() {
                @Override
                public void run() {
                    hideGifView();
                }
            });
        }

        stopTimerCountDown();
        // The caller's listener is only told onRecordStopped; finishing, storing and the state
        // reset are handled by the wrapper.
        this.baseGlRenderThread
                .stopCapture(getFunctionID(), getOnArRecordFinish(listener));
        log.end();
    }

    /**
     * DATE_MODIFIED is in seconds, so a date of 12,345 ms is stored as 12. Resolution puts height
     * first when currentOrientation is 0, so a display 1080 wide and 1920 high gives 1920x1080;
     * otherwise width comes first. Location columns are added only when a location is known.
     */
    private void constructVideoValues() {
        this.currentVideoValues = new ContentValues(CONTENT_VALUE_COUNT);
        this.currentVideoValues.put(MediaStore.Video.VideoColumns.TITLE, this.title);
        this.currentVideoValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, this.title + VIDEO_FORMAT_MP4);
        this.currentVideoValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, this.date);
        this.currentVideoValues.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, this.date / 1000);
        if (this.currentOrientation == 0) {
            this.currentVideoValues.put("resolution", Integer.toString(this.displayResolution.getHeight()) + "x"
                    + Integer.toString(this.displayResolution.getWidth()));
        } else {
            this.currentVideoValues.put("resolution", Integer.toString(this.displayResolution.getWidth()) + "x"
                    + Integer.toString(this.displayResolution.getHeight()));
        }
        this.currentVideoValues.put(MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaNameUtil.convertOutputFormatToMimeType(VIDEO_FORMAT_MP4));
        this.currentVideoValues.put(MediaStore.Video.VideoColumns.DATA, this.fileName);
        if (this.currentLocation != null) {
            this.currentVideoValues.put(MediaStore.Video.VideoColumns.LATITUDE, this.currentLocation.getLatitude());
            this.currentVideoValues.put(MediaStore.Video.VideoColumns.LONGITUDE, this.currentLocation.getLongitude());
        }
    }

    /**
     * Wraps the caller's listener for the render thread's stop, adding cleanup, storage and the
     * state reset.
     */
    private ArRecorderService.RecorderListener getOnArRecordFinish(ArRecorderService.RecorderListener listener) {
        return new ArRecorderService.RecorderListener() {
            @Override
            public void onRecordStarted() {
            }

            @Override
            public void onRecordStopped() {
                mainHandler.removeCallbacks(stopRecordingRunnable);
                listener.onRecordStopped();
            }

            @Override
            public void onRecordFinish(String outputPath) {
                mainHandler.removeCallbacks(stopRecordingRunnable);

                // A null path returns before the state goes back to IDLE and before waitVideoSaved
                // opens.
                if (outputPath == null) {
                    Logger.v(TAG, "outputPath is null, so nothing to do, and return");
                    return;
                }
                // The clip is stored with the values built in startRecording, and
                // RECORDING_MAX_DURATION is passed along.
                MediaSaveManager.instance().storeVideo(outputPath, currentVideoValues, RECORDING_MAX_DURATION);
                setRecordState(RecordState.IDLE);

                // Notify
                Mode mode = BaseArGifFunction.this.mode;
                if (mode != null) {
                    Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
                    // Only an AR video capture flow is told that recording ended.
                    if (captureFlow instanceof BaseARVideoFlowImpl) {
                        ((BaseARVideoFlowImpl) captureFlow).onRecodingFinished();
                    }
                }

                videoPath = outputPath;
                // A .tmp suffix is cut off to get the final path; for example, /cache/abc.mp4.tmp
                // becomes /cache/abc.mp4, since 4 is the length of .tmp.
                if (outputPath.endsWith(".tmp")) {
                    videoPath = outputPath.substring(0, outputPath.length() - 4);
                    Logger.e(TAG, "video path is " + videoPath);
                }

                Logger.i(TAG, "onRecordFinish");
                // Opened last, so a waiting detach resumes only after the clip is queued for
                // storage and videoPath is set.
                waitVideoSaved.open();
            }
        };
    }

    /**
     * Uses the ar_save_press color when isDmSupported is true, and the product theme color
     * otherwise.
     */
    private int getSaveButtonColor() {
        if (CustomConfigurationUtil.isDmSupported()) {
            return AppUtil.getThemeContext().getResources().getColor(R.color.ar_save_press);
        }

        return UiUtil.getProductThemeColor();
    }

    /**
     * StateListDrawable uses the first entry whose states match, in the order they were added. A
     * pressed button shows the save-press color with the ar_save_color layer drawn on top, and an
     * unpressed button shows the save-press color alone.
     */
    private StateListDrawable getSaveButtonBackground() {
        int radius = AppUtil.getDimensionPixelSize(R.dimen.ar_save_button_radius);
        GradientDrawable backGround = new GradientDrawable();
        backGround.setColor(context.getColor(R.color.ar_save_color));
        backGround.setCornerRadius(radius);
        GradientDrawable pressedBg = new GradientDrawable();
        pressedBg.setCornerRadius(radius);
        pressedBg.setColor(getSaveButtonColor());
        Drawable[] layers = {pressedBg, backGround};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] {
                android.R.attr.state_pressed
        }, layerDrawable);
        bg.addState(new int[] {
                -android.R.attr.state_pressed
        }, pressedBg);
        bg.addState(new int[] {
                -android.R.attr.state_enabled
        }, pressedBg);
        return bg;
    }

    /**
     * Looks up the video's media-store id by its canonical path. If no row matches and the file
     * exists, a row is inserted and its uri returned, so deleteTempMp4 can delete it. A missing
     * file or a failed path lookup gives null. A match gives VIDEO_BASE_URI with the id appended,
     * for example /42 for id 42.
     */
    private Uri getVideoUri(PluginContext context, File videoFile) {
        String videoFilePath = "";
        try {
            videoFilePath = videoFile.getCanonicalPath();
        } catch (SecurityException | IOException e) {
            Logger.e(TAG, "getVideoUri can not get file path.");
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                            MediaStore.Video.Media._ID
                    }, "_data=? ", new String[] {
                            videoFilePath
                    }, null);
            if ((cursor == null) || !cursor.moveToFirst()) {
                if (videoFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, videoFilePath);
                    Uri videoTable = MediaStore.Video.Media
                            .getContentUri(DataBaseUtil.extractVolumeName(videoFilePath));
                    Logger.d(TAG, "uri is " + videoTable);
                    return DataBaseUtil.insert(context.getContentResolver(), videoTable, values, true);
                }
                return null;
            }
            int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            if (columnIndex == INVALID_COLUMN_INDEX) {
                Logger.w(TAG, "getVideoUri cursor column index is null");
                return null;
            }
            int videoId = cursor.getInt(columnIndex);
            Uri baseUri = Uri.parse(VIDEO_BASE_URI);
            if (baseUri == null) {
                Logger.w(TAG, "baseUri is null");
                return null;
            }
            Uri contentUri = Uri.withAppendedPath(baseUri, "" + videoId);
            return contentUri;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Created lazily in stopRecording; saveGif closes the preview the same way the exit button
     * does.
     */
    public class OnGifViewProcessListener {
        public OnGifViewProcessListener() {
        }

        public void saveGif() {
            hideGifView();
        }
    }

}
