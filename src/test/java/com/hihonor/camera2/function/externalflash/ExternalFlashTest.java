package com.hihonor.camera2.function.externalflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.List;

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
        waitForTheLink(activity);
        assertTrue(linked(activity));
        assertTrue(flash.answeredRounds() >= 4);
        Viewfinder.waitFor(() -> ui.getConflictParams(FeatureId.RENRIREL_FLASH, null).isVisible());
        assertFalse(ui.getConflictParams(FeatureId.FLASH, null).isVisible());
        controller.pause().stop().destroy();
    }

    /**
     * A shutter tap with the linked flash, its chip on: its capture, pre-flash and main flash intensities, both
     * flashes scheduled on the flash, then the photo. A sandbox of its own: a package below the class's
     * "accessories.flash" is merged into the class's sandbox, where a failed test leaves its flash linked.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "accessories.ttl"})
    public void aCaptureWithTheLinkedFlashRunsItsTtlSequenceAndSavesThePhoto() throws InterruptedException {
        StandInFlash flash = StandInFlash.pair(Viewfinder.host());
        ActivityController<CameraActivity> controller = startWithTheFlash();
        CameraActivity activity = controller.get();
        waitForTheLink(activity);
        // the flash's chip in place of the built-in flash's
        View chip = activity.findViewById(R.id.feature_renrirel_flash);
        Viewfinder.waitFor(() -> chip.isShown() && chip.isEnabled());
        Viewfinder.pick(activity, chip, activity.getString(R.string.flash_turned_on));
        Viewfinder.waitFor(() -> "on".equals(activity.getFunctionEnvironment().getUiService()
                .getFeatureValue(FeatureId.RENRIREL_FLASH, null)));
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        // the capture's intensity, the pre-flash's (5.0) and the main flash's (8.0), in tenths
        assertEquals(Arrays.asList(80, 50, 80), flash.intensities());
        // both flashes scheduled on the flash, each with its power (tenths) after its time and duration
        List<byte[]> scheduled = flash.scheduledFlashes();
        assertEquals(2, scheduled.size());
        assertEquals(50, scheduled.get(0)[8]);
        assertEquals(80, scheduled.get(1)[8]);
        controller.pause().stop().destroy();
    }

    /**
     * The flash's chip picked Off by touch: two photos are saved and neither fires the flash (without
     * the mend each scheduled the pre-flash and main flash as with On). A sandbox of its own, as above.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "accessories.off"})
    public void withItsChipOffTheLinkedFlashFiresForNoPhoto() throws InterruptedException {
        StandInFlash flash = StandInFlash.pair(Viewfinder.host());
        ActivityController<CameraActivity> controller = startWithTheFlash();
        CameraActivity activity = controller.get();
        waitForTheLink(activity);
        View chip = activity.findViewById(R.id.feature_renrirel_flash);
        Viewfinder.waitFor(() -> chip.isShown() && chip.isEnabled());
        UiServiceInterface ui = activity.getFunctionEnvironment().getUiService();
        Viewfinder.pick(activity, chip, activity.getString(R.string.flash_turned_off));
        Viewfinder.waitFor(() -> "off".equals(ui.getFeatureValue(FeatureId.RENRIREL_FLASH, null)));
        for (int photo = 1; photo <= 2; photo++) {
            int rows = photo;
            Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
        }
        assertEquals(0, flash.scheduledFlashes().size());
        controller.pause().stop().destroy();
    }

    /** A new user's first start on a phone that takes the flash, with Bluetooth allowed. */
    private static ActivityController<CameraActivity> startWithTheFlash() {
        ShadowSystemProperties.override("msc.camera.external_flash_enable", "1");
        shadowOf(Viewfinder.host()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        return Viewfinder.open();
    }

    /** The clock shots go out in real time; the main looper runs them without moving the clock. */
    private static void waitForTheLink(CameraActivity activity) throws InterruptedException {
        for (int i = 0; i < 1500 && !linked(activity); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The flash is connected, takes part in the activity's mode and keeps its clock in step. */
    private static boolean linked(CameraActivity activity) {
        ExternalFlashManager manager = ExternalFlashManager.getInstance();
        RenrirelFlashKt link = manager.getRenrirelFlash();
        return manager.isEnabled(activity.getFunctionEnvironment()) && link != null && link.isSynced();
    }
}
