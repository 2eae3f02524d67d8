/*
 * Builds Configuration objects with ConfigurationBuilder.of from option, range and function items
 * and checks the lists it gives back. The menu helper makes each option item from rank data (name,
 * place, never persisted) and menu data that holds one "on" option. One case mixes kinds, order
 * and a null item. The other merges a second configuration into a first one and then removes it
 * again.
 */
package com.hihonor.camera2.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.constant.PersistType;
import com.hihonor.camera2.api.uicontroller.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A function's configuration sorts its items by kind, finds its menus by place, and takes in or gives
 * back another function's items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigurationBuilderTest {
    /**
     * The item is never persisted, so building the same menu several times does not share any
     * stored value between them.
     */
    private static OptionConfiguration menu(String name, Location location) {
        OptionConfigurationRankData rankData = new OptionConfigurationRankData();
        rankData.setName(name);
        rankData.setLocation(location);
        rankData.setPersistType(PersistType.PERSIST_NEVER);
        OptionConfigurationMenuData menuData = new OptionConfigurationMenuData();
        List<OptionConfiguration.Option> options = new ArrayList<>();
        // A single option whose label and value are both "on", set as the menu's value two lines
        // below.
        options.add(new OptionImpl("on", "on", null, false));
        menuData.setOptions(options);
        menuData.setValue("on");
        return new OptionConfigurationImpl(rankData, menuData);
    }

    @Test
    public void itemsAreSortedByKindAndMenusFoundByPlace() {
        OptionConfiguration flash = menu("flash", Location.TAB_BAR);
        OptionConfiguration timer = menu("timer", Location.EFFECT_BAR);
        RangeConfiguration level = RangeConfigurationBuilder.builder().name("level")
                .persistType(PersistType.PERSIST_NEVER).defaultValue("1").seekBar(Location.EFFECT_BAR);
        FunctionConfiguration function = FunctionConfiguration.newInstance().setName("flash");
        // A null and a range item sit between the two menus, yet the option list keeps flash
        // before timer in argument order, and the null appears in no list.
        Configuration configuration = ConfigurationBuilder.of(flash, null, level, timer, function);

        assertEquals(List.of(flash, timer), configuration.getOptionConfigurations());
        assertEquals(List.of(level), configuration.getRangeConfigurations());
        assertSame(function, configuration.getFunctionConfiguration());
        // A place filter keeps only menus at that Location, so only timer is at EFFECT_BAR; the
        // range bar, which is also at EFFECT_BAR, is not an option item.
        assertEquals(List.of(timer), configuration.getOptionConfigurations(Location.EFFECT_BAR));
        // A null place matches no menu and gives an empty list, not every menu.
        assertTrue(configuration.getOptionConfigurations(null).isEmpty());
    }

    @Test
    public void anotherConfigurationIsTakenInAndGivenBackWhole() {
        OptionConfiguration flash = menu("flash", Location.TAB_BAR);
        Configuration own = ConfigurationBuilder.of(flash);
        OptionConfiguration hdr = menu("hdr", Location.TAB_BAR);
        FunctionConfiguration function = FunctionConfiguration.newInstance().setName("hdr");
        Configuration other = ConfigurationBuilder.of(hdr, function);

        // Merging adds the other configuration's menus after the existing ones and takes its
        // function configuration; merging null changes nothing.
        own.add(other);
        own.add((Configuration) null);
        assertEquals(List.of(flash, hdr), own.getOptionConfigurations(Location.TAB_BAR));
        assertSame(function, own.getFunctionConfiguration());

        // Removing the other configuration takes back both hdr and the function configuration. The
        // function configuration returns to null because own had none of its own.
        own.remove(other);
        assertEquals(List.of(flash), own.getOptionConfigurations());
        assertNull(own.getFunctionConfiguration());
    }
}
