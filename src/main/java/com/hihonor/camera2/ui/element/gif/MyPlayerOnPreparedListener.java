/*
 * Sets up the player once it is prepared: it plays at three times normal speed, muted and looping.
 * A null player is logged and skipped.
 */
package com.hihonor.camera2.ui.element.gif;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.hihonor.camera.utils.Logger;

class MyPlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {
    private static final float PLAYER_DEFAULT_SPEED = 3.0F;
    private static final String TAG = MyPlayerOnPreparedListener.class.getSimpleName();

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if(mediaPlayer == null) {
            Logger.w(GifVideoPlayer.class.getSimpleName() + "." + MyPlayerOnPreparedListener.class.getSimpleName(), "mp is null");
            return;
        }
        // A player that is already playing is stopped and released, and a new player is assigned
        // to the local variable before the settings below are applied.
        if (mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "mediaPlayer Exception" + e.getMessage());
            }
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        PlaybackParams params = new PlaybackParams();
        params.setSpeed(PLAYER_DEFAULT_SPEED);
        mediaPlayer.setPlaybackParams(params);
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.setLooping(true);
    }
}
