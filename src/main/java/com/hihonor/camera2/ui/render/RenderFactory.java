/*
 * Builds, at construction, two fixed lookup tables that map a UI location and a configuration type
 * to a renderer: one for option (menu) configurations and one for range configurations. The
 * constructor stores the bus, platform service and UI controller before it fills the tables,
 * because several renderers take them as constructor arguments. Callers then ask for a renderer by
 * location and type. A pair that was never registered yields null instead of an exception. Each
 * renderer is created once and shared by every later lookup for its pair.
 */
package com.hihonor.camera2.ui.render;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;

import java.util.EnumMap;

/**
 * The type Render factory.
 *
 */
public class RenderFactory {
    private final Bus bus;

    private final PlatformService platformService;

    /**
     * Outer map is keyed by location and the inner map by option type. An inner map exists only
     * for a location that received at least one registration.
     */
    @SuppressWarnings("PMD.LooseCoupling")
    private EnumMap<Location, EnumMap<OptionConfiguration.Type, MenuConfigurationRender>> menuConfigurationRenderMap;

    @SuppressWarnings("PMD.LooseCoupling")
    private EnumMap<Location, EnumMap<RangeConfiguration.Type, RangeConfigurationRender>> rangeConfigurationRenderMap;

    private final UiController uiController;

    /**
     * Instantiates a new Render factory.
     *
     * @param bus    the bus
     * @param platformService the platform service
     * @param uiController the ui controller
     */
    public RenderFactory(Bus bus, PlatformService platformService, UiController uiController) {
        // All three fields must be set before the init calls below, since
        // ProMenuConfigurationRender, ToggleButtonRender and HorizontalSeekBarRenderer receive
        // them in their constructors.
        this.bus = bus;
        this.platformService = platformService;
        this.uiController = uiController;
        initMenuRenders();
        initRangeRender();
    }

    @SuppressWarnings("PMD.LooseCoupling")
    private void addMenuRender(Location location, OptionConfiguration.Type type,
        MenuConfigurationRender menuConfigurationRender) {
        EnumMap<OptionConfiguration.Type, MenuConfigurationRender> menuItemMap =
            menuConfigurationRenderMap.get(location);
        // Creates the inner map for a location on its first registration. A second registration
        // for the same location and type replaces the earlier renderer.
        if (menuItemMap == null) {
            menuItemMap = new EnumMap<>(OptionConfiguration.Type.class);
            menuConfigurationRenderMap.put(location, menuItemMap);
        }
        menuItemMap.put(type, menuConfigurationRender);
    }

    @SuppressWarnings("PMD.LooseCoupling")
    private void addRangeRender(Location location, RangeConfiguration.Type type,
        RangeConfigurationRender rangeConfigurationRender) {
        EnumMap<RangeConfiguration.Type, RangeConfigurationRender> rangeItemMap =
            rangeConfigurationRenderMap.get(location);
        if (rangeItemMap == null) {
            rangeItemMap = new EnumMap<>(RangeConfiguration.Type.class);
            rangeConfigurationRenderMap.put(location, rangeItemMap);
        }
        rangeItemMap.put(type, rangeConfigurationRender);
    }

    private void initMenuRenders() {
        menuConfigurationRenderMap = new EnumMap<>(Location.class);

        // After this runs, the menu table holds three locations with one type each: TAB_BAR to
        // SWITCH_ITEM, PRO_MENU to PRO_MENU_ITEM, and EFFECT_BAR to TOGGLE_BUTTON.
        addMenuRender(Location.TAB_BAR, OptionConfiguration.Type.SWITCH_ITEM, new SwitchButtonGroupRenderer());
        addMenuRender(Location.PRO_MENU, OptionConfiguration.Type.PRO_MENU_ITEM,
                new ProMenuConfigurationRender(bus));
        addMenuRender(Location.EFFECT_BAR, OptionConfiguration.Type.TOGGLE_BUTTON,
                new ToggleButtonRender(bus, platformService));
    }

    private void initRangeRender() {
        rangeConfigurationRenderMap = new EnumMap<>(Location.class);
        // All three range renderers sit under EFFECT_BAR, so the range table has a single inner
        // map with three entries.
        addRangeRender(Location.EFFECT_BAR, RangeConfiguration.Type.SEEK_BAR_ITEM, new SeekBarRenderer());
        addRangeRender(Location.EFFECT_BAR, RangeConfiguration.Type.HORIZONTAL_SEEK_BAR_ITEM,
            new HorizontalSeekBarRenderer(uiController));
        addRangeRender(Location.EFFECT_BAR, RangeConfiguration.Type.OPTICAL_ZOOM_BAR_ITEM, new ZoomBarRenderer());
    }

    /**
     * Gets menu item render.
     *
     * @param type the type
     * @return the menu item render
     */
    @SuppressWarnings("PMD.LooseCoupling")
    public MenuConfigurationRender getMenuConfigurationRender(Location location, OptionConfiguration.Type type) {
        // A missing location returns null here. A missing type under a present location also
        // returns null, from the inner get. For example, (TAB_BAR, TOGGLE_BUTTON) gives null
        // because TAB_BAR only holds SWITCH_ITEM.
        if (null == menuConfigurationRenderMap.get(location)) {
            return null;
        }

        return menuConfigurationRenderMap.get(location).get(type);
    }

    /**
     * Gets range item render.
     *
     * @param type the type
     * @return the range item render
     */
    @SuppressWarnings("PMD.LooseCoupling")
    public RangeConfigurationRender getRangeConfigurationRender(Location location, RangeConfiguration.Type type) {
        // Any location other than EFFECT_BAR returns null at this check.
        if (null == rangeConfigurationRenderMap.get(location)) {
            return null;
        }

        return rangeConfigurationRenderMap.get(location).get(type);
    }
}
