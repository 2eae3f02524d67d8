package com.hihonor.camera.controller;

import android.app.Application;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;

import devicehost.StorageVolumeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Locale;

/** Saving to a memory card that is pulled out and put back while the camera runs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "cardpulled"})
public class CardPulledLaunchTest {
    /**
     * The camera saves to the card: a photo goes to the card; the card pulled (as a phone tells apps), "No SD card.
     * Saving to phone storage." shows and the next photo goes to the phone's storage; the card put back, the next photo
     * goes to the card again; twice. Without the mend the photo after the pull went to the card's path and the card
     * put back was never used again.
     */
    @Test
    public void aPulledCardSendsThePhotosToThePhoneAndACardPutBackTakesThemAgain() {
        Application app = RuntimeEnvironment.getApplication();
        File card = CardFullLaunchTest.savingToACard();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        Uri cardImages = MediaStore.Images.Media.getContentUri(card.getName().toLowerCase(Locale.ROOT));
        Uri phoneImages = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        CardFullLaunchTest.shoot(activity);
        Viewfinder.waitFor(() -> Viewfinder.rows(cardImages) == 1);
        for (int round = 1; round <= 2; round++) {
            int photos = round;
            Viewfinder.waitFor(() -> UltraHighPixelLaunchTest.toast(window) == null);
            StorageVolumeHost.removeCard(app, card);
            CardFullLaunchTest.shoot(activity);
            Viewfinder.waitFor(() -> Viewfinder.rows(phoneImages) == photos
                    && "No SD card. Saving to phone storage.".equals(UltraHighPixelLaunchTest.toast(window)));
            StorageVolumeHost.mountCard(app, card);
            CardFullLaunchTest.shoot(activity);
            Viewfinder.waitFor(() -> Viewfinder.rows(cardImages) == photos + 1 && Viewfinder.rows(phoneImages) == photos);
        }
        controller.pause().stop().destroy();
    }
}
