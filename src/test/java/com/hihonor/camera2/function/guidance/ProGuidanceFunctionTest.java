/*
 * Binds a real pro menu service on the fake platform and drives its layout and click notifications
 * by hand. The fake camera records each UI call by name, so the test can count calls and read the
 * arguments of the last one.
 */
package com.hihonor.camera2.function.guidance;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hihonor.camera2.api.platform.service.ProMenuService;
import com.hihonor.camera2.function.FunctionFakes;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import service.ProMenuServiceImpl;

/**
 * When the pro menu is laid out, a bubble at its EV item tells how to lock a value, until the user
 * has opened a parameter; after that it is not given again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProGuidanceFunctionTest {
    @Test
    public void theLockGuidanceShowsUntilTheUserOpensAParameter() {
        // Both utilities are given the application before the fake camera or the function is
        // created.
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
        FunctionFakes camera = new FunctionFakes(Robolectric.buildActivity(Activity.class).create().get());
        ProMenuServiceImpl proMenu = new ProMenuServiceImpl();
        camera.platform.bindService(ProMenuService.class, proMenu);
        // register returns the ProGuidanceFunction instances built by the activator, and the first
        // one is taken.
        ProGuidanceFunction guidance = FunctionFakes.register(new Activator(), ProGuidanceFunction.class).get(0);
        guidance.init(camera.environment());
        guidance.attach(camera.mode);

        // Two layout notifications in a row still give a single bubble, so a second notification
        // must not show the text again.
        proMenu.onNotifyShowBubbleText();
        proMenu.onNotifyShowBubbleText();
        assertEquals(1, camera.count("ui.showBubbleText"));
        // The first argument is the bubble anchor and the second is the text, as the fake recorded
        // them.
        assertEquals("anchor_pro_lock", camera.last("ui.showBubbleText")[0]);
        assertEquals("Touch and hold a value to lock it.", camera.last("ui.showBubbleText")[1]);

        // Opening a level-one item must hide the bubble at the same anchor. The count staying at 1
        // after the next notification shows the guidance is not offered again.
        proMenu.onLevelOneClicked(true);
        assertEquals("anchor_pro_lock", camera.last("ui.hideBubbles")[0]);
        proMenu.onNotifyShowBubbleText();
        assertEquals(1, camera.count("ui.showBubbleText"));
    }
}
