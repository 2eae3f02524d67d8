/*
 * Keeps an image scroll bar in step with its menu configuration. Whenever the configuration
 * reports a change, its current value is logged and pushed into the scroll bar given at
 * construction. This is the configuration-to-view half of the two-way link that
 * getOptionImageScrollBar builds; ScrollBarValueListener is the other half.
 */
package com.hihonor.camera2.function.smartcapturescene;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ConcatLogger;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.ui.menu.item.scrollbar.OptionImageScrollBar;

final class MenuValueSyncListener implements MenuConfiguration.MenuConfigurationChangeListener {
    final OptionImageScrollBar scrollBar;

    MenuValueSyncListener(OptionImageScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    public void changed(@NonNull MenuConfiguration configuration) {
        String valuetmp = configuration.getValue();
        ConcatLogger.log("OptionImageScrollBarRenderer MenuConfigurationChangeListener value = ",
                valuetmp, "SmartCaptureScene2Extension");
        scrollBar.setValue(valuetmp);
    }
}
