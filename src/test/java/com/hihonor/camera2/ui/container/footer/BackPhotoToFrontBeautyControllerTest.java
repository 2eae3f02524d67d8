/*
 * Checks that BackPhotoToFrontBeautyController rewrites the persisted mode for entry 16 when the
 * camera switches. Modes are CameraMode objects over two proxies: the plugin answers only
 * getConfiguration, and the configuration answers only getModeConfiguration, which carries the
 * mode name. Switching with false from photo stores beauty, and switching with true from beauty
 * stores photo. When beauty is written to the preference between two switches, the next switch
 * with true leaves it in place.
 */
package com.hihonor.camera2.ui.container.footer;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import mode.CameraMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackPhotoToFrontBeautyControllerTest {
    private static final String PHOTO = "com.hihonor.camera2.mode.photo.PhotoMode";
    private static final String BEAUTY = "com.hihonor.camera2.mode.beauty.BeautyMode";
    private static final int MAIN_ENTRY = 16;

    /** A mode as the plugin manager hands it out: its plugin carries the mode's configuration. */
    private static CameraMode mode(String name) {
        ModeConfiguration modeConfiguration = new ModeConfiguration();
        modeConfiguration.setModeName(name);
        ClassLoader loader = BackPhotoToFrontBeautyControllerTest.class.getClassLoader();
        // Any call other than getModeConfiguration returns null, so the mode name is the only data
        // the controller can read from this mode.
        Configuration configuration = (Configuration) Proxy.newProxyInstance(loader,
            new Class<?>[] {Configuration.class},
            (proxy, method, args) -> "getModeConfiguration".equals(method.getName()) ? modeConfiguration : null);
        ModePlugin plugin = (ModePlugin) Proxy.newProxyInstance(loader, new Class<?>[] {ModePlugin.class},
            (proxy, method, args) -> "getConfiguration".equals(method.getName()) ? configuration : null);
        return new CameraMode(plugin, null);
    }

    @Test
    public void photoTurnsToBeautyOnTheFrontCameraAndBackToPhotoOnTheRear() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
        BackPhotoToFrontBeautyController controller = BackPhotoToFrontBeautyController.getInstance();

        // onCurrentModeChanged comes before each switch, so the controller knows which mode is
        // being left.
        controller.onCurrentModeChanged(mode(PHOTO));
        controller.onSwitchCamera(MAIN_ENTRY, false);
        assertEquals(BEAUTY, PreferencesUtil.readPersistMode(MAIN_ENTRY, ""));

        controller.onCurrentModeChanged(mode(BEAUTY));
        controller.onSwitchCamera(MAIN_ENTRY, true);
        assertEquals(PHOTO, PreferencesUtil.readPersistMode(MAIN_ENTRY, ""));

        // a user who chose beauty on the rear camera keeps it on the way back
        controller.onSwitchCamera(MAIN_ENTRY, false);
        // This write of beauty between the two switches is the choice the controller must keep on
        // the next switch.
        PreferencesUtil.writePersistMode(MAIN_ENTRY, BEAUTY, true);
        controller.onSwitchCamera(MAIN_ENTRY, true);
        assertEquals(BEAUTY, PreferencesUtil.readPersistMode(MAIN_ENTRY, ""));
    }
}
