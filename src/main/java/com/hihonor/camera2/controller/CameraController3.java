package com.hihonor.camera2.controller;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.CameraAbilityInterface;
import com.hihonor.camera2.ability.CameraAbilityManager;
import com.hihonor.camera2.ability.HnExtendCommandInterface;
import com.hihonor.camera2.ability.HnPostCamDataImpl;
import com.hihonor.camera2.ability.HnPostCamDataInterface;
import com.hihonor.camera2.ability.ServiceHostPostStorageInterface;
import com.hihonor.camera2.ability.servicehost.GlobalSessionCamera;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import poststorage.ServiceHostPostStorageImpl;

/**
 * The cameras of the device and the commands sent to them, for the whole app: camera ids and names,
 * their characteristics (one instance per camera id, so callers may compare them by identity), the
 * post-process modes of the algorithm platform and the snapshot slots the camera has free. The
 * cameras are those the camera service lists (CameraAbilityManager); a physical camera of a logical
 * one is read from the camera service when first asked for. Lenses only a vendor names (wide angle,
 * tele, macro, bayer, twins) are null on a device that names none.
 */
public final class CameraController3 implements CameraAbilityInterface, HnExtendCommandInterface {
    private static final String TAG = "CameraController3";

    private static final int NO_CAMERA = -1;

    private static volatile CameraController3 instance;

    private final Map<String, SilentCameraCharacteristics> physicalCharacteristics = new ConcurrentHashMap<>();

    private volatile int availableSnapshotNum = Integer.MAX_VALUE;

    private volatile int availableBurstNum = Integer.MAX_VALUE;

    private final HnPostCamDataInterface postCamData = new HnPostCamDataImpl();

    private final ServiceHostPostStorageInterface postStorage = new ServiceHostPostStorageImpl();

    private CameraController3() {
    }

    /**
     * Reads the device's cameras once; called at start before the constants that name them.
     */
    public static void init() {
        getInstance().getCameraCharacteristicsMap();
    }

    public static CameraController3 getInstance() {
        if (instance == null) {
            synchronized (CameraController3.class) {
                if (instance == null) {
                    instance = new CameraController3();
                }
            }
        }
        return instance;
    }

    public static CameraAbilityInterface getCameraAbility() {
        return getInstance();
    }

    public static CameraAbilityInterface getCapabilityProvider() {
        return getInstance();
    }

    public static HnExtendCommandInterface getCommandDispatcher() {
        return getInstance();
    }

    public static HnExtendCommandInterface getCommandController() {
        return getInstance();
    }

    /**
     * The post-capture data of the camera (watermarks and the like) and its callbacks.
     */
    public static HnPostCamDataInterface getPostCamDataHandler() {
        return getInstance().postCamData;
    }

    public static HnPostCamDataInterface getPostCamDataController() {
        return getInstance().postCamData;
    }

    /**
     * The post-processing storage of the algorithm service host.
     */
    public static ServiceHostPostStorageInterface getPostStorageHandler() {
        return getInstance().postStorage;
    }

    private static CameraAbilityManager cameras() {
        return CameraAbilityManager.getInstance();
    }

    private static String orNull(String cameraId) {
        return cameraId == null || cameraId.isEmpty() ? null : cameraId;
    }

    private static int toIntId(String cameraId) {
        try {
            return cameraId == null ? NO_CAMERA : Integer.parseInt(cameraId);
        } catch (NumberFormatException e) {
            return NO_CAMERA;
        }
    }

    @Override
    public void clearDefaultCameraCharacteristics() {
        physicalCharacteristics.clear();
    }

    @Override
    public int getAvailableBurstNum() {
        return availableBurstNum;
    }

    /**
     * The captures the camera can still take before its queue is full; without a camera that
     * reports it, captures are not limited.
     */
    @Override
    public int getAvailableSnapshotNum() {
        return availableSnapshotNum;
    }

    @Override
    public int getBackCameraId() {
        return toIntId(getBackCameraName());
    }

    @Override
    public String getBackCameraName() {
        return cameras().getDefaultCameraId();
    }

    @Override
    public String getBackMainId() {
        return null;
    }

    @Override
    public String getBayerId() {
        return null;
    }

    @Override
    public SilentCameraCharacteristics getCameraCharacteristics(int cameraType) {
        return cameras().getCharacteristicsByType(cameraType);
    }

