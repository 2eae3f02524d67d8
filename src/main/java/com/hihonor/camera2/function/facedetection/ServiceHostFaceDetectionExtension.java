/*
 * Specializes FaceDetectionExtension so that face bounds and landmarks from a capture result are
 * sent back to the camera as region-face request parameters. preAttach caches three capability
 * flags. initFaceInfo copies one face into either a 4-int or a 12-int array, depending on whether
 * the result carries an angle for that face id. resetFaceInfo zeroes those arrays, and
 * setRegionFaceParameter writes the chosen array plus a mask value into the preview flow and
 * issues one capture. The arrays, faceAngle and faceMask are state shared between these hooks, and
 * the latest orientation from sticky events is folded into the 12-int array.
 */
package com.hihonor.camera2.function.facedetection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.servicehost.GlobalSessionCamera;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;

import org.greenrobot.eventbus.Subscribe;

import filterDirectory.LogMessageBuilder;
import logging.DebugLog;
import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

public class ServiceHostFaceDetectionExtension extends FaceDetectionExtension {
    /**
     * TAG
     */
    private static final String TAG = ServiceHostFaceDetectionExtension.class.getSimpleName();
    /**
     * faceInfo index two
     */
    private static final int FACE_INFO_INDEX_TWO = 2;

    /**
     * faceInfo index three
     */
    private static final int FACE_INFO_INDEX_THREE = 3;

    /**
     * faceInfo index four
     */
    private static final int FACE_INFO_INDEX_FOUR = 4;

    /**
     * faceInfo index five
     */
    private static final int FACE_INFO_INDEX_FIVE = 5;

    /**
     * faceInfo index six
     */
    private static final int FACE_INFO_INDEX_SIX = 6;

    /**
     * faceInfo index seven
     */
    private static final int FACE_INFO_INDEX_SERVEN = 7;

    /**
     * faceInfo index eight
     */
    private static final int FACE_INFO_INDEX_EIGHT = 8;

    /**
     * faceInfo index nine
     */
    private static final int FACE_INFO_INDEX_NINE = 9;

    /**
     * faceInfo index ten
     */
    private static final int FACE_INFO_INDEX_TEN = 10;

    /**
     * faceInfo index eleven
     */
    private static final int FACE_INFO_INDEX_ELEVEN = 11;

    /**
     * faceMask close status
     */
    private static final int FACE_MASK_DISABLE = 0;

    /**
     * if HAL support region face
     */
    private boolean isMtkRegionFace3aAvailable = false;

    /**
     * if qcom HAL support region face
     */
    private boolean isQcomRegionFace3aAvailable = false;

    /**
     * whether the current mode is supported by the service host
     */
    private boolean isServiceHostModeSupported = false;

    /**
     * orientation
     */
    private int orientation = 0;

    /**
     * faceInfos
     */
    private int[] faceInfos = {0, 0, 0, 0};

    /**
     * faceInfos with eye mouth info
     */
    private int[] faceInfosWithEyeMouth = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Angle of the face last passed to initFaceInfo, or null when the result has none for its id.
     * Whether it is null selects which array is written and which one setRegionFaceParameter
     * sends.
     */
    private Integer faceAngle = null;

    /**
     * Mask value for that face; null makes setRegionFaceParameter send FACE_MASK_DISABLE.
     */
    private Integer faceMask = null;


    public ServiceHostFaceDetectionExtension(Context context,
            FunctionConfiguration functionConfiguration, boolean isFacialRelated) {
        super(context, functionConfiguration, isFacialRelated);
    }

    @Override
    public void preAttach(@NonNull Mode mode) {
        super.preAttach(mode);
        // Both region flags come from the camera characteristics, and region data is written and
        // sent only when at least one of them is true.
        isMtkRegionFace3aAvailable = CameraUtil.isMtkRegionFace3aAvailable(cameraService.getCameraCharacteristics());
        isQcomRegionFace3aAvailable = CameraUtil.isQcomRegionFace3aAvailable(cameraService.getCameraCharacteristics());
        // The service host check uses the current modeName; when it is false, both initFaceInfo
        // and setRegionFaceParameter return early.
        isServiceHostModeSupported = GlobalSessionCamera.isModeSupported(modeName, true);
    }

