/*
 * Maps an option type to the concrete view that renders it. PRO_SCALE_IMAGE and PRO_TEXT_VIEW both
 * get a scroll menu item and PRO_SCALE_TEXT gets a seek bar. Any other type, including null,
 * returns null, so callers must check the result.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;

public class ConfigurationViewFactory {

    /**
     * Only static access is intended, so no instances are created.
     */
    private ConfigurationViewFactory() {
    }

    /**
     * getConfigurationView.
     *
     * @param type {@link OptionConfiguration.Type}
     * @param context {@link Context}
     * @param bus the bus
     * @return ConfigurationView
     */
    public static ConfigurationView getConfigurationView(OptionConfiguration.Type type,
                                                         Context context,
                                                         final Bus bus) {
        if (OptionConfiguration.Type.PRO_SCALE_IMAGE.equals(type)
                || OptionConfiguration.Type.PRO_TEXT_VIEW.equals(type)) {
            return new ProScrollCommonMenuItem(context);
        } else if (OptionConfiguration.Type.PRO_SCALE_TEXT.equals(type)) {
            return new ProOptionSeekBar(context);
        }
        return null;
    }
}
