/*
 * Turns an option configuration into a ToggleButtonItem on the effect bar, reusing the view
 * already stored on the configuration when it is a ToggleButtonItem. A configuration with fewer
 * than two options gets no button. A configuration named "slow_motion" gets the fps_level id on
 * its view. The last rendered configuration and button are kept in fields, so the single instance
 * shared through the factory carries state from its most recent call.
 */
package com.hihonor.camera2.ui.render;

import android.content.Context;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.internal.OptionConfigurationImpl;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.modebase.UiElementImpl;
import com.hihonor.camera2.ui.menu.item.ToggleButtonItem;

public class ToggleButtonRender implements MenuConfigurationRender {

    private OptionConfigurationImpl item;

    private final Bus bus;

    private PlatformService mPlatformService;

    private ToggleButtonItem toggleButtonItem;

    public ToggleButtonRender(Bus bus, PlatformService platformService) {
        this.bus = bus;
        this.mPlatformService = platformService;
    }

    @Override
    public UiElement render(Context context, OptionConfiguration item) {
        if (!(item instanceof OptionConfigurationImpl)) {
            return null;
        }
        this.item = (OptionConfigurationImpl) item;
        if (this.item.getOptions().size() < 2) { // 针对menu < 2, 不显示toggle
            return null;
        }
        if (this.item.getView() == null) {
            this.toggleButtonItem = new ToggleButtonItem(context, this.item, bus, this.mPlatformService);
            this.item.setView(toggleButtonItem);
        } else if (this.item.getView() instanceof ToggleButtonItem) {
            this.toggleButtonItem = (ToggleButtonItem) this.item.getView();
        }
        this.item.addConfigurationChangeListener(this.toggleButtonItem);
        // This only ever sets VISIBLE. A configuration that is not visible does not hide a button
        // that is already shown.
        if (this.item.isVisible()) {
            this.toggleButtonItem.setVisibility(View.VISIBLE);
        }
        this.toggleButtonItem.setIsAlwaysShow(this.item.getIsAlwaysShow());
        UiElementImpl uiElement = new UiElementImpl(this.item.getRank(), Location.EFFECT_BAR,
                this.toggleButtonItem, this.item.getTitle(), null);

        if ("slow_motion".equals(this.item.getName())) {
            uiElement.getView().setId(R.id.fps_level);
        }

        this.item.setUiElement(uiElement);
        return uiElement;
    }
}
