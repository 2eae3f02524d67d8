/*
 * Starts the camera's activity from the rapid-capture path and reports the outcome through a
 * Listener. launchActivity reads the keyguard state into two static fields, then posts
 * startActivityForCurrentUser to a short-lived worker thread. buildLaunchIntent reads those
 * fields, so launchActivity must run first for the secure branch to be chosen.
 * startActivityForCurrentUser sets the Util rapid flags and fires the intent. Unless startOnly, it
 * then polls until the camera reports itself shown or about three seconds pass.
 */
package com.hihonor.rapidcapture;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ReflectClass;
import com.hihonor.camera2.utils.Util;

/**
 * Launches the camera activity for rapid capture.
 */
final class RapidActivityLauncher {
    /**
     * Framework class reached by reflection; each use first calls invokeS("getDefault") to get its
     * default instance, then invokes a method on that object.
     */
    private static ReflectClass activityManagerNativeClass =
            new ReflectClass("android.app.ActivityManagerNative");

    /**
     * Keyguard state written by launchActivity and read only by buildLaunchIntent, so it reflects
     * the most recent launchActivity call.
     */
    private static boolean keyguardLocked = false;

    private static boolean keyguardSecure = false;

    /**
     * For each startActivityForCurrentUser call exactly one of these fires, on the thread running
     * that call.
     */
    public interface Listener {
        void onActivityLaunchSuccess();

        void onActivityLaunchFailure();
    }

    /**
     * Activity launch for user.
     * @param context Context to use to start the activity
     * @param listener Listener to notify when the launch is done
     */
    public static void startActivityForCurrentUser(Context context, Listener listener,
            boolean startOnly) {
        // Reset before the launch, so the poll below waits for isCameraShown to turn true again.
        Util.setCameraShow(false);
        Log log =
                Log.begin("RapidCaptureService", "RapidCaptureService.startActivityForCurrentUser");
        Object object = activityManagerNativeClass.invokeS("getDefault");
        // Invokes resumeAppSwitches reflectively on the default instance before the activity is
        // started.
        activityManagerNativeClass.invoke(object, "resumeAppSwitches");

        // The flags are set before the intent is built and sent, and both are cleared again if the
        // activity cannot be found.
        Util.setStartingFromRapid(true);
        Util.setStartingFromRapidStartOnly(startOnly);
        final Intent launchIntent = buildLaunchIntent(startOnly);

        try {
            // A missing component clears the rapid flags and reports a launch failure.
            context.startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            Logger.e("RapidCaptureService", CameraUtil.getExceptionMessage(e));
            Util.setStartingFromRapid(false);
            Util.setStartingFromRapidStartOnly(false);
            listener.onActivityLaunchFailure();
            log.end();
            return;
        }

        // In start-only mode the rapid flag is dropped right after the launch and nothing waits.
        // Otherwise this thread blocks until the camera is shown.
        if (startOnly) {
            Util.setStartingFromRapid(false);
        } else {
            if (!Util.isCameraShown()) {
                Logger.i("RapidCaptureService",
                        "FLOW startActivityForCurrentUser wait hwcamera shown begin");
                long startWaitTime = System.currentTimeMillis();
                // Polls every 10 ms. Once more than 3000 ms have elapsed, it logs the elapsed
                // time, stops waiting and still reports success. An interrupt is only logged, so
                // polling continues until the deadline.
                while (!Util.isCameraShown()) {
                    long elapseTime = System.currentTimeMillis() - startWaitTime;
                    if (elapseTime <= 3000) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            Logger.e("RapidCaptureService",
                                    "sleep failed: " + e.getCause());
                        }
                    } else {
                        Logger.info("RapidCaptureService", "FLOW wait timeout : {}", elapseTime);
                        break;
                    }
                }
                Logger.i("RapidCaptureService",
                        "FLOW startActivityForCurrentUser wait hwcamera shown end");
            } else {
                Logger.i("RapidCaptureService",
                        "FLOW startActivityForCurrentUser Camera is Shown");
            }
        }
        // Reached whenever startActivity did not throw.
        listener.onActivityLaunchSuccess();
        log.end();
    }

    /**
     * Construct Intent.
     * @param startOnly start Only or not
     * @return Intent
     */
    private static Intent buildLaunchIntent(boolean startOnly) {
        Intent launchIntent;
        // The secure camera activity is chosen only when the keyguard is both secure and locked,
        // for example a PIN-protected device with the screen locked. An unlocked or unprotected
        // device gets the regular camera activity tagged startFrom=rapid.
        if (keyguardSecure && keyguardLocked) {
            launchIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
            launchIntent.setComponent(new ComponentName("com.hihonor.camera",
                    "com.hihonor.camera.controller.SecureCameraActivity"));

            // Only the secure launch is kept out of the recents list.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (!startOnly) {
                // The start time is cast to long before it is stored, and is added only for
                // launches that also capture.
                long rapidStartTime = (long) RapidSettings.getRapidStartTime();
                launchIntent.putExtra("isStartingFromRapid", true);
                launchIntent.putExtra("rapidStartTime", rapidStartTime);
            }
        } else {
            launchIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            ComponentName component = new ComponentName("com.hihonor.camera",
                    "com.hihonor.camera.controller.CameraActivity");
            launchIntent.putExtra("startFrom", "rapid");
            launchIntent.setComponent(component);
        }
        // Applied to both branches. NEW_TASK is needed because the context may not be an activity.
        // CLEAR_TOP with SINGLE_TOP reuses a camera instance already on top instead of stacking a
        // new one.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                |Intent.FLAG_ACTIVITY_NEW_TASK
                |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Launches that capture carry the measured elapsed time and orientation. Start-only
        // launches get a fixed elapsed of 100.0, a double. When flip-started, they also get the
        // current mode command string under rapid_capture.
        if (!startOnly) {
            launchIntent.putExtra("elapsed", RapidSettings.getElapsedTime());
            launchIntent.putExtra("orientation", RapidConfig.getOrientation());
        } else {
            if (Util.isStartFromFlip()) {
                launchIntent.putExtra("rapid_capture", RapidConfigUtil.getModeCommand());
            }
            launchIntent.putExtra("elapsed", 100.0);
        }
        return launchIntent;
    }

    /**
     * Launch activity .
     * @param context Context to use to start the activity
     * @param listener Listener to notify when the launch is done
     */

    static void launchActivity(Context context, Listener listener, boolean startOnly) {
        Log log = Log.begin("RapidCaptureService", "RapidCaptureService.launchActivity");
        // In case that the device is locked when wake up, we need launch secure camera instead of
        // camera.
        KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Stored for buildLaunchIntent, which runs later on the worker thread.
        keyguardLocked = kgMgr.isKeyguardLocked();
        keyguardSecure = kgMgr.isKeyguardSecure();

        // Without a secure lock, keyguardWaitingForActivityDrawn is invoked reflectively so the
        // keyguard can be dismissed once the launched activity draws.
        if (!keyguardSecure) {
            Logger.w("RapidCaptureService", "dismiss keyguard on launch");
            Object object = activityManagerNativeClass.invokeS("getDefault");
            activityManagerNativeClass.invoke(object, "keyguardWaitingForActivityDrawn");
        }

        // A new HandlerThread is used for each launch, so the launch and its wait of up to three
        // seconds stay off the caller's thread. quitSafely still delivers the already-posted
        // runnable before the looper stops, so the thread ends after the launch completes.
        HandlerThread thread = new HandlerThread("RapidCaptureService Worker");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(() -> startActivityForCurrentUser(context, listener, startOnly));
        thread.quitSafely();
        log.end();
    }
}
