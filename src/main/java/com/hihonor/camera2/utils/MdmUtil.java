/*
 * Reports whether device-management policy disables video recording or the flashlight by calling
 * isVideoDisabled and isFlashlightDisabled, through reflection, on a DeviceCameraManager instance
 * built in the static initializer. The static block also fills the list of mode class names that
 * count as video modes, and it runs before any static method can be called. isModeDisabled
 * combines the two: a mode is disabled only when the video policy returns true and the mode's
 * class name is in the list. A null handle, a null invoke result or a non-Boolean result is
 * treated as not disabled.
 */
package com.hihonor.camera2.utils;

import android.content.ComponentName;

import com.hihonor.camera.utils.Logger;

import java.util.ArrayList;

/**
 * MDM utility
 *
 */

public class MdmUtil {
    /**
     * Policy bundle key value
     */
    public static final String POLICY_NAME = "policy_name";
    /**
     * Camera disable policy
     */
    public static final String POLICY_DISABLE_VIDEO = "disable-video";
    private static final String TAG = MdmUtil.class.getSimpleName();
    /**
     * Filled once in the static block with fully qualified mode class names; isModeDisabled
     * matches modeID against it by exact string equality.
     */
    private static ArrayList<String> videoRecordingDisableModeList = new ArrayList<>();
    /**
     * Receiver for both reflected calls, whatever invokeCtor returned.
     */
    private static Object deviceCameraManagerObject;
    /**
     * Bound in the static block; the null checks in the query methods turn an absent handle into
     * false.
     */
    private static ReflectMethod isVideoDisabledMethod;
    private static ReflectMethod isFlashDisabledMethod;

    private MdmUtil() {
    }

    /**
     * Get video recording disable mode list
     *
     * @return the video recording disable mode list
     */
    public static ArrayList<String> getVideoRecordingDisableModeList() {
        // Returns the live list rather than a copy, so a caller that changes it also changes what
        // isModeDisabled matches.
        return videoRecordingDisableModeList;
    }

    /**
     * Is current mode disabled
     *
     * @param modeID :mode class name
     * @return true if current mode is disabled
     */
    public static boolean isModeDisabled(String modeID) {
        boolean isModeDisabled = false;
        // The list is consulted only while video recording is disabled, so when video is allowed
        // every mode returns false, listed or not.
        if(isVideoRecordingDisabled()) {
            isModeDisabled = videoRecordingDisableModeList.contains(modeID);
        }
        return isModeDisabled;
    }

    /**
     * Is video recording disabled
     *
     * @return true/false
     */
    public static boolean isVideoRecordingDisabled() {
        if (isVideoDisabledMethod == null) {
            Logger.d(TAG, "isVideoRecordingDisabled, do not support isVideoDisabled Method");
            return false;
        } else {
            // The single null argument matches the one ComponentName parameter declared in the
            // static block.
            Object result = isVideoDisabledMethod.invoke(deviceCameraManagerObject, new Object[] {null});
            if (result != null) {
                Logger.d(TAG, "isVideoRecordingDisabled: " + result);
                // A non-Boolean result is treated as not disabled instead of being cast.
                return result instanceof Boolean ? (boolean)result : false;
            } else {
                Logger.d(TAG, "isVideoRecordingDisabled, isVideoDisabledMethod.invoke failure");
                return false;
            }
        }
    }

    /**
     * Whether Flash can be disabled
     *
     * @return true/false
     */
    public static boolean isFlashDisabled() {
        if (isFlashDisabledMethod == null) {
            Logger.d(TAG, "isFlashDisabled, do not support isFlashlightDisabled Method");
            return false;
        } else {
            // Follows the same call and result handling as isVideoRecordingDisabled, but uses the
            // flashlight method.
            Object result = isFlashDisabledMethod.invoke(deviceCameraManagerObject, new Object[] {null});
            if (result != null) {
                Logger.d(TAG, "isFlashDisabled: " + result);
                return result instanceof Boolean ? (boolean) result : false;
            } else {
                Logger.d(TAG, "isFlashDisabled, isFlashlightDisabled.invoke failure");
                return false;
            }
        }
    }

    static {
        // Entries are plain strings, so a mode class that is renamed or moved stops matching until
        // its entry here is updated.
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.video.VideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.slowmotion.SlowMotionMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.timelapse.TimeLapseMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.provideo.ProVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.argesture.ARGestureVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.animoji.AnimojiVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.ar.AR3DObjectVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.ar.ARCartoonVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.timelapse.TimeLapseProMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.movie.MovieMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.movie.MovieSlowMotionMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.movie.MovieBokehBeautyMode");
        videoRecordingDisableModeList.add("com.hihonor.camera2.mode.movie.MovieTimeLapseMode");
        // get MDM class
        ReflectClass mdmClass = new ReflectClass("com.hihonor.android.app.admin.DeviceCameraManager");
        // get MDM class instance
        deviceCameraManagerObject = mdmClass.invokeCtor();
        // get isVideoDisabled method from MDM API
        Class<?>[] cls = new Class<?>[1];
        // Both methods are looked up with this one-parameter ComponentName signature, and each
        // query passes exactly one argument to match it.
        cls[0] = ComponentName.class;
        isVideoDisabledMethod = new ReflectMethod(mdmClass, "isVideoDisabled", cls);
        // get isFlashDisabled method from MDM API
        isFlashDisabledMethod = new ReflectMethod(mdmClass, "isFlashlightDisabled", cls);
    }
}
