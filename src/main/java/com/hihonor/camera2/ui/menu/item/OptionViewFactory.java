/*
 * Picks which OptionView implementation renders a menu option, based on the option's icon and
 * next-level configuration.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;

import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;

/**
 * Factory for option views
 */

public class OptionViewFactory {
    private OptionViewFactory() {
    }

    /**
     * getOptionView
     *
     * @param option option
     * @param context context
     * @return OptionView
     */
    public static OptionView getOptionView(OptionConfiguration.Option option, Context context) {
        // Order matters. No option or no icon gives the double-text view, even with a next level.
        // An icon plus a next level gives the image view, and an icon alone gives the close view.
        if (option == null || option.getIcon() == null) {
            return new ProDoubleTextMenuItem(context);
        } else if (option.getNextLevelConfiguration() != null) {
            return new ProSingleImageMenuItem(context);
        }
        return new ProCloseMenuItem(context, option);
    }
}
