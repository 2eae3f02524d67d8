package com.hihonor.camera2.api.plugin.configuration;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.UiElement;

/**
 * The option item configuration.
 *
 */
public interface MenuConfiguration extends ConfigurationItem {
    /**
     * Gets the menu item title.
     *
     * @return the title.
     */
    String getTitle();

    /**
     * Add configuration change listener to this configuration.
     *
     * @param listener change listener.
     */
    void addConfigurationChangeListener(MenuConfigurationChangeListener listener);

    /**
     * Obtain whether the menu item needs to be created from the hidl interface.
     *
     * @return {@code true} needs to be created from the hidl interface,
     * {@code false} does not need to be created from the hidl interface.
     */
    boolean getFromHal();

    /**
     * Specify whether the menu item needs to be created from the hidl interface.
     *
     * @param fromHal {@code true} needs to be created from the hidl interface,
     *                {@code false} does not need to be created from the hidl interface.
     */
    void setFromHal(boolean fromHal);

    /**
     * Obtain the UI control through {@link UiElement}, and
     * transfer the information related to the UI control to the UI.
     * UiController generated corresponding view.
     *
     * @return information related to the UI control.
     */
    UiElement getUiElement();

    /**
     * Subclass Specify {@link UiElement}.
     *
     * @param uiElement The subclass is specified {@link UiElement}.
     */
    void setUiElement(UiElement uiElement);

    /**
     * Specify the view of the menu item.
     *
     * @param view specifies the view of the menu item.
     */
    void setView(View view);

    /**
     * Obtain the view of the menu item.
     *
     * @return item view.
     */
    View getView();

    /**
     * Obtain the location where the menu item on the UI is at.
     *
     * @return location information.
     */
    Location getLocation();

    /**
     * Obtain the menu item current value.
     *
     * @return current item value.
     */
    String getValue();

    /**
     * Obtain the menu item default value.
     *
     * @return item default value.
     */
    String getDefaultValue();

    /**
     * Technical specification: obtain persistent option item values.
     *
     * @return persistent option item values.
     */
    String getPersistedValue();

    /**
     * Whether the menu item is visible.
     *
     * @return {@code true}: is visible.
     */
    boolean isVisible();

    /**
     * Set whether the menu item is visible.
     *
     * @param visible whether the item is visible.
     */
    void setVisible(boolean visible);

    /**
     * Whether the menu item is enabled.
     *
     * @return Whether the item is enabled.
     */
    boolean isEnabled();

    /**
     * Set whether the menu item is enabled.
     *
     * @param enable Whether to do this enable,true/false.
     * @param triggerChange whether to trigger a change.
     */
    void setEnable(boolean enable, boolean triggerChange);

    /**
     * Whether the menu item is grayscale.
     *
     * @return {@code true}: grayscale.
     */
    boolean isGray();

    /**
     * Specify whether this menu item can rotate.
     *
     * @return whether this menu item can rotate.
     */
    boolean canRotation();

    /**
     * Obtain the menu item rank, that is, the rank of ranges the location.
     *
     * @return rank value.
     */
    int getRank();

    /**
     * Update the view after the selection is complete.
     *
     * @param selected Whether the item is selected.
     */
    void updateSelection(boolean selected);

    /**
     * Update menu item configurations.
     */
    void update();

    /**
     * Refresh item's value.
     *
     * @return {@code true}, the value has been refreshed.
     * {@code false}, no refresh has been performed this time.
     */
    boolean refreshValue();

    /**
     * Change value of the menu item.
     *
     * @param value the new value of this menu item.
     */
    void changeValue(String value);

    /**
     * Change default value of a menu item.
     *
     * @param defaultValue the default value of this menu item.
     */
    void changeDefaultValue(String defaultValue);

    /**
     * Change the value of this menu item.
     *
     * @param newValue new value.
     * @param force    when force is true, force the value to change.
     */
    void setValue(String newValue, boolean force);

    /**
     * 变更Menu选项值
     *
     * @param requestSource  选项值
     * @param lastState 状态标志
     */
    void changeValue(String requestSource, boolean lastState);

    /**
     * menu item value change listener.
     *
     */
    interface ValueChangedListener {
        /**
         * when this menu item value changed, this method will be called.
         *
         * @param value changed value.
         * @param flag  change flag.
         */
        void onValueChanged(String value, boolean flag);
    }

    /**
     * menu item configuration change.
     *
     */
    interface MenuConfigurationChangeListener {
        /**
         * receive the message when the configuration has been changed.
         *
         * @param menuConfiguration changed menuConfiguration
         */
        void changed(@NonNull MenuConfiguration menuConfiguration);
    }

}
