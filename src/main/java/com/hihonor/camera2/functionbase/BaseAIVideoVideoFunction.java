/*
 * Runs an AI short-video capture: it starts a capped recording on the render thread, stops it,
 * opens an edit and share screen that previews the concatenated clip, and saves it to media
 * storage, optionally passing it to a share chooser. Control comes in through the recorder service
 * callback (capture, stop, enter edit) and the user action callback. It goes out to glRenderThread
 * with RecorderListener wrappers whose callbacks move the record state, stop the capture flow and
 * show or hide full-screen views. A lock-guarded record state blocks new captures while recording.
 * ConditionVariables make the background thread wait for concatenation and the UI thread wait for
 * the editor release. attach must run first, since it registers the callbacks and creates the
 * background HandlerThread that detach quits.
 */
package com.hihonor.camera2.functionbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.BaseAIVideoFlowImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.service.AiVideoRecorderService.RecorderCallback;
import com.hihonor.camera2.api.platform.service.AiVideoRecorderService.RecorderListener;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.commonui.SavingBar;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.ui.element.AiVideoShareView;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class BaseAIVideoVideoFunction extends BaseAIVideoFunction {
    private static final String TAG = BaseAIVideoVideoFunction.class.getSimpleName();

    private static final String VIDEO_FORMAT_MP4 = ".mp4";

    /**
     * Initial capacity hint for the ContentValues built in constructVideoValues, which puts at
     * most nine entries.
     */
    private static final int CONTENT_VALUE_COUNT = 10;

    /**
     * Milliseconds to wait after concatenation finishes before waitVideoConcated is opened.
     */
    private static final int DELAY_HIDE = 300;

    /**
     * Mode argument passed to MediaNameUtil.createVideoName when the save button builds the title.
     */
    private static final int VIDEO_MODE_NORMAL = 0;

    private static final String EDITOR_RELEASE_BLOCK = "waitEditorRelease block";

    /**
     * Used both to build the 15-second cap (15 * 1000 = 15000 ms) and to turn the millisecond
     * capture time into seconds for DATE_MODIFIED.
     */
    private static final int MS_IN_S = 1000;

    /**
     * Set by the save button runnable and reused for the media title, display name, full file name
     * and the copied file names, so those all share one base name.
     */
    private String title;

    // Media information, size, width, height, and so on
    private ContentValues currentVideoValues;

    /**
     * Capture time in milliseconds, taken when the save button is pressed; feeds both the title
     * and the date columns.
     */
    private long date;

    // The video path carried by Intent after the share button is clicked
    private String filePath = null;

    /**
     * Replaced by a new instance each time the edit UI runnable runs; the save listener reads its
     * share flag, so a save callback requires that it was built.
     */
    private AiVideoShareView aivideoShareView;

    private SimpleFullScreenView aiSaveShareView;

    /**
     * Created in attach and quit in detach; editRecording and clearAfterSave treat a null handler
     * as "not attached" and bail out.
     */
    private HandlerThread aiVideoThread;

    private Handler handler;

    /**
     * True from the save button press until the stop listener's onRecordFinish resets it; while
     * true, the finishing callbacks skip glRenderThread.cancel() and leave the saving view up.
     */
    private boolean isSaveBeforeStop = false;

    /**
     * Reset to true whenever a share view is shown, updated by the mode switch, and reported by
     * reportInSave.
     */
    private boolean isNormalMode = true;

    /**
     * 15000 ms, passed both as the recording limit to the render thread and as the duration to
     * MediaSaveManager.storeVideo.
     */
    private static final int MAX_RECORDING_DURATION = 15 * MS_IN_S;

    private SavingBar savingBar;

    private ImageView aiVideoPlayerButton;

    /**
     * Posts to the main looper; used to open waitVideoConcated after DELAY_HIDE.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Closed when stopRecording starts and opened at the end of the stop listener's
     * onRecordFinish, after the state has gone back to IDLE.
     */
    private ConditionVariable waitVideoSaved = new ConditionVariable(true);

    /**
     * Starts open; editRecording closes it and the AIVideoThread runnable blocks on it until the
     * edit listener's onRecordFinish opens it DELAY_HIDE ms later.
     */
    private ConditionVariable waitVideoConcated = new ConditionVariable(true);

    /**
     * Starts open; clearAfterSave closes it before posting the render-thread cancel and the posted
     * runnable reopens it, so editorReleaseBlock waits only while that cancel is pending.
     */
    private ConditionVariable waitEditorRelease = new ConditionVariable(true);

    /**
     * Upper bound in milliseconds for editorReleaseBlock, so the UI thread waits at most four
     * seconds even if the condition is never reopened.
     */
    private static final int EDITOR_RELEASE_TIME_OUT = 4000;

    public enum RecordState {
        IDLE, RECORDING
    }

    /**
     * Read and written only through getRecordState and setRecordState, because it is touched from
     * the UI thread, render-thread callbacks and AIVideoThread.
     */
    private RecordState recordState = RecordState.IDLE;

    private final Object recordingStateLock = new Object();

    /**
     * Full path: preferred storage path + title + ".mp4"; stored as the DATA column of the media
     * values.
     */
    private String fileName;

    /**
     * set when recording stops; the share view is not shown after edit while it is set
     */
    private boolean isStop = false;

    public BaseAIVideoVideoFunction(Context context, FunctionConfiguration configuration) {
        super(context, configuration);
    }

    /**
     * cancels the capture unless the record state is idle
     */
    protected Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            // Rank 0 is what the capture flow uses to order this handler among other pre-capture
            // handlers.
            return 0;
        }

        @Override
        public void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
            // Any state other than IDLE cancels the promise, so a shutter press during recording
            // does not start a second capture.
            RecordState current = getRecordState();
            if (current != RecordState.IDLE) {
                Logger.d(TAG, "cant start capture, current state is: " + current);
                promise.cancel();
                return;
            }
            // The inherited GL pre-capture handling runs before the promise is completed, so
            // capture proceeds only after it returns.
            glPreCaptureHandler.handle();
            promise.done();
        }
    };

    /**
     * Listener handed to glRenderThread.back from the share view's back press; only onRecordFinish
     * acts, hiding the share view on the UI thread.
     */
    private RecorderListener backListener = new RecorderListener() {
        @Override
        public void onRecordStarted() {
            // no implement
        }

        @Override
        public void onRecordStopped() {
            // no implement
        }

        @Override
        public void onRecordEdit() {
            // no implement
        }

        @Override
        public void onRecordFinish(String outputPath) {
            // Only the UI work is posted; the log span closes right away, not after the share view
            // is hidden.
            Log log = Log.begin(TAG, "onBackFinish");
            // when back to camera do something on UIthread
            ActivityUtil.runOnUiThread((Activity) context, () -> {
                // 1. dismiss full screen view
                Logger.d(TAG, "hideFullScreenView after back");
                hideAiVideoShareView();
            });
            log.end();
        }
    };

    /**
     * Registered with aiVideoRecorderService in attach and removed in detach; it routes the
     * service's capture, stop and edit requests to startRecording, stopRecording and
     * editRecording.
     */
    private RecorderCallback arRecorderCallback = new RecorderCallback() {
        @Override
        public void capture() {
            startRecording();
        }

        @Override
        public void stopCapture(RecorderListener listener) {
            stopRecording(listener);
        }

        @Override
        public void enterEdit(RecorderListener listener) {
            editRecording(listener);
        }
    };

    /**
     * Grabs a frame from the saved video through Util.getVideoFrame; the result can be null and
     * the caller checks it before updating the thumbnail.
     */
    private Bitmap getThumbnailBitmap(String videoFilePath) {
        // get thumb bitmap
        Bitmap thumb = Util.getVideoFrame(videoFilePath, null);
        return thumb;
    }

    /**
     * Closed just before the render thread is asked to start recording and opened by its
     * onRecordStarted callback.
     */
    private ConditionVariable waitVideoStarted = new ConditionVariable();

    /**
     * Listener for the concatenated preview in the share view: start and stop bracket a
     * user-action barrier, edit ends the capture, and finish reveals the player button.
     */
    private RecorderListener getPreviewConcatVideoRecorderListener(final RecorderListener listener) {
        return new RecorderListener() {
            @Override
            public void onRecordStarted() {
                // Blocks the barrierAllEvent set while the preview plays; onRecordStopped removes
                // the same barrier, so the two calls must stay paired.
                if (userActionCallback != null) {
                    Logger.d(TAG, "insertBarrier all in showVideo");
                    ((UserActionService) userActionCallback).insertBarrier(barrierAllEvent);
                }
            }

            @Override
            public void onRecordStopped() {
                if (userActionCallback != null && userActionCallback instanceof UserActionService) {
                    Logger.d(TAG, "removeBarrier all in showVideo");
                    ((UserActionService) userActionCallback).removeBarrier(barrierAllEvent);
                }
            }

            @Override
            public void onRecordEdit() {
                // The caller's listener is told first, then the state goes to IDLE and the flow is
                // told the recording finished, so the pre-capture handler allows a new capture
                // again.
                listener.onRecordStopped();
                setRecordState(RecordState.IDLE);
                if (mode != null && mode.getCaptureFlow() instanceof BaseAIVideoFlowImpl) {
                    ((BaseAIVideoFlowImpl) mode.getCaptureFlow()).onRecodingFinished();
                    mode.getCaptureFlow().stopCapture(true);
                }
                // When no save is in progress, the render thread is cancelled so the unsaved edit
                // is dropped.
                if (!isSaveBeforeStop) {
                    Logger.d(TAG, "using cancel to clear onRecordEdit");
                    if (glRenderThread != null) {
                        glRenderThread.cancel();
                    }
                }
            }

            @Override
            public void onRecordFinish(String outputPath) {
                Log log = Log.begin(TAG, "onRecordFinish");
                // Visibility is changed on the UI thread because this callback arrives from the
                // render thread.
                ActivityUtil.runOnUiThread((Activity) context, () -> {
                    if (aiVideoPlayerButton != null) {
                        Logger.d(TAG, "show the player");
                        aiVideoPlayerButton.setVisibility(View.VISIBLE);
                    }
                });
                log.end();
            }
        };
    }

    /**
     * Passed to glRenderThread.editRecording; its onRecordFinish is what releases the
     * AIVideoThread runnable blocked on waitVideoConcated.
     */
    private RecorderListener getOnRecordEditListener(final RecorderListener listener) {
        return new RecorderListener() {
            @Override
            public void onRecordStarted() {
                // no implement
            }

            @Override
            public void onRecordStopped() {
                listener.onRecordStopped();
            }

            @Override
            public void onRecordEdit() {
                // no implement
            }

            @Override
            public void onRecordFinish(String outputPath) {
                Logger.i(TAG, "onRecordFinish:hide saving");
                // Opening after a 300 ms delay holds the blocked edit runnable, and so the switch
                // from saving view to share view, back by that much.
                mainHandler.postDelayed(() -> waitVideoConcated.open(), DELAY_HIDE);
            }
        };
    }

    /**
     * Listener for glRenderThread.saveVideo: its start and edit callbacks copy the normal and
     * reverse files, and its finish callback stores the result and closes the UI.
     */
    private RecorderListener getGlRenderThreadSaveVideoRecorderListener(final RecorderListener listener) {
        return new RecorderListener() {
            @Override
            public void onRecordStarted() {
                saveNormalFile();
            }

            @Override
            public void onRecordStopped() {
                listener.onRecordStopped();
            }

            @Override
            public void onRecordEdit() {
                saveReverseFile();
            }

            @Override
            public void onRecordFinish(String outputPath) {
                Log log = Log.begin(TAG, "onRecordFinish, outputPath=" + outputPath);
                // Kept so startShare can build a FileProvider URI when no media URI is delivered.
                filePath = outputPath;
                // The caller's listener is notified before the heavier storage work below.
                listener.onRecordStopped();
                // 1. clean render thread resources
                clearAfterSave();
                // 2. save video in storage
                boolean isNeedShare = aivideoShareView.isShareFlag();
                Bitmap thumbBitmap = null;
                // With a null output path, thumbnail and storage are skipped, but the state is
                // still reset and the view still closed.
                if (outputPath != null) {
                    thumbBitmap = getThumbnailBitmap(outputPath);
                    if (thumbnailService != null && thumbBitmap != null) {
                        thumbnailService.updateThumbnail(thumbBitmap);
                    }
                    // With sharing requested, storage is given uriGeneratedCallback, which later
                    // starts the share and hides the share view; otherwise the view is hidden
                    // here.
                    if (isNeedShare) {
                        MediaSaveManager.instance().storeVideo(outputPath,
                                currentVideoValues, MAX_RECORDING_DURATION, uriGeneratedCallback);
                    } else {
                        MediaSaveManager.instance().storeVideo(outputPath,
                                currentVideoValues, MAX_RECORDING_DURATION);
                    }
                }
                // Back to IDLE so the pre-capture handler accepts the next shutter press.
                setRecordState(RecordState.IDLE);
                Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
                if (captureFlow instanceof BaseAIVideoFlowImpl) {
                    ((BaseAIVideoFlowImpl) captureFlow).onRecodingFinished();
                }
                // 3. dismiss full screen view
                if (!isNeedShare && (context instanceof Activity)) {
                    // The UI thread waits up to 4000 ms for the editor release before the share
                    // view is hidden.
                    ActivityUtil.runOnUiThread((Activity) context, () -> {
                        editorReleaseBlock();
                        Logger.d(TAG, "hideFullScreenView after save");
                        hideAiVideoShareView();
                    });
                }
                // Reporting runs after the view is scheduled to hide, so a reporting problem does
                // not keep the share view on screen.
                reportInSave();
                log.end();
            }
        };
    }

    /**
     * Registered with UserActionService in init; it ignores every action except
     * ACTION_SHOW_SAVING_SCREEN with a Boolean true parameter, so null, non-Boolean or false
     * params return early.
     */
    private UserActionService.ActionCallback actionCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction actionEvent, Object param) {
            if (actionEvent != UserActionService.UserAction.ACTION_SHOW_SAVING_SCREEN) {
                return;
            }
            if (param == null) {
                return;
            }
            if (!(param instanceof Boolean)) {
                return;
            }
            boolean needShow = (Boolean) param;
            if (!needShow) {
                return;
            }
            // The recorder timer is hidden before the saving view is shown, on the UI thread, so
            // the timer does not stay over the saving screen.
            ActivityUtil.runOnUiThread((Activity) context, () -> {
                // 1. show full screen view
                Logger.d(TAG, "showFullScreenView and hide the RecorderTimer");
                if (uiController != null) {
                    if (uiController.getRecorderTimer() != null) {
                        uiController.getRecorderTimer().hide();
                    }
                    uiController.showFullScreenView(savingView);
                }
            });
        }
    };

    /**
     * Passed to openSwitchMode; the share view's change-mode control is disabled between the
     * switch's start and stop callbacks, so a second switch cannot begin mid-way.
     */
    private RecorderListener getChangeModeListener() {
        return new RecorderListener() {
            @Override
            public void onRecordStarted() {
                Logger.debug(TAG, "change the video mode onRecordStarted.");
                if (aivideoShareView != null) {
                    aivideoShareView.setChangeModeDisable();
                }
            }

            @Override
            public void onRecordStopped() {
                Logger.debug(TAG, "change the video mode onRecordStopped.");
                if (aivideoShareView != null) {
                    aivideoShareView.setChangeModeEnable();
                }
            }

            @Override
            public void onRecordEdit() {
                // no implement
            }

            @Override
            public void onRecordFinish(String outputPath) {
                // no implement
            }
        };
    }

    /**
     * Reads the mode chosen in the share view and pushes it to the render thread; nothing happens
     * if there is no render thread, and a missing share view is only logged.
     */
    private Runnable changeVideoModeRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "change the video mode.");
                if (glRenderThread != null) {
                    if (aivideoShareView != null) {
                        isNormalMode = aivideoShareView.isNormalVideoMode();
                        glRenderThread.setVideoRecorderMode(isNormalMode);
                    } else {
                        Logger.e(TAG, "The aivideoShareView is null.");
                    }
                }
            }
        };
    }

    /**
     * Save button action. Order matters: isSaveBeforeStop is set before any finishing callback can
     * read it, and title, date and fileName are set before constructVideoValues reads them.
     * Example: a storage path ending in "/DCIM/" and a title T give fileName "/DCIM/T.mp4".
     */
    private Runnable saveButtonRunnable(final RecorderListener listener) {
        return () -> {
            Logger.i(TAG, "showFullScreenView, SavingView=" + savingView);
            isSaveBeforeStop = true;
            uiController.showFullScreenView(savingView);
            date = System.currentTimeMillis();
            title = MediaNameUtil.createVideoName(date, VIDEO_MODE_NORMAL);
            fileName = new StringBuilder(storageService.getCameraPreferStoragePath())
                    .append(title).append(VIDEO_FORMAT_MP4).toString();
            constructVideoValues();
            if (glRenderThread != null) {
                // The save listener wraps the caller's listener, so the save's finish also reports
                // stopped to the recorder service side.
                glRenderThread.saveVideo(getGlRenderThreadSaveVideoRecorderListener(listener));
            }
            // The capture flow is stopped only after the save has been handed to the render
            // thread.
            mode.getCaptureFlow().stopCapture(true);
        };
    }

    /**
     * Builds the runnable that shows the share view after editing starts.
     */
    private Runnable getUiRunnableOnEdit(final RecorderListener listener) {
        return () -> {
            // A fresh share view is built every time; the field is replaced, so later callbacks
            // act on this instance.
            aivideoShareView = new AiVideoShareView(context);
            AiVideoShareView shareView = aivideoShareView;
            // Depends on a PreviewLayoutSizeChanged sticky event having already been posted on the
            // bus, since the result is used without a null check.
            int marginGap = ActivityUtil.getBus(context).getStickyEvent(
                    GlobalChangeEvent.PreviewLayoutSizeChanged.class)
                    .getPreviewMarginTop();
            shareView.inflateView(marginGap);
            // Wires the share view's buttons: the cancel confirmation dialog, the save action, a
            // render-thread cancel and the mode switch.
            aivideoShareView.setButtonListener(userActionCallback, () -> showCancelAlertDiag(),
                    saveButtonRunnable(listener), () -> {
                        if (glRenderThread != null) {
                            glRenderThread.cancel();
                        }
                    }, changeVideoModeRunnable());
            // isStop is true when stopRecording ran after this edit began, so the saving view is
            // dismissed and no share view or preview is started.
            if (isStop) {
                // when the video is saved, dismiss the saving view instead of showing the share view
                if (uiController != null) {
                    Logger.d(TAG, "hide saving ");
                    uiController.hideFullScreenView();
                }
                return;
            }
            // Wrapping the share view routes its back press to the render thread through
            // AiVideoShareViewShow.
            aiSaveShareView = new AiVideoShareViewShow(aivideoShareView);
            ImageView playerView = aivideoShareView.getAiVideoPlayerButton();
            aiVideoPlayerButton = playerView;
            if (uiController != null) {
                Logger.d(TAG, "hide saving and show shareview");
                // The saving view is hidden before the share view is shown, because only one
                // full-screen view is shown at a time.
                uiController.hideFullScreenView();
                uiController.showFullScreenView(aiSaveShareView);
            }
            Logger.d(TAG, "showFullScreenView mAISaveShareView");

            if (glRenderThread != null) {
                // Each new share view starts in normal mode, matching the value reportInSave will
                // read unless the user switches.
                isNormalMode = true;
                // Turn on the video mode switching flag bit.
                glRenderThread.openSwitchMode(getChangeModeListener());
                // The concatenated clip plays in the share view's video view; its listener puts up
                // the barrier and later shows the player button.
                glRenderThread.previewConcatVideo(aivideoShareView.getAiVideoView(),
                        getPreviewConcatVideoRecorderListener(listener));
            }
        };
    }

    /**
     * 进入编辑：等待视频拼接完成后显示分享界面
     */
    private void editRecording(RecorderListener listener) {
        // isStop is cleared at the start so only a stop arriving after this call suppresses the
        // share view.
        Logger.i(TAG, "editRecording");
        isStop = false;
        // Closed before any work is queued so the background block below waits for this edit's
        // concatenation, not an earlier one.
        waitVideoConcated.close();
        if (glRenderThread != null) {
            // When a render thread exists, the clip is deleted and the request becomes a stop; the
            // edit screen is not built in this branch.
            glRenderThread.delete();
            Logger.i(TAG, "The short video is delete and no video");
            stopRecording(listener);
            return;
        }
        // No handler means the function is not attached (before attach or after detach), so only
        // the saving view is dismissed.
        if (handler == null) {
            Logger.i(TAG, "pendingProcessThumbnailHandler is null");
            if (uiController != null) {
                Logger.d(TAG, "hide saving ");
                uiController.hideFullScreenView();
            }
            return;
        }
        // Runs 100 ms later on AIVideoThread, so blocking on waitVideoConcated never stalls the UI
        // thread.
        handler.postDelayed(() -> {
            if (glRenderThread != null) {
                glRenderThread.editRecording(getOnRecordEditListener(listener));
                Log log = Log.begin(TAG, "mWaitVideoConcated.block");
                waitVideoConcated.block();
                log.end();
            }
            // Shows the effect bar again before the edit UI is built; it was hidden when recording
            // started.
            setViewAlpha(1.0f);
            listener.onRecordEdit();
            ActivityUtil.runOnUiThread((Activity) context,
                    getUiRunnableOnEdit(listener));
            // IDLE is set only after the edit UI has been queued, so captures stay blocked until
            // then.
            setRecordState(RecordState.IDLE);
        }, 100L);
    }

    /**
     * 保存正放视频文件
     */
    private void saveNormalFile() {
        // Called from the save listener's onRecordStarted; it uses the title built by the save
        // button, and a failed copy is only logged without stopping the save.
        if (glRenderThread == null) {
            return;
        }
        String cameraPreferPath = storageService.getCameraPreferStoragePath();
        String fileName = title + VIDEO_FORMAT_MP4;
        Logger.debug(TAG, "The normal file is {}. The camera paths is {}. The file name is {}", "", cameraPreferPath, fileName);
        if ("".equals(FileUtil.copyFileToSave(cameraPreferPath, fileName, ""))) {
            Logger.i(TAG, "File copy failed in saveFile.");
        }
    }

    /**
     * save reverse video file
     */
    private void saveReverseFile() {
        // Called from the save listener's onRecordEdit; like the normal copy, a failed copy is
        // only logged.
        if (glRenderThread == null) {
            return;
        }
        String cameraPreferPath = storageService.getCameraPreferStoragePath();
        String reverseFileName = title + VIDEO_FORMAT_MP4;
        Logger.debug(TAG, "The reverse file is {}. The camera paths is {}. The file name is {}", "", cameraPreferPath, reverseFileName);
        if ("".equals(FileUtil.copyFileToSave(cameraPreferPath, reverseFileName, ""))) {
            Logger.i(TAG, "File of reverse video copy failed in saveFile.");
        }
    }

    /**
     * Synchronized because the state is read by the pre-capture handler and detach while
     * render-thread callbacks change it.
     */
    public RecordState getRecordState() {
        synchronized (recordingStateLock) {
            return recordState;
        }
    }

    private void setRecordState(RecordState recordState) {
        synchronized (recordingStateLock) {
            this.recordState = recordState;
        }
    }

    /**
     * show the dialog that confirms cancelling the video
     */
    private void showCancelAlertDiag() {
        // Confirming discards the clip: render thread cancelled, share view hidden and capture
        // flow stopped.
        Runnable positiveRunnable = () -> {
            Logger.d(TAG, "sure to cancel");
            if (glRenderThread != null) {
                glRenderThread.cancel();
            }
            hideAiVideoShareView();
            mode.getCaptureFlow().stopCapture(true);
        };

        // Declining goes through the inherited back handling.
        Runnable negativeRunnnable = () -> {
            Logger.d(TAG, "cancel");
            onBackPressed();
        };
        AlertDialog dialog = DialogUtil.initDialog(context,
                new DialogUtil.ResStringWrap(
                        context.getString(R.string.sure_for_cancel), context.getString(R.string.aivideo_cancel_text),
                        context.getString(R.string.tip_for_cancel)),
                0, new DialogUtil.DialogRunnableWrap(positiveRunnable, negativeRunnnable, null, null, null), 0);
        Logger.d(TAG, "show dialog in cancel dialog");
        // Not cancelable, so the dialog is dismissed only through one of its buttons.
        dialog.setCancelable(false);
        uiService.getDialogWrapper().bind(dialog, null,
                true);
        // AlertDialog.getButton returns null until the dialog is created, so this line depends on
        // bind having shown it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(android.R.color.holo_red_light));
    }

    private static final int DELAY_TIME = 100;

    // press the capture button, start recoding special logic
    private boolean startRecording() {
        // Returns false with no state change if the storage directory cannot be made; otherwise it
        // always sets RECORDING.
        Log log = Log.begin(TAG, "startRecording");
        String path = storageService.getCameraPreferStoragePath();
        if (!FileUtil.makeAndCheckDirectory(path)) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "writeFile directory is not available path : %s", path));
            return false;
        }
        // An alpha of 0 hides the effect bar container for the duration of the recording.
        setViewAlpha(0.0f);
        // disable music button
        uiService.setConflictParam(FeatureId.AI_VIDEO_MUSIC, new ConflictParam().disable(), FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH);
        uiService.setConflictParam(FeatureId.SETTING_ENTRY, new ConflictParam().hide(), FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH, true);
        // Closed before the start request so the render thread's onRecordStarted is what opens it.
        waitVideoStarted.close();
        if (glRenderThread != null) {
            // The preferred storage path is read a second time here; recording stops at
            // MAX_RECORDING_DURATION.
            glRenderThread.startVideoRecording(storageService.getCameraPreferStoragePath(), MAX_RECORDING_DURATION,
                    new RecorderListener() {
                        @Override
                        public void onRecordStarted() {
                            waitVideoStarted.open();
                        }

                        @Override
                        public void onRecordStopped() {
                            // no implement
                        }

                        @Override
                        public void onRecordEdit() {
                            // no implement
                        }

                        @Override
                        public void onRecordFinish(String outputPath) {
                            // no implement
                        }
                    });
        }
        // RECORDING is set even when there is no render thread, and it is what makes the
        // pre-capture handler cancel further captures.
        setRecordState(RecordState.RECORDING);
        log.end();
        return true;
    }

    /**
     * Returns at once when waitEditorRelease is open (its initial state, or after the posted
     * cancel ran); otherwise it waits up to 4000 ms.
     */
    private void editorReleaseBlock() {
        Log log = Log.begin(TAG, EDITOR_RELEASE_BLOCK);
        waitEditorRelease.block(EDITOR_RELEASE_TIME_OUT);
        log.end();
    }

    /**
     * stop recording
     */
    private void stopRecording(RecorderListener listener) {
        Log log = Log.begin(TAG, "stopRecording");
        // Setting isStop here makes a pending edit UI runnable dismiss the saving view instead of
        // showing the share view.
        isStop = true;
        waitVideoSaved.close();
        // An alpha of 1.0 shows the effect bar again.
        setViewAlpha(1.0f);
        // enable music button
        if ("false".equals(PreferencesUtil.readInSaveResumeState())) {
            uiService.setConflictParam(FeatureId.AI_VIDEO_MUSIC, null, FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH);
            uiService.setConflictParam(FeatureId.SETTING_ENTRY, null, FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH, true);
        } else {
            // music button should disable in inSaveResume
            uiService.setConflictParam(FeatureId.AI_VIDEO_MUSIC,
                    new ConflictParam().disable(), FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH);
            uiService.setConflictParam(FeatureId.SETTING_ENTRY,
                    new ConflictParam().hide(), FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH, true);
        }
        PreferencesUtil.writePlaySoundState("true");
        // Re-enables the pause button; userActionCallback is used without a null check, so it must
        // be set before a stop.
        userActionCallback.onAction(UserActionService.UserAction.ACTION_SET_PAUSE_BUTTON_ENABLE, true);
        // Without a render thread the UI has been restored, but no stop is sent and the state is
        // left as is.
        if (glRenderThread == null) {
            Logger.w(TAG, "glRenderThread is null");
            return;
        }
        renderThreadStopRecording(listener);
        log.end();
    }

    /**
     * when stop recording, do many thing in glRenderThread
     */
    private void renderThreadStopRecording(RecorderListener listener) {
        // The stop listener: its finish resets state, tells the capture flow, and, unless a save
        // is running, cancels the render thread and hides the full-screen view.
        RecorderListener previewListener = new RecorderListener() {
            @Override
            public void onRecordStarted() {
                // no implement
            }

            @Override
            public void onRecordStopped() {
                listener.onRecordStopped();
            }

            @Override
            public void onRecordEdit() {
                // no implement
            }

            @Override
            public void onRecordFinish(String outputPath) {
                Log log = Log.begin(TAG, "onRecordFinish");
                listener.onRecordStopped();
                setRecordState(RecordState.IDLE);
                if (mode != null && mode.getCaptureFlow() instanceof BaseAIVideoFlowImpl) {
                    ((BaseAIVideoFlowImpl) mode.getCaptureFlow()).onRecodingFinished();
                }
                if (!isSaveBeforeStop) {
                    Logger.d(TAG, "using cancel to clear");
                    if (glRenderThread != null) {
                        glRenderThread.cancel();
                    }
                }
                // Copied into a final local because isSaveBeforeStop is reset below, possibly
                // before the posted UI runnable reads it.
                final boolean isSaving = isSaveBeforeStop;
                ActivityUtil.runOnUiThread((Activity) context, () -> {
                    if (uiController != null && !isSaving) {
                        Logger.d(TAG, "hideFullScreenView after stop");
                        uiController.hideFullScreenView();
                    }
                });
                log.end();
                // Opened only after the state and flow updates above, so waiters see an IDLE
                // recorder.
                waitVideoSaved.open();
                isSaveBeforeStop = false;
            }
        };
        glRenderThread.stopRecording(previewListener);
    }

    private static final String RECORD_FINISH = "onRecordFinish";

    /**
     * callback when the saved video's uri is generated, used by the share button
     */
    private OnUriGeneratedCallback uriGeneratedCallback = new OnUriGeneratedCallback() {
        @Override
        public void onUriGenerated(Uri uri) {
            startShare(uri);
        }
    };

    /**
     * start the activity to share the video
     *
     * @param uri uri of the saved video; when null, it is built from the file path
     */
    private void startShare(Uri uri) {
        // The URI normally comes from storage; when it is null, the path stored by the save
        // listener is turned into a FileProvider URI.
        Logger.d(TAG, "go to the Share:" + filePath);
        Intent intent = new Intent();
        Uri fileUri = uri;
        if (fileUri == null) {
            Logger.i(TAG, "mFileUri is null ");
            // Without both a URI and a file path there is nothing to share, so no chooser is
            // opened.
            if (filePath == null) {
                Logger.e(TAG, "startShare filePath is null");
                return;
            }
            File file = new File(filePath);
            try {
                fileUri = FileProvider.getUriForFile(context, ConstantValue.FILE_PROVIDER_AUTHORITY, file);
            } catch (IllegalArgumentException exception) {
                Logger.e(TAG, "getUriForFile error");
            }
        }
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // 设置分享的内容类型为视频
        intent.setType("video/*");

        // 添加读写的权限标志
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Read and write grants let the chosen app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // On the UI thread the editor release is awaited (up to 4000 ms) and the share view hidden
        // before the chooser opens; a missing handler activity is only logged.
        ActivityUtil.runOnUiThread((Activity) context, () -> {
            editorReleaseBlock();
            Logger.d(TAG, "hideFullScreenView after share");
            hideAiVideoShareView();
            try {
                context.startActivity(Intent.createChooser(intent, "Share the Video to"));
            } catch (ActivityNotFoundException exception) {
                Logger.e(TAG, "startActivity ActivityNotFoundException." + exception.getMessage());
            }
        });
    }

    /**
     * Sticky, so the last posted GPS event is delivered as soon as attach registers this object,
     * before any save builds media values.
     */
    @Subscribe(sticky = true)
    public void onGpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged event) {
        super.gpsLocationChanged(event);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        Logger.i(TAG, "init");
        super.init(environment);
        // create the saving bar
        View savingBarLayout = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "saving_bar"), null);
        // savingBar is set only when the inflated root is a SavingBar; otherwise it stays null and
        // savingView returns a null view.
        if (savingBarLayout instanceof SavingBar) {
            savingBar = (SavingBar) savingBarLayout;
            savingBar.init(bus);
        }
        // actionCallback is registered here, once per init, so the saving-screen action can show
        // savingView.
        UserActionService userActionService = platformService.getService(UserActionService.class);
        userActionService.addActionCallback(actionCallback);
    }

    /**
     * Saving screen: shows savingBar without preview, with capture, event input and flash
     * disabled, hides the main UI area and consumes back presses.
     */
    private FullScreenView savingView = new FullScreenView() {
        @Override
        public View getView() {
            return savingBar;
        }

        @Override
        public boolean hasPreview() {
            return false;
        }

        @Override
        public boolean isEnableCapture() {
            return false;
        }

        @Override
        public boolean isHideOnPause() {
            return true;
        }

        @Override
        public boolean canAcceptEvent() {
            return false;
        }

        @Override
        public boolean isNeedDisableFlash() {
            return true;
        }

        @Override
        public void onVisibilityChanged(int visibility) {
            // no implement
        }

        @Override
        public List<MainUiAreas> needHideAreas() {
            // Capacity 1 because exactly one area is hidden.
            List<MainUiAreas> areas = new ArrayList<MainUiAreas>(1);
            areas.add(MainUiAreas.MAIN_UI_AREAS);
            return areas;
        }

        @Override
        public boolean onBackPressed() {
            // Returning true consumes the back press, so back does nothing while the saving screen
            // is up.
            return true;
        }
    };

    /**
     * Full-screen wrapper for the share view whose back press goes to the render thread with
     * backListener instead of simply closing.
     */
    public class AiVideoShareViewShow extends SimpleFullScreenView {
        public AiVideoShareViewShow(View view) {
            super(view);
        }

        // on back press, hand back to the render thread and show the recorder timer again
        @Override
        public boolean onBackPressed() {
            if (glRenderThread != null) {
                // backListener hides the share view when the render thread reports finish.
                glRenderThread.back(backListener);
            }
            // The UI post is done only when the context is an Activity, because runOnUiThread
            // needs one.
            Context addContext = context;
            if (addContext instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) addContext, () -> {
                    Logger.d(TAG, "show RecorderTimer");
                    if (uiController != null) {
                        if (uiController.getRecorderTimer() != null) {
                            uiController.getRecorderTimer().show();
                        }
                    }
                });
            }
            return true;
        }
    }

    /**
     * Not a real alpha: values within 0.00001 of 1.0 show the effect bar container and anything
     * else hides it, e.g. 1.0f shows and 0.0f or 0.5f hides.
     */
    public void setViewAlpha(float alpha) {
        if (uiService == null) {
            Logger.w(TAG, "Get uiservice failed");
            return;
        }
        if (Math.abs(alpha - 1.0f) < 0.00001) {
            ActivityUtil.runOnUiThread((Activity) context,
                    () -> uiService.showContainer(com.hihonor.camera2.api.uiservice.Location.EFFECT_BAR, TAG));
        } else {
            ActivityUtil.runOnUiThread((Activity) context,
                    () -> uiService.hideContainer(com.hihonor.camera2.api.uiservice.Location.EFFECT_BAR, TAG));
        }
    }

    /**
     * attach the mode, add A/V recoding function
     */
    @Override
    public void attach(@NonNull Mode mode) {
        // The base attach runs first so mode and services are set before the callbacks below use
        // them.
        super.attach(mode);
        // Bus registration also triggers delivery of the sticky GPS event.
        bus.register(this);
        if (aiVideoRecorderService != null) {
            aiVideoRecorderService.addCallback(arRecorderCallback);
        }
        // Adds the handler that cancels captures while not IDLE.
        mode.getCaptureFlow().addPreCaptureHandler(preCaptureHandler);
        // new a handler for AIVideoThread
        if (aiVideoThread == null) {
            // Created only when absent; detach nulls both the thread and the handler, so a later
            // attach builds new ones.
            Logger.i(TAG, "create mAIVideoThread");
            aiVideoThread = new HandlerThread("AIVideoThread");
            aiVideoThread.start();
            handler = new Handler(aiVideoThread.getLooper());
        }
    }

    @Override
    public void preAttach(@NonNull Mode mode) {
        // Disable the music button.
        super.preAttach(mode);
        // Only the exact string "true" disables the music entry and hides the settings entry
        // before the mode attaches.
        if ("true".equals(PreferencesUtil.readInSaveResumeState())) {
            uiService.setConflictParam(FeatureId.AI_VIDEO_MUSIC, new ConflictParam().disable(), FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH);
            uiService.setConflictParam(FeatureId.SETTING_ENTRY, new ConflictParam().hide(), FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH, true);
        }
    }

    @Override
    public void detach() {
        Mode.CaptureFlow captureFlow;
        // A recording in progress is stopped with stopCapture(true); the idle case uses
        // stopCapture(false).
        if (getRecordState() == RecordState.RECORDING) {
            captureFlow = mode.getCaptureFlow();
            captureFlow.stopCapture(true);
        } else if (getRecordState() != RecordState.IDLE) {
            Logger.d(TAG, "record state is " + getRecordState());
        } else {
            captureFlow = mode.getCaptureFlow();
            captureFlow.stopCapture(false);
        }
        // Unregistering before super.detach stops GPS events arriving after this function is torn
        // down.
        bus.unregister(this);
        if (aiVideoRecorderService != null) {
            aiVideoRecorderService.removeCallback(arRecorderCallback);
        }
        // close the aivideo thread
        if (aiVideoThread != null && aiVideoThread.isAlive()) {
            // Nulling the handler makes later editRecording and clearAfterSave calls take their
            // early-return paths.
            Logger.d(TAG, "aiVideoThread quit");
            aiVideoThread.quit();
            aiVideoThread = null;
            handler = null;
        }
        super.detach();
    }

    // hide the aivideo share view
    private void hideAiVideoShareView() {
        // Hides the player button, empties the share view's children and closes the current
        // full-screen view; callers post it to the UI thread.
        if (aiVideoPlayerButton != null) {
            aiVideoPlayerButton.setVisibility(View.INVISIBLE);
        }
        if (aivideoShareView != null) {
            aivideoShareView.removeAllViews();
        }
        if (uiController != null) {
            uiController.hideFullScreenView();
        }
    }

    // add media information to media information, such as title, screen size, longitude and latitude
    private void constructVideoValues() {
        // Reads title, date and fileName, which the save button sets just before calling this.
        currentVideoValues = new ContentValues(CONTENT_VALUE_COUNT);
        currentVideoValues.put(MediaStore.Video.Media.TITLE, title);
        currentVideoValues.put(MediaStore.Video.Media.DISPLAY_NAME, title + VIDEO_FORMAT_MP4);
        currentVideoValues.put(MediaStore.Video.Media.DATE_TAKEN, date);
        // Integer division gives whole seconds, e.g. a capture time of 12345 ms is stored as 12.
        currentVideoValues.put(MediaStore.Video.Media.DATE_MODIFIED, date / MS_IN_S);
        // At orientation 0 or 180 the height comes first: a 1920 wide by 1080 high resolution
        // gives "1080x1920" there and "1920x1080" at 90 or 270.
        if (videoOrientation == 180 || videoOrientation == 0) {
            currentVideoValues.put(MediaStore.Video.Media.RESOLUTION, Integer.toString(videoResolution.getHeight()) + "x"
                    + Integer.toString(videoResolution.getWidth()));
        } else {
            currentVideoValues.put(MediaStore.Video.Media.RESOLUTION, Integer.toString(videoResolution.getWidth()) + "x"
                    + Integer.toString(videoResolution.getHeight()));
        }
        currentVideoValues.put(MediaStore.Video.Media.MIME_TYPE,
                MediaNameUtil.convertOutputFormatToMimeType(VIDEO_FORMAT_MP4));
        currentVideoValues.put(MediaStore.Video.Media.DATA, fileName);

        // Location columns are added only when a location is known, so they may be absent.
        if (currentLocation != null) {
            currentVideoValues.put(MediaStore.Video.Media.LONGITUDE, currentLocation.getLongitude());
            currentVideoValues.put(MediaStore.Video.Media.LATITUDE, currentLocation.getLatitude());
        }
    }

    /**
     * release the render thread's editor after saving
     */
    private void clearAfterSave() {
        // Without a handler the condition is left open, so editorReleaseBlock will not wait.
        if (handler == null) {
            Logger.i(TAG, "pendingProcessThumbnailHandler is null");
            return;
        }
        // Closed before the post so waiters on the UI thread cannot slip past before the cancel
        // runs.
        waitEditorRelease.close();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the render thread is gone when this runs, the condition stays closed and
                // editorReleaseBlock waits its full 4000 ms.
                if (glRenderThread != null) {
                    Logger.d(TAG, "clearAfterSave");
                    glRenderThread.cancel();
                    waitEditorRelease.open();
                    Logger.d(TAG, "waitEditorRelease open");
                }
            }
        });
    }

    /**
     * The time accumulation is reported only with a render thread; the mode report always runs,
     * using the last isNormalMode value.
     */
    private void reportInSave() {
        if (glRenderThread != null) {
            ReporterWrap.atVideoTimeAccumulate(mode, 0L, false, 0);
        }
        // 埋点：短片仅保存，原视频数或者倒放视频数
        ReporterWrap.reportPlayBackIsEnable(isNormalMode, true);
    }
}
