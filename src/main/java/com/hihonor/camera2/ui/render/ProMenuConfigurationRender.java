/*
 * Builds the option views for the pro mode menu from an OptionConfiguration and wires up the
 * deeper menu levels beneath each option. render creates a view for each option through
 * OptionViewFactory, gives up to ten of them fixed resource ids, and binds each view to its
 * option. For an option with a next-level configuration, it first attaches a ProRangeSeekBar to
 * each third-level configuration. It then hands the level-two binding to the UI thread, where a
 * ConfigurationView from ConfigurationViewFactory is attached inside the activity's pro menu
 * layout. render returns null on every path; its effect is the views it sets on the
 * configurations.
 */
package com.hihonor.camera2.ui.render;

import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.ui.menu.item.ConfigurationView;
import com.hihonor.camera2.ui.menu.item.ConfigurationViewFactory;
import com.hihonor.camera2.ui.menu.item.OptionView;
import com.hihonor.camera2.ui.menu.item.OptionViewFactory;
import com.hihonor.camera2.ui.menu.item.ProRangeSeekBar;
import com.hihonor.camera2.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * pro mode menu renderer.
 *
 */
public class ProMenuConfigurationRender implements MenuConfigurationRender {
    private static final String TAG = "ProMenuConfigurationRender";
    /**
     * Number of fixed ids in getViewIds; options beyond the tenth rendered one are not given an id
     * here.
     */
    private static final int MAX_INDEX = 10;
    private final Bus bus;

    /**
     * Built lazily on first use and reused by later render calls on this instance.
     */
    private List<Integer> viewIds;

    /**
     * ProMenuConfigurationRender Construction Function
     *
     * @param bus Event Bus
     */
    public ProMenuConfigurationRender(Bus bus) {
        this.bus = bus;
    }

    /**
     * bind LeveL2Configuration
     *
     * @param menuConfiguration Menu Configuration
     * @param context Context
     * @param bus Event Bus
     * @param optionView option menu view
     */
    public static void bindLevel2Configuration(MenuConfiguration menuConfiguration,
        Context context,
        Bus bus, OptionView optionView) {
        bindLevel2ConfigurationView(menuConfiguration, context, bus, optionView);
    }

    private List<Integer> getViewIds() {
        if (viewIds == null) {
            viewIds = new ArrayList<>(MAX_INDEX);
            viewIds.add(R.id.feature_listitem0);
            viewIds.add(R.id.feature_listitem1);
            viewIds.add(R.id.feature_listitem2);
            viewIds.add(R.id.feature_listitem3);
            viewIds.add(R.id.feature_listitem4);
            viewIds.add(R.id.feature_listitem5);
            viewIds.add(R.id.feature_listitem6);
            viewIds.add(R.id.feature_listitem7);
            viewIds.add(R.id.feature_listitem8);
            viewIds.add(R.id.feature_listitem9);
        }
        return viewIds;
    }

    @Override
    public UiElement render(Context context, @NonNull OptionConfiguration menuConfiguration) {
        List<OptionConfiguration.Option> options = menuConfiguration.getOptions();
        // A view already present on the first option marks the menu as rendered, so a repeated
        // call returns without creating views; an empty option list makes get(0) throw.
        if (options.get(0).getView() != null) {
            return null;
        }

        StringBuffer viewStr = new StringBuffer(16);
        int index = 0;
        for (OptionConfiguration.Option option : options) {
            MenuConfiguration nextConf = option.getNextLevelConfiguration();
            OptionView optionView = OptionViewFactory.getOptionView(option, context);

            // If the factory returns something that is not a View, rendering stops, and this
            // option and those after it get no view.
            if (!(optionView instanceof View)) {
                return null;
            }

            View view = (View) optionView;
            // Options with neither icon nor name are skipped before an id is taken, so ids stay
            // consecutive over the shown options: for options A, blank, B, A gets
            // feature_listitem0 and B gets feature_listitem1.
            if (option.getIcon() == null && option.getName() == null) {
                continue;
            }

            // give the first MAX_INDEX option views fixed ids
            if (index < MAX_INDEX) {
                int rId = getViewIds().get(index);
                view.setId(rId);
                // The ids are collected as comma-separated text for the log line after the loop.
                viewStr.append(rId);
                viewStr.append(",");
                index++;
            }

            OptionView optnView = (OptionView) view;
            optnView.initView(menuConfiguration, nextConf);

            option.setView(view);

            if (nextConf == null) {
                continue;
            }

            // Third-level seek bars are attached right away, before the level-two binding is
            // handed to the UI thread.
            renderLevel3Menu(context, nextConf, bus);

            // level2 menu render.
            renderLevel2Menu(context, nextConf, optnView, bus);
        }
        Logger.i(TAG, LogMessageBuilder.create("optionView setId is").append(viewStr.toString()).toString());
        return null;
    }

