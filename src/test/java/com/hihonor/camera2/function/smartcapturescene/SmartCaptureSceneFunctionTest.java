/*
 * Attaches a SmartCaptureSceneFunction through a FunctionEnvironmentInterface proxy. The proxy
 * hands out a CameraScreen activity, proxied mode, flows and UI service, a plain Bus, and a
 * PlatformServiceImpl with two proxied services bound. SMART_SUGGEST_HINT values go in through the
 * preview flow's capture callback, and three things are read back. The captured pre-capture
 * handler gives the scene written into the next capture, the indicator inside the function's UI
 * element gives its visibility, and recorded setCurrentModeGroup calls show where a tap leads.
 */
package com.hihonor.camera2.function.smartcapturescene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.CustomUiElement;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.AppUtil;

import camerakeys.CaptureResultKeys2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The scene hint of the preview results: the detected scene tags each capture, shows in the scene
 * indicator bar, and a tap on the bar of the text scene opens document scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartCaptureSceneFunctionTest {
    /** The camera screen, whose environment holds no preview surface to blur. */
    public static final class CameraScreen extends Activity implements BusController {
        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // Resolves every type to null, so nothing looked up through the activity's environment
            // is found.
            return new CameraEnvironment() {
                @Override
                public <T> T get(Class<T> cls) {
                    return null;
                }
            };
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    /**
     * Names passed to setCurrentModeGroup, in call order.
     */
    private final List<String> modeGroups = new ArrayList<>();
    /**
     * Taken only from the preview flow's addCaptureCallback.
     */
    private HnCaptureCallback previewCallback;
    /**
     * Holds the handler from whichever flow received addPreCaptureHandler last.
     */
    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandler;
    private Activity activity;
    private SmartCaptureSceneFunction function;
    private final PlatformServiceImpl platform = new PlatformServiceImpl();

    private Object fake(Class<?> type, boolean isPreview) {
        // One proxy for every interface the function asks for: getters hand out the activity, the
        // platform, a new Bus or new proxies, and unknown methods return false, 0 or null by
        // return type.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            switch (m.getName()) {
                case "getContext":
                    return activity;
                case "getMode":
                    return fake(Mode.class, false);
                case "getPreviewFlow":
                    return fake(Mode.CaptureFlow.class, true);
                case "getCaptureFlow":
                    return fake(Mode.CaptureFlow.class, false);
                case "getUiService":
                    return fake(UiServiceInterface.class, false);
                case "getPlatformService":
                    return platform;
                case "getBus":
                    return new Bus();
                case "getOnlyPersistFeatures":
                    return Collections.emptyList();
                case "setCurrentModeGroup":
                    modeGroups.add((String) args[0]);
                    return null;
                case "addCaptureCallback":
                    if (isPreview) {
                        previewCallback = (HnCaptureCallback) args[0];
                    }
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
        activity = Robolectric.buildActivity(CameraScreen.class).create().get();
        AppUtil.initialize(activity.getApplication());
        // Both services are bound before attach, so they are already on the platform when the
        // function is attached.
        platform.bindService(UserActionService.class, (UserActionService) fake(UserActionService.class, false));
        platform.bindService(ActivityLifeCycleService.class,
                (ActivityLifeCycleService) fake(ActivityLifeCycleService.class, false));
        function = new SmartCaptureSceneFunction();
        // Set before attach; the assertions below hold with the value false.
        function.isOldProductUi = false;
        function.attach((FunctionEnvironmentInterface) fake(FunctionEnvironmentInterface.class, false));
    }

    private void preview(int hint) {
        // The result carries only the hint, and one second of looper time then lets posted UI work
        // run.
        previewCallback.onCaptureCompleted((CameraCaptureSession) null, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResultKeys2.SMART_SUGGEST_HINT, hint).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String sceneOfNextCapture() {
        CaptureParameter parameter = new CaptureParameter();
        // The parameter is read right after the call, so the handler must write sceneRecognition
        // before it returns; done and cancel do nothing here.
        preCaptureHandler.handle(parameter, new Promise() {
            @Override
            public void done() {
            }

            @Override
            public void cancel() {
            }
        });
        return parameter.getParameter("sceneRecognition");
    }

    @Test
    public void detectedSceneTagsCapturesShowsTheIndicatorAndTheTextSceneOpensDocumentScan() {
        // the element's view is the indicator's place on the effect bar, which holds the indicator
        View indicator = ((ViewGroup) ((CustomUiElement) function.getUiElements(activity)).getView()).getChildAt(0);
        // Before any preview result the tag is "0".
        assertEquals("0", sceneOfNextCapture());
        // 0x20000 | 7 tags the next capture with "7", not the combined value, and shows the
        // indicator.
        preview(0x20000 | 7);
        assertEquals("7", sceneOfNextCapture());
        assertEquals(View.VISIBLE, indicator.getVisibility());

        // A tap for this scene changes no mode group.
        indicator.performClick();
        assertEquals(List.of(), modeGroups);

        // After hint 23 the same tap sets the DocScan mode group.
        preview(23);
        indicator.performClick();
        assertEquals(List.of("DocScan"), modeGroups);

        // Hint 0 hides the indicator.
        preview(0);
        assertEquals(View.GONE, indicator.getVisibility());
    }
}
