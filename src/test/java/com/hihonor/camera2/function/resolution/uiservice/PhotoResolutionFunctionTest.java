/*
 * Checks the photo resolution function against a back camera with four JPEG sizes. It also checks
 * that a chosen size reaches the capture request and carries over to a newly attached instance.
 * setUp builds the whole environment from one proxy helper, whose answers come from per-fake maps
 * keyed by method name. Host is the activity handed out as the context, and through BusController
 * it exposes a camera environment that answers only CameraService.
 */
package com.hihonor.camera2.function.resolution.uiservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import camerakeys.CaptureRequestKeys;

/**
 * The photo resolution function offers the largest size of each aspect ratio the camera captures,
 * starts from the 4:3 one, and a chosen size reaches the capture request and is remembered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoResolutionFunctionTest {
    /**
     * The camera's internal format of JPEG streams.
     */
    private static final int BLOB = 0x21;

    /**
     * Capture-flow parameters keyed by request-key name, written by the capture flow fake; the
     * preview flow records into a separate map that no test reads.
     */
    private final Map<String, Object> capture = new HashMap<>();

    /**
     * The function environment built in setUp; both function instances in the test attach to it.
     */
    private FunctionEnvironmentInterface env;

    /**
     * The camera activity hands its environment to the functions.
     */
    public static class Host extends Activity implements BusController {
        /**
         * Set in setUp after the activity is created, and returned unchanged by
         * getCameraEnvironment.
         */
        CameraEnvironment environment;

        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            return environment;
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    /**
     * setParameter is recorded into request when one is given; a method named in answers returns
     * that answer whatever its arguments, so overloads share one answer; otherwise the fake
     * answers false, 0 or 0f for boolean, int and float results and null for the rest.
     */
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type, Map<String, Object> request, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (request != null && "setParameter".equals(method.getName())) {
                request.put(((CaptureRequest.Key<?>) args[0]).getName(), args[1]);
            }
            if (answers != null && answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            Class<?> r = method.getReturnType();
            Object none = r == float.class ? (Object) Float.valueOf(0f) : null;
            return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) Integer.valueOf(0) : none;
        });
    }

    @Before
    public void setUp() {
        Host host = Robolectric.buildActivity(Host.class).create().get();
        AppUtil.initialize(host);
        // Both AppUtil and the preferences store are initialised on the host activity.
        PreferencesUtil.init(host);
        CameraService cameraService = fake(CameraService.class, null, null);
        host.environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                // Only CameraService resolves; every other class gets null.
                return cls == CameraService.class ? cls.cast(cameraService) : null;
            }
        };
        PlatformService platformService = new PlatformServiceImpl();
        platformService.bindService(OpticalZoomSwitchService.class, fake(OpticalZoomSwitchService.class, null, null));
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // 4000x3000 is 4:3 and 3000x3000 is 1:1, while 4000x2250 and 1920x1080 are both 16:9
        // (4000/2250 = 1920/1080 = 16/9), so the smaller 1920x1080 is the size expected to be left
        // out.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                        .addOutputSize(BLOB, new Size(1920, 1080))
                        .addOutputSize(BLOB, new Size(4000, 3000))
                        .addOutputSize(BLOB, new Size(3000, 3000))
                        .addOutputSize(BLOB, new Size(4000, 2250)).build());
        SilentCameraCharacteristics silent = new SilentCameraCharacteristics(characteristics);
        // Both flows answer from the same empty map, so they return only defaults; they differ
        // only in where setParameter is recorded.
        Map<String, Object> flowAnswers = new HashMap<>();
        Mode.CaptureFlow captureFlow = fake(Mode.CaptureFlow.class, capture, flowAnswers);
        Mode.CaptureFlow previewFlow = fake(Mode.CaptureFlow.class, new HashMap<>(), flowAnswers);
        Map<String, Object> modeAnswers = new HashMap<>();
        modeAnswers.put("getCaptureFlow", captureFlow);
        modeAnswers.put("getPreviewFlow", previewFlow);
        Mode mode = fake(Mode.class, null, modeAnswers);
        Map<String, Object> uiAnswers = new HashMap<>();
        // The UI service answers getConflictParams with a ConflictParam on which no limits are
        // set.
        uiAnswers.put("getConflictParams", new ConflictParam());
        ModeConfiguration configuration = new ModeConfiguration();
        configuration.setModeName("com.hihonor.camera2.mode.photo.PhotoMode");
        // Everything the function asks of its environment: the context, the mode and its
        // configuration, the characteristics above, the platform service holding the zoom-switch
        // fake, and the UI service.
        Map<String, Object> envAnswers = new HashMap<>();
        envAnswers.put("getContext", host);
        envAnswers.put("getOnlyPersistFeatures", java.util.Collections.emptyList());
        envAnswers.put("getMode", mode);
        envAnswers.put("getModeName", "com.hihonor.camera2.mode.photo.PhotoMode");
        envAnswers.put("getModeConfiguration", configuration);
        envAnswers.put("getCharacteristics", silent);
        envAnswers.put("getPlatformService", platformService);
        envAnswers.put("getUiService", fake(UiServiceInterface.class, null, uiAnswers));
        env = fake(FunctionEnvironmentInterface.class, null, envAnswers);
    }

    @Test
    public void offersOneSizePerRatioAndAChoiceReachesTheCaptureAndIsRemembered() {
        PhotoResolutionFunction function = new PhotoResolutionFunction();
        function.attach(env);
        // Largest first; the default, 4:3, is marked as recommended.
        assertEquals(Arrays.asList("4000x3000_recommend", "4000x2250", "3000x3000"),
                function.getSupportedValueSet().getValues());
        // With nothing chosen yet, get returns the recommended default.
        assertEquals("4000x3000_recommend", function.get(new ConflictParam()));

        // A chosen size reaches the capture request as an int array of width and height.
        function.set("4000x2250", true, true, false);
        assertArrayEquals(new int[] {4000, 2250}, (int[]) capture.get(CaptureRequestKeys.RESOLUTION_SIZE.getName()));
        // The next camera start offers the remembered size.
        PhotoResolutionFunction next = new PhotoResolutionFunction();
        next.attach(env);
        assertEquals("4000x2250", next.get(new ConflictParam()));
    }
}
