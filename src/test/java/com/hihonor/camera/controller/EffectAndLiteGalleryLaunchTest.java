package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;

import devicehost.ShadowStandPosture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The effect bar and the lite gallery, each opened from the viewfinder as the code opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class EffectAndLiteGalleryLaunchTest {
    /**
     * On a foldable standing half folded, the viewfinder shows the lite gallery beside the preview; a shot joins it,
     * and a tap on the shot opens it in the gallery.
     */
    @Test
    @Config(shadows = {ShadowAppSupport.class, ShadowStandPosture.class}, qualifiers = "w700dp-h800dp",
            instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.android.fsm"})
    public void aShotTakenStandingHalfFoldedJoinsTheLiteGalleryAndATapOpensItInTheGallery() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        RecyclerView shots = activity.findViewById(R.id.recyclerview_lite_gallery);
        assertTrue(shots.isShown());
        assertTrue(((UiServiceImpl) ActivityUtil.getUiService(activity)).isGalleryShown());

        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> shots.getChildCount() == 1);
        shots.getChildAt(0).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hihonor.gallery.action.VIEW_PHOTO_FROM_HWCAMERA", gallery.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery.getData());
        controller.pause().stop().destroy();
    }

    /** On a phone's viewfinder no lite gallery shows, and the camera does not take the gallery for shown. */
    @Test
    @Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "litegallery.phone"})
    public void thePhonesViewfinderHasNoLiteGalleryShown() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        assertFalse(activity.findViewById(R.id.recyclerview_lite_gallery).isShown());
        assertFalse(((UiServiceImpl) ActivityUtil.getUiService(activity)).isGalleryShown());
        controller.pause().stop().destroy();
    }
}
