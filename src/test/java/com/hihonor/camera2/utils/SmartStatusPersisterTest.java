/*
 * Drives SmartStatusPersister through a PlatformService made of dynamic proxies. It captures the
 * user-action and life-cycle callbacks the persister registers and fires them by hand. It checks
 * that entering the gallery makes the next acquire report a restore exactly once, and that a
 * home-key close-system-dialogs broadcast while paused cancels that restore.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.UserActionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartStatusPersisterTest {
    /**
     * Keyed by the first parameter type of any "add..." call on a proxied service, so each
     * registered callback can be fetched by its interface.
     */
    private final Map<Class<?>, Object> callbacks = new HashMap<>();

    private Object service(Class<?> type) {
        // Every proxy method returns null except getService, which returns a further proxy of the
        // requested class. Nested service lookups therefore keep working and record their
        // callbacks here too.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().startsWith("add")) {
                callbacks.put(method.getParameterTypes()[0], args[0]);
            }
            return "getService".equals(method.getName()) ? service((Class<?>) args[0]) : null;
        });
    }

    @Test
    public void aReturnFromTheGalleryRestoresTheStatusUnlessHomeWasPressedWhileAway() {
        Context context = RuntimeEnvironment.getApplication();
        SmartStatusPersister persister = new SmartStatusPersister();
        persister.init(context, (PlatformService) service(PlatformService.class));
        UserActionService.ActionCallback actions =
                (UserActionService.ActionCallback) callbacks.get(UserActionService.ActionCallback.class);
        ActivityLifeCycleService.LifeCycleCallback lifeCycle =
                (ActivityLifeCycleService.LifeCycleCallback) callbacks.get(ActivityLifeCycleService.LifeCycleCallback.class);
        persister.addStatusToList(1);

        actions.onAction(UserActionService.UserAction.ACTION_ENTER_GALLERY, null);
        assertTrue(persister.acquireIsOutOfGalleryAndRestore());
        // The restore flag is consumed: a second acquire with no new gallery entry gives false.
        assertFalse(persister.acquireIsOutOfGalleryAndRestore());

        actions.onAction(UserActionService.UserAction.ACTION_ENTER_GALLERY, null);
        lifeCycle.onPause();
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Idling the main looper delivers the broadcast before onResume runs.
        shadowOf(Looper.getMainLooper()).idle();
        lifeCycle.onResume();
        assertFalse(persister.acquireIsOutOfGalleryAndRestore());
    }
}
