/*
 * Classifies a screen notch by whether it lies inside the activity window.
 */
package com.hihonor.camera2.ui.model;

public enum NotchType {
    // 无刘海,包含无孔屏
    NO_NOTCH,
    // 刘海区域在Activity内,不加padding
    NOTCH_IN_ACTIVITY,
    // 刘海区域在Activity外,加padding
    NOTCH_OUTSIDE_ACTIVITY
}
