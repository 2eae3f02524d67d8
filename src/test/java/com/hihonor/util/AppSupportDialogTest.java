/*
 * Checks both forms of AppSupportDialog.create. Confirming the dialog built from only a message id
 * finishes its activity. Confirming the dialog built with a further argument of -1 only closes the
 * dialog and leaves the activity running. After each click the main looper is idled so that work
 * posted by the click has run before the checks.
 */
package com.hihonor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppSupportDialogTest {
    @Test
    public void confirmingTheUnsupportedDialogClosesTheScreenButAMessageDialogDoesNot() {
        Activity unsupported = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = AppSupportDialog.create(unsupported, android.R.string.dialog_alert_title).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unsupported.isFinishing());

        Activity running = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument, -1, selects the message form whose confirmation must not finish the
        // activity.
        AlertDialog message = AppSupportDialog.create(running, android.R.string.dialog_alert_title, -1).show();
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(running.isFinishing());
        // The message dialog must be closed even though its activity keeps running.
        assertFalse(message.isShowing());
    }
}
