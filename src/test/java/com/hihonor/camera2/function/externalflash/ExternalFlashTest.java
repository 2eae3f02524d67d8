package com.hihonor.camera2.function.externalflash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.ShadowAppSupport;
import com.hihonor.camera.controller.Viewfinder;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import devicehost.StandInFlash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** The external Bluetooth flash, paired with a phone that takes one, on the flash's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "accessories.flash"})
public class ExternalFlashTest {
    @Test
    public void thePairedFlashLinksUpKeepsItsClockInStepAndTakesOverTheFlashControl() throws InterruptedException {
        ShadowSystemProperties.override("msc.camera.external_flash_enable", "1");
        Application app = Viewfinder.host();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        StandInFlash flash = StandInFlash.pair(app);
        Viewfinder.open().pause().stop().destroy();

        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        CameraActivity activity = controller.get();
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        UiServiceInterface ui = activity.getFunctionEnvironment().getUiService();
        assertFalse(ui.getConflictParams(FeatureId.RENRIREL_FLASH, null).isVisible());

        // the clock shots go out in real time; the main looper runs them without moving the clock
        for (int i = 0; i < 500 && !ExternalFlashManager.getInstance().isReady(activity); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ExternalFlashManager.getInstance().isReady(activity));
        assertTrue(flash.answeredRounds() >= 4);
        Viewfinder.waitFor(() -> ui.getConflictParams(FeatureId.RENRIREL_FLASH, null).isVisible());
        assertFalse(ui.getConflictParams(FeatureId.FLASH, null).isVisible());
        controller.pause().stop().destroy();
    }
}
