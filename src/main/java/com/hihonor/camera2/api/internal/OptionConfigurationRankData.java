/*
 * Mutable holder for the identity and storage side of one option configuration: rank, location,
 * type, preference key name, persist type, the SharedPreferences to use and the camera and
 * entry-type filters. OptionConfigurationImpl's constructors copy these once and use them to build
 * the key for reading and writing the stored value.
 */
package com.hihonor.camera2.api.internal;

import android.content.SharedPreferences;

import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;

public class OptionConfigurationRankData {
    private int rank;
    private Location location;
    private OptionConfiguration.Type type;
    /**
     * When true, currentEntryType is folded into the key so each entry mode stores its own value.
     */
    private boolean distinguishMode;
    private int currentEntryType;
    private SharedPreferences preferences;
    /**
     * "persist_never" disables both storage reads and writes. Other values are passed through to
     * PreferencesUtil.
     */
    private String persistType;
    /**
     * Base preference key. It is also the name reported to the menu configuration service.
     */
    private String name;
    /**
     * Passed, with supportedEntryType, to PreferencesUtil on every read and write along with the
     * key.
     */
    private int supportedCamera;
    private int supportedEntryType;

    public int getCurrentEntryType() {
        return currentEntryType;
    }

    public void setCurrentEntryType(int currentEntryType) {
        this.currentEntryType = currentEntryType;
    }

    public boolean isDistinguishMode() {
        return distinguishMode;
    }

    public void setDistinguishMode(boolean distinguishMode) {
        this.distinguishMode = distinguishMode;
    }

    public OptionConfiguration.Type getType() {
        return type;
    }

    public void setType(OptionConfiguration.Type type) {
        this.type = type;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getPersistType() {
        return persistType;
    }

    public void setPersistType(String persistType) {
        this.persistType = persistType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSupportedCamera() {
        return supportedCamera;
    }

    public void setSupportedCamera(int supportedCamera) {
        this.supportedCamera = supportedCamera;
    }

    public int getSupportedEntryType() {
        return supportedEntryType;
    }

    public void setSupportedEntryType(int supportedEntryType) {
        this.supportedEntryType = supportedEntryType;
    }
}
