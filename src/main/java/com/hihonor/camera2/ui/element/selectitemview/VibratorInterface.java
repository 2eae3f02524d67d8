/*
 * A single hook, doVibrator, that item views implement for their vibration feedback.
 */
package com.hihonor.camera2.ui.element.selectitemview;

public interface VibratorInterface {
    void doVibrator();
}
