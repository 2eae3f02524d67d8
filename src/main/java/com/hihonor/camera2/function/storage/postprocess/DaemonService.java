/*
 * Background service that saves which storage directories to clean and runs StorageCleaner on
 * them. A start with an intent stores the internal directory and any external directories in
 * private shared preferences, then schedules a one-shot clean five minutes later, so repeated
 * starts push the clean back. A start with a null intent runs the clean at once on a new thread.
 * Either path ends with ClearRunnable reading the saved directories back and stopping the service,
 * whose onDestroy then cancels the timer.
 */
package com.hihonor.camera2.function.storage.postprocess;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

import bundle.BundleArgs;
import filterDirectory.LogMessageBuilder;
import threadutil.CrashHandler;

public class DaemonService extends Service {
    /**
     * Logged in place of the intent when the intent is null; a non-null intent logs as 1.
     */
    public static final int DEFAULT_VALUE;
    /**
     * The pending clean task, replaced on each start so only the most recent schedule can fire.
     */
    private TimerTask timerTask;
    private Timer timer;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Logger.d("OSGI_NCAM_DaemonService", "DaemonService onCreate");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopTimer();
        Logger.d("OSGI_NCAM_DaemonService", "DaemonService onDestroy");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(
                "OSGI_NCAM_DaemonService",
                LogMessageBuilder.create("DaemonService onStartCommand: ")
                        .append(
                                String.format(
                                        Locale.ENGLISH,
                                        "intent: %d, flags: %d, startId: %d",
                                        intent == null ? DEFAULT_VALUE : 1,
                                        flags,
                                        startId))
                        .toString());
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            BundleArgs args = new BundleArgs(safeIntent.getExtras());
            String internalDirectory = args.getString("internalDirectory");
            List<String> externalDirectories = args.getStringList("externalDirectories");
            Logger.d("OSGI_NCAM_DaemonService", "internalDirectory: " + internalDirectory);
            SharedPreferences.Editor editor =
                    getSharedPreferences("preferences", MODE_PRIVATE).edit();
            editor.putString("internalDirectory", internalDirectory);
            // External directories are written only when the list is non-empty, so an earlier
            // saved set stays otherwise; internalDirectory is always overwritten, even with null.
            if (!CollectionUtil.isEmptyCollection(externalDirectories)) {
                CopyOnWriteArraySet<String> directories = new CopyOnWriteArraySet<>();
                for (String externalDirectory : externalDirectories) {
                    Logger.d("OSGI_NCAM_DaemonService", "externalDirectory: " + externalDirectory);
                    directories.add(externalDirectory);
                }
                editor.putStringSet("externalDirectories", directories);
            }
            editor.apply();
            editor.commit();

            startTimer();
        } else {
            Thread thread = new Thread(new ClearRunnable(), "DaemonService");
            thread.setUncaughtExceptionHandler(new CrashHandler());
            thread.start();
        }
        return START_STICKY;
    }

    private void stopTimer() {
        Logger.d("OSGI_NCAM_DaemonService", "stopTimer");
        if (timer == null) {
            return;
        }
        timer.cancel();
        // Nulled because a cancelled Timer cannot schedule again; startTimer then creates a fresh
        // one.
        timer = null;
    }

    private void startTimer() {
        Logger.d("OSGI_NCAM_DaemonService", "startTimer");
        // Cancelling the old task makes a new start postpone the clean: with starts at minute 0
        // and minute 4, the clean runs at minute 9, not minute 5.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                new ClearRunnable().run();
            }
        };
        if (timer == null) {
            timer = new Timer();
        } else {
            // purge removes cancelled tasks, such as the one just cancelled, from the reused
            // timer's queue.
            timer.purge();
        }
        timer.schedule(timerTask, 300000L);
    }

    private final class ClearRunnable implements Runnable {
        ClearRunnable() {}

        @Override
        public final void run() {
            Logger.d("OSGI_NCAM_DaemonService", "ClearRunnable: run");
            SharedPreferences preferences =
                    DaemonService.this.getSharedPreferences("preferences", MODE_PRIVATE);
            StorageCleaner.clear(
                    DaemonService.this.getContentResolver(),
                    preferences.getString("internalDirectory", null),
                    preferences.getStringSet("externalDirectories", null),
                    "from-daemon-service");
            // stopSelf ends the service on either path; onDestroy then cancels the timer,
            // discarding any clean still scheduled.
            DaemonService.this.stopSelf();
        }
    }
}
