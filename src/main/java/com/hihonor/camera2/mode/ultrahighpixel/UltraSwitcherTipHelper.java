/*
 * Static helper that posts tip and toast text onto the main looper through one shared Handler.
 * showTips keeps at most one pending tip, replacing the older one. removeAllRunnable drops every
 * pending post, tips and toasts alike.
 */
package com.hihonor.camera2.mode.ultrahighpixel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.TipsPlatformService;

class UltraSwitcherTipHelper {

    private UltraSwitcherTipHelper() {
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the last tip posted, so the next showTips can cancel it if it has not run yet.
     */
    private static Runnable tipRunnable;

    private static final int TIP_TEXT_NORMAL_TIME = 300;

    private static final int TIP_TEXT_AVOID_TOAST_TIME = 3600;

    public static void removeAllRunnable() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static void showTips(@NonNull TipsPlatformService tipsService,
            @NonNull Context context, int id, boolean annoyTips) {
        // Clears a pending tip, leaving a queued toast, so only the latest tip runs.
        mainHandler.removeCallbacks(tipRunnable);
        Runnable runnable = () -> tipsService.showTipText(context.getString(id));
        tipRunnable = runnable;
        // annoyTips true waits 3600 ms; false waits 300 ms.
        mainHandler.postDelayed(runnable, annoyTips ? TIP_TEXT_AVOID_TOAST_TIME : TIP_TEXT_NORMAL_TIME);
    }

    public static void showToast(@NonNull TipsPlatformService tipsService,
            @NonNull Context context, int id) {
        // Posted without a delay and not tracked, so only removeAllRunnable can cancel it before
        // it runs.
        mainHandler.post(() -> tipsService
                .showToast(context.getString(id), "ultra_fusion", 3000));

    }
}
