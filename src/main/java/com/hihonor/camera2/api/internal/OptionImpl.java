/*
 * Holds the display data and state of one menu option: name, value, icons, descriptions, lock
 * status, selection flag, an optional nested menu and a bound view. Each constructor fills a
 * different subset of fields and leaves the rest at null or their defaults, to be filled later
 * through the setters. Getters return the fields exactly as stored, and the setters change this
 * shared object in place for every holder of the reference.
 */
package com.hihonor.camera2.api.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionData;
import com.hihonor.camera2.api.plugin.constant.LockStatus;

public class OptionImpl implements OptionConfiguration.Option {
    private String contentDesc;
    private String desc;
    private Drawable icon;
    private Drawable selectedIcon;
    private Drawable titleIcon;
    private Drawable selectedTitleIcon;
    /**
     * Stays UNLOCKABLE in every constructor except the one taking a lockStatus, which overwrites
     * it even with null.
     */
    private LockStatus lockStatus = LockStatus.UNLOCKABLE;
    private String name;
    /**
     * Set only by the OptionData constructor, the constructor taking a MenuConfiguration, or
     * setNextLevelConfiguration.
     */
    private MenuConfiguration nextLevelConfiguration = null;
    private boolean isSelected;
    /**
     * Null until setView is called, because no constructor binds a view.
     */
    private View view = null;
    private String value;

    /**
     * 构造函数
     *
     * @param optionData 选项数据
     */
    public OptionImpl(@NonNull OptionData optionData) {
        // Only title, value, icon and the nested menu are copied from OptionData, so desc,
        // contentDesc and the three extra icons stay null here.
        this.name = optionData.getTitle();
        this.value = optionData.getValue();
        this.icon = optionData.getIcon();
        this.isSelected = false;
        this.nextLevelConfiguration = optionData.getNextLevelConfiguration();
    }

    /**
     * 构造函数
     *
     * @param name        选项名称
     * @param value       选项值
     * @param icon        选项图标
     * @param description 描述
     * @param lockStatus  上锁状态
     */
    public OptionImpl(String name, String value, Drawable icon, String description, LockStatus lockStatus) {
        this.name = name;
        this.value = value;
        this.desc = description;
        this.icon = icon;
        // isSelected keeps its default of false in this constructor.
        this.lockStatus = lockStatus;
    }

    /**
     * 构造函数
     *
     * @param name        选项名称
     * @param value       选项值
     * @param icon        选项图标
     * @param description 选项描述
     * @param isSelected  是否被选中
     */
    public OptionImpl(
        String name, String value, Drawable icon, String description, boolean isSelected) {
        this.name = name;
        this.value = value;
        this.desc = description;
        this.icon = icon;
        // lockStatus keeps its UNLOCKABLE default here, unlike the constructor above.
        this.isSelected = isSelected;
    }

    /**
     * 构造函数
     *
     * @param name        选项名称
     * @param value       选项值
     * @param description 选项描述
     * @param isSelected  是否被选中
     */
    public OptionImpl(String name, String value, String description, boolean isSelected) {
        this.name = name;
        this.value = value;
        this.desc = description;
        // No icon parameter, so getIcon returns null for options built this way unless another
        // path sets it.
        this.isSelected = isSelected;
    }

    /**
     * 构造函数
     *
     * @param name                    选项名称
     * @param value                   选项值
     * @param description             描述
     * @param nextLevelConfiguration  下一级配置的对象
     * @param isSelected              是否被选中
     */
    public OptionImpl(String name, String value, String description,
        MenuConfiguration nextLevelConfiguration, boolean isSelected) {
        this.name = name;
        this.value = value;
        this.desc = description;
        this.isSelected = isSelected;
        // As in the previous constructor, icon stays null; the nested menu is taken directly
        // instead of from OptionData.
        this.nextLevelConfiguration = nextLevelConfiguration;
    }

    @Override
    public String getContentDesc() {
        // No constructor sets contentDesc, so this returns null until setContentDesc is called.
        return contentDesc;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public LockStatus getLockStatus() {
        return lockStatus;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MenuConfiguration getNextLevelConfiguration() {
        return nextLevelConfiguration;
    }

    @Override
    public Drawable getSelectedIcon() {
        // The selected, title and selected-title icons are filled only through their setters,
        // never by a constructor.
        return selectedIcon;
    }

    @Override
    public Drawable getSelectedTitleIcon() {
        return selectedTitleIcon;
    }

    @Override
    public Drawable getTitleIcon() {
        return titleIcon;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    @Override
    public void setLockStatus(LockStatus lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setNextLevelConfiguration(MenuConfiguration nextLevelConfiguration) {
        this.nextLevelConfiguration = nextLevelConfiguration;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only stores the flag; the bound view and any listener are not touched here.
        isSelected = selected;
    }

    public void setSelectedIcon(Drawable selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setSelectedTitleIcon(Drawable selectedTitleIcon) {
        this.selectedTitleIcon = selectedTitleIcon;
    }

    public void setTitleIcon(Drawable titleIcon) {
        this.titleIcon = titleIcon;
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }
}
