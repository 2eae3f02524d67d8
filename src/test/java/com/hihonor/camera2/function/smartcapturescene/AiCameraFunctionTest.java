package com.hihonor.camera2.function.smartcapturescene;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The AI camera switch stores the value the user picks as the AI switch of its camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AiCameraFunctionTest {
    private OptionConfiguration switchOf(int supportedCamera) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppUtil.initialize(activity.getApplication());
        PreferencesUtil.init(activity);
        PlatformServiceImpl platform = new PlatformServiceImpl();
        AiCameraFunction function = new AiCameraFunction(FunctionConfiguration.newInstance().setName("ai_camera")
                .setSupportedCamera(supportedCamera));
        function.init(new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                return cls.cast(cls == android.content.Context.class ? activity
                        : cls == PlatformService.class ? platform : null);
            }
        });
        return function.getConfiguration().getOptionConfigurations().get(0);
    }

    @Test
    public void pickedValueBecomesTheAiSwitchOfTheBackCamera() {
        OptionConfiguration aiSwitch = switchOf(2);
        aiSwitch.changeValue("off");
        assertEquals("off", PreferencesUtil.readString("persist_forever", "key_ai_switch_back", null));
        aiSwitch.changeValue("on");
        assertEquals("on", PreferencesUtil.readString("persist_forever", "key_ai_switch_back", null));
    }
}
