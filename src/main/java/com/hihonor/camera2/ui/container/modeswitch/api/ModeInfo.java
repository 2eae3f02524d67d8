/*
 * Holds one mode's display data (title, icon, description, rank, plugin name and edit flags)
 * together with the drag-shadow state required by DragShadowDataInterface. The group name, passed
 * as modeId, is the identity: getUniqueId, equals and hashCode all rest on it. Two instances with
 * the same group name but different titles or ranks are therefore equal.
 */
package com.hihonor.camera2.ui.container.modeswitch.api;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.hihonor.camera2.ui.container.modeswitch.view.drag.DragShadowDataInterface;

/**
 * Mode info.
 *
 */
public class ModeInfo implements DragShadowDataInterface {
    private Drawable drawable;

    private String modeDesc;

    /**
     * Identity key for equals, hashCode and getUniqueId.
     */
    private String modeGroupName;

    private String modeTitle;

    private String pluginName;

    private int modeRank;

    private boolean isRemovable = false;

    private boolean isGroupEditEnable = false;

    private boolean isMoreOnly = false;

    private boolean isFixed = false;

    /**
     * Null until setRect is called.
     */
    private Rect rect;

    /**
     * Starts at 2 until setDataType overwrites it.
     */
    private int dataType = 2;

    /**
     * Zero until setExtra is called.
     */
    private int extraData;

    private String dataTag;

    /**
     * Constructor.
     *
     * @param modeId    Mode Id
     * @param modeTitle Mode Title
     * @param modeRank  mode Rank
     */
    public ModeInfo(String modeId, String modeTitle, int modeRank) {
        // Delegates with a null drawable and description, so getDrawable and getModeDesc return
        // null until they are set.
        this(modeId, modeTitle, modeRank, null, null);
    }

    /**
     * Constructor.
     *
     * @param modeId    Mode Id
     * @param modeTitle Mode Title
     * @param modeRank  mode Rank
     * @param drawable  drawable
     */
    public ModeInfo(String modeId, String modeTitle, int modeRank, Drawable drawable) {
        this(modeId, modeTitle, modeRank, drawable, null);
    }

    /**
     * Constructor.
     *
     * @param modeId    Mode Id
     * @param modeTitle Mode Title
     * @param modeRank  mode Rank
     * @param drawable  mode icon
     * @param modeDesc  mode description
     */
    public ModeInfo(String modeId, String modeTitle, int modeRank, Drawable drawable, String modeDesc) {
        // The mode id is stored as the group name; there is no separate id field.
        this.modeGroupName = modeId;
        this.modeTitle = modeTitle;
        this.modeRank = modeRank;
        this.drawable = drawable;
        this.modeDesc = modeDesc;
    }

    @Override
    public String getUniqueId() {
        // Returns the same key that equals compares, so drag code and collections agree on
        // identity.
        return this.modeGroupName;
    }

    @Override
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    public Rect getRect() {
        return this.rect;
    }

    @Override
    public void setDataType(int type) {
        this.dataType = type;
    }

    @Override
    public int getDataType() {
        return this.dataType;
    }

    @Override
    public void setExtra(int data) {
        this.extraData = data;
    }

    @Override
    public int getExtra() {
        return this.extraData;
    }

    @Override
    public void setDataTag(String data) {
        this.dataTag = data;
    }

    @Override
    public String getDataTag() {
        return this.dataTag;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getModeDesc() {
        return modeDesc;
    }

    public void setModeDesc(String modeDesc) {
        this.modeDesc = modeDesc;
    }

    public String getModeGroupName() {
        return modeGroupName;
    }

    /**
     * Changing this changes equals and hashCode, so an instance that is already a key in a
     * hash-based collection can no longer be found after the change.
     */
    public void setModeGroupName(String modeGroupName) {
        this.modeGroupName = modeGroupName;
    }

    public int getModeRank() {
        return modeRank;
    }

    public void setModeRank(int modeRank) {
        this.modeRank = modeRank;
    }

    public String getModeTitle() {
        return modeTitle;
    }

    public void setModeTitle(String modeTitle) {
        this.modeTitle = modeTitle;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public boolean isRemovable() {
        return isRemovable;
    }

    public void setRemovable(boolean removable) {
        this.isRemovable = removable;
    }

    public boolean isGroupEditEnable() {
        return isGroupEditEnable;
    }

    public void setGroupEditEnable(boolean groupEditEnable) {
        isGroupEditEnable = groupEditEnable;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class comparison means a subclass instance never equals a plain ModeInfo, even
        // when the group names match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof ModeInfo)) {
            return false;
        }
        final ModeInfo other = (ModeInfo) obj;
        // this.modeGroupName must be non-null here, or the call throws; a null on the other side
        // just gives false.
        return this.modeGroupName.equals(other.modeGroupName);

    }

    @Override
    public int hashCode() {
        // A null group name hashes to 0. Equal group names give equal hashes, as equals requires.
        return modeGroupName == null ? 0 : modeGroupName.hashCode();
    }

    @Override
    public boolean isMoreOnly() {
        return this.isMoreOnly;
    }

    @Override
    public void setMoreOnly(boolean moreOnly) {
        this.isMoreOnly = moreOnly;
    }

    @Override
    public boolean isFixed() {
        return this.isFixed;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.isFixed = fixed;
    }
}
