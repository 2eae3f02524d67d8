/*
 * Data holder for one dual-video mode entry. It stores horizontal and vertical tab-bar and icon
 * values, a string id, and name and content-description resource ids. Each setter stores its value
 * without checks and returns this, so an item can be built in one chained expression. Unset int
 * fields read as 0 and an unset itemId reads as null.
 */
package com.hihonor.camera2.mode.dualvideo;

/**
 * Dual video mode item.
 */
public class DualVideoModeItem
{
    private int horizontalTabBar;
    private int verticalTabBar;
    private int horizontalIcon;
    private int verticalIcon;
    private String itemId;
    private int modeNameResId;
    private int contentDescriptionResId;

    public int getHorizontalTabBar()
    {
        return horizontalTabBar;
    }

    public int getVerticalTabBar()
    {
        return verticalTabBar;
    }

    public int getHorizontalIcon()
    {
        return horizontalIcon;
    }

    public int getVerticalIcon()
    {
        return verticalIcon;
    }

    public String getItemId()
    {
        return itemId;
    }

    public int getModeNameResId()
    {
        return modeNameResId;
    }

    public int getContentDescriptionResId()
    {
        return contentDescriptionResId;
    }

    /**
     * Every setter returns the same instance rather than a copy, so chained calls all modify one
     * object.
     */
    public DualVideoModeItem setHorizontalTabBar(int horizontalTabBar)
    {
        this.horizontalTabBar = horizontalTabBar;
        return this;
    }

    public DualVideoModeItem setVerticalTabBar(int verticalTabBar)
    {
        this.verticalTabBar = verticalTabBar;
        return this;
    }

    public DualVideoModeItem setHorizontalIcon(int horizontalIcon)
    {
        this.horizontalIcon = horizontalIcon;
        return this;
    }

    public DualVideoModeItem setVerticalIcon(int verticalIcon)
    {
        this.verticalIcon = verticalIcon;
        return this;
    }

    public DualVideoModeItem setItemId(String itemId)
    {
        this.itemId = itemId;
        return this;
    }

    public DualVideoModeItem setModeNameResId(int modeNameResId)
    {
        this.modeNameResId = modeNameResId;
        return this;
    }

    public DualVideoModeItem setContentDescriptionResId(int contentDescriptionResId)
    {
        this.contentDescriptionResId = contentDescriptionResId;
        return this;
    }
}
