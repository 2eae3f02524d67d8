/*
 * Checks RangeConfigurationBuilder on a beauty seek bar from 0 to 10 with step 1 and default 5,
 * stored in one SharedPreferences file. The camera name passed as extra info keeps stored levels
 * apart per camera. The listener and the service subclass write to the heard log in call order.
 * The cases cover storing, forgetting with PERSIST_NEVER, refreshing from storage and formatting a
 * shown value.
 */
package com.hihonor.camera2.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.constant.PersistType;
import com.hihonor.camera2.api.uicontroller.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RangeConfigurationBuilderTest {
    /**
     * Shared by every bar built in one test, so a second bar for the same camera reads what the
     * first one stored.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("ranges", Context.MODE_PRIVATE);

    private final List<String> heard = new ArrayList<>();

    /** The beauty level bar of a camera, 0 to 10, at 5 unless another level is stored. */
    private RangeConfiguration beautyBar(String camera, String persistType) {
        return RangeConfigurationBuilder.builder().name("beauty").extraInfo(camera).persistType(persistType)
                .preferences(preferences).supportedCamera(1).supportedEntryType(1).defaultValue("5")
                .seekBarMinValue("0").seekBarMaxValue("10").seekBarStepValue("1")
                .optionChangeListener((value, isFromUser) -> heard.add("value " + value + " " + isFromUser))
                .menuConfigurationService(new MenuConfigurationServiceImpl() {
                    @Override
                    public void onConfigurationChanged(int changeType, String key, String value) {
                        heard.add(changeType + " " + key + "=" + value);
                    }
                })
                .seekBar(Location.EFFECT_BAR);
    }

    @Test
    public void aMovedBarStoresItsLevelForItsOwnCameraAndTellsIt() {
        RangeConfiguration front = beautyBar("front", PersistType.PERSIST_FOREVER);
        assertEquals("5", front.getValue());
        // A move flagged true reaches the listener with true, and is then reported with change
        // type 1 under key beauty.
        front.changeValue("7", true);
        assertEquals(List.of("value 7 true", "1 beauty=7"), heard);

        assertEquals("7", beautyBar("front", PersistType.PERSIST_FOREVER).getValue());
        // The front level is 7, yet a back bar still starts at the default 5, because the extra
        // info keeps each camera's level apart.
        assertEquals("5", beautyBar("back", PersistType.PERSIST_FOREVER).getValue());
        // Here 0.56 is shown as "0.6".
        assertEquals("0.6", front.getShowValue(0.56f));
    }

    @Test
    public void aNeverPersistedBarForgetsAndRefreshTakesAStoredLevel() {
        // The one-argument changeValue also stores nothing when the bar uses PERSIST_NEVER, so a
        // fresh front bar is back at 5.
        beautyBar("front", PersistType.PERSIST_NEVER).changeValue("9");
        assertEquals("5", beautyBar("front", PersistType.PERSIST_NEVER).getValue());

        RangeConfiguration shown = beautyBar("front", PersistType.PERSIST_FOREVER);
        beautyBar("front", PersistType.PERSIST_FOREVER).changeValue("3");
        // Another bar stored 3 after shown was built. refreshValue takes the stored level and
        // returns true; called again, it finds no change and returns false.
        assertTrue(shown.refreshValue());
        assertEquals("3", shown.getValue());
        assertFalse(shown.refreshValue());
    }
}
