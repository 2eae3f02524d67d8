/*
 * Holds the data for a single option: a title, a value, a description, a normal icon and a
 * selected icon. Each setter stores its argument as given and each getter returns it; every field
 * starts null. The title and value are stored in strTitle and strValue but read and written
 * through getTitle/setTitle and getValue/setValue.
 */
package com.hihonor.camera2.api.internal;

import android.graphics.drawable.Drawable;

public class OptionConfigData {
    private String desc;
    private Drawable drawIcon;
    private Drawable selectedIcon;
    private String strTitle;
    private String strValue;

    public String getDesc() {
        return desc;
    }

    public Drawable getDrawIcon() {
        return drawIcon;
    }

    public Drawable getSelectedIcon() {
        return selectedIcon;
    }

    public String getTitle() {
        return strTitle;
    }

    public String getValue() {
        return strValue;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDrawIcon(Drawable drawIcon) {
        this.drawIcon = drawIcon;
    }

    public void setSelectedIcon(Drawable selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setValue(String strValue) {
        this.strValue = strValue;
    }
}
