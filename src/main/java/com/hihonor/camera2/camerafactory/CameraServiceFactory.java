package com.hihonor.camera2.camerafactory;

import android.content.Context;

import com.hihonor.camera2.ability.CameraAbilityImpl;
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
import com.hihonor.camera2.processer.DefaultValuePersister;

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
     * @return A new CameraAbilityImpl instance will be returned
     */
    public static CameraAbilityInterface createCameraAbility(Context context) {
        // Every factory method here builds a new object on each call; nothing is cached or shared.
        return new CameraAbilityImpl(context);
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
     * @return An instance for DefaultValuePersister
     */
    public static HnExtendCommandInterface createHwExtendCommand() {
        // Despite the Hw method name and the HnExtendCommandInterface return type, the object
        // returned is a DefaultValuePersister.
        return new DefaultValuePersister();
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
     * Returns a fresh HnPostStorageImpl on each call, like the other factory methods.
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
