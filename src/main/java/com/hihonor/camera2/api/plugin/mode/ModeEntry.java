/*
 * Describes one mode by name, with title, description and icon resource ids. Callers can chain
 * addSubMode, group and hide while building it. Equality and hashing use only the name, so entries
 * that differ in ids, group, sub-modes or hidden flag still match in sets and map keys.
 */
package com.hihonor.camera2.api.plugin.mode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ModeEntry
 */
public class ModeEntry {
    private static final int DEFAULT_LIST_CAPACITY = 10;
    private final List<String> subModeNames;
    private final String name;
    private int titleId;
    private int descId;
    private final int iconId;
    private String groupName;
    private boolean isHide;

    public ModeEntry(String name, int titleId, int descId, int iconId) {
        this.name = name;
        this.titleId = titleId;
        this.descId = descId;
        this.iconId = iconId;
        // The list field is final but the list stays mutable, and getSubModeNames returns this
        // same list, so changes made through it change the entry.
        this.subModeNames = new ArrayList<>(DEFAULT_LIST_CAPACITY);
    }

    public ModeEntry addSubMode(String subMode) {
        this.subModeNames.add(subMode);
        return this;
    }

    public ModeEntry group(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getDescId() {
        return descId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public List<String> getSubModeNames() {
        return subModeNames;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }

    /**
     * This is a one-way flag, since nothing in this class sets isHide back to false.
     */
    public ModeEntry hide() {
        this.isHide = true;
        return this;
    }

    public boolean isHide() {
        return isHide;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ModeEntry that = (ModeEntry) obj;
        // Objects.equals treats two null names as equal.
        return Objects.equals(this.name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

}
