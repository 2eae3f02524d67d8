/*
 * Drives CollaborateRecommendFunction through the FunctionFakes harness, and reads back the UI
 * calls it records by name. The mode name is answered as photo mode, then the function is
 * registered through its Activator, initialised with the fake environment and attached to the fake
 * mode before the recommendation service is used. The same recommendation is sent twice, and the
 * looper is idled after each one so that main-thread work has run.
 */
package com.hihonor.camera2.function.collaboraterecommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.hihonor.camera2.api.external.controller.HnRecommendedClientManager;
import com.hihonor.camera2.function.FunctionFakes;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import devicehost.ShadowStandPosture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a foldable in photo mode, the recommendation service's collaboration answer shows a bubble at
 * the collaboration entry once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowStandPosture.class,
        instrumentedPackages = {"com.hihonor.android.fsm"})
public class CollaborateRecommendFunctionTest {
    @Test
    public void aCollaborationRecommendationShowsItsTipAtTheCollaborationEntryOnce() {
        // Both utilities are set up before the harness and the function are created, since the
        // function reads preferences and resources through them.
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
        FunctionFakes camera = new FunctionFakes(Robolectric.buildActivity(Activity.class).create().get());
        // Calls to getModeName on the mode are answered from this map, which makes the function
        // treat the current mode as photo mode.
        camera.answers.put("mode.getModeName", "com.hihonor.camera2.mode.photo.PhotoMode");
        // register returns every instance it created for the class; the test uses the first one.
        CollaborateRecommendFunction recommend =
                FunctionFakes.register(new Activator(), CollaborateRecommendFunction.class).get(0);
        recommend.init(camera.environment());
        recommend.attach(camera.mode);

        // getInstance gives the service the function listens to, so a call here reaches the
        // attached function.
        HnRecommendedClientManager service = HnRecommendedClientManager.getInstance(RuntimeEnvironment.getApplication());
        service.recommendPortraitType("extra_action_LMT_CollaborateMode", "collaborate");
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded arguments of the last showBubbleText call: index 0 is the anchor and index
        // 1 is the text.
        assertEquals("anchor_collaborate", camera.last("ui.showBubbleText")[0]);
        assertEquals("Show the preview on the outer screen too", camera.last("ui.showBubbleText")[1]);

        service.recommendPortraitType("extra_action_LMT_CollaborateMode", "collaborate");
        shadowOf(Looper.getMainLooper()).idle();
        // A second identical recommendation adds no bubble, so the count stays at one.
        assertEquals(1, camera.count("ui.showBubbleText"));
        // Detaching at the end stops the function from getting recommendations meant for later
        // tests in the same process.
        recommend.detach();
    }
}
