package com.hihonor.camera2.impl.cameraservice.device;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CaptureRequest;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.DeviceEventHubInterface;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A twins video camera whose second picture comes from a physical camera of the opened logical
 * one. Requests, with a builder for each picture, are built for that physical camera with the
 * ones the caller names; switching it asks for the session again.
 */
public abstract class PhysicalTwinsRealDevice extends DualRealDevice {
    private static final String TAG = "PhysicalTwinsRealDevice";

    protected volatile String physicalCameraId;

    protected ConditionVariable switchCameraDoneCondition;

    protected PhysicalTwinsRealDevice(Context context, Handler backgroundHandler, CaptureSessionLock captureSessionLock,
            String physicalCameraId) {
        super(context, backgroundHandler, captureSessionLock);
        this.physicalCameraId = physicalCameraId;
    }

    /**
     * The factory's switch condition, which this device holds closed while it switches.
     */
    public void setUp(Handler callbackHandler, DeviceEventHubInterface eventHub,
            ConditionVariable switchCameraDoneCondition) {
        this.switchCameraDoneCondition = switchCameraDoneCondition;
    }

    /**
     * The second picture comes from this physical camera from now on; false when it already
     * does or the id is empty. The session is asked for again unless the caller waits for it.
     */
    public boolean switchPhysicalCamera(String cameraId, boolean isSessionKept) {
        if (TextUtils.isEmpty(cameraId) || cameraId.equals(physicalCameraId)) {
            Logger.w(TAG, "switchPhysicalCamera ignored: " + cameraId);
            return false;
        }
        Logger.i(TAG, "switchPhysicalCamera " + physicalCameraId + " -> " + cameraId);
        physicalCameraId = cameraId;
        if (!isSessionKept) {
            // A camera switch waiting on the condition goes on once the new session is asked for.
            ConditionVariable switchDone = switchCameraDoneCondition;
            if (switchDone != null) {
                switchDone.close();
            }
            recreateSession("switch physical camera");
            if (switchDone != null) {
                switchDone.open();
            }
        }
        return true;
    }

    @Override
    public CaptureRequest.Builder createCaptureRequest(int templateType, Set<String> physicalIds)
            throws CameraAccessException {
        Set<String> ids = new HashSet<>(physicalIds == null ? Collections.emptySet() : physicalIds);
        if (!TextUtils.isEmpty(physicalCameraId)) {
            ids.add(physicalCameraId);
        }
        return super.createCaptureRequest(templateType, ids);
    }
}
