package com.hihonor.camera2.function.zoom.controller;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.uicontroller.ZoomChoice;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.util.Collections;
import java.util.List;

/**
 * Zooms by cropping the sensor's active array around its centre, and names the camera that serves
 * a UI zoom value: the wide angle camera below 1x where the device has one, else the main camera.
 */
public class CameraIdZoomController implements ZoomControllerInterface {
    private static final String TAG = "CameraIdZoomController";

    private static final float NORMAL_UI_VALUE = 1.0f;

    private final boolean isRawOpen;

    private SilentCameraCharacteristics characteristics;

    private ZoomSwitchCameraEndListener switchCameraEndListener;

    private String lastCameraId;

    CameraIdZoomController(boolean isRawOpen) {
        this.isRawOpen = isRawOpen;
    }

    public void setCharacteristics(SilentCameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    /**
     * The wide angle camera's id (front or back, as the opened camera) for a value below 1x when
     * the device has one, else the main camera's id on that side.
     */
    public String getCameraIdForUiValue(float uiValue) {
        CameraController3 controller = CameraController3.getInstance();
        boolean isFront = CameraUtil.isFrontCamera(characteristics);
        String wideAngleId = isFront ? controller.getFrontWideAngleId() : controller.getWideAngleId();
        if (uiValue < NORMAL_UI_VALUE && !StringUtil.isEmptyString(wideAngleId)) {
            return wideAngleId;
        }
        return isFront ? controller.getFrontMainId() : controller.getBackMainId();
    }

    /**
     * The active array's width over the crop's width; 1 for a missing or empty crop.
     */
    @Override
    public float calcRatioByCropRegion(Rect cropRegion) {
        Rect activeArray = getActiveArray();
        if (cropRegion == null || activeArray == null || cropRegion.width() <= 0) {
            return NORMAL_UI_VALUE;
        }
        return (float) activeArray.width() / cropRegion.width();
    }

    @Override
    public boolean isCurrentRawOpen() {
        return isRawOpen;
    }

    /**
     * With RAW open on a camera that cannot zoom RAW, a lens is only changed by tapping a choice.
     */
    @Override
    public boolean isOnlySupportClick(float zoomRatio) {
        return isRawOpen && !CameraUtil.isRawSupportZoom(characteristics);
    }

    /**
     * No special choices: the mode's own choices are shown.
     */
    @Override
    public List<ZoomChoice> getSpecialValues(float sensorRatio) {
        return Collections.emptyList();
    }

    /**
     * The ratio is held within [minZoom, maxZoom] (where the range is given) and at least 1, and
     * the centred crop of the active array for it is returned; null without characteristics. A
     * change of the serving camera is told to the switch listener.
     */
    @Override
    public Rect zoom(float zoomRatio, float uiValue, float maxZoom, float minZoom) {
        Rect activeArray = getActiveArray();
        if (activeArray == null) {
            Logger.w(TAG, "zoom without active array size");
            return null;
        }
        float ratio = zoomRatio;
        if (maxZoom > minZoom) {
            ratio = Math.max(minZoom, Math.min(maxZoom, ratio));
        }
        ratio = Math.max(NORMAL_UI_VALUE, ratio);
        int cropWidth = Math.round(activeArray.width() / ratio);
        int cropHeight = Math.round(activeArray.height() / ratio);
        int left = activeArray.left + (activeArray.width() - cropWidth) / 2;
        int top = activeArray.top + (activeArray.height() - cropHeight) / 2;
        String cameraId = getCameraIdForUiValue(uiValue);
        if (cameraId != null && !cameraId.equals(lastCameraId)) {
            boolean isSwitch = lastCameraId != null;
            lastCameraId = cameraId;
            if (isSwitch && switchCameraEndListener != null) {
                switchCameraEndListener.onSwitchCameraEnd(false);
            }
        }
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    public void setSwitchCameraListener(ZoomSwitchCameraEndListener zoomSwitchCameraEndListener) {
        this.switchCameraEndListener = zoomSwitchCameraEndListener;
    }

    private Rect getActiveArray() {
        return characteristics == null ? null
                : characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }
}
