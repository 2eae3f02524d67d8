package platform;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.AudioRouting;

import com.hihonor.camera2.api.platform.service.AudioStatusService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's audio status service: the video flows report the audio routing changes of their
 * recorders, which reach every registered callback in the order they registered, and name the audio
 * sessions of their recordings, so that a recording on the microphone under any other session counts
 * as another app's.
 */
public class AudioStatusServiceImpl implements AudioStatusService {
    private final List<OnRoutingChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    private final Set<Integer> audioSessionIds = ConcurrentHashMap.newKeySet();

    @Override
    public void addAudioSessionId(int audioSessionId) {
        audioSessionIds.add(audioSessionId);
    }

    @Override
    public void removeAudioSessionId(int audioSessionId) {
        audioSessionIds.remove(audioSessionId);
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        for (OnRoutingChangedCallback callback : callbacks) {
            callback.onRoutingChanged(router);
        }
    }

    @Override
    public boolean isAudioInUsedByThirdApp(Context context) {
        Object audioManager = context == null ? null : context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager instanceof AudioManager
                && isAudioInUsedByThirdApp(((AudioManager) audioManager).getActiveRecordingConfigurations());
    }

    @Override
    public boolean isAudioInUsedByThirdApp(List<AudioRecordingConfiguration> configurations) {
        if (configurations == null) {
            return false;
        }
        for (AudioRecordingConfiguration configuration : configurations) {
            if (!audioSessionIds.contains(configuration.getClientAudioSessionId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void registerOnRoutingChangedCallback(OnRoutingChangedCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterOnRoutingChangedCallback(OnRoutingChangedCallback callback) {
        callbacks.remove(callback);
    }
}
