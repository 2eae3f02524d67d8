/*
 * Holds one regional layout: its id, the width range it supports and the layout elements it
 * contains. Cloning gives the copy its own WidthRange through WidthRange.clone, with null kept as
 * null, and a layoutGroups list from Utils.cloneDeepArrayList. The id string is shared, since
 * strings cannot change.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;
import java.util.Optional;

public class RegionalGroup implements Cloneable {
    private static final String TAG = "RegionalGroup";
    /**
     * 分区布局ID.
     */
    private String regionalId;

    /**
     * 在当前布局中的宽度能力表现.
     */
    private WidthRange widthRange;

    /**
     * 当前分区布局下的元素集合.
     */
    private List<WmLayoutElement> layoutGroups;

    @Override
    public RegionalGroup clone() {
        // The group is returned as null only if super.clone throws, and that failure is logged
        // under this class's tag.
        RegionalGroup group = null;
        try {
            Object object = super.clone();
            if (object instanceof RegionalGroup) {
                group = (RegionalGroup) object;
                group.widthRange = Optional.ofNullable(this.widthRange)
                        .map(WidthRange::clone)
                        .orElse(null);
                group.layoutGroups = Utils.cloneDeepArrayList(layoutGroups);
            }
        } catch (CloneNotSupportedException exp) {
            Log.e(TAG, "clone fail.");
        }
        return group;
    }

    public List<WmLayoutElement> getLayoutGroups() {
        return layoutGroups;
    }

    public String getRegionalId() {
        return regionalId;
    }

    public WidthRange getWidthRange() {
        return widthRange;
    }

    public void setLayoutGroups(List<WmLayoutElement> layoutGroups) {
        this.layoutGroups = layoutGroups;
    }

    public void setRegionalId(String regionalId) {
        this.regionalId = regionalId;
    }

    public void setWidthRange(WidthRange widthRange) {
        this.widthRange = widthRange;
    }
}
