package com.hihonor.camera2.sound;

import android.content.Context;

import sound.BurstSoundUtil;

/**
 * The sound a burst starts with: the camera's burst sound (index 10 of the sounds the application
 * hands BurstSoundUtil), following the ringer like the other camera sounds.
 */
public final class SoundClipsBurst {
    private static final int BURST_UP_INDEX = 10;

    private static SoundClipsBurst instance;

    private final Context context;

    private SoundClipsBurst(Context context) {
        this.context = context;
    }

    /**
     * The one burst sound of the application, made for the first context asked with.
     *
     * @param context context
     * @return the burst sound
     */
    public static synchronized SoundClipsBurst getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SoundClipsBurst(context.getApplicationContext() == null
                    ? context : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Plays the burst sound.
     */
    public void play() {
        BurstSoundUtil.playSound(BURST_UP_INDEX, context);
    }
}
