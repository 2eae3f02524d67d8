/*
 * Contract for a view that nests a child configuration view, its option view and that child's
 * configuration, switches layout when LayoutInfo changes, and shows or hides a "more" view.
 */
package com.hihonor.camera2.ui.menu.item;

import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.uiservice.LayoutInfo;

public interface ConfigurationView {

    void initView(final ConfigurationView child,
                  final OptionView optionView,
                  final MenuConfiguration child1Config);

    void switchLayout(LayoutInfo layoutInfo);

    void showMoreView(ConfigurationView configurationView);

    void hideMoreView(ConfigurationView configurationView);
}
