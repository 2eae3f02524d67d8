/*
 * Turns an abnormal SD card broadcast into a message on a main-looper handler, then either tells a
 * registered callback or saves the card's CID. The nested receiver accepts only the
 * com.hihonor.storage.MEDIA_ABNORMAL_SD action, and only when its new-state extra falls in 21 to
 * 26. For that case it posts message 1001, which the code logs as MSG_SD_ABNORMAL. The handler
 * reads the static isPluginAttached flag and callback when it handles the message, not when the
 * broadcast arrives. When attached it calls the callback; otherwise it stores the CID in
 * preferences.
 */
package com.hihonor.camera2.function.abnormalsdcarddetect;

import textutil.LayoutParamsFactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.secure.android.common.intent.SafeIntent;

import sdcard.SdCardUtil;

public final class AbnormalSdCardBroadcastController {
    public static final int DEFAULT_STATE = 0;
    private static boolean isPluginAttached;
    private static AbnormalSdCardNotifyCallback callback;
    /**
     * Bound to the main looper, so the callback and the preference write run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            // Only message 1001 is handled; any other what value is logged at verbose level and
            // dropped.
            if (msg.what != 1001) {
                Logger.v("AbnormalSdCardBroadcastController", "Unhandled message: " + msg.what);
                return;
            }
            LogAndTextHelper.appendAndLog(new StringBuilder("handleMessage: MSG_SD_ABNORMAL isPluginAttached="),
                    AbnormalSdCardBroadcastController.isPluginAttached, "AbnormalSdCardBroadcastController");
            if (AbnormalSdCardBroadcastController.isPluginAttached) {
                // When attached with no callback set, the event is dropped and no CID is stored.
                if (AbnormalSdCardBroadcastController.callback != null) {
                    AbnormalSdCardBroadcastController.callback.onAbnormalSdCardNotify();
                    return;
                }
                return;
            }
            // Without an attached plugin, remember the card id for later handling
            String cid = SdCardUtil.getSdCardCid();
            // A null or empty CID skips the write, so any CID saved earlier is kept.
            if (cid == null || cid.length() == 0) {
                return;
            }
            // Overwrites any earlier value under abnormal_sdcard_cid, so only the latest CID is
            // kept.
            PreferencesUtil.writeString("persist_forever", "abnormal_sdcard_cid", cid);
        }
    };

    public interface AbnormalSdCardNotifyCallback {
        void onAbnormalSdCardNotify();
    }

    public static void setPluginAttached() {
        isPluginAttached = true;
    }

    public static void setPluginDetached() {
        isPluginAttached = false;
    }

    public static void setCallback(AbnormalSdCardNotifyCallback notify) {
        callback = notify;
    }

    public static class AbnormalSdCardBroadcastReceiver extends BroadcastReceiver {
        private static final String TAG = LayoutParamsFactory.buildTag(AbnormalSdCardBroadcastReceiver.class, new StringBuilder("OSGI_NCAM_"));

        public AbnormalSdCardBroadcastReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.e(TAG, "intent is null");
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            Logger.d(TAG, "onReceive intent=" + safeIntent + " action=" + action);
            if ("com.hihonor.storage.MEDIA_ABNORMAL_SD".equals(action)) {
                // A missing extra defaults to 0, which is outside the accepted range and is
                // ignored.
                int newStates = safeIntent.getIntExtra("android.os.storage.extra.VOLUME_NEW_STATE", 0);
                // The range is inclusive: 21 and 26 pass, while 20 or 27 return without posting.
                if (newStates < 21 || newStates > 26) {
                    return;
                }
                Logger.d(TAG, "send MSG_SD_ABNORMAL");
                AbnormalSdCardBroadcastController.handler.sendEmptyMessage(1001);
            }
        }
    }
}
