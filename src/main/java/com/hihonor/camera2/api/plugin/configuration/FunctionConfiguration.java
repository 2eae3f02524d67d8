package com.hihonor.camera2.api.plugin.configuration;

import com.hihonor.camera2.api.plugin.constant.ModeType;

import java.util.Set;

/**
 * {@link FunctionConfiguration} is a configuration item for the
 * {@link com.hihonor.camera2.api.plugin.FunctionPlugin}.
 *
 */
public class FunctionConfiguration implements ConfigurationItem {
    /**
     * This stays null until setName is called.
     */
    private String name;

    /**
     * This default and the one below apply until the matching setter is called.
     */
    private int supportedEntryType = 55;

    private int supportedCamera = 3;

    /**
     * Both stay null until their setters are called, so their getters can return null.
     */
    private Set<ModeType> supportedModeTypes;

    private String[] specificSupportedModes;

    private String persistType = "persist_forever";

    private boolean isAlwaysAttach = true;

    private boolean isDistinguishMode = false;

    /**
     * function attach rank
     */
    private int attachRank = Integer.MAX_VALUE;

    /**
     * Every setter returns this, so a configuration is built by chaining calls on this instance.
     */
    public static FunctionConfiguration newInstance() {
        return new FunctionConfiguration();
    }

    public FunctionConfiguration alwaysAttach(boolean isAlwaysAttach) {
        this.isAlwaysAttach = isAlwaysAttach;
        return this;
    }

    public FunctionConfiguration distinguishMode(boolean isDistinguishMode) {
        this.isDistinguishMode = isDistinguishMode;
        return this;
    }

    public boolean isAlwaysAttach() {
        return isAlwaysAttach;
    }

    public boolean isDistinguishMode() {
        return isDistinguishMode;
    }

    /**
     * Set the entry types used by this function plugin.
     *
     * @param supportedEntryType the entry types supported by this function plugin.
     */
    public FunctionConfiguration setSupportedEntryType(int supportedEntryType) {
        this.supportedEntryType = supportedEntryType;
        return this;
    }

    /**
     * Set the camera type to which this function can adapt.
     *
     * @param supportedCamera camera id
     */
    public FunctionConfiguration setSupportedCamera(int supportedCamera) {
        this.supportedCamera = supportedCamera;
        return this;
    }

    /**
     * Set the optional supported model type.
     *
     * @param types Set the object of a class.
     */
    public FunctionConfiguration setSupportedModeTypes(Set<ModeType> types) {
        // The caller's set is stored as given, not copied, so later changes to it show through
        // getSupportedModeTypes.
        supportedModeTypes = types;
        return this;
    }

    /**
     * Specify the compatible mode.
     *
     * @param modes Specified mode.
     */
    public FunctionConfiguration setSpecificSupportedMode(String[] modes) {
        // The clone keeps later changes to the caller's array out of this configuration. A null
        // array throws NullPointerException. getSpecificSupportedMode returns this stored copy
        // itself.
        specificSupportedModes = modes.clone();
        return this;
    }

    public int getSupportedEntryType() {
        return supportedEntryType;
    }

    public Set<ModeType> getSupportedModeTypes() {
        return supportedModeTypes;
    }

    public int getSupportedCamera() {
        return supportedCamera;
    }

    public String[] getSpecificSupportedMode() {
        return specificSupportedModes;
    }

    @Override
    public String getName() {
        return name;
    }

    public FunctionConfiguration setName(String name) {
        this.name = name;
        return this;
    }

    public String getPersistType() {
        return persistType;
    }

    public FunctionConfiguration setPersistType(String persistType) {
        this.persistType = persistType;
        return this;
    }

    public int getAttachRank() {
        return attachRank;
    }

    public FunctionConfiguration setAttachRank(int attachRank) {
        this.attachRank = attachRank;
        return this;
    }

}
