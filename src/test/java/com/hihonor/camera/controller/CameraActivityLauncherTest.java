package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: Robolectric, as the host, builds the manifest's launcher activity through its life cycle
 * (`mvn -q test -Dtest=CameraActivityLauncherTest`) and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityLauncherTest {
    @Test
    public void launchShowsWhatTheProductCheckAllows() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, launch).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        System.out.println("CameraActivity shows: " + message.getText());
        // This host holds none of the product's install paths, so the support check stays in force.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.HW_camera_not_support), message.getText().toString());
    }
}
