package com.hihonor.camera2.function.externalflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.FunctionsTest;
import com.hihonor.camera.controller.ShadowAppSupport;
import com.hihonor.camera.controller.Viewfinder;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import devicehost.StandInFlash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;

/** The external Bluetooth flash, paired with a phone that takes one, on the flash's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "accessories.flash"})
public class ExternalFlashTest {
    /** Each test starts as a new user (the app's preferences outlive a test in this process). */
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    @Test
    public void thePairedFlashLinksUpKeepsItsClockInStepAndTakesOverTheFlashControl() throws InterruptedException {
        StandInFlash flash = StandInFlash.pair(Viewfinder.host());
        ActivityController<CameraActivity> controller = startWithTheFlash();
        CameraActivity activity = controller.get();
        UiServiceInterface ui = activity.getFunctionEnvironment().getUiService();
        assertFalse(ui.getConflictParams(FeatureId.RENRIREL_FLASH, null).isVisible());

        waitForTheLink(activity);
        assertTrue(ExternalFlashManager.getInstance().isReady(activity));
        assertTrue(flash.answeredRounds() >= 4);
        Viewfinder.waitFor(() -> ui.getConflictParams(FeatureId.RENRIREL_FLASH, null).isVisible());
        assertFalse(ui.getConflictParams(FeatureId.FLASH, null).isVisible());
        controller.pause().stop().destroy();
    }

    /** A shutter tap with the linked flash: its capture, pre-flash and main flash intensities, then the photo. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "accessories.flash.capture"})
    public void aCaptureWithTheLinkedFlashRunsItsTtlSequenceAndSavesThePhoto() throws InterruptedException {
        StandInFlash flash = StandInFlash.pair(Viewfinder.host());
        ActivityController<CameraActivity> controller = startWithTheFlash();
        CameraActivity activity = controller.get();
        waitForTheLink(activity);
        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        // the capture's intensity, the pre-flash's (5.0) and the main flash's (8.0), in tenths
        assertEquals(Arrays.asList(80, 50, 80), flash.intensities());
        controller.pause().stop().destroy();
    }

    /**
     * On a phone that takes the flash, with Bluetooth allowed: a first start passes the user guide, a second
     * from the launcher reaches the viewfinder.
     */
    private static ActivityController<CameraActivity> startWithTheFlash() {
        ShadowSystemProperties.override("msc.camera.external_flash_enable", "1");
        shadowOf(Viewfinder.host()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Viewfinder.open().pause().stop().destroy();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Viewfinder.waitFor(() -> Viewfinder.isReady(controller.get()));
        return controller;
    }

    /** The clock shots go out in real time; the main looper runs them without moving the clock. */
    private static void waitForTheLink(CameraActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !ExternalFlashManager.getInstance().isReady(activity); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
