package com.hihonor.camera2.api.external.controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

        manager.recommendPortraitType(" EXTRA_ACTION_LMT_PORTRAIT ", "beauty");
        manager.recommendPortraitType("extra_action_LMT_CollaborateMode", "collaborate");
        manager.recommendPortraitType("extra_action_other", "night");
        manager.recommendPortraitType("extra_action_LMT_Portrait", "");
        manager.recommendPortraitType(null, "night");
        assertEquals(List.of("beauty", "collaborate"), received);
        manager.destory();
    }
}
