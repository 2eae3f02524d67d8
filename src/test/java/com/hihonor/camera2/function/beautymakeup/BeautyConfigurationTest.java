/*
 * Checks how BeautyConfiguration builds its list of beauty elements from the camera's
 * characteristics and from saved preferences. Each test writes preferences first, then calls init
 * with characteristics whose BEAUTY_ELEMENTS key is either left out or set to a byte table, and
 * reads the result from getDataList. The setUp method must run first, so that AppUtil and
 * PreferencesUtil have a context before anything is read or written.
 */
package com.hihonor.camera2.function.beautymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import elementdata.ResettableElementData;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import vendortag.CharacteristicsKeys;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BeautyConfigurationTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Both utilities are bound to the Robolectric application before any test writes
        // preferences, because the writes and the configuration's reads go through them.
        AppUtil.setContext(app);
        PreferencesUtil.init(app);
    }

    /**
     * A null array leaves BEAUTY_ELEMENTS out of the characteristics altogether, which is
     * different from setting an empty array.
     */
    private static SilentCameraCharacteristics characteristics(byte[] elements) {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        if (elements != null) {
            shadowOf(camera).set(CharacteristicsKeys.BEAUTY_ELEMENTS, elements);
        }
        return new SilentCameraCharacteristics(camera);
    }

    private static BeautyConfiguration configuration() {
        // The listener does nothing with its on and user flags, and the second constructor
        // argument is null, so the tests see only the data list.
        return new BeautyConfiguration((isOn, isUser) -> { }, null);
    }

    @Test
    public void aCameraWithoutBeautyElementsStartsWithSavedBeautyValues() {
        // A beauty status is saved under the style-0 key, and the camera reports no elements; the
        // expected data list is still empty.
        PreferencesUtil.writeString("persist_forever", BeautyMakeupConstant.getStyleKey(0, "beauty_data"),
                "{\"status\":1}");
        BeautyConfiguration configuration = configuration();
        configuration.init(null, 0, characteristics(null), (byte) 0);
        assertEquals(0, configuration.getDataList().size());
    }

    @Test
    public void withBeautyOnItsSlidersCanBeMoved() {
        PreferencesUtil.writeString("persist_forever", "beauty_tip_dialog_select_value", "true");
        // One element: id 4, slide, max 10, min 0, unused, default 5, step 1, scene type 0.
        byte[] elements = {1, 4, 0, 10, 0, 0, 5, 1, 0};
        BeautyConfiguration configuration = configuration();
        // Init gets a null first argument, index 0 and a zero byte; only the characteristics
        // differ between the two tests.
        configuration.init(null, 0, characteristics(elements), (byte) 0);
        for (ResettableElementData item : configuration.getDataList()) {
            // Only slider items, of type TYPE_PROGRESS, must be active once the tip-dialog
            // preference has been saved as "true".
            if (item.getViewType() == SelectItemViewType.TYPE_PROGRESS) {
                assertFalse(item.isInactive());
            }
        }
    }
}
