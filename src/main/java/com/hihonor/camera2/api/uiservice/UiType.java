package com.hihonor.camera2.api.uiservice;

/**
 * The class that represents the {@code UiType} enumeration, defines the value of UI types.
 *
 */
public enum UiType {
    /**
     * phone type of UI.
     */
    PHONE,

    /**
     * pad type of UI.
     */
    LAND_PAD,

    /**
     * fold type of UI.
     */
    TAH_FULL,

    /**
     * flip type of UI.
     */
    FLIP
}
