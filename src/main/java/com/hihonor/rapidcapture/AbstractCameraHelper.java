/*
 * Runs a background quick-capture camera session behind a full-screen overlay window. onBind
 * inflates the overlay holding the camera surface view, opens the camera and returns a Messenger,
 * so client messages reach MessageHandler on the main thread. startPreview adds the overlay when
 * overlay permission is granted, launches a placeholder activity and starts the preview. Capture
 * callbacks from the surface view become main-thread messages that show a toast, close the camera
 * and launch the camera activity. mViewAdded and mStopRequested gate overlay removal, and a 1 s
 * stop message plus a 5 s worker timeout end the session.
 */
package com.hihonor.rapidcapture;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.ui.utils.RapidToastUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.Util;

import java.util.List;
import java.util.Set;

abstract class AbstractCameraHelper implements AbstractCameraSurfaceView.Listener {

    private static final String TAG = "AbstractCameraHelper";

    /**
     * Message codes handled by MessageHandler; clients can send them through the Messenger
     * returned by onBind.
     */
    private static final int MSG_STOP_SERVICE = 2;

    private static final int MSG_BROADCAST = 3;

    private static final int MSG_CAPTURE_FINISH = 4;

    private static final int MSG_THUMBNAIL_DATA = 5;

    private static final int MSG_SHOW_PREVIEW = 6;

    private static final String BACKGROUND = "rapidBackground";

    private static final String THUMBNAIL_DATA = "bitmap";

    /**
     * Delay in milliseconds before mTimeoutTask runs on the worker handler.
     */
    private static final long AUTO_CLOSE_TIME = 5000L;

    /**
     * Delay in milliseconds before MSG_STOP_SERVICE. Example: scheduleTimeout at t=0 queues both
     * timers; at t=1000 stopSelf runs and cancels the 5000 ms timeout, unless startPreview or a
     * new scheduleTimeout cancels the stop message first.
     */
    private static final long AUTO_STOP_SERVICE_TIME = 1000L;

    Context mContext;

    WindowManager mWindowManager;

    /**
     * mContentView is the views of the fullscreen camera surface.
     */
    View mContentView = null;

    /**
     * mCameraPreview is the fullscreen camera surface view.
     */
    AbstractCameraSurfaceView mCameraPreview;

    /**
     * The mListener receive events from the service.
     */
    private AbstractCameraHelper.Listener mListener;

    /**
     * Backs the Messenger from onBind, so both internal and client messages are handled here on
     * the main looper.
     */
    Handler mMainHandler = new MessageHandler(Looper.getMainLooper());

    /**
     * When true, openAndStartPreview starts the preview right after the camera opens.
     */
    private boolean mPreviewOnBind;

    /**
     * Removes the overlay only when the view exists, was added and a stop was requested; otherwise
     * it just logs. It runs through mFinishTask, which postRemoveView sends to the UI thread.
     */
    public static void removeContentView(AbstractCameraHelper service) {
        String errorMessage;
        if (service.mContentView == null) {
            errorMessage = "mContentView is null";
        } else if (!service.mViewAdded || !service.mStopRequested) {
            errorMessage = "mViewAdded is false";
        } else {
            Log log = Log.begin(TAG, "removeView");
            service.mWindowManager.removeView(service.mContentView);
            log.end();
            // Clearing both fields lets the next createContentView inflate a fresh view and the
            // next checkOverlayAndAddview add it again.
            service.mContentView = null;
            service.mViewAdded = false;
            return;
        }
        Logger.d(TAG, errorMessage);
    }

    /**
     * Handler running on a separate thread that won't block the UI.
     * {@code mWorkerHandler} is used to post the timeout task.
     */
    private Handler mWorkerHandler;

    /**
     * mStopRequested represents a stopSelf request, if no further capture requests
     * come in and mContentView will be freed.
     */
    private boolean mStopRequested;

    /**
     * True from addView until removeContentView, which keeps the same view from being added twice.
     */
    private boolean mViewAdded;

    /**
     * Only set, never cleared here; every later startPreview passes it on.
     */
    private boolean mHighQuality;

    /**
     * Bound to this helper so removeCallbacks in postRemoveView can cancel a pending removal.
     */
    private Runnable mFinishTask = () -> removeContentView(this);

    // With no capture by then, the camera closes and the overlay goes.
    private Runnable mTimeoutTask = () -> {
        closeCamera();
        // postRemoveView sets mStopRequested, without which removeContentView would refuse to
        // remove the view.
        postRemoveView();
    };

