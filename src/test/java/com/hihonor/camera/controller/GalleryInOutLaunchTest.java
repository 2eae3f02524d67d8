/*
 * One test checks that GalleryInOutReceiver tells a trip to the gallery and back apart from a
 * leave by the home key. The first leg opens the gallery from a photo's thumbnail and returns with
 * a pause and resume. The second taps the thumbnail again, then pauses. It broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" before resuming, and expects isGalleryInOut to
 * be false.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.container.modeswitch.receiver.GalleryInOutReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pluginimpl.PluginManagerImpl;

/** Leaving the viewfinder for the gallery and back, or for the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class GalleryInOutLaunchTest {
    // Key under which the receiver keeps this test's gallery state; it is registered before either
    // leave.
    private static final String REFER = "GalleryInOutLaunchTest";

    @Test
    public void theGalleryAndBackIsToldApartFromTheHomeKey() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        GalleryInOutReceiver receiver = ((PluginManagerImpl) activity.getPluginManager()).getGalleryInOutReceiver();
        receiver.registerReferMap(REFER);

        // a photo, its thumbnail opens the gallery, and back
        Viewfinder.galleryOfAPhoto(activity);
        controller.pause().resume();
        assertTrue(receiver.isGalleryInOut(REFER));

        // the gallery again, left with the home key
        Viewfinder.touch(activity, activity.findViewById(R.id.thumbnail_layout), 0.5f, 0.5f);
        // Runs the tap's posted work so the gallery activity is started before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        controller.pause();
        // Sent while paused, as on the home key; the idle below delivers it before the resume.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        assertFalse(receiver.isGalleryInOut(REFER));
        controller.pause().stop().destroy();
    }
}
