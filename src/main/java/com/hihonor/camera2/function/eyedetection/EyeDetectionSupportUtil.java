/*
 * Decides whether eye-detection status should be shown by combining a device capability, the
 * current mode, the camera facing and face data from the latest capture result. Callers first push
 * state through the setters (setCharacteristics, setSupportMode, setCameraState, setFaceNum,
 * setCaptureResult), which only store fields. getShowStatusByEyeDetection then reads all of that
 * state. isMultipleFaces uses none of the stored state and inspects only the result passed to it.
 */
package com.hihonor.camera2.function.eyedetection;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import filterDirectory.LogMessageBuilder;
import camerakeys.CaptureResultKeys2;

/**
 * Judging status of EyeDetectionFeature
 *
 */
public class EyeDetectionSupportUtil {
    private static final String TAG = "OSGI_NCAM_" + EyeDetectionSupportUtil.class.getSimpleName();

    /**
     * Initial capacity of the mode list in setSupportMode, matching the six names added there.
     */
    private static final int SUPPORT_EYE_DETECTION_NUM = 6;

    /**
     * Number of ints per face rectangle in the FACE_RECTS array, so the array length divided by
     * this gives the rectangle count.
     */
    private static final int FACE_VALUE_LENGTH = 4;

    /**
     * Face count treated as a single face, both for faceNum and for the Face count in
     * isMultipleFaces.
     */
    private static final int DEFAULT_VALUE = 1;

    /**
     * Set by setSupportMode when the mode name is in its list; cleared by resetSupporMode or by an
     * empty name.
     */
    private boolean isSupportEyeDetection = false;

    /**
     * Device-level support computed in setCharacteristics; stays false until that method is
     * called.
     */
    private boolean isSupportState = false;

    private int faceNum;

    private boolean isFrontCamera;

    private CaptureResult captureResult;

    private SilentCameraCharacteristics cameraCharacteristics;

    /**
     * Judging status of EyeDetectionFeature
     */
    public boolean getShowStatusByEyeDetection() {
        // Without a stored result nothing is shown, whatever the other flags say.
        if(captureResult == null){
            return false;
        }
        int[] faceRects;
        if (!isSupportState) {
            return false;
        } else {
            // All three gates must hold: device support, front camera and a listed mode. With
            // exactly one reported face the answer is true without reading the result. Otherwise
            // it depends on the EYE_FACE_RECTS entry being non-empty, and any failure reading that
            // key counts as not shown.
            if (isFrontCamera && isSupportEyeDetection) {
                if (faceNum == DEFAULT_VALUE) {
                    return true;
                }
                try {
                    faceRects = captureResult.get(CaptureResultKeys2.EYE_FACE_RECTS);
                } catch (Exception e) {
                    return false;
                }
                return !CollectionUtil.isEmptyCollection(faceRects);
            } else {
                return false;
            }
        }
    }

    /**
     * Multiple Faces
     *
     * @param captureResult captureResult
     * @return boolean
     */
    public boolean isMultipleFaces(CaptureResult captureResult) {
        // Returns true (multiple or unknown) whenever the face data can't be read or is empty, so
        // only a clean single-face result yields false.
        if (captureResult == null) {
            return true;
        }
        Face[] faceDetection = captureResult.get(CaptureResult.STATISTICS_FACES);
        int[] faceRects;
        try {
            faceRects = captureResult.get(CaptureResultKeys2.FACE_RECTS);
        } catch (IllegalThreadStateException e) {
            Logger.e(TAG, "Get the face rect failed with StateExpection.");
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "Get the face rect failed with Exception.");
            return true;
        }
        if (CollectionUtil.isEmptyCollection(faceRects)) {
            return true;
        } else {
            // False only when there is exactly one Face and the rectangle array holds exactly one
            // rectangle. For example, 1 face with 4 ints gives 4 / 4 = 1 and returns false, while
            // 2 faces with 8 ints, or 1 face with 8 ints, return true.
            return faceDetection == null || CollectionUtil.isEmptyCollection(faceRects) || faceDetection.length != faceRects.length / FACE_VALUE_LENGTH
                || faceDetection.length != DEFAULT_VALUE;
        }
    }

    /**
     * Set the supporting mode of EyeDetectionFeature
     *
     * @param modeName modeName
     */
    public void setSupportMode(String modeName) {
        // Null or empty names disable eye detection instead of keeping the previous value.
        if (StringUtil.isEmptyString(modeName)) {
            isSupportEyeDetection = false;
            return;
        }
        List<String> list = new ArrayList<>(SUPPORT_EYE_DETECTION_NUM);
        // AI magic sky mode
        list.add("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode");
        // photo mode
        list.add("com.hihonor.camera2.mode.photo.PhotoMode");
        // video mode
        list.add("com.hihonor.camera2.mode.video.VideoMode");
        // beauty mode
        list.add("com.hihonor.camera2.mode.beauty.BeautyMode");
        // smart beauty mode
        list.add("com.hihonor.camera2.mode.beauty.SmartBeautyMode");
        // front night scene mode
        list.add("com.hihonor.camera2.mode.supercamera.FrontSuperNightMode");
        // Exact string match against full class names, so a mode is supported only if its name
        // equals one of the six entries.
        isSupportEyeDetection = list.contains(modeName);
    }

    /**
     * Set whether the current camera is the front camera
     *
     */
    public void setCameraState(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
    }

    /**
     * Set the number of detected faces
     *
     */
    public void setFaceNum(int faceNum) {
        this.faceNum = faceNum;
    }

    public void setCaptureResult(CaptureResult captureResult) {
        this.captureResult = captureResult;
    }

    public void setCharacteristics(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        this.cameraCharacteristics = cameraCharacteristics;
        // isSupportState is derived only here, so getShowStatusByEyeDetection returns false until
        // this has run.
        isSupportState = CameraUtil.isSupportEyeDetection(cameraCharacteristics);
        androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.create("isSupportState = "), isSupportState, TAG);
    }

    public void resetSupporMode() {
        isSupportEyeDetection = false;
    }

}
