package com.hihonor.camera2.function.keyevent;

import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.UserActionService.KeyEventFrom;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;

/**
 * The remote controller function: while a mode it serves is attached, the camera holds an active
 * media session, so the buttons of a Bluetooth remote (media keys) come to it; each key event goes
 * to the key callbacks of the user action service as coming from the media session, where the
 * shutter keys take it as the "bluetooth" shutter.
 */
public final class RemoteControllerExtension extends FunctionBase {
    private static final String TAG = "RemoteControllerExtension";

    private MediaSession mediaSession;

    private final MediaSession.Callback mediaSessionCallback = new MediaSession.Callback() {
        @Override
        public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent) {
            KeyEvent keyEvent = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return false;
            }
            UserActionService service = platformService == null
                    ? null : platformService.getService(UserActionService.class);
            if (!(service instanceof UserActionService.KeyEventCallback)) {
                Logger.w(TAG, "no key event dispatcher for the remote key " + keyEvent.getKeyCode());
                return false;
            }
            ((UserActionService.KeyEventCallback) service).onKeyEvent(keyEvent, KeyEventFrom.KEY_EVENT_FROM_MEDIA_SESSION);
            return true;
        }
    };

    public RemoteControllerExtension(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        if (context == null || mediaSession != null) {
            return;
        }
        mediaSession = new MediaSession(context, TAG);
        mediaSession.setCallback(mediaSessionCallback);
        // Media buttons go to the session that plays, so the session says it does.
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0L, 1.0f)
                .setActions(PlaybackState.ACTION_PLAY_PAUSE)
                .build());
        mediaSession.setActive(true);
    }

    @Override
    public void detach() {
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
        super.detach();
    }
}
