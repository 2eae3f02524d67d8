/*
 * Checks that the audio encoder, built with a null first argument and the path of a music file
 * that does not exist, returns from stop within the 20 s timeout.
 */
package com.hihonor.camera2.mode.timelapse.mode.freedomcreationencoder;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioEncoderTest {
    @Test(timeout = 20000)
    public void stopWithoutMusicTrackFinishes() throws Exception {
        File music = new File(RuntimeEnvironment.getApplication().getCacheDir(), "no-audio.m4a");
        AudioEncoder encoder = new AudioEncoder(null, music.getPath());

        encoder.stop(1_000_000L);
    }
}
