package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import devicehost.ShadowNoNativeLibraries;
import devicehost.ShadowStandInNativeMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Panorama's Direction on the effect bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowNoNativeLibraries.class, ShadowStandInNativeMemory.class},
        qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils", "com.jalravik.utils"})
public class PanoramaDirectionLaunchTest {
    /**
     * Panorama from More by touch (the engine of its Java binding), its sweep horizontal ("on"), held upright: a touch
     * on the Direction control, which offers the vertical sweep, sets it ("off"), and the next sweep lays its stills
     * along their width; a touch on it again, now offering the horizontal sweep, sets that back, and the next sweep
     * lays them along their height, as before. Without the mend the control was a list of blank rows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDirectionTogglesTheNextSweep() {
        ActivityController<CameraActivity> controller = PanoramaLaunchTest.panorama();
        CameraActivity activity = controller.get();
        UiServiceInterface ui = activity.getCameraEnvironment().get(UiServiceInterface.class);

        Viewfinder.touch(activity, direction(activity, "Vertical panorama"), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "off".equals(ui.getFeatureValue(FeatureId.BACK_PANORAMA_DIRECTION, null)));
        Bitmap image = sweep(activity, 1);
        assertEquals(6 * image.getHeight() * 4 / 3, image.getWidth());

        Viewfinder.touch(activity, direction(activity, "Horizontal panorama"), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "on".equals(ui.getFeatureValue(FeatureId.BACK_PANORAMA_DIRECTION, null)));
        image = sweep(activity, 2);
        assertEquals(6 * image.getWidth() * 3 / 4, image.getHeight());
        controller.pause().stop().destroy();
    }

    /** The Direction control once it shows the description of the direction it offers, as a user sees it. */
    private static View direction(CameraActivity activity, String description) {
        View[] found = new View[1];
        Viewfinder.waitFor(() -> {
            ArrayList<View> views = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(views, description,
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            found[0] = views.stream().filter(View::isShown).findFirst().orElse(null);
            return found[0] != null;
        });
        return found[0];
    }

    /** A sweep by the shutter's touch, to its end: the panorama it saved. */
    private static Bitmap sweep(CameraActivity activity, int rows) {
        Viewfinder.waitFor(() -> PanoramaLaunchTest.guideShown(activity));
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                && PanoramaLaunchTest.guideShown(activity));
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns._ID + " DESC")) {
            cursor.moveToFirst();
            return BitmapFactory.decodeFile(cursor.getString(0));
        }
    }
}
