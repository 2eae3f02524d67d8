/*
 * Checks how OptionConfigurationImpl picks, stores, reports and reloads a menu value. flashMenu
 * builds a flash menu with off/auto/on options on one SharedPreferences file. Its listener and its
 * MenuConfigurationServiceImpl subclass both write to the heard log, so the test can check the
 * order of notifications. Menus built twice share the stored value only when their persist type
 * keeps it.
 */
package com.hihonor.camera2.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.constant.PersistType;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OptionConfigurationImplTest {
    /**
     * All menus made in one test use this one preference file, so a second flash menu can read
     * what the first one stored.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("options", Context.MODE_PRIVATE);

    private final List<String> heard = new ArrayList<>();

    /** The flash menu: off, auto, on; "off" unless another value is stored. */
    private OptionConfigurationImpl flashMenu(String persistType) {
        OptionConfigurationRankData rankData = new OptionConfigurationRankData();
        rankData.setName("flash");
        rankData.setPersistType(persistType);
        rankData.setPreferences(preferences);
        rankData.setSupportedCamera(1);
        rankData.setSupportedEntryType(1);
        OptionConfigurationMenuData menuData = new OptionConfigurationMenuData();
        List<OptionConfiguration.Option> options = new ArrayList<>();
        for (String value : new String[] {"off", "auto", "on"}) {
            options.add(new OptionImpl(value, value, null, false));
        }
        menuData.setOptions(options);
        menuData.setValue("off");
        // Logs each value the menu hands to its option listener.
        menuData.setListener((value, isCallback) -> heard.add("value " + value));
        // This override logs the change type, key and value of each change instead of passing it
        // to listeners.
        menuData.setMenuConfigurationService(new MenuConfigurationServiceImpl() {
            @Override
            public void onConfigurationChanged(int changeType, String key, String value) {
                heard.add(changeType + " " + key + "=" + value);
            }
        });
        return new OptionConfigurationImpl(rankData, menuData);
    }

    @Test
    public void aChosenValueIsSelectedStoredAndToldAndANewMenuReadsItBack() {
        OptionConfigurationImpl menu = flashMenu(PersistType.PERSIST_FOREVER);
        assertEquals("off", menu.getValue());
        // Changing the value selects the option, tells the option listener first and then reports
        // a user change for key flash.
        menu.changeValue("auto");
        assertEquals("auto", menu.getSelectedOption().getValue());
        assertEquals(List.of("value auto", MenuConfigurationService.CHANGE_TYPE_USER + " flash=auto"), heard);
        // A new menu with PERSIST_FOREVER reads the stored "auto" instead of its "off" default.
        assertEquals("auto", flashMenu(PersistType.PERSIST_FOREVER).getValue());

        // a stored value that no option has any more gives the default
        menu.updateOptions(new String[] {"off", "on"}, new String[] {"off", "on"}, "on");
        // Besides falling back to the new default, the matching option is marked selected.
        assertEquals("on", menu.getValue());
        assertTrue(menu.getSelectedOption().isSelected());
    }

    @Test
    public void aNeverPersistedMenuForgetsItsValueAndRefreshTellsOnlyAChange() {
        OptionConfigurationImpl menu = flashMenu(PersistType.PERSIST_NEVER);
        menu.changeValue("on");
        // With PERSIST_NEVER the value "on" is not kept, so a fresh menu starts at "off" again.
        assertEquals("off", flashMenu(PersistType.PERSIST_NEVER).getValue());

        OptionConfigurationImpl stored = flashMenu(PersistType.PERSIST_FOREVER);
        OptionConfigurationImpl other = flashMenu(PersistType.PERSIST_FOREVER);
        stored.changeValue("on");
        // stored and other share the preference file. refreshValue returns true when the stored
        // value differs from the shown one and takes the stored value; a second call finds nothing
        // new and returns false.
        assertTrue(other.refreshValue());
        assertEquals("on", other.getSelectedOption().getValue());
        assertFalse(other.refreshValue());
    }

    @Test
    public void optionsWithIconsTakeTheGivenValuesAndDefault() {
        OptionConfigurationImpl menu = flashMenu(PersistType.PERSIST_NEVER);
        // Labels and values come in separate arrays, so option 1 shows "Flash on" but has the
        // value "on"; the two icon arrays hold only nulls.
        menu.updateOptions(new String[] {"Flash off", "Flash on"}, new String[] {"off", "on"},
                new Drawable[2], new Drawable[2], "on");
        assertEquals("on", menu.getOptions().get(1).getValue());
        assertEquals("on", menu.getDefaultValue());
        // Besides setting the default, the update also moves the current value from "off" to "on".
        assertEquals("on", menu.getValue());
    }
}
