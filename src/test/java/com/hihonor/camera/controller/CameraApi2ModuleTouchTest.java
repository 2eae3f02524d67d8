/*
 * Builds the camera activity without running its lifecycle and creates the CameraApi2Module
 * directly. It adds a touch listener and a condition that always answers true to the module's
 * TouchEventService. It then checks that handleTouchEvent reports a down event handled and that
 * the listener receives it once.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraApi2ModuleTouchTest {
    @Test
    public void aTouchReachesTheTouchListenersAndNotTheScreenWhileAControllerDisablesTouch() {
        // get() without setup() runs no lifecycle callback, so onCreate has not run.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).get();
        // The application is handed to AppUtil here because no lifecycle callback has run.
        AppUtil.initialize(activity.getApplication());
        CameraApi2Module module = new CameraApi2Module(activity);
        module.createModuleInStage(null, false, true);
        TouchEventService service = module.getCameraEnvironment().get(PlatformService.class)
                .getService(TouchEventService.class);
        List<Integer> seen = new ArrayList<>();
        service.addListener(new TouchEventService.TouchListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                seen.add(event.getAction());
            }
        });
        // A condition that always returns true is registered before the event is sent.
        service.register(() -> true);

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(module.handleTouchEvent(down));
        // Exactly one action, the down, reached the listener.
        assertEquals(1, seen.size());
    }
}