    /**
     * Render Level 2 Menu
     *
     * @param context Context
     * @param menuConfiguration Menu Configuration
     * @param optionView Option Menu View
     * @param bus Event Bus
     */
    @NonNull
    private void renderLevel2Menu(Context context, MenuConfiguration menuConfiguration, OptionView optionView,
        Bus bus) {
        // Both checks guard the casts in bindLevel2ConfigurationView, which needs an
        // OptionConfiguration and an Activity to look up the pro menu layout.
        if (!(menuConfiguration instanceof OptionConfiguration)) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        ActivityUtil.runOnUiThread((Activity) context,
            () -> bindLevel2Configuration(menuConfiguration, context, bus, optionView));
    }

    /**
     * Render Level 3 Menu
     *
     * @param context Context
     * @param menuConfiguration Menu Configuration
     * @param bus Event Bus
     */
    private void renderLevel3Menu(Context context, MenuConfiguration menuConfiguration, Bus bus) {
        // Each option with a next-level configuration gets its own ProRangeSeekBar, set as that
        // configuration's view and registered for its changes; options without one are skipped.
        if (!(menuConfiguration instanceof OptionConfiguration)) {
            return;
        }
        List<OptionConfiguration.Option> options = ((OptionConfiguration) menuConfiguration).getOptions();
        for (OptionConfiguration.Option option : options) {
            MenuConfiguration nextConf = option.getNextLevelConfiguration();
            if (nextConf == null) {
                continue;
            }

            ProRangeSeekBar seekBar = new ProRangeSeekBar(context);
            seekBar.initView(null, null, nextConf);
            nextConf.setView(seekBar);
            nextConf.addConfigurationChangeListener(seekBar);
        }
    }

    private static void bindLevel2ConfigurationView(MenuConfiguration menuConfiguration, Context context,
        Bus bus, OptionView optionView) {
        // Callers must pass an OptionConfiguration and an Activity context; renderLevel2Menu
        // checks both before calling.
        OptionConfiguration optionConfiguration = ((OptionConfiguration) menuConfiguration);
        ConfigurationView subview = ConfigurationViewFactory.getConfigurationView(optionConfiguration.getType(),
            context, bus);
        ConfigurationView subViewAll = (ConfigurationView) ((Activity) context).findViewById(R.id.pro_menu_layout);
        // If the factory has no ConfigurationView for the type, nothing is bound and the option
        // view is not updated.
        if (subview == null) {
            return;
        }
        subview.initView(subViewAll, optionView, optionConfiguration);
        optionConfiguration.setView((View) subview);
        // Only subviews that implement the change listener are registered for later configuration
        // changes.
        if (subview instanceof MenuConfiguration.MenuConfigurationChangeListener) {
            optionConfiguration
                .addConfigurationChangeListener((MenuConfiguration.MenuConfigurationChangeListener) subview);
        }
        // The option view is refreshed last, after its sub view has been bound.
        optionView.update();
    }
}
