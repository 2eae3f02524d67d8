/*
 * Declares the lookups a camera layer offers: ids for front, back, tele, wide, mono and macro
 * cameras, mostly as Strings, with front and back ids also as ints. Characteristics can be fetched
 * by either id form or as a whole map. It also declares post-process mode lists and a switchCamera
 * call that takes an id and an int camera type. Only constants and method signatures appear here,
 * so implementers decide how ids are found.
 */
package com.hihonor.camera2.ability;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import java.util.HashMap;
import java.util.List;

public interface CameraAbilityInterface {

    /**
     * Type codes 0 through 8 each appear once, listed by name rather than by value.
     */
    public static final int CAMERA_TYPE_BACK_DEFAULT = 0;
    public static final int CAMERA_TYPE_BACK_FIRST_TELE = 5;
    public static final int CAMERA_TYPE_BACK_MAIN = 2;
    public static final int CAMERA_TYPE_BACK_MONO = 3;
    public static final int CAMERA_TYPE_BACK_SECOND_TELE = 6;
    public static final int CAMERA_TYPE_BACK_WIDE = 4;
    public static final int CAMERA_TYPE_FRONT_DEFAULT = 1;
    public static final int CAMERA_TYPE_SUPERNIGHT_VIDEO = 8;
    public static final int CAMERA_TYPE_SUPER_MACRO = 7;

    void clearDefaultCameraCharacteristics();

    int getAvailableBurstNum();

    int getAvailableSnapshotNum();

    int getBackCameraId();

    String getBackCameraName();

    String getBackMainId();

    String getBayerId();

    /**
     * The overloads accept the id as an int or a String; getCameraCharacteristicsMap returns a
     * HashMap keyed by String.
     */
    SilentCameraCharacteristics getCameraCharacteristics(int cameraId);

    SilentCameraCharacteristics getCameraCharacteristics(String cameraId);

    HashMap<String, SilentCameraCharacteristics> getCameraCharacteristicsMap();

    String getDefaultCameraId();

    String getFirstTeleId();

    int getFrontCameraId();

    String getFrontCameraName();

    String getFrontMainId();

    String getFrontSubId();

    String getFrontWideAngleId();

    String getLogicalBackCameraId();

    String getMonoId();

    String getPhysicalBackCameraId();

    String getPhysicalTeleId();

    List<String>[] getPostProcessModes();

    String getSecondTeleId();

    String getSuperMacroId();

    String getTwinsViceCameraId(boolean flag);

    String getWideAngleId();

    boolean isAutoPopupCamera(Context context);

    boolean isBackFacingCamera(String cameraId);

    boolean isModeSupportedByAlgoPlatform(String modeName, boolean flag);

    String switchCamera(String cameraId, int cameraType);
}
