package com.hihonor.camera2.function.storage;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.CameraUtil;

/**
 * Burst storage of the multi-capture modes: each burst takes one title when it starts, and every
 * frame it delivers is saved under that title with its index (the first one the cover), in the
 * camera's preferred storage path. Frames the camera marks for post-processing are left to the
 * post-processing burst storage.
 */
public class BurstStorageFunction extends FunctionBase {
    private static final String TAG = "StorageBurstExtension";

    private static final int SAVE_BURST_RANK = 33;

    private StorageService storageService;

    private Mode.CaptureFlow attachedFlow;

    private String burstTitle;

    private int burstIndex;

    private final Mode.CaptureFlow.PreCaptureHandler burstStartHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter request, @NonNull Promise promise) {
            startBurst();
            promise.done();
        }

        @Override
        public int getRank() {
            return SAVE_BURST_RANK;
        }
    };

    private final Mode.CaptureFlow.PostCaptureHandler saveFrameHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            byte[] data = captureData.getData();
            if (data != null && data.length > 0 && isOwnFrame(data)) {
                saveFrame(captureData);
            }
            promise.done();
        }

        @Override
        public int getRank() {
            return SAVE_BURST_RANK;
        }
    };

    public BurstStorageFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        storageService = platformService == null ? null : platformService.getService(StorageService.class);
        attachedFlow = mode.getCaptureFlow();
        attachedFlow.addPreCaptureHandler(burstStartHandler);
        attachedFlow.addPostCaptureHandler(saveFrameHandler);
    }

    @Override
    public void detach() {
        if (attachedFlow != null) {
            attachedFlow.removePreCaptureHandler(burstStartHandler);
            attachedFlow.removePostCaptureHandler(saveFrameHandler);
            attachedFlow = null;
        }
        super.detach();
    }

    /**
     * Whether this storage saves the frame: every frame but those marked for post-processing.
     */
    protected boolean isOwnFrame(@NonNull byte[] data) {
        return !CameraUtil.isPostBurstPicture(data);
    }

    synchronized void startBurst() {
        burstTitle = StorageUtil.getPhotoTitle();
        burstIndex = 0;
    }

    /**
     * The frame's bytes are copied at once: the flow recycles its capture data after the handlers.
     */
    private synchronized void saveFrame(@NonNull CaptureData captureData) {
        if (burstTitle == null) {
            startBurst();
        }
        String savePath = storageService == null ? null : storageService.getCameraPreferStoragePath();
        Logger.d(TAG, "save burst frame " + burstIndex + " of " + burstTitle);
        byte[] data = captureData.getData();
        StorageUtil.saveBurstImage(context, new StorageUtil.CaptureDataWrap(data, captureData.getWidth(),
                captureData.getHeight(), data.length), burstTitle, savePath, burstIndex);
        burstIndex++;
    }
}
