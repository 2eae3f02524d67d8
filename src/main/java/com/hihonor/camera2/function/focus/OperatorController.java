package com.hihonor.camera2.function.focus;

import android.graphics.Point;

/**
 * operator controller
 */
public interface OperatorController {
    /**
     * show assist
     *
     * @param position point
     */
    void showAssist(Point position);

    /**
     * hide assist
     * if is animated assist will be hidden with animation effects
     *
     * @param animation animation
     */
    void hideAssist(boolean animation);

    /**
     * set assist persist status
     *
     * @param persist status
     */
    void setAssistPersist(boolean persist);

    /**
     * reset assist ui
     */
    void resetAssist(long delay);

    /**
     * hide master display
     */
    void hideMaster();

    /**
     * keep master display
     */
    void keepMaster();

    /**
     * reset master display
     */
    void resetMaster(long delay);

    /**
     * hide display on master
     */
    void hideOnMaster();

    /**
     * Takes a Point, as showAssist does. ManualOperator extends this interface, so every manual
     * operator must implement this along with the assist and master calls.
     */
    void applyAssistFunction(Point point);

}
