package earphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * The earphone controller function: while a mode it serves is attached, it follows whether a wired
 * earphone is plugged in and keeps that in the lasting "headset_plugin" preference, which the video
 * tags read (no background music is marked while an earphone is in).
 */
public final class EarphoneControllerFunction extends FunctionBase {
    private static final String TAG = "EarphoneControllerExtension";

    private boolean isReceiverRegistered;

    private final BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent == null || !AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                return;
            }
            boolean isPlugged = intent.getIntExtra("state", 0) == 1;
            Logger.d(TAG, "headset plugged: " + isPlugged);
            PreferencesUtil.writeString("persist_forever", ConstantValue.HEADSET_PLUGIN_KEY, String.valueOf(isPlugged));
        }
    };

    public EarphoneControllerFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        if (context == null || isReceiverRegistered) {
            return;
        }
        // The plug broadcast is sticky: the current state arrives at once.
        context.registerReceiver(headsetPlugReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        isReceiverRegistered = true;
    }

    @Override
    public void detach() {
        if (isReceiverRegistered) {
            context.unregisterReceiver(headsetPlugReceiver);
            isReceiverRegistered = false;
        }
        super.detach();
    }
}