    /**
     * Whether the fast-open command was sent for the camera open now.
     */
    private boolean isFastOpened;

    AbstractCameraHelper(Context context, Listener listener) {
        // The worker handler runs on a looper from HandlerThreadUtil, so the timeout work is off
        // the main thread.
        mWorkerHandler = new Handler(HandlerThreadUtil.getLooper());
        mViewAdded = false;
        mStopRequested = false;
        mContext = context;
        mListener = listener;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Creates fullscreen content view, which will be added as a surface view
     * and the created view will only be added when the first request arrives.
     */
    private void createContentView() {
        // mStopRequested could be true if something goes wrong, in order to make sure preview
        // can be started normally, need to reset to false.
        mStopRequested = false;
        // The view is inflated once and reused until removeContentView sets it back to null.
        if (mContentView == null) {
            Logger.i(TAG, "mContentView created");
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContentView = inflater.inflate(R.layout.background_camera, null);

            // We will have to find the camera preview, set listener for it.
            mCameraPreview = mContentView.findViewById(R.id.preview);
            // The surface buffer is fixed at 1280x720 whatever the screen size.
            mCameraPreview.getHolder().setFixedSize(1280, 720);
            // Registers this helper for the surface view's media-saved and capture callbacks.
            mCameraPreview.listener = this;
        }
    }

    /**
     * Returns false when there is no surface view; otherwise it returns the surface view's open
     * result. The fast-capture command is sent at most once per open cycle, guarded by
     * isFastOpened, which closeCamera clears.
     */
    private boolean openCamera() {
        Logger.i(TAG, "openCamera");
        if (mCameraPreview == null) {
            Logger.e(TAG, "openCamera mCameraPreview is null");
            return false;
        }

        if (mCameraPreview.isFastCaptureEnabled() && !isFastOpened) {
            CameraController3.getInstance().sendCommand(3);
            isFastOpened = true;
        }

        return mCameraPreview.openCamera();
    }

    /**
     * Clearing isFastOpened makes the next openCamera send the fast-capture command again.
     */
    final void closeCamera() {
        Logger.i(TAG, "closeCamera");
        if (mCameraPreview == null) {
            Logger.e(TAG, "closeCamera mCameraPreview == null");
            return;
        }
        isFastOpened = false;
        mCameraPreview.closeCamera();
    }

    /**
     * Cancels both pending timers first so neither fires after the listener is told to destroy.
     */
    final void stopSelf() {
        Logger.i(TAG, "stopSelf");

        // reset handler and notify related module to disconnect
        mWorkerHandler.removeCallbacks(mTimeoutTask);
        mMainHandler.removeMessages(MSG_STOP_SERVICE);

        if (mListener != null) {
            mListener.destroy();
        }
    }

    /**
     * Prepares the view and camera without adding the overlay or starting the preview. The open
     * result is ignored, and the binder is returned even if opening failed.
     */
    final IBinder onBind() {
        Logger.i(TAG, "onBind");
        createContentView();
        openCamera();

        Messenger messenger = new Messenger(mMainHandler);
        return messenger.getBinder();
    }

    abstract void prepareCapture();

    /**
     * A saved picture is announced to the gallery.
     */
    @Override
    public void onMediaSaved() {
        mMainHandler.sendEmptyMessage(MSG_BROADCAST);
    }

    /**
     * A failed capture takes the overlay away; the timers still stop the service.
     */
    @Override
    public void onTakePictureFailure() {
        Logger.e(TAG, "take picture failed");
        postRemoveView();
    }

    /**
     * On the main looper, MSG_SHOW_PREVIEW is queued before MSG_CAPTURE_FINISH, so the captured
     * background is drawn before the toast, the camera close and the activity launch.
     */
    @Override
    public void onTakePictureSuccess(byte[] background) {
        Logger.i(TAG, "onCallback called, will close camera and start hwcamera");
        // mCameraPreview is used without a null check; these callbacks come from the surface view
        // registered in createContentView.
        if (mCameraPreview.isFastCaptureEnabled()) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_PREVIEW;
            Bundle bundle = new Bundle();
            bundle.putByteArray(BACKGROUND, background);
            msg.setData(bundle);
            mMainHandler.sendMessage(msg);
        }
        mMainHandler.sendEmptyMessage(MSG_CAPTURE_FINISH);
    }

