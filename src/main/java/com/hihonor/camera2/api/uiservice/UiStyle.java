package com.hihonor.camera2.api.uiservice;

/**
 * The class that represents the {@code UiStyle} enumeration, defines the value of UI style.
 *
 */
public enum UiStyle {
    /**
     * Phone style.
     */
    PHONE,

    /**
     * Pad style.
     */
    PAD,

    /**
     * specified for PC.
     */
    PC_DESK,
    /**
     * specified for TAH.
     */
    TAH_FULL,

    /**
     * specified for TAH which contains stent.
     */
    TAH_FULL_STENTS,

    /**
     * specified for Flip.
     */
    FLIP,

    /**
     * specified for Flip which contains stent.
     */
    FLIP_STENTS,

    /**
     * Unknown state.
     */
    UNKNOWN
}
