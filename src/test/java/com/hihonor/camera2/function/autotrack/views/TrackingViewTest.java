/*
 * Checks that a TrackingView draws tracked pan-tilt objects through the overlay service, and then
 * clears the overlay once after a reset. A dynamic proxy of OverlayDrawerService collects every
 * DrawReq handed to uploadDrawReq. The test puts one object in the tracked map and calls
 * onTrackingUpdated, expecting a non-empty request and a draw time stamped on the object. It then
 * calls reset and two more updates, expecting exactly one empty upload.
 */
package com.hihonor.camera2.function.autotrack.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;

import com.hihonor.camera2.api.platform.DrawReq;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.function.autotrack.constants.BorderType;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pantilt.PanTiltObject;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingViewTest {
    @Test
    public void visibleObjectsAreDrawnAndTheOverlayIsClearedOnceWhenNoneIsLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        List<DrawReq> uploads = new ArrayList<>();
        // Every call on the proxy returns null, and only uploadDrawReq is recorded, so the uploads
        // list holds the draw requests in the order they were sent.
        OverlayDrawerService overlay = (OverlayDrawerService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OverlayDrawerService.class}, (proxy, method, args) -> {
                    if ("uploadDrawReq".equals(method.getName())) {
                        uploads.add((DrawReq) args[0]);
                    }
                    return null;
                });
        TrackingView view = new TrackingView(activity, overlay);
        HashMap<String, PanTiltObject> tracked = new HashMap<>();
        // One object, keyed "3" in the map to match its id 3, with a 50x50 box at (10,10).
        PanTiltObject face = new PanTiltObject(3, new Rect(10, 10, 60, 60), BorderType.YELLOW_SINGLE_LAYER, false);
        tracked.put("3", face);
        view.setTrackingData(new ArrayList<>(), tracked);

        view.onTrackingUpdated();
        // Only the newest upload is checked, because earlier ones may be sent while the view is
        // being set up.
        assertFalse(uploads.get(uploads.size() - 1).isEmpty());
        assertTrue(face.getDrawTime() > 0);

        view.reset();
        // The list is cleared after reset, so the count below holds only the uploads from the two
        // updates that follow.
        uploads.clear();
        view.onTrackingUpdated();
        view.onTrackingUpdated();
        // Two updates with nothing tracked send a single upload: the first clears the overlay and
        // the second sends nothing.
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).isEmpty());
    }
}
