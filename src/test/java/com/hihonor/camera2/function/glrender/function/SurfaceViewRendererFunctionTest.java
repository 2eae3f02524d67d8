/*
 * Checks that attaching the renderer function turns on GL preview rendering in both the camera
 * service and the capture flow and registers a surface-creation callback, and that detaching turns
 * all three back off. Every interface the function reaches is a dynamic proxy built by stub. Each
 * proxy records its one-argument setter calls in the shared CALLS map and answers getters with the
 * activity, an empty list, false, or a further proxy. The assertions therefore read the last value
 * each setter received.
 */
package com.hihonor.camera2.function.glrender.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurfaceViewRendererFunctionTest {
    /**
     * Keys are the interface's simple name plus the setter name, e.g.
     * "CameraService.setPreviewRenderByGl". A later call to the same setter overwrites the earlier
     * value, which is how detach's values replace attach's. The map is static and is never cleared
     * here.
     */
    private static final Map<String, Object> CALLS = new HashMap<>();

    /**
     * The activity is passed down to every nested proxy, so any proxy reached through a chain of
     * getters can still answer getContext with the same activity.
     */
    private static Object stub(Class<?> type, Activity activity) {
        return Proxy.newProxyInstance(SurfaceViewRendererFunctionTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // Only single-argument methods whose names start with "set" are recorded.
                    // Multi-argument setters and all getters leave CALLS untouched.
                    if (args != null && args.length == 1 && name.startsWith("set")) {
                        CALLS.put(type.getSimpleName() + "." + name, args[0]);
                    }
                    switch (name) {
                        case "getContext":
                            return activity;
                        case "getOnlyPersistFeatures":
                            return Collections.emptyList();
                        default:
                            // For generic lookups named get or getService, the wanted type is
                            // taken from the Class argument instead of the erased return type. For
                            // example, get(CameraService.class) yields a CameraService proxy
                            // rather than null.
                            Class<?> result = "get".equals(name) || "getService".equals(name)
                                    ? (Class<?>) args[0] : method.getReturnType();
                            // A primitive boolean return has to get Boolean.FALSE, because a null
                            // there would fail on unboxing. Any other interface type gets a fresh
                            // proxy, and every other type gets null.
                            return result == boolean.class ? Boolean.FALSE
                                    : result.isInterface() ? stub(result, activity) : null;
                    }
                });
    }

    /** An activity holding the camera environment, as the camera activity does. */
    public static class GlActivity extends Activity implements BusController {
        @Override
        public Bus getBus() {
            return new Bus();
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // A new proxy is built on each call, and its lookups go through the default branch of
            // stub.
            return (CameraEnvironment) stub(CameraEnvironment.class, this);
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    @Test
    public void theCameraDrawsThroughTheGlEngineWhileTheFunctionIsAttached() {
        // setup() drives the activity through create, start and resume before the function sees
        // it.
        Activity activity = Robolectric.buildActivity(GlActivity.class).setup().get();
        SurfaceViewRendererFunction function = new SurfaceViewRendererFunction();
        function.attach((FunctionEnvironmentInterface) stub(FunctionEnvironmentInterface.class, activity));
        assertEquals(true, CALLS.get("CameraService.setPreviewRenderByGl"));
        assertNotNull(CALLS.get("CameraService.setCreateSurfaceCallback"));
        assertEquals(true, CALLS.get("CaptureFlow.setPreviewRenderByGl"));

        // After detach, the same keys must hold false for both flags and null for the callback.
        // assertNull only tells removal apart from never-set because attach has already stored a
        // value under that key.
        function.detach(true);
        assertEquals(false, CALLS.get("CameraService.setPreviewRenderByGl"));
        assertNull(CALLS.get("CameraService.setCreateSurfaceCallback"));
        assertEquals(false, CALLS.get("CaptureFlow.setPreviewRenderByGl"));
    }
}
