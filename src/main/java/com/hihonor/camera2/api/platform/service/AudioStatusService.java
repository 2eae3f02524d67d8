/*
 * Declares audio bookkeeping for camera recording. It covers a list of audio session ids that is
 * added to and removed from around each recording, and routing changes with
 * OnRoutingChangedCallback registration. It also checks whether other apps are using audio.
 */
package com.hihonor.camera2.api.platform.service;

import android.content.Context;
import android.media.AudioRecordingConfiguration;
import android.media.AudioRouting;

import java.util.List;

public interface AudioStatusService {
    public interface OnRoutingChangedCallback {
        public void onRoutingChanged(AudioRouting router);
    }

    /*
     * Camera录像前需要将对应的Session Id添加完毕（每个双录视频的sessionId id都要添加到列表中）
     * */
    public void addAudioSessionId(int audioSessionId);

    /*
     * Camera录像前需要将对应的Session Id移除完毕（每个双录视频的sessionId id都要从列表中移除）
     * */
    public void removeAudioSessionId(int audioSessionId);
    public void onRoutingChanged(AudioRouting router);
    public boolean isAudioInUsedByThirdApp(Context context);
    /**
     * Overload that takes an AudioRecordingConfiguration list instead of a Context.
     */
    public boolean isAudioInUsedByThirdApp(List<AudioRecordingConfiguration> configurations);

    void registerOnRoutingChangedCallback(OnRoutingChangedCallback callback);

    void unregisterOnRoutingChangedCallback(OnRoutingChangedCallback callback);
}
