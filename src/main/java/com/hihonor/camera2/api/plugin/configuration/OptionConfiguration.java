/*
 * Declares a menu entry that owns a list of Option choices, reports the selected one, and renders
 * as one of the Type layouts. Options are replaced as a whole through setOptions or built by the
 * updateOptions overloads. The overloads differ only in what per-option data comes with the names,
 * and how that data is mapped is left to implementations. NullOption is a do-nothing Option whose
 * getters return empty text, null icons, a null value and an UNLOCKABLE lock status.
 */
package com.hihonor.camera2.api.plugin.configuration;

import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.View;

import com.hihonor.camera2.api.plugin.constant.LockStatus;

import java.util.List;

public interface OptionConfiguration extends MenuConfiguration {

    Option getSelectedOption();

    Drawable getActiveIcon();

    Drawable getIcon();

    boolean getIsAlwaysShow();

    List<Option> getOptions();

    String getPersistedValueWithoutOptionCheck();

    String getRemark();

    int getScaleStep();

    View getSecondView();

    Type getType();

    boolean isShowSingleOption();

    void setAlwaysShow(boolean isAlwaysShow);

    void setIcon(Drawable icon);

    void setOptionChangeListener(MenuConfiguration.ValueChangedListener valueChangedListener);

    void setOptions(List<Option> options);

    void setRemark(String remark);

    void setScaleStep(int scaleStep);

    void setSecondView(View secondView);

    void setTitle(String title);

    void setUseNearestValueIfPersistValueNotMatch(boolean isUseNearestValue);

    void setShowSingleOption(boolean isShowSingleOption);

    /**
     * Takes prebuilt OptionData entries that carry icon, title, name, value, next-level
     * configuration and recommend flag per option, in place of separate arrays.
     */
    void updateOptions(List<OptionData> optionDataList, String defaultValue);

    void updateOptions(String[] names, String[] values, String defaultValue);

    void updateOptions(String[] names, String[] values, Drawable[] icons, Drawable[] selectedIcons,
                       String defaultValue);

    void updateOptions(String[] names, Size[] sizes, String defaultValue);

    void updateOptions(String[] names, String[] values, String[] descriptions);

    void updateOptions(String[] names, int[] resourceIds, String defaultValue);

    void updateOptions(String[] names, String[] values, Drawable[] icons);

    /**
     * The constants carry no data of their own; any code that relies on ordinal() depends on this
     * declaration order.
     */
    enum Type {
        TOGGLE_ITEM,
        DESCRIBED_TOGGLE_ITEM,
        SINGLE_CHOICE_ITEM,
        FOLD_ITEM,
        POP_UP_ITEM,
        SWITCH_ITEM,
        MULTI_BUTTON_ITEM,
        PRO_MENU_ITEM,
        PRO_SCALE_IMAGE,
        PRO_SCALE_TEXT,
        PRO_TEXT_VIEW,
        RECYLE_IMAGE_ITEM,
        OPTION_VALUE_SCROLL,
        TOGGLE_BUTTON,
        OPTION_IMAGE_SCROLL,
        ROTATE_OPTION_IMAGE_SCROLL,
        OPTION_SEEK_BAR
    }

    /**
     * Its setters discard their arguments, so isSelected stays false and getLockStatus stays
     * UNLOCKABLE whatever is passed; getName and getDesc return empty strings, but getValue
     * returns null, so callers comparing values must handle null.
     */
    class NullOption implements Option {

        @Override
        public String getContentDesc() {
            return "";
        }

        @Override
        public String getDesc() {
            return "";
        }

        @Override
        public Drawable getIcon() {
            return null;
        }

        @Override
        public LockStatus getLockStatus() {
            return LockStatus.UNLOCKABLE;
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public MenuConfiguration getNextLevelConfiguration() {
            return null;
        }

        @Override
        public Drawable getSelectedIcon() {
            return null;
        }

        @Override
        public Drawable getSelectedTitleIcon() {
            return null;
        }

        @Override
        public Drawable getTitleIcon() {
            return null;
        }

        @Override
        public String getValue() {
            return null;
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void setLockStatus(LockStatus lockStatus) {
        }

        @Override
        public void setSelected(boolean isSelected) {
        }

        @Override
        public void setView(View view) {
        }
    }

    /**
     * Only lock status, selection and view can be changed through this interface, and nothing here
     * keeps selection exclusive across the options of a list.
     */
    interface Option {

        String getDesc();

        String getContentDesc();

        Drawable getIcon();

        LockStatus getLockStatus();

        String getName();

        MenuConfiguration getNextLevelConfiguration();

        Drawable getSelectedIcon();

        Drawable getSelectedTitleIcon();

        Drawable getTitleIcon();

        String getValue();

        View getView();

        boolean isSelected();

        void setLockStatus(LockStatus lockStatus);

        void setSelected(boolean isSelected);

        void setView(View view);
    }
}
