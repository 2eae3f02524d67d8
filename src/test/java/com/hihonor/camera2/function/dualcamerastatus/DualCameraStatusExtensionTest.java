/*
 * Checks that DualCameraStatusExtension shows a tip, and sends the lens-covered user action, each
 * time the dual sensor status changes from clear to blocked. Dynamic proxies supply the mode, its
 * flows and the tips service; they catch the capture callback the extension registers and record
 * each tip shown. A real UserActionServiceImpl is bound in the platform service, and a callback on
 * it adds each action's name to the same list, so the list shows the order of tips and actions.
 * Capture results carrying the status key are then sent into the caught callback.
 */
package com.hihonor.camera2.function.dualcamerastatus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;

import camerakeys.CaptureResultKeys2;
import useraction.UserActionServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DualCameraStatusExtensionTest {
    /**
     * Holds "tip" for each show call on the tips proxy and the name of each user action, mixed in
     * the order they happen.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Set by the proxy when the extension calls addCaptureCallback; status needs it to be set by
     * attach.
     */
    private CameraCaptureSession.CaptureCallback previewResults;

    private <T> T fake(Class<T> type) {
        // Any call to getPreviewFlow or getCaptureFlow returns a new proxy, so a callback added on
        // either flow lands in this one field, and a later one replaces an earlier one.
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            if ("addCaptureCallback".equals(m.getName())) {
                previewResults = (CameraCaptureSession.CaptureCallback) args[0];
            } else if ("show".equals(m.getName())) {
                shown.add("tip");
            } else if ("getPreviewFlow".equals(m.getName()) || "getCaptureFlow".equals(m.getName())) {
                return fake(Mode.CaptureFlow.class);
            }
            Class<?> r = m.getReturnType();
            // Methods returning boolean get false and methods returning int get 0; every other
            // method gets null.
            return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
        }));
    }

    private void status(int value) {
        // Sends a completed result with a null session and request, carrying only
        // DUAL_SENSOR_ABNORMAL set to the given value.
        previewResults.onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResultKeys2.DUAL_SENSOR_ABNORMAL, value).build());
    }

    @Test
    public void theLensCoveredTipShowsEachTimeTheSecondLensBecomesBlocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PlatformServiceImpl platform = new PlatformServiceImpl();
        UserActionServiceImpl userActions = new UserActionServiceImpl();
        userActions.addActionCallback(new UserActionService.ActionCallback() {
            @Override
            public void onAction(UserActionService.UserAction action, Object obj) {
                shown.add(action.name());
            }
        });
        platform.bindService(UserActionService.class, userActions);
        platform.bindService(TipsPlatformService.class, fake(TipsPlatformService.class));
        DualCameraStatusExtension extension = new DualCameraStatusExtension(null,
                FunctionConfiguration.newInstance().setName("dual_camera_status_extension"));
        extension.init(new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                // The environment answers only Context, with the activity, and PlatformService,
                // with the platform that holds the bound services; it returns null for anything
                // else.
                return cls.cast(cls == android.content.Context.class ? activity : cls == PlatformService.class ? platform : null);
            }
        });
        extension.attach(fake(Mode.class));

        status(1);
        // The second status of 1 repeats the first, and the check below expects no second tip for
        // it.
        status(1);
        String covered = UserActionService.UserAction.ACTION_CAMERA_WIDE_APERTURE_COVERED.name();
        // The tip comes before the action, so the extension shows the tip before it sends the
        // covered action.
        assertEquals(List.of("tip", covered), shown);
        status(0);
        // Going back to 0 and then to 1 counts as a new blocking, so the tip and the action both
        // appear again.
        status(1);
        assertEquals(List.of("tip", covered, "tip", covered), shown);
    }
}
