package com.hihonor.camera2.camerafactory;

import android.content.Context;

import com.hihonor.camera2.ability.CameraAbilityInterface;
import com.hihonor.camera2.ability.HnExtendCommandInterface;
import com.hihonor.camera2.ability.HnPostCamDataImpl;
import com.hihonor.camera2.ability.HnPostCamDataInterface;
import com.hihonor.camera2.ability.HnPostStorageImpl;
import com.hihonor.camera2.ability.HnPostStorageInterface;
import com.hihonor.camera2.ability.ServiceHostPostStorageInterface;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraDependencyInterface;
import com.hihonor.camera2.api.cameraservice.DeviceEventHubInterface;
import com.hihonor.camera2.controller.CameraController3;

import poststorage.ServiceHostPostStorageImpl;

import cameracontroller.CameraControllerImpl;

/**
 * factory class for camera service
 *
 */
public class CameraServiceFactory {
    /**
     * constructor
     */
    private CameraServiceFactory() {
    }

    /**
     * camera ability common api for outer
     *
     * @param context application context
     * @return the device's cameras, the one CameraController3 of the app
     */
    public static CameraAbilityInterface createCameraAbility(Context context) {
        return CameraController3.getCameraAbility();
    }

    /**
     * factory method, produce instance for CameraController
     *
     * @param context         context
     * @param eventHub        device event hub interface
     * @param cameraDependent camera dependency interface
     * @return An instance for CameraController
     */
    public static CameraController createInstance(Context context, DeviceEventHubInterface eventHub,
                                                  CameraDependencyInterface cameraDependent) {
        // The three arguments go to CameraControllerImpl exactly as given; this method makes no
        // null checks.
        return new CameraControllerImpl(context, eventHub, cameraDependent);
    }

    /**
     * interface for extend command
     *
     * @return An instance for HnExtendCommandInterface
     */
    public static HnExtendCommandInterface createHwExtendCommand() {
        return CameraController3.getCommandDispatcher();
    }

    /**
     * interface for HnPostCamData
     *
     * @return a instance of HnPostCamDataInterface
     */
    public static HnPostCamDataInterface createHnPostCamData() {
        return new HnPostCamDataImpl();
    }

    /**
     * Returns a fresh HnPostStorageImpl on each call.
     */
    public static HnPostStorageInterface createHwPostStorage() {
        return new HnPostStorageImpl();
    }

    /**
     * interface for service host post storage
     *
     * @return A instance of ServiceHostPostStorageInterface
     */
    public static ServiceHostPostStorageInterface createServiceHostPostStorage() {
        // This implementation comes from the poststorage package, not the ability package that
        // holds its interface.
        return new ServiceHostPostStorageImpl();
    }
}
