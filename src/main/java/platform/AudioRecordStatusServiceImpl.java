package platform;

import com.hihonor.camera2.api.platform.service.AudioRecordStatusService;

/**
 * The app's audio record status service: the live photo audio buffers tell it when they take the
 * microphone (busy) and give it back (available), and it passes each to the one callback set.
 */
public class AudioRecordStatusServiceImpl implements AudioRecordStatusService,
        AudioRecordStatusService.AudioRecordStatusCallback {
    private volatile AudioRecordStatusCallback stateCallback;

    @Override
    public void setStateCallback(AudioRecordStatusCallback callback) {
        stateCallback = callback;
    }

    @Override
    public void onAudioRecordAvailable() {
        AudioRecordStatusCallback callback = stateCallback;
        if (callback != null) {
            callback.onAudioRecordAvailable();
        }
    }

    @Override
    public void onAudioRecordBusy() {
        AudioRecordStatusCallback callback = stateCallback;
        if (callback != null) {
            callback.onAudioRecordBusy();
        }
    }
}
