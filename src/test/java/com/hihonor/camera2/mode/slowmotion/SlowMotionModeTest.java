/*
 * Checks that the slow-motion mode's bottom tip shows the recording's frame rate. A proxy tips
 * service keeps the first argument of each showBottomTextTip call. The context, the tip service
 * and the current frame rate are written straight into the mode's fields by reflection, so the tip
 * can be shown without initialising the mode.
 */
package com.hihonor.camera2.mode.slowmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.modebase.AbstractVideoMode;
import com.hihonor.camera2.modebase.CaptureMode;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "slowmotionmodetest")
public class SlowMotionModeTest {
    @Test
    public void theBottomTipTellsTheRecordingsFrameRate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.setContext(activity.getApplication());
        PreferencesUtil.init(activity.getApplication());
        List<Object> shown = new ArrayList<>();
        TipsPlatformService tips = (TipsPlatformService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TipsPlatformService.class}, (proxy, method, args) -> {
                    if ("showBottomTextTip".equals(method.getName())) {
                        shown.add(args[0]);
                    }
                    return null;
                });
        SlowMotionMode mode = new SlowMotionMode(activity);
        // Each field is set through the class that declares it, CaptureMode and AbstractVideoMode,
        // because setField with a class looks the field up there.
        ReflectionHelpers.setField(CaptureMode.class, mode, "context", activity);
        ReflectionHelpers.setField(AbstractVideoMode.class, mode, "tipService", tips);
        // With 240 stored, the shown text must contain 240 fps. String.valueOf accepts any text
        // type and puts the text into the failure message.
        ReflectionHelpers.setField(mode, "currentFps", 240);

        mode.showBottomTextTip();
        assertEquals(1, shown.size());
        assertTrue(String.valueOf(shown.get(0)), String.valueOf(shown.get(0)).contains("240 fps"));
    }
}