    @Override
    protected void initFaceInfo(@NonNull android.hardware.camera2.params.Face face, @NonNull CaptureResult camResult) {
        // The first two guards match those in setRegionFaceParameter, so face data is stored only
        // under the same capability and mode conditions.
        if ((!isMtkRegionFace3aAvailable) && (!isQcomRegionFace3aAvailable)) {
            return;
        }

        if (!isServiceHostModeSupported) {
            return;
        }

        if (face == null) {
            return;
        }
        Rect rect = face.getBounds();
        if (rect == null) {
            return;
        }
        // Angle and mask are looked up by face id in vendor arrays of the same result, and the
        // presence of an angle decides the layout below.
        Integer tmpAngle = getFaceAngle(camResult, face.getId());
        faceAngle = tmpAngle;
        faceMask = getFaceMask(camResult, face.getId());
        // Without an angle only the bounds are stored, in the order left, top, right, bottom.
        if (faceAngle == null) {
            faceInfos[0] = rect.left;
            faceInfos[1] = rect.top;
            faceInfos[FACE_INFO_INDEX_TWO] = rect.right;
            faceInfos[FACE_INFO_INDEX_THREE] = rect.bottom;
        } else {
            // With an angle, the 12-int layout is bounds at 0–3, left eye x,y at 4–5, right eye at
            // 6–7, mouth at 8–9, angle at 10 and the last known orientation at 11.
            faceInfosWithEyeMouth[0] = rect.left;
            faceInfosWithEyeMouth[1] = rect.top;
            faceInfosWithEyeMouth[FACE_INFO_INDEX_TWO] = rect.right;
            faceInfosWithEyeMouth[FACE_INFO_INDEX_THREE] = rect.bottom;

            faceInfosWithEyeMouth[FACE_INFO_INDEX_FOUR] = face.getLeftEyePosition().x;
            faceInfosWithEyeMouth[FACE_INFO_INDEX_FIVE] = face.getLeftEyePosition().y;
            faceInfosWithEyeMouth[FACE_INFO_INDEX_SIX] = face.getRightEyePosition().x;
            faceInfosWithEyeMouth[FACE_INFO_INDEX_SERVEN] = face.getRightEyePosition().y;
            faceInfosWithEyeMouth[FACE_INFO_INDEX_EIGHT] = face.getMouthPosition().x;
            faceInfosWithEyeMouth[FACE_INFO_INDEX_NINE] = face.getMouthPosition().y;

            faceInfosWithEyeMouth[FACE_INFO_INDEX_TEN] = faceAngle;
            faceInfosWithEyeMouth[FACE_INFO_INDEX_ELEVEN] = orientation;
        }
    }

    @Override
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // A value of -1 is ignored so the previous orientation is kept. Orientation is read only
        // when initFaceInfo fills the 12-int array, so a change appears with the next face.
        // Because the subscription is sticky, it also receives the most recent event posted before
        // registration.
        if (orientationChanged.getOrientationChanged() == -1) {
            return;
        }
        orientation = orientationChanged.getOrientationChanged();
    }

    @Override
    protected int getSourceType() {
        return 1;
    }

    @Override
    protected void resetFaceInfo() {
        // Zeroes both arrays in place and clears faceAngle, so setRegionFaceParameter falls back
        // to the 4-int array; faceMask keeps its last value.
        for (int i = 0; i < faceInfos.length; i++) {
            faceInfos[i] = 0;
        }

        for (int i = 0; i < faceInfosWithEyeMouth.length; i++) {
            faceInfosWithEyeMouth[i] = 0;
        }

        faceAngle = null;
    }

    @Override
    protected void setRegionFaceParameter() {
        // Sends only from the main entry of an Activity context, with region support, a
        // service-host-supported mode and a capture flow that is not a VideoFlow. Any failed check
        // returns without touching the preview flow.
        if (!(context instanceof Activity)) {
            return;
        }
        if (!ActivityUtil.isEntryMain((Activity)context)) {
            return;
        }

        if ((!isMtkRegionFace3aAvailable) && (!isQcomRegionFace3aAvailable)) {
            return;
        }

        if (!isServiceHostModeSupported) {
            return;
        }

        if (mode.getCaptureFlow() instanceof VideoFlow) {
            return;
        }
        DebugLog.appendAndLog(LogMessageBuilder.create("setRegionFaceParameter set face info "), faceInfos[0], TAG);
        // The same array goes into both REGION_FACE_INFO and REGION_FACE_3A_INFO, and
        // capture(null) then issues one capture on the preview flow carrying these values.
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.FACE_MASK, faceMask != null ? faceMask : FACE_MASK_DISABLE);
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.REGION_FACE_INFO, faceAngle == null ? faceInfos : faceInfosWithEyeMouth);
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.REGION_FACE_3A_INFO, faceAngle == null ? faceInfos : faceInfosWithEyeMouth);
        mode.getPreviewFlow().capture(null);
    }

    /**
     * get faceAngle
     *
     * @param camResult capture result holding the face angles
     * @param faceId id of the face
     * @return the angle of the specified face, or null if not found
     */

    private Integer getFaceAngle(CaptureResult camResult, int faceId) {
        int[] angles;
        try {
            angles = camResult.get(CaptureResultKeys2.FACE_ANGLES);
        } catch (IllegalArgumentException e) {
            Logger.d(TAG, LogMessageBuilder.create("getFaceAngle failed: ").append(CameraUtil.getExceptionMessage(e)).toString());
            return null;
        }
        // FACE_ANGLES is read as flat (id, angle) pairs, stepping two at a time. For example, [3,
        // 45, 7, -10] with faceId 7 matches at index 2 and returns -10, and a trailing id with no
        // angle after it is never returned. Only IllegalArgumentException from the lookup is
        // caught.
        for (int i = 0; angles != null && i < angles.length; i += FACE_INFO_INDEX_TWO) {
            int valueId = angles[i];
            if (valueId == faceId && i < angles.length - 1) {
                return angles[i + 1];
            }
        }

        return null;
    }

    private Integer getFaceMask(CaptureResult camResult, int faceId) {
        int[] masks;
        try {
            masks = camResult.get(CaptureResultKeys2.FACE_MASKS);
        } catch (IllegalArgumentException e) {
            Logger.d(TAG, LogMessageBuilder.create("get faceMask failed: ").append(CameraUtil.getExceptionMessage(e)).toString());
            return null;
        }

        // Same (id, value) pair scan as getFaceAngle, but here the loop bound itself stops before
        // a trailing unpaired id; a missing key or id yields null.
        for (int i = 0; masks != null && i < masks.length - 1; i += FACE_INFO_INDEX_TWO) {
            int valueId = masks[i];
            if (valueId == faceId) {
                return masks[i + 1];
            }
        }

        return null;
    }
}