    /**
     * A camera the service lists, or a physical camera of one; null for an id the device lacks.
     */
    @Override
    public SilentCameraCharacteristics getCameraCharacteristics(String cameraId) {
        if (cameraId == null) {
            return null;
        }
        SilentCameraCharacteristics characteristics = cameras().getCharacteristics(cameraId);
        if (characteristics != null) {
            return characteristics;
        }
        characteristics = physicalCharacteristics.get(cameraId);
        if (characteristics != null) {
            return characteristics;
        }
        Context context = AppUtil.getApplicationContext();
        CameraManager cameraManager = context == null ? null : context.getSystemService(CameraManager.class);
        if (cameraManager == null) {
            return null;
        }
        try {
            characteristics = new SilentCameraCharacteristics(cameraManager.getCameraCharacteristics(cameraId));
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger.w(TAG, "no camera " + cameraId + ": " + e.getMessage());
            return null;
        }
        SilentCameraCharacteristics known = physicalCharacteristics.putIfAbsent(cameraId, characteristics);
        return known != null ? known : characteristics;
    }

    @Override
    public HashMap<String, SilentCameraCharacteristics> getCameraCharacteristicsMap() {
        return cameras().getCharacteristicsMap();
    }

    @Override
    public String getDefaultCameraId() {
        return cameras().getDefaultCameraId();
    }

    @Override
    public String getFirstTeleId() {
        return null;
    }

    @Override
    public int getFrontCameraId() {
        return toIntId(getFrontCameraName());
    }

    @Override
    public String getFrontCameraName() {
        return cameras().getFrontCameraId();
    }

    @Override
    public String getFrontMainId() {
        return orNull(cameras().getFrontCameraId());
    }

    @Override
    public String getFrontSubId() {
        return null;
    }

    @Override
    public String getFrontWideAngleId() {
        return null;
    }

    @Override
    public String getLogicalBackCameraId() {
        return getBackCameraName();
    }

    @Override
    public String getMonoId() {
        return null;
    }

    /**
     * The first physical camera of the back logical camera; the back camera itself where it is a
     * single camera.
     */
    @Override
    public String getPhysicalBackCameraId() {
        SilentCameraCharacteristics back = getCameraCharacteristics(getBackCameraName());
        CameraCharacteristics characteristics = back == null ? null : back.getCharacteristics();
        if (characteristics != null) {
            Set<String> physicalIds = characteristics.getPhysicalCameraIds();
            if (physicalIds != null && !physicalIds.isEmpty()) {
                return physicalIds.iterator().next();
            }
        }
        return getBackCameraName();
    }

    @Override
    public String getPhysicalTeleId() {
        return null;
    }

    /**
     * The modes whose pictures the algorithm platform finishes after capture: [0] those it
     * processes once, [1] those it post-processes. A device without the platform names none; the
     * lists are new on each call, so callers may add to them.
     */
    @Override
    public List<String>[] getPostProcessModes() {
        @SuppressWarnings("unchecked")
        List<String>[] postModes = new List[] {new ArrayList<String>(), new ArrayList<String>()};
        return postModes;
    }

    @Override
    public String getSecondTeleId() {
        return null;
    }

    @Override
    public String getSuperMacroId() {
        return null;
    }

    @Override
    public String getTwinsViceCameraId(boolean isFacingFront) {
        return null;
    }

    @Override
    public String getWideAngleId() {
        return orNull(cameras().getWideAngleId());
    }

    @Override
    public boolean isAutoPopupCamera(Context context) {
        return !cameras().getCloseCommandCameraId().isEmpty();
    }

    @Override
    public boolean isBackFacingCamera(String cameraId) {
        return cameraId != null && cameras().isBackFacingCamera(cameraId);
    }

    /**
     * Whether the algorithm service host runs the mode; never where it is not asked for.
     */
    @Override
    public boolean isModeSupportedByAlgoPlatform(String modeName, boolean isEnabled) {
        return GlobalSessionCamera.isModeSupported(modeName, isEnabled);
    }

    /**
     * The camera of the given type to switch to: the front or back default, else the device's camera
     * of that type; the given camera where the device has none of that type.
     */
    @Override
    public String switchCamera(String cameraId, int cameraType) {
        SilentCameraCharacteristics target = getCameraCharacteristics(cameraType);
        if (target == null) {
            return cameraId;
        }
        for (Map.Entry<String, SilentCameraCharacteristics> entry : getCameraCharacteristicsMap().entrySet()) {
            if (entry.getValue() == target) {
                return entry.getKey();
            }
        }
        return cameraId;
    }

    /**
     * Vendor commands to the camera; a device without the vendor command channel takes none.
     */
    @Override
    public void sendCommand(int command) {
        sendCommandWithArgs(command, null);
    }

    @Override
    public void sendCommandWithArgs(int command, Object[] args) {
        Logger.d(TAG, "command " + command + (args == null ? "" : " " + Arrays.toString(args))
                + " not taken: no vendor command channel");
    }
}
