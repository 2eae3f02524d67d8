/*
 * Touch-event ranks; enum constants compare in declaration order via ordinal.
 */
package com.hihonor.camera2.api.uicontroller;

/**
 * TouchEventRank
 */
public enum TouchEventRank {
    ExposureBall,
    MotionCheckIndicator,
    AR_EXIT_EDIT_MODE,
    TOGGLE_GROUP,
    ZOOM,
    Default,
    ExposureIndicator,
    SwipeOnPreview
}
