package receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.ActivityUtil;

/**
 * The phone's mute (its ringer set to silent or vibrate) as an external event: while the phone is
 * muted the camera plays no sounds, so its own mute setting is disabled; with the ringer back on
 * it is free again. A change during a capture (a recording mutes the phone itself) waits until
 * the capture ends, and the state the phone has then is applied.
 */
public class SystemMuteChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "SystemMuteChangeReceiver";

    private Activity activity;

    private boolean isCapturing;

    private boolean isChangePending;

    /**
     * Follows the phone's mute for the activity, starting from its state now.
     */
    public void register(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        activity.registerReceiver(this, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        applyMuteState();
    }

    public void unregister() {
        if (activity == null) {
            return;
        }
        try {
            activity.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "unregister: not registered");
        }
        activity = null;
    }

    /**
     * A capture starts (true) or ends (false); a change that came during it applies at its end.
     */
    public void setCapturing(boolean isCapturing) {
        this.isCapturing = isCapturing;
        if (!isCapturing && isChangePending) {
            isChangePending = false;
            applyMuteState();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        if (isCapturing) {
            isChangePending = true;
            return;
        }
        applyMuteState();
    }

    private void applyMuteState() {
        Activity currentActivity = activity;
        if (currentActivity == null) {
            return;
        }
        AudioManager audioManager = currentActivity.getSystemService(AudioManager.class);
        UiServiceInterface uiService = ActivityUtil.getUiService(currentActivity);
        if (audioManager == null || uiService == null) {
            return;
        }
        boolean isMuted = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        Logger.d(TAG, "system muted: " + isMuted);
        uiService.setConflictParam(FeatureId.MUTE, isMuted ? new ConflictParam().disable() : null,
                FeatureId.EXTERNAL_CONFLICT);
    }
}
