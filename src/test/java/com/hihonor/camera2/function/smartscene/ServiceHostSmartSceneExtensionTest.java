/*
 * Attaches a ServiceHostSmartSceneExtension to a Mode proxy named as the photo mode, whose flows
 * hand the capture callback and pre-capture handler back to the test. Preview results carrying
 * HINT_USER_VALUE go straight to that callback. capture runs the handler with a CaptureParameter
 * and a Promise and reports which of done or cancel it called. The hint mode last seen decides
 * whether a click-down capture goes ahead.
 */
package com.hihonor.camera2.function.smartscene;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;

import camerakeys.CaptureResultKeys2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Proxy;

/**
 * The smart scene extension of the service-host modes reads the hint mode from the service host's
 * preview results, and holds back a click-down capture in a multi-frame scene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceHostSmartSceneExtensionTest {
    /**
     * Both flows store into this field, so it holds the callback added last; the test checks that
     * this callback reports the service host source.
     */
    private HnCaptureCallback previewCallback;
    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandler;

    private Object fake(Class<?> type) {
        // Preview and capture flows share one proxy shape; getModeName gives the photo mode's
        // class name, and other methods return false, 0 or null.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            switch (m.getName()) {
                case "getPreviewFlow":
                    return fake(Mode.CaptureFlow.class);
                case "getCaptureFlow":
                    return fake(Mode.CaptureFlow.class);
                case "getModeName":
                    return "com.hihonor.camera2.mode.photo.PhotoMode";
                case "addCaptureCallback":
                    previewCallback = (HnCaptureCallback) args[0];
                    return null;
                case "addPreCaptureHandler":
                    preCaptureHandler = (Mode.CaptureFlow.PreCaptureHandler) args[0];
                    return null;
                default:
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
            }
        });
    }

    @Before
    public void attach() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PlatformServiceImpl platform = new PlatformServiceImpl();
        CameraEnvironment environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                // Only Context and PlatformService resolve; a lookup of any other type gets null.
                return cls.cast(cls == android.content.Context.class ? activity
                        : cls == PlatformService.class ? platform : null);
            }
        };
        ServiceHostSmartSceneExtension extension = new ServiceHostSmartSceneExtension(
                FunctionConfiguration.newInstance().setName("service_host_smart_scene_extension"));
        extension.init(environment);
        extension.attach((Mode) fake(Mode.class));
    }

    private String capture(boolean isClickDown) {
        // A one-slot array lets the anonymous Promise record its outcome; the slot stays null if
        // the handler calls neither done nor cancel before it returns.
        String[] outcome = new String[1];
        preCaptureHandler.handle(new CaptureParameter().setClickDownCapture(isClickDown), new Promise() {
            @Override
            public void done() {
                outcome[0] = "done";
            }

            @Override
            public void cancel() {
                outcome[0] = "cancel";
            }
        });
        return outcome[0];
    }

    private void preview(int hintMode) {
        previewCallback.onCaptureCompleted((CameraCaptureSession) null, null,
                TotalCaptureResultBuilder.newBuilder().set(CaptureResultKeys2.HINT_USER_VALUE, hintMode).build());
    }

    @Test
    public void clickDownCaptureIsHeldBackOnlyInAMultiFrameSceneOfTheServiceHostPreview() {
        assertEquals(HnCaptureCallback.SOURCE_TYPE_SERVICE_HOST, previewCallback.getSourceType());
        // Before any result arrives, a click-down capture goes ahead.
        assertEquals("done", capture(true));
        // After hint 2 a click-down capture is cancelled while a normal one proceeds; hint 5 lets
        // click-down through again.
        preview(2);
        assertEquals("cancel", capture(true));
        assertEquals("done", capture(false));
        preview(5);
        assertEquals("done", capture(true));
    }
}
