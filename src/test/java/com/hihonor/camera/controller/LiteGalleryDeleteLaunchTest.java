package com.hihonor.camera.controller;

import android.app.AlertDialog;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;

import devicehost.ShadowStandPosture;
import devicehost.StandInGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A shot deleted from the lite gallery of a foldable standing half folded leaves the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowStandPosture.class}, qualifiers = "w700dp-h800dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.android.fsm", "litegallerydelete"})
public class LiteGalleryDeleteLaunchTest {
    /**
     * With the gallery app on the device, a shot's delete control, drawn with its picture and touched, confirmed,
     * removes its row and its item.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShotDeletedFromTheLiteGalleryLosesItsRow() {
        StandInGallery.install(RuntimeEnvironment.getApplication());
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        activity.findViewById(R.id.shutter_button).performClick();
        RecyclerView shots = activity.findViewById(R.id.recyclerview_lite_gallery);
        Viewfinder.waitFor(() -> shots.getChildCount() == 1);

        ViewGroup item = (ViewGroup) ((ViewGroup) shots.getChildAt(0)).getChildAt(0);
        ImageView delete = (ImageView) item.getChildAt(1); // the shot's delete control, on its picture
        Viewfinder.waitFor(() -> LiteGalleryActionsLaunchTest.drawsItsPicture(activity, delete));
        Viewfinder.touch(activity, delete, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 0
                && shots.getAdapter().getItemCount() == 0);
        controller.pause().stop().destroy();
    }
}