    final class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg == null) {
                Logger.e(TAG, "handleMessage: msg is null!");
                return;
            }

            switch (msg.what) {
                case MSG_CAPTURE_FINISH: {
                    // The elapsed time since capture start is shown in the toast alongside the
                    // current orientation.
                    double captureTime = RapidSettings.getElapsedTime();
                    int orientation = RapidConfig.getOrientation();
                    // The toast is inflated into the overlay view, so it cannot be shown once the
                    // overlay is gone.
                    if (mContentView == null) {
                        Logger.i("RapidCameraHelper",
                                "mContentView is null, unable to show toast because parent view can't be found.");
                    } else {
                        RapidToastUtil.showPrettyToast(RapidToastUtil.inflate(mContext, (ViewGroup) mContentView),
                                orientation, captureTime);
                    }
                    // The camera is left to the camera screen, launched with the time to the capture.
                    closeCamera();
                    // The camera is closed before the launch, so the launched activity can open
                    // the camera.
                    RapidActivityLauncher.launchActivity(mContext, new LaunchCallback(AbstractCameraHelper.this), false);
                    return;
                }
                case MSG_STOP_SERVICE: {
                    stopSelf();
                    return;
                }
                case MSG_THUMBNAIL_DATA: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }

                    // the thumbnail data is read but not used
                    final Bitmap bitmap = bundle.getParcelable(THUMBNAIL_DATA);
                }
                break;
                case MSG_SHOW_PREVIEW: {
                    // Only ArrayIndexOutOfBoundsException is caught here; any other failure from
                    // decoding or inflating propagates out of handleMessage.
                    try {
                        Bundle bundle = msg.getData();
                        byte[] background = bundle.getByteArray(BACKGROUND);
                        Drawable image = Util.convertBytesToDrawable(background);

                        int orientation = RapidConfig.getOrientation();
                        // The background image is inflated into the overlay view with the current
                        // orientation.
                        RapidToastUtil.showPrettyPreviewBackground(
                                RapidToastUtil.inflatePreviewBackground(mContext, (ViewGroup) mContentView),
                                orientation, image);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Logger.e(TAG, "handleMessage: array index is out of bounds!");
                    }
                    break;
                }
                case MSG_BROADCAST: {
                    Logger.i("RapidCameraHelper", "RapidCaptureBroadcast send");
                    Intent intent = new Intent();
                    intent.setAction("com.hihonor.intent.ADDIMAGE");
                    // Only receivers holding this permission get the broadcast.
                    mContext.sendBroadcast(intent, "com.hihonor.camera.permission.PRIVATE");
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Schedules the timeout task and the delayed stop-service message.
     */
    final void scheduleTimeout() {
        // pending timeout and stopSelf messages are out-dated.
        mWorkerHandler.removeCallbacks(mTimeoutTask);
        mMainHandler.removeMessages(MSG_STOP_SERVICE);

        mWorkerHandler.postDelayed(mTimeoutTask, AUTO_CLOSE_TIME);
        mMainHandler.sendEmptyMessageDelayed(MSG_STOP_SERVICE, AUTO_STOP_SERVICE_TIME);
    }

    /**
     * Posting a remove view.
     */
    final void postRemoveView() {
        // Must be set before the finish task runs, or removeContentView only logs.
        mStopRequested = true;
        // Drops any earlier queued finish task so only one removal is pending.
        mMainHandler.removeCallbacks(mFinishTask);
        // Tries to run on the UI thread first. If it is already on the UI thread, then
        // it will be executed right here and cannot be delayed with a handler.
        AppUtil.runOnUiThread(mFinishTask);
    }

    final void setPreviewOnBind(boolean previewOnBind) {
        mPreviewOnBind = previewOnBind;
    }

    final void setHighQuality() {
        mHighQuality = true;
    }

    /**
     * Returns false when the camera fails to open. With preview-on-bind set, the result is
     * startPreview's; otherwise it is true.
     */
    final boolean openAndStartPreview() {
        createContentView();
        boolean cameraOpened = openCamera();
        if (!cameraOpened) {
            return false;
        }

        if (mPreviewOnBind) {
            return startPreview();
        }

        return cameraOpened;
    }

    /**
     * A new preview makes pending timers stale and clears mStopRequested, so a finish task already
     * queued only logs instead of removing the view.
     */
    final boolean startPreview() {
        // pending timeout and stopSelf messages are out-dated.
        mWorkerHandler.removeCallbacks(mTimeoutTask);
        mMainHandler.removeMessages(MSG_STOP_SERVICE);

        mStopRequested = false;
        Logger.i(TAG, "startPreview");
        if (mCameraPreview == null) {
            Logger.e(TAG, "startPreview mCameraPreview is null");
            return false;
        }

        // The overlay is added and the placeholder launched before the preview starts; without
        // overlay permission the preview is still started.
        checkOverlayAndAddview();
        mCameraPreview.startPreview(mHighQuality);
        return true;
    }

    private void checkOverlayAndAddview() {
        String errorMsg;
        if (Settings.canDrawOverlays(AppUtil.getApplicationContext())) {
            // A second startPreview while the view is added also reaches the logging branch.
            if (!mViewAdded && mCameraPreview != null) {
                // Full-screen opaque overlay that takes no focus or touch outside it, keeps the
                // screen on and shows over the lock screen.
                final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        PixelFormat.OPAQUE);
                wmParams.gravity = Gravity.CENTER;
                // The window's brightness is set to 0.7 while the overlay is shown.
                wmParams.screenBrightness = 0.7F;
                mWindowManager.addView(mContentView, wmParams);

                // The placeholder activity is launched only right after the overlay is added.
                startHwCamera();

                mViewAdded = true;
                Logger.i(TAG, "addView Called");
            } else {
                errorMsg = "critical error , something is not initialized mViewAdded:" + mViewAdded + " mCameraPreview: " + mCameraPreview;
                Logger.e(TAG, errorMsg);
            }
        } else {
            errorMsg = "Camera does not have MANAGE_OVERLAY_PERMISSION";
            Logger.e(TAG, errorMsg);

        }
    }

    /**
     * Marks the start as coming from quick capture and launches the placeholder activity in a new
     * task excluded from recents. TASK_ON_HOME is added only when this app's first task comes from
     * a com.hihonor.camera class and the second task's base intent has the home category.
     */
    private void startHwCamera() {
        Util.setStartingFromRapid(true);
        Logger.i("RapidCameraHelper", "startPlaceHolderActivity");
        Intent intent = new Intent();
        intent.setClass(mContext, RapidPlaceHolderActivity.class);

        // checks whether the camera task is on top and the task below it was started from the launcher
        boolean startFromLauncher = false;
        List<ActivityManager.AppTask> appTasks =
                ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
        if (appTasks != null) {
            // With fewer than two tasks there is no task below to inspect, so startFromLauncher
            // stays false.
            if (appTasks.size() <= 1) {
                Logger.info("RapidUtil", "isHwCameraRecentTask recent size : {}", new Integer[]{appTasks.size()});
            } else {
                for (ActivityManager.AppTask task : appTasks) {
                    if (task != null && task.getTaskInfo() != null) {
                        Logger.info("RapidUtil", "tasks : {}", new ComponentName[]{task.getTaskInfo().origActivity});
                    }
                }
                // Index 0 is treated as the top task and index 1 as the one below it.
                ActivityManager.AppTask topTask = appTasks.get(0);
                if (topTask != null) {
                    ActivityManager.RecentTaskInfo topTaskInfo = topTask.getTaskInfo();
                    if (topTaskInfo != null) {
                        ComponentName origActivity = topTaskInfo.origActivity;
                        if (origActivity != null && origActivity.getClassName().startsWith("com.hihonor.camera")) {
                            ActivityManager.AppTask nextTask = appTasks.get(1);
                            if (nextTask != null) {
                                ActivityManager.RecentTaskInfo nextTaskInfo = nextTask.getTaskInfo();
                                if (nextTaskInfo != null) {
                                    Intent baseIntent = nextTaskInfo.baseIntent;
                                    if (baseIntent != null) {
                                        Set<String> categories = baseIntent.getCategories();
                                        if (categories != null) {
                                            // CATEGORY_HOME in the lower task's base intent counts
                                            // as started from the launcher.
                                            startFromLauncher = categories.contains(Intent.CATEGORY_HOME);
                                            Logger.info("RapidUtil", "is HwCamera start from launcher : {}",
                                                    new Boolean[]{startFromLauncher});
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (startFromLauncher) {
            // With TASK_ON_HOME, leaving the new task returns to the home screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            // Only ActivityNotFoundException is caught and logged.
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("RapidCameraHelper", CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * Receives destroy from stopSelf when the session ends.
     */
    public interface Listener {

        void destroy();

    }
}
