package sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the camera's sounds by index (shutter, recording start and end, timer, burst, ...): the
 * application hands the raw resource of each index once, the sounds load on first use and then
 * play from one sound pool.
 */
public final class BurstSoundUtil {
    private static final int BURST_UP_INDEX = 10;

    private static final int BURST_DOWN_INDEX = 11;

    private static final int MAX_STREAMS = 4;

    private static final Map<Integer, Integer> SOUND_RES = new HashMap<>();

    private static final Map<Integer, Integer> SAMPLE_IDS = new HashMap<>();

    private static final Map<Integer, Integer> STREAM_IDS = new HashMap<>();

    private static final Map<Integer, Boolean> LOADED = new HashMap<>();

    private static final Map<Integer, Integer> PENDING = new HashMap<>();

    private static SoundPool soundPool;

    private BurstSoundUtil() {
    }

    /**
     * Keeps the raw resource of each sound index; the sounds load when the first one plays.
     */
    public static synchronized void initSoundPlayer(Map<Integer, Integer> soundResMap) {
        SOUND_RES.clear();
        if (soundResMap != null) {
            SOUND_RES.putAll(soundResMap);
        }
    }

    /**
     * Whether the phone plays sounds now: the ringer is neither silent nor on vibrate.
     */
    public static boolean isSoundEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        return audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Plays the sound of the index while the phone plays sounds.
     */
    public static void playSound(int index, Context context) {
        if (isSoundEnabled(context)) {
            play(index, context);
        }
    }

    /**
     * Plays the sound of the index; a forced sound plays even while the ringer is off.
     */
    public static void playSound(int index, Context context, boolean isForced) {
        if (isForced) {
            play(index, context);
        } else {
            playSound(index, context);
        }
    }

    public static void playDefaultSound(int index, Context context) {
        playSound(index, context);
    }

    /**
     * Products that must always sound the camera play the sound whatever the ringer.
     */
    public static void playSoundDocomo(int index, Context context) {
        play(index, context);
    }

    /**
     * Plays the sound of the index whatever the ringer.
     */
    public static synchronized void play(int index, Context context) {
        Integer resId = SOUND_RES.get(index);
        if (resId == null || context == null) {
            return;
        }
        SoundPool pool = getSoundPool();
        Integer sampleId = SAMPLE_IDS.get(index);
        if (sampleId == null) {
            sampleId = pool.load(context.getApplicationContext() == null ? context : context.getApplicationContext(),
                    resId, 1);
            SAMPLE_IDS.put(index, sampleId);
        }
        if (Boolean.TRUE.equals(LOADED.get(sampleId))) {
            STREAM_IDS.put(index, pool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f));
        } else {
            PENDING.put(sampleId, index);
        }
    }

    /**
     * Stops the burst sounds still playing.
     */
    public static synchronized void stopBurstSound(Context context) {
        if (soundPool == null) {
            return;
        }
        stop(BURST_UP_INDEX);
        stop(BURST_DOWN_INDEX);
    }

    private static void stop(int index) {
        Integer sampleId = SAMPLE_IDS.get(index);
        if (sampleId != null) {
            PENDING.remove(sampleId);
        }
        Integer streamId = STREAM_IDS.remove(index);
        if (streamId != null && streamId != 0) {
            soundPool.stop(streamId);
        }
    }

    private static SoundPool getSoundPool() {
        if (soundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(attributes).build();
            soundPool.setOnLoadCompleteListener(BurstSoundUtil::onLoadComplete);
        }
        return soundPool;
    }

    private static synchronized void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (status != 0) {
            return;
        }
        LOADED.put(sampleId, Boolean.TRUE);
        Integer index = PENDING.remove(sampleId);
        if (index != null) {
            STREAM_IDS.put(index, pool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f));
        }
    }
}
