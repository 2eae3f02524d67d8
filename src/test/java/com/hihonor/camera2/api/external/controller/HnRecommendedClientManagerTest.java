/*
 * Tests the singleton recommendation client. The first test passes action strings and types to
 * recommendPortraitType. The listener should receive only types from portrait or collaborate
 * actions that carry a non-empty type. The second test enables mode suggestion and gives camera 0
 * two capability bytes. It starts a user event report, destroys the manager, waits for the
 * completion log, and expects the next report to start.
 */
package com.hihonor.camera2.api.external.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.camera2.CameraManager;

import com.hihonor.camera2.utils.AppUtil;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HnRecommendedClientManagerTest {
    @Test
    public void onlyAPortraitOrCollaborateRecommendationWithATypeReachesTheListener() {
        HnRecommendedClientManager manager = HnRecommendedClientManager.getInstance(RuntimeEnvironment.getApplication());
        List<String> received = new ArrayList<>();
        manager.setRecommendResultListener(received::add);

        // The spaces and letter case differ from the later portrait call, yet beauty is delivered,
        // so the action matches after trimming and ignoring case.
        manager.recommendPortraitType(" EXTRA_ACTION_LMT_PORTRAIT ", "beauty");
        manager.recommendPortraitType("extra_action_LMT_CollaborateMode", "collaborate");
        manager.recommendPortraitType("extra_action_other", "night");
        // The empty type, the null action and the other action are all dropped, leaving only
        // beauty and collaborate.
        manager.recommendPortraitType("extra_action_LMT_Portrait", "");
        manager.recommendPortraitType(null, "night");
        assertEquals(List.of("beauty", "collaborate"), received);
        manager.destory();
    }

    /** The decision service here never connects: a destroy ends the waiting report, so the next event starts. */
    @Test
    @Config(instrumentedPackages = "com.hihonor.camera2.api.external.controller")
    public void afterADestroyMidReportTheNextEventStartsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.initialize(app);
        ShadowSystemProperties.override("msc.camera.modesuggest_enable", "true");
        ShadowCameraCharacteristics back = shadowOf(app.getSystemService(CameraManager.class).getCameraCharacteristics("0"));
        back.set(CharacteristicKeys2.BOKEH_SPOT_SUPPORTED, (byte) 1);
        back.set(CharacteristicKeys2.SMART_ASSISTANT_SUPPORTED_MASK, (byte) 2);
        HnRecommendedClientManager manager = HnRecommendedClientManager.getInstance(app);
        manager.reportUserEvent("first");
        manager.destory();
        // Polls the log up to 200 times at 50 ms, about ten seconds, because completion after
        // destory arrives asynchronously.
        for (int i = 0; i < 200 && !logged("onUserEventReportTaskComplete"); i++) {
            Thread.sleep(50);
        }
        manager.reportUserEvent("second");
        assertTrue(logged("reportUserEvent : second"));
    }

    private static boolean logged(String msg) {
        // Compares whole messages under this tag exactly, so a message carrying extra text does
        // not count.
        return ShadowLog.getLogsForTag("HnRecommendedClientManager").stream().anyMatch(log -> msg.equals(log.msg));
    }
}
