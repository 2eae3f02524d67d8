/*
 * Border styles a tracked object can carry; TrackingView treats YELLOW_DOUBLE_LAYER as the starred
 * face.
 */
package com.hihonor.camera2.function.autotrack.constants;

public enum BorderType {
    YELLOW_DOUBLE_LAYER,
    YELLOW_SINGLE_LAYER,
    WHITE_SINGLE_LAYER,
    YELLOW_CELL_LAYER,
    NONE
}
