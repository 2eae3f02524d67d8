package com.hihonor.camera2.ability;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import cameraid.CameraIdProvider;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cameras of the device as the camera service lists them: their ids, which way each faces and
 * their characteristics. The list is read once, on first use. Vendor cameras (twins, aux, wide
 * angle) are only known where the device names them; a device without them has none.
 */
public final class CameraAbilityManager {
    private static final String TAG = "CameraAbilityManager";

    private static final String NO_CAMERA_ID = "";

    private static volatile CameraAbilityManager instance;

    private final Map<String, SilentCameraCharacteristics> characteristicsMap = new LinkedHashMap<>();

    private final List<String> backCameraIds = new ArrayList<>();

    private final List<String> frontCameraIds = new ArrayList<>();

    private CameraAbilityManager(Context context) {
        CameraManager cameraManager = context == null ? null : context.getSystemService(CameraManager.class);
        if (cameraManager == null) {
            Logger.w(TAG, "no camera service");
            return;
        }
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                characteristicsMap.put(cameraId, new SilentCameraCharacteristics(characteristics));
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    frontCameraIds.add(cameraId);
                } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    backCameraIds.add(cameraId);
                }
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger.e(TAG, "reading the cameras failed: " + e.getMessage());
        }
    }

    public static CameraAbilityManager getInstance() {
        if (instance == null) {
            synchronized (CameraAbilityManager.class) {
                if (instance == null) {
                    instance = new CameraAbilityManager(AppUtil.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The first back camera; the first camera at all on a device without one.
     */
    public String getDefaultCameraId() {
        if (!backCameraIds.isEmpty()) {
            return backCameraIds.get(0);
        }
        return characteristicsMap.isEmpty() ? "0" : characteristicsMap.keySet().iterator().next();
    }

    /**
     * The first front camera, or "" on a device without one.
     */
    public String getFrontCameraId() {
        return frontCameraIds.isEmpty() ? NO_CAMERA_ID : frontCameraIds.get(0);
    }

    public boolean isFrontCameraId(String cameraId) {
        return frontCameraIds.contains(cameraId);
    }

    public boolean isBackFacingCamera(String cameraId) {
        return backCameraIds.contains(cameraId);
    }

    /**
     * The main back camera of a device with two back cameras.
     */
    public String getPrimaryCameraId() {
        return backCameraIds.isEmpty() ? NO_CAMERA_ID : backCameraIds.get(0);
    }

    /**
     * The second back camera, or "" on a device with one.
     */
    public String getSecondaryCameraId() {
        return backCameraIds.size() < 2 ? NO_CAMERA_ID : backCameraIds.get(1);
    }

    public boolean isAuxCameraSupported() {
        return !getAuxCameraId().isEmpty();
    }

    public String getAuxCameraId() {
        return getSecondaryCameraId();
    }

    /**
     * The camera a switch goes to when none is named: one facing the other way.
     */
    public String getSwitchTargetCameraId(String currentCameraId, int deviceMode) {
        if (isFrontCameraId(currentCameraId) || frontCameraIds.isEmpty()) {
            return getDefaultCameraId();
        }
        return getFrontCameraId();
    }

    /**
     * The popup camera that is told to retract when closed: the front camera of a device with an
     * automatic popup camera, or "" on a device without one.
     */
    public String getCloseCommandCameraId() {
        return CameraDeviceUtil.isAutoPopupCamera(AppUtil.getApplicationContext()) ? getFrontCameraId() : NO_CAMERA_ID;
    }

    /**
     * The wide angle camera, or null on a device that names none.
     */
    public String getWideAngleId() {
        return null;
    }

    /**
     * The physical camera whose results a logical camera's capture result carries for the twins
     * and single-lens modes: the back logical camera's first; null on a device that names none.
     */
    public String getPhysicalCameraId() {
        return getBackPhysicalCameraId(0);
    }

    /**
     * The back physical camera that films the twins videos: the one saved when it was last
     * switched, else the back logical camera's first.
     */
    public String getTwinsPhysicalCameraId() {
        String savedId = PreferencesUtil.readTwinsPhysicalCameraId();
        return savedId != null ? savedId : getBackPhysicalCameraId(0);
    }

    /**
     * The back logical camera's second physical camera, which films beside the first.
     */
    public String getBackAuxPhysicalCameraId() {
        return getBackPhysicalCameraId(1);
    }

    public String getSinglePhysicalCameraId() {
        return getBackPhysicalCameraId(0);
    }

    private String getBackPhysicalCameraId(int index) {
        SilentCameraCharacteristics back = getDefaultCharacteristics();
        if (back == null || back.getCharacteristics() == null) {
            return null;
        }
        List<String> physicalIds = new ArrayList<>(back.getCharacteristics().getPhysicalCameraIds());
        return index < physicalIds.size() ? physicalIds.get(index) : null;
    }

    public SilentCameraCharacteristics getCharacteristics(String cameraId) {
        return cameraId == null ? null : characteristicsMap.get(cameraId);
    }

    public SilentCameraCharacteristics getDefaultCharacteristics() {
        return getCharacteristics(getDefaultCameraId());
    }

    /**
     * The camera opened last, or the default one before any is opened.
     */
    public SilentCameraCharacteristics getCurrentCharacteristics() {
        String cameraId = CameraIdProvider.getCurrentCameraId();
        return cameraId == null ? getDefaultCharacteristics() : getCharacteristics(cameraId);
    }

    /**
     * By CameraAbilityInterface's camera type: the default back or front camera; null for a type
     * the device has no camera of.
     */
    public SilentCameraCharacteristics getCharacteristicsByType(int cameraType) {
        if (cameraType == CameraAbilityInterface.CAMERA_TYPE_FRONT_DEFAULT) {
            return getCharacteristics(getFrontCameraId());
        }
        if (cameraType == CameraAbilityInterface.CAMERA_TYPE_BACK_DEFAULT
                || cameraType == CameraAbilityInterface.CAMERA_TYPE_BACK_MAIN) {
            return getDefaultCharacteristics();
        }
        return null;
    }

    /**
     * The reason under which the gesture recognition session is closed and created again.
     */
    public static String getGestureRecognitionSession() {
        return "gestureRecognition";
    }

    public HashMap<String, SilentCameraCharacteristics> getCharacteristicsMap() {
        return new HashMap<>(characteristicsMap);
    }
}
