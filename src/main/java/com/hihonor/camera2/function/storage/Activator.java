/*
 * Registers the storage plugin's functions with the host, all under one shared plugin config. Each
 * function gets a FunctionConfiguration that scopes it by mode type, by specific mode class names,
 * or both, and usually by entry type. Common, burst, video, third-party and fixed-mode functions
 * are registered unconditionally, and the photo function only when the normal-mode list is
 * non-empty. Post-processing registrations depend on mode lists from CameraController3, while
 * refocus and auto high light pick or gate their function from platform and camera capability
 * checks. A null post-process result ends registration early, skipping everything after it.
 */
package com.hihonor.camera2.function.storage;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.EnumSet;
import java.util.List;

import storagefunction.ArProcessFunction;
import storagefunction.AutoHighLightFunction;
import storagefunction.PostProcessBurstFunction;
import storagefunction.StaggerPeakFunction;
import storagefunction.StorageFunction;

public class Activator implements BuiltinPluginActivator {
    /**
     * Order matters because of the early return below: functions registered before the post-mode
     * check always get registered, and the rest only when post modes are available.
     */
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        // config for storage function
        // 1.register storage common function
        PluginConfig config = new PluginConfig("com.hihonor.camera2.function.storage.StorageService", "1.0.0");
        // The common storage function covers all three capture mode types, and no entry-type
        // restriction is set here.
        FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance().setName(
                "storage_extension").setSupportedModeTypes(
                EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.MULTI_CAPTURE, ModeType.VIDEO_CAPTURE));
        register.registerFunction(new StorageFunction(functionConfiguration), config);
        // 2.register photo storage function for normal modes
        List<String> watermarkSupportedModes = CameraUtil.getNormalModes();
        if (!CollectionUtil.isEmptyCollection(watermarkSupportedModes)) {
            // toArray fills this exactly sized array in place and returns it, so the configuration
            // receives the mode names in list order.
            String[] watermarkSupportedModesArray = new String[watermarkSupportedModes.size()];
            FunctionConfiguration photoFunctionConfiguration = FunctionConfiguration.newInstance().setName(
                    "storage_photo_extension").setSupportedModeTypes(
                    EnumSet.of(ModeType.SINGLE_CAPTURE)).setSpecificSupportedMode(
                    watermarkSupportedModes.toArray(watermarkSupportedModesArray)).setSupportedEntryType(
                    48);
            register.registerFunction(new PhotoStorageFunction(photoFunctionConfiguration), config);
        }

        // 3.register burst storage function
        FunctionConfiguration functionConfigurationPreflash = FunctionConfiguration.newInstance().setName(
                "storage_burst_extension").setSupportedModeTypes(EnumSet.of(
                ModeType.MULTI_CAPTURE)).setSupportedEntryType(48);
        // Burst storage is scoped to multi-capture with entry type 48, the entry type used by most
        // built-in registrations in this method.
        register.registerFunction(
                new BurstStorageFunction(functionConfigurationPreflash), config);

        // 4.register corresponding video function
        // register video storage function
        FunctionConfiguration functionConfigurationTwins = FunctionConfiguration.newInstance().setName(
                "storage_video_extension").setSupportedModeTypes(EnumSet.of(
                ModeType.VIDEO_CAPTURE)).setSupportedEntryType(48);
        register.registerFunction(new VideoStorageFunction(functionConfigurationTwins, 0), config);
        // register slow-motion function
        FunctionConfiguration functionConfigurationSlow = FunctionConfiguration.newInstance().setName(
                "storage_video_extension").setSpecificSupportedMode(
                new String[] {"com.hihonor.camera2.mode.slowmotion.SlowMotionMode"}).setSupportedEntryType(
                48);
        register.registerFunction(new VideoStorageFunction(functionConfigurationSlow, 1), config);
        // register super slow-motion function
        FunctionConfiguration functionConfigurationSuper = FunctionConfiguration.newInstance().setName(
                "storage_video_extension").setSpecificSupportedMode(
                new String[] {"com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode"})
                .setSupportedEntryType(48);
        register.registerFunction(new VideoStorageFunction(functionConfigurationSuper, 2), config);

        // 3rd party extension
        // 1.register storage 3rd party extension photo function
        FunctionConfiguration functionConfiguration3rdPhoto = FunctionConfiguration.newInstance().setName(
                "storage_3rd_photo_extension").setSupportedModeTypes(
                EnumSet.of(ModeType.SINGLE_CAPTURE)).setSupportedEntryType(
                7);
        register.registerFunction(
                new ThirdPartyPhotoStorageFunction(functionConfiguration3rdPhoto), config);

        // 2.register storage 3rd party extension video function
        FunctionConfiguration functionConfiguration3rdvideo = FunctionConfiguration.newInstance().setName(
                "storage_3rd_video_extension").setSupportedModeTypes(
                EnumSet.of(ModeType.VIDEO_CAPTURE)).setSupportedEntryType(7);
        register.registerFunction(new ThirdPartyVideoStorageFunction(functionConfiguration3rdvideo), config);

        // register post-processing function
        List<String> postModes[] = CameraController3.getInstance().getPostProcessModes();
        // Returning here skips every later registration, not just the post-process ones: refocus,
        // post-burst, super camera, AR, close-image and auto high light.
        if (postModes == null) {
            Logger.e("StorageService_Activator", "postModes is null,return");
            return;
        }
        // Live photo best moment counts as supported if either the front or the back camera's
        // characteristics report it.
        boolean isLivePhotoSupported = CameraUtil.isLivePhotoBestMomentSupported(CameraUtil.getFrontCameraCharacteristics())
                || CameraUtil.isLivePhotoBestMomentSupported(CameraUtil.getBackCameraCharacteristics());
        if (!isLivePhotoSupported) {
            // If neither camera supports best moment, live photo mode is appended to the index-1
            // list returned by the controller. That list is changed in place, and live photo then
            // gains the post-process and stagger-peak functions below.
            postModes[1].add("com.hihonor.camera2.mode.livephoto.LivePhotoMode");
        }
        if (!CollectionUtil.isEmptyCollection(postModes[0])) {
            // Index 0 drives only the service-host photo function and is converted the same way as
            // the normal-mode list above.
            String[] onlyOneFunctionPostModeArray = new String[postModes[0].size()];
            FunctionConfiguration onlyOnePostPhotoFunctionConfiguration =
                    FunctionConfiguration.newInstance().setName(
                    "storage_service_host_photo_extension").setSupportedEntryType(
                    48).setSpecificSupportedMode(
                    postModes[0].toArray(onlyOneFunctionPostModeArray));
            register.registerFunction(
                    new ServiceHostStorageFunction(onlyOnePostPhotoFunctionConfiguration), config);
        }

        // This check runs after the live photo append, so the append alone can make the list
        // non-empty and enable both registrations.
        if (!CollectionUtil.isEmptyCollection(postModes[1])) {
            String[] postModeArray = new String[postModes[1].size()];
            FunctionConfiguration functionConfigurationHDR = FunctionConfiguration.newInstance()
                    .setName("storage_post_process_photo_extension").setSupportedEntryType(
                            48).setSpecificSupportedMode(
                                    postModes[1].toArray(postModeArray));
            // Both toArray calls pass the same exactly sized array, so the second call refills and
            // returns that same instance, and both configurations are given one shared String[].
            register.registerFunction(
                    new PostProcessStorageFunction(functionConfigurationHDR), config);

            // 2.register stagger peak function
            FunctionConfiguration functionConfigurationNight = FunctionConfiguration.newInstance().setName(
                    "storage_stagger_peak_extension").setSupportedEntryType(
                            48).setSpecificSupportedMode(
                                    postModes[1].toArray(postModeArray));
            register.registerFunction(
                    new StaggerPeakFunction(functionConfigurationNight), config);
        }

        // register refocus
        if (CameraController3.getInstance().isModeSupportedByAlgoPlatform(
                "com.hihonor.camera2.mode.refocus.RefocusMode", true)) {
            // register refocus
            FunctionConfiguration functionConfigurationRefocus = FunctionConfiguration.newInstance()
                    .setName("storage_refocus_extension").setSupportedEntryType(48)
                    .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.refocus.RefocusMode"});
            register.registerFunction(
                    new AlgoRefocusStorageFunction(functionConfigurationRefocus), config);
        } else {
            // register refocus when the algo platform does not support it
            FunctionConfiguration functionConfigurationNull = FunctionConfiguration.newInstance()
                    .setName("storage_refocus_extension").setSupportedEntryType(48)
                    .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.refocus.RefocusMode"});
            register.registerFunction(
                    new RefocusStorageFunction(functionConfigurationNull), config);
        }

        // 5.register post-burst function
        FunctionConfiguration burstFunctionConfiguration =
                FunctionConfiguration.newInstance()
                        .setName("storage_post_process_burst_extension").setSupportedModeTypes(
                                EnumSet.of(ModeType.MULTI_CAPTURE)).setSupportedEntryType(
                                48).setSpecificSupportedMode(
                                new String[] {"com.hihonor.camera2.mode.burst.BurstMode"});
        register.registerFunction(new PostProcessBurstFunction(burstFunctionConfiguration), config);

        // 6.register super camera function
        FunctionConfiguration superCameraFunctionConfiguration =
                FunctionConfiguration.newInstance()
                        .setName("storage_multi_process_extension").setSupportedEntryType(
                                48).setSpecificSupportedMode(
                                new String[] {"com.hihonor.camera2.mode.supercamera.SuperCameraMode"});
        register.registerFunction(
                new MultiProcessFunction(superCameraFunctionConfiguration), config);

        // register ARCamera function
        FunctionConfiguration arCameraFunctionConfiguration =
                FunctionConfiguration.newInstance()
                        .setName("storage_base_ar_process_extension").setSupportedEntryType(
                                48).setSpecificSupportedMode(
                                new String[] {"com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode",
                                    "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode",
                                    "com.hihonor.camera2.mode.argesture.ARGestureVideoMode",
                                    "com.hihonor.camera2.mode.ar.AR3DObjectVideoMode",
                                    "com.hihonor.camera2.mode.ar.ARCartoonVideoMode",
                                    "com.hihonor.camera2.mode.animoji.AnimojiVideoMode",
                                    "com.hihonor.camera2.mode.animoji.AnimojiGIFMode",
                                    "com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode",
                                    "com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode",
                                    "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode"});
        // One AR-processing function covers all the listed video and GIF modes from the cosplay,
        // background, gesture, AR and animoji families.
        register.registerFunction(new ArProcessFunction(arCameraFunctionConfiguration), config);

        // register close image post process function
        FunctionConfiguration closeImagePostProcessFunctionConfiguration = FunctionConfiguration
                .newInstance().setName("storage_close_image_post_process_extension")
                .setSupportedEntryType(48).setSpecificSupportedMode(
                        new String[] {"com.hihonor.camera2.mode.objectrecognition.ObjectRecognitionMode",
                            "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode",
                            "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode",
                            "com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode",
                            "com.hihonor.camera2.mode.documentrecognition.DocumentationMode"});
        // The close-image post-process entry is a plain FunctionBase with a null first argument,
        // registered under that name for the listed recognition, panorama and documentation modes.
        register.registerFunction(new FunctionBase(
                null, closeImagePostProcessFunctionConfiguration), config);
        // auto high light
        if (CameraUtil.isHighLightSupported(CameraUtil.getBackCameraCharacteristics())
                && CustomConfigurationUtil.isAutoHighLightSupported()) {
            FunctionConfiguration autoHighLightConfiguration = FunctionConfiguration.newInstance()
                    .setName("storage_auto_high_light_extension").setSpecificSupportedMode(
                            new String[] {"com.hihonor.camera2.mode.photo.PhotoMode"}).setSupportedEntryType(48)
                    .setSupportedCamera(3);
            register.registerFunction(
                    new AutoHighLightFunction(autoHighLightConfiguration), config);
        }

    }
}
