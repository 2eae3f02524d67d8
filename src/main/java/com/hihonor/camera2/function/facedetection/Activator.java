/*
 * Registers face detection extensions with the plugin register when the plugin starts, all under
 * one shared service PluginConfig. Up to four registrations are made in order: one for the
 * single-capture and video mode types, one for a fixed list of AR modes and one for a list of
 * service host modes. A fourth, a ServiceHostFaceDetectionExtension, is added when the controller
 * reports post-process modes, and it covers only those post-process modes that are not in the
 * service host list. The service host list is therefore both registered and then used to filter
 * the post-process list.
 */
package com.hihonor.camera2.function.facedetection;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;

import java.util.EnumSet;
import java.util.List;

/**
 * FaceDetection activator.
 *
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister builtinPluginRegister) {
        // This single PluginConfig instance is passed to every registration below.
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.facedetection.FaceDetectionService", "1.0.0");
        // Covers every mode of the two mode types rather than naming modes; the mode-specific
        // registrations below reuse the same function name.
        FunctionConfiguration functionLoadConfig = FunctionConfiguration
                .newInstance().setName("face_detection_extension")
                .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.VIDEO_CAPTURE));
        FaceDetectionExtension functionDetection = new FaceDetectionExtension(null, functionLoadConfig, true);
        builtinPluginRegister.registerFunction(functionDetection, pluginConfig);

        FunctionConfiguration aRFunctionLoadConfig = FunctionConfiguration
                .newInstance().setName("face_detection_extension")
                .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.argesture.ARGesturePhotoMode",
                        "com.hihonor.camera2.mode.argesture.ARGestureVideoMode",
                        "com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode",
                        "com.hihonor.camera2.mode.ar.AR3DObjectVideoMode",
                        "com.hihonor.camera2.mode.ar.ARCartoonPhotoMode",
                        "com.hihonor.camera2.mode.ar.ARCartoonVideoMode"});
        // Uses the four-argument constructor with an extra false flag, unlike the other
        // registrations.
        FaceDetectionExtension arFunctionDetection = new FaceDetectionExtension(null, aRFunctionLoadConfig, true, false);
        builtinPluginRegister.registerFunction(arFunctionDetection, pluginConfig);

        // Mode names handled by the service host registration. The last five entries depend on
        // CameraUtil.isSupportModeSwitchInRecording(). The four WBTwins video modes and
        // CompanionVideoMode are listed by name only when it returns false, and each is replaced
        // by an empty string when it returns true.
        String[] serviceHostModes = {
                        "com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode",
                        "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode",
                        "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode",
                        "com.hihonor.camera2.mode.panorama3d.Panorama3dMode",
                        "com.hihonor.camera2.mode.artistfliter.ArtistFliterMode",
                        "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode",
                        "com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode",
                        "com.hihonor.camera2.mode.animoji.AnimojiPhotoMode",
                        "com.hihonor.camera2.mode.animoji.AnimojiVideoMode",
                        "com.hihonor.camera2.mode.animoji.AnimojiGIFMode",
                        "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode",
                        "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode",
                        "com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode",
                        "com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode",
                        "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode",

                        "com.hihonor.camera2.mode.smartfollow.SmartFollowMode",
                        "com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode",
                        "com.hihonor.camera2.mode.documentrecognition.DocumentationMode",
                        "com.hihonor.camera2.mode.videotrack.VideoTrackMode",

                        CameraUtil.isSupportModeSwitchInRecording()
                                ? ""
                                : "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode",
                        CameraUtil.isSupportModeSwitchInRecording()
                                ? ""
                                : "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                        CameraUtil.isSupportModeSwitchInRecording()
                                ? ""
                                : "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
                        CameraUtil.isSupportModeSwitchInRecording()
                                ? ""
                                : "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode",

                        !CameraUtil.isSupportModeSwitchInRecording()
                                ? "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode"
                                : ""

                };
        FunctionConfiguration serviceHostModeFunctionLoadConfig = FunctionConfiguration
                .newInstance().setName("face_detection_extension")
                .setSpecificSupportedMode(serviceHostModes);

        // Unlike the first two registrations, this one passes false as the third constructor
        // argument.
        FaceDetectionExtension serviceHostModeFunctionDetection =
                new FaceDetectionExtension(null, serviceHostModeFunctionLoadConfig, false);
        builtinPluginRegister.registerFunction(serviceHostModeFunctionDetection, pluginConfig);


        // The controller returns an array of lists, and only the first list is used here. A null
        // array ends start after the first three registrations.
        List<String>[] postProcessModes = CameraController3.getInstance().getPostProcessModes();
        if (postProcessModes == null) {
            Logger.e("FaceDetectionService_Activator", "postModes is null,return");
            return;
        }
        // Skipped when the first list is empty, so no service host extension is registered in that
        // case.
        if (!CollectionUtil.isEmptyCollection(postProcessModes[0])) {
            // Removes every service host mode from the post-process list, so a mode is covered by
            // either the registration above or the one below, never both. For example, if the list
            // holds VideoTrackMode and one other mode, only the other mode remains.
            for (String mode : serviceHostModes) {
                if (postProcessModes[0].contains(mode)) {
                    postProcessModes[0].remove(mode);
                }
            }
            // Sized to the list after removals so toArray fills this array in place.
            String[] serviceHostModeArray = new String[postProcessModes[0].size()];
            // register the remaining post-process modes for the service host entry
            FunctionConfiguration hostModeFunctionLoadConfig = FunctionConfiguration.newInstance()
                    .setName("service_host_face_detection_extension")
                    .setSupportedEntryType(48)
                    .setSpecificSupportedMode(postProcessModes[0].toArray(serviceHostModeArray));
            // Built with function name service_host_face_detection_extension, entry type 48 and
            // the remaining modes; the third argument is true.
            ServiceHostFaceDetectionExtension hostModeFunctionDetection =
                    new ServiceHostFaceDetectionExtension(null, hostModeFunctionLoadConfig, true);
            builtinPluginRegister.registerFunction(hostModeFunctionDetection, pluginConfig);
        }
    }


}
