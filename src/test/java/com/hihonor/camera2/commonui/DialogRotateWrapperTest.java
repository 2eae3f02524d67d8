/*
 * Checks how the dialog wrapper handles a pause when two shown dialogs are bound to it, one marked
 * to close on pause and one not. The platform service is a dynamic proxy that answers each call
 * with a default, so the wrapper runs without a camera.
 */
package com.hihonor.camera2.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogRotateWrapperTest {
    /**
     * Builds a proxy of an interface. Its getService returns another such proxy when asked for an
     * interface type, its boolean and int methods return false and 0, and every other method
     * returns null.
     */
    private static Object plain(Class<?> type) {
        return Proxy.newProxyInstance(DialogRotateWrapperTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> "getService".equals(method.getName()) && ((Class<?>) args[0]).isInterface()
                        ? plain((Class<?>) args[0])
                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
    }

    @Test
    public void pausingClosesTheDialogsThatAskForItAndEachClosedDialogStopsCountingAsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        DialogRotateWrapper wrapper = new DialogRotateWrapper(activity, (PlatformService) plain(PlatformService.class));
        wrapper.onUiType(UiType.PHONE, false);
        AlertDialog closedOnPause = new AlertDialog.Builder(activity).setMessage("a").create();
        AlertDialog keptOnPause = new AlertDialog.Builder(activity).setMessage("b").create();
        List<String> dismissed = new ArrayList<>();
        closedOnPause.show();
        keptOnPause.show();
        // The third argument, true, marks this dialog to close on pause; the kept dialog passes
        // false.
        wrapper.bind(closedOnPause, dialog -> dismissed.add("a"), true, false, false);
        wrapper.bind(keptOnPause, dialog -> dismissed.add("b"), false, false, false);
        // Running the main looper lets the posted dialog work finish before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wrapper.isAnyDialogShowing());

        wrapper.onPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(closedOnPause.isShowing());
        assertTrue(keptOnPause.isShowing());
        // Only the closed dialog's listener ran, and the kept dialog is still showing.
        assertEquals("[a]", dismissed.toString());

        keptOnPause.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the kept dialog by hand still reaches its bound listener and ends the showing
        // state.
        assertFalse(wrapper.isAnyDialogShowing());
        assertEquals("[a, b]", dismissed.toString());
    }
}
