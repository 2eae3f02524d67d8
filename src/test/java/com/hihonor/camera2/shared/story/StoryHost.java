/*
 * An Activity acting as a BusController whose camera and function environments are dynamic proxies
 * built by service. The proxy answers by method name: registration calls store their argument in
 * package-private fields that tests read or invoke, a few getters return fixed objects, and
 * anything else gets a default chosen by return type, with interface returns getting another
 * proxy. All the proxies write to the same activity fields, so the last registration of each kind
 * wins. installTemplatesAndEditor has to run before the controller looks for templates or the
 * editor.
 */
package com.hihonor.camera2.shared.story;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.GimbalSdkService;
import com.hihonor.camera2.api.plugin.ModeDelegator;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.platform.service.ModeIndicatorService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.ActivityCallbackInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.element.drawable.DrawableManager;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen story mode runs on: its services answer as a phone's do when nothing else is
 * going on, and it keeps what story mode hands them (the clip path customizer, the template
 * listener, the mode's capture callbacks).
 */
public class StoryHost extends Activity implements BusController {
    /**
     * What the device holds for a story: the templates' script in the downloaded templates' folder, and the
     * video editor app that the finished story goes to.
     */
    public static void installTemplatesAndEditor(Application app, String script) throws IOException {
        // The script goes to storytemplate/story_template_script.json under the app's files
        // folder, creating the folder if needed.
        File dir = new File(app.getFilesDir(), "storytemplate");
        dir.mkdirs();
        Files.write(new File(dir, "story_template_script.json").toPath(), script.getBytes(StandardCharsets.UTF_8));
        // Registers a package under the editor's package name with the shadow package manager;
        // only the package name and an empty ApplicationInfo are filled in.
        PackageInfo editor = new PackageInfo();
        editor.packageName = "com.hihonor.videoeditor";
        editor.applicationInfo = new ApplicationInfo();
        editor.applicationInfo.packageName = editor.packageName;
        shadowOf(app.getPackageManager()).installPackage(editor);
    }

    /**
     * One real Bus, returned both by this activity and by every proxy's getBus.
     */
    final Bus bus = new Bus();

    /**
     * This and the fields below stay null until the controller makes the matching call, and a
     * later call overwrites the earlier value.
     */
    StorageService.VideoStorePathCustomizer pathCustomizer;

    UiServiceInterface.OnFeatureValueChangedListener templateListener;

    ActivityCallbackInterface.OnActivityResultListener resultListener;

    ModeIndicatorService.ExitBarrier exitBarrier;

    GimbalSdkService.GimbalConnectionListener gimbalListener;

    ModeDelegator delegator;

    Bitmap thumbnail;

    final ModeConfiguration modeConfiguration = new ModeConfiguration();

    /**
     * Removal calls drop entries again, so this holds the callbacks still registered, oldest
     * first.
     */
    final List<Mode.CaptureFlow.CaptureProcessCallback> captureCallbacks = new ArrayList<>();

    /**
     * Every value set for SCALER_CROP_REGION is appended in order; other request keys are ignored.
     */
    final List<Rect> cropRegions = new ArrayList<>();

    SilentCameraCharacteristics characteristics;

    /**
     * The same panel controller answers every getPanelController call.
     */
    private final FunctionAreaPanelController panelController = new FunctionAreaPanelController();

    /**
     * Any interface: void does nothing, boolean is false, a number 0, an interface another such
     * service, a class null; the named calls are kept.
     */
    @SuppressWarnings("unchecked")
    <T> T service(Class<T> type) {
        // A new proxy is built on each call, so two lookups of one service give different proxies
        // that share this activity's fields.
        return (T) Proxy.newProxyInstance(StoryHost.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "get":
                case "getService":
                    // Looking up an interface type returns another such proxy; any other argument
                    // gets null.
                    return args[0] instanceof Class && ((Class<?>) args[0]).isInterface()
                            ? service((Class<?>) args[0]) : null;
                case "setPathCustomizer":
                    pathCustomizer = (StorageService.VideoStorePathCustomizer) args[0];
                    return null;
                case "getFeatureValue":
                    // The listener is the second argument; the feature value itself is returned as
                    // null.
                    templateListener = (UiServiceInterface.OnFeatureValueChangedListener) args[1];
                    return null;
                case "addCaptureProcessCallback":
                    captureCallbacks.add((Mode.CaptureFlow.CaptureProcessCallback) args[0]);
                    return null;
                case "removeCaptureProcessCallback":
                    captureCallbacks.remove(args[0]);
                    return null;
                case "addOnActivityResultListener":
                    resultListener = (ActivityCallbackInterface.OnActivityResultListener) args[0];
                    return null;
                case "setParameter":
                    // Keys are compared by identity, so only the crop-region key is recorded.
                    if (args[0] == CaptureRequest.SCALER_CROP_REGION) {
                        cropRegions.add((Rect) args[1]);
                    }
                    return null;
                case "getCameraCharacteristics":
                    return characteristics;
                case "setExitModeBarrier":
                    exitBarrier = (ModeIndicatorService.ExitBarrier) args[0];
                    return null;
                case "registerGimbalService":
                    gimbalListener = (GimbalSdkService.GimbalConnectionListener) args[0];
                    return null;
                case "updateThumbnail":
                    thumbnail = (Bitmap) args[0];
                    return null;
                case "setDelegator":
                    delegator = (ModeDelegator) args[0];
                    return null;
                case "getContext":
                    return this;
                case "getModeConfiguration":
                    return modeConfiguration;
                case "getPanelController":
                    return panelController;
                case "createAnimateDrawable":
                    return DrawableManager.createAnimateDrawable(this, (com.hihonor.camera2.api.uiservice.DrawableModeType) args[0]);
                case "getBus":
                    return bus;
                case "getModeName":
                    return "com.hihonor.camera2.mode.story.StoryMode";
                case "hashCode":
                    // hashCode and equals use identity; left to the defaults below they would
                    // return 0 and false, and equals would never match, so list removal and
                    // hashing of proxies would fail.
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    break;
            }
            Class<?> returnType = method.getReturnType();
            if (returnType == boolean.class) {
                return false;
            }
            if (returnType == int.class || returnType == long.class || returnType == float.class) {
                // The Object casts stop the conditional from promoting all three to float, which
                // would hand an int method a Float and fail the cast back to its return type.
                return returnType == int.class ? (Object) 0 : returnType == long.class ? (Object) 0L : (Object) 0f;
            }
            // Interface returns get a further proxy so chained calls keep working; other classes
            // get null.
            return returnType.isInterface() ? service(returnType) : null;
        });
    }

    /**
     * Built once with the activity and returned by every getCameraEnvironment call.
     */
    private final CameraEnvironment environment = service(CameraEnvironment.class);

    @Override
    public Bus getBus() {
        return bus;
    }

    @Override
    public CameraEnvironment getCameraEnvironment() {
        return environment;
    }

    @Override
    public FunctionEnvironmentInterface getFunctionEnvironment() {
        // Unlike the camera environment, a new function-environment proxy is built on each call.
        return service(FunctionEnvironmentInterface.class);
    }
}
