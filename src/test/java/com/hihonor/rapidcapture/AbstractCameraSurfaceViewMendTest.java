/*
 * Checks under Robolectric that asking a rapid camera surface view for camera permission plays the
 * shutter click through BurstSoundUtil's sound pool while the ringer is in normal mode. The test
 * first plays key 0 once so the pool exists. It then marks the click as loaded through the shadow
 * pool and clears the play record, so only a play made by ensureCameraPermission can pass the
 * final assertion.
 */
package com.hihonor.rapidcapture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import sound.BurstSoundUtil;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractCameraSurfaceViewMendTest {
    @Test
    public void theShutterSoundsAsTheCaptureStartsWhileThePhoneSounds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setContext(app);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        BurstSoundUtil.initSoundPlayer(Map.of(0, R.raw.camera_click));
        // the click is loaded before the capture, as after the first shot
        BurstSoundUtil.play(0, app);
        // The pool is read from a private static field by reflection; get(null) works only because
        // the field is static.
        Field field = BurstSoundUtil.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));
        // Loading is completed by hand and the record of the earlier play is wiped, leaving a
        // ready sample that has not yet been played.
        pool.notifyResourceLoaded(R.raw.camera_click, true);
        pool.clearPlayed();

        AbstractCameraSurfaceView.ensureCameraPermission(new RapidCameraSurfaceView(app, null));
        // The assertion follows the call with no looper idling, so the click must be played
        // synchronously inside ensureCameraPermission.
        assertTrue(pool.wasResourcePlayed(R.raw.camera_click));
    }
}
