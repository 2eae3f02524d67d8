package com.hihonor.camera2.function.focus.ui;

import android.graphics.Point;
import android.view.View;

import com.hihonor.camera2.function.focus.TouchEventLimit;
import com.hihonor.camera2.function.focus.operation.ManualOperation;

/**
 * Indicator Interface.
 */
public interface Indicator extends View.OnTouchListener {
    /**
     * Hide indicator.
     */
    void hide();

    /**
     * Hide indicator.
     *
     * @param showSuccess indicator will show focus success.
     * @param needShowAssist if show assist.
     */
    void hide(boolean showSuccess, boolean needShowAssist);

    /**
     * Start hiding the indicator.
     */
    void hideOn();

    /**
     * Mark indicator under keep status.
     */
    void keep();

    /**
     * Reset indicator status.
     *
     * @param delayTime Delay time to reset.
     */
    void reset(long delayTime);

    /**
     * Set whether the assist stays shown.
     *
     * @param show whether the assist stays shown.
     */
    void setAssistPersist(boolean show);

    /**
     * Attach {@link ManualOperation} to this Indicator.
     *
     * @param operation {@link ManualOperation}
     */
    void setOperation(ManualOperation operation);

    /**
     * Set touchEvent reachable area limit,
     * some elements will occupy certain area which will block touch event response.
     *
     * @param touchEventLimit {@link TouchEventLimit}
     */
    void setTouchEventLimit(TouchEventLimit touchEventLimit);

    /**
     * Set touch response status.
     *
     * @param touchable support touch indicator or not
     */
    void setTouchable(boolean touchable);

    /**
     * Show indicator at point.
     *
     * @param point point to show the indicator at.
     * @param triggerByTouchEvent show indicator by touch event.
     * @param needResetAfterShow whether to hide the assist after showing.
     */
    void show(Point point, boolean triggerByTouchEvent, boolean needResetAfterShow);

    /**
     * Show result at point.
     *
     * @param result result
     * @param setVisibility setVisibility
     */
    void showResultAt(Point result, boolean setVisibility);
}
