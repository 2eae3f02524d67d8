/*
 * Checks the burst sound helper: plain sounds play only when the ringer allows it, the forced
 * variant plays regardless, and a sound plays only after the pool reports it loaded. The test
 * reaches the helper's static SoundPool through reflection to drive load completion on the
 * Robolectric shadow.
 */
package sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.ArrayMap;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BurstSoundUtilTest {
    /**
     * Reads the private static soundPool field and wraps it in its shadow, so the test can fake
     * load results and see what played.
     */
    private static ShadowSoundPool pool() throws ReflectiveOperationException {
        Field field = BurstSoundUtil.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(null));
    }

    @Test
    public void plainSoundsFollowTheRingerWhileForcedOnesAlwaysPlayOnceLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayMap<Integer, Integer> sounds = new ArrayMap<>();
        sounds.put(0, R.raw.camera_click);
        sounds.put(3, R.raw.timer);
        // Key 0 maps to the click and key 3 to the timer; key 5 has no sound, so play(5) must play
        // nothing.
        BurstSoundUtil.initSoundPlayer(sounds);
        AudioManager audioManager = context.getSystemService(AudioManager.class);

        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertFalse(BurstSoundUtil.isSoundEnabled(context));
        BurstSoundUtil.playSound(0, context);
        BurstSoundUtil.playSoundDocomo(3, context);
        BurstSoundUtil.play(5, context);
        ShadowSoundPool pool = pool();
        assertFalse(pool.wasResourcePlayed(R.raw.timer));
        // Reporting the timer loaded plays it despite the silent ringer, while the click, asked
        // for while silent, stays unplayed.
        pool.notifyResourceLoaded(R.raw.timer, true);
        assertTrue(pool.wasResourcePlayed(R.raw.timer));
        assertFalse(pool.wasResourcePlayed(R.raw.camera_click));

        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        BurstSoundUtil.playSound(0, context);
        // With the ringer normal, the click plays once its load is reported.
        pool.notifyResourceLoaded(R.raw.camera_click, true);
        assertTrue(pool.wasResourcePlayed(R.raw.camera_click));
    }
}
