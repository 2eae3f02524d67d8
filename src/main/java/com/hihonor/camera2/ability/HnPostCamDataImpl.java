package com.hihonor.camera2.ability;

import com.hihonor.camera.utils.Logger;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The post camera data of the device's post-processing service, handed to the callbacks in the
 * order of their rank. A device without that service sends no data, so the callbacks are only
 * kept.
 */
public class HnPostCamDataImpl implements HnPostCamDataInterface {
    private static final String TAG = "HnPostCamDataImpl";

    private final List<PostCamHwDataCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addPostCamDataCallback(PostCamHwDataCallback postCamHwDataCallback) {
        if (postCamHwDataCallback == null || callbacks.contains(postCamHwDataCallback)) {
            return;
        }
        callbacks.add(postCamHwDataCallback);
        callbacks.sort(Comparator.comparingInt(PostCamHwDataCallback::getRank));
    }

    @Override
    public void initPostCamData(int userId) {
        Logger.d(TAG, "no post camera data service for user " + userId);
    }

    @Override
    public void onUserSwitchedFinished(int lastUserId) {
        initPostCamData(lastUserId);
    }

    @Override
    public void removePostCamDataCallback(PostCamHwDataCallback postCamHwDataCallback) {
        callbacks.remove(postCamHwDataCallback);
    }
}
