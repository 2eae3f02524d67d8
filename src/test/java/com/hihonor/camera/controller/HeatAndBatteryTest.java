/*
 * Drives a running viewfinder through platform broadcasts and checks what the screen does with
 * them. The thermal test sends two intents to one action under one permission. The first sets a
 * state in the preview's repeating request, and the second ends the activity behind a dialog. The
 * battery test waits for the battery receiver to register, shows that a reading without a scale
 * changes nothing, then sends a low reading and checks the dialog, the service's status and the
 * flash's conflict state.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.LowBatteryService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.constant.ConstantValue;

import camerakeys.CaptureRequestKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Heat and low battery reach the running viewfinder through the broadcasts the screen registers for. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class HeatAndBatteryTest {
    @Test
    public void theThermalBroadcastSetsTheLowTemperatureStateAndItsExitClosesTheCamera() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // a cold device (-1) asks the camera for its low temperature state in photo mode
        activity.sendBroadcast(new Intent("hihonor.intent.action.THERMAL_TO_CAMERA").putExtra("camera_mode_disable", -1),
                "com.hihonor.thermal.receiverPermission");
        // The preview flow of the mode that is now current; the next wait reads its request
        // builder.
        Mode.CaptureFlow preview = activity.getPluginManager().getCurrentMode().getPlugin().getMode().getPreviewFlow();
        // Calling equals on the expected Byte keeps the wait false, rather than failing, while the
        // key is still unset and get returns null.
        Viewfinder.waitFor(() -> Byte.valueOf((byte) 1).equals(
                preview.getRequestBuilder().get(CaptureRequestKeys.HIHONOR_LOW_TEMP_STATE)));
        // Same action and permission as above, now carrying the exit extra instead of the mode
        // one.
        activity.sendBroadcast(new Intent("hihonor.intent.action.THERMAL_TO_CAMERA").putExtra("camera_exit", 1),
                "com.hihonor.thermal.receiverPermission");
        Viewfinder.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Quantity 5 picks the plural form, and the same 5 fills its format argument.
        assertEquals(activity.getResources().getQuantityString(R.plurals.device_hot_exit_tips, 5, 5),
                String.valueOf(shadowOf(dialog).getMessage()));
        // The dialog comes first and the activity finishes after it, so the lifecycle is torn down
        // only then.
        Viewfinder.waitFor(activity::isFinishing);
        controller.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "heat.lowbattery"})
    public void aLowBatteryShowsItsDialogAndDisablesTheFlash() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // One service instance, read after each of the two broadcasts.
        LowBatteryService battery = activity.getCameraEnvironment().get(PlatformService.class)
                .getService(LowBatteryService.class);
        // the screen listens to the battery from the preview's first frame on
        Viewfinder.waitFor(() -> shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)));
        // a broadcast without a scale is dropped
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 2));
        // Runs the queued delivery so the status can be read at once; no wait is needed when
        // nothing should change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConstantValue.LOW_BATTERY_UNKNOW, battery.getLowBatteryStatus());
        // Level 2 of scale 100 is 2 percent.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 2).putExtra("scale", 100));
        Viewfinder.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.Dialog_FlashOff_BatteryLowTips),
                String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals(ConstantValue.LOW_BATTERY_TRUE, battery.getLowBatteryStatus());
        UiServiceInterface uiService = activity.getCameraEnvironment().get(UiServiceInterface.class);
        // With no extra argument, the UI service must report the flash's conflict as disabled.
        assertTrue(uiService.getConflictParams(FeatureId.FLASH, null).isDisabled());
        controller.pause().stop().destroy();
    }
}
