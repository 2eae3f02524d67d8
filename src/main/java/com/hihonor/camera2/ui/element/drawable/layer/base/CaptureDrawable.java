/*
 * Plain capture button. A press shrinks the middle and inner circles to 0.8 over 125 ms, and the
 * release grows them back. Unlike the base class, press and cancel ignore status. A single
 * isRelease flag lets each press be released only once, and show simply performs a release. It has
 * no rectangle layer.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.util.ActionFactory;

public class CaptureDrawable extends BaseInnerDrawable {

    private static final String TAG = "CaptureDrawable";
    /**
     * Set when a release animates and cleared by onPressed and reset, so duplicate cancel or show
     * calls do nothing.
     */
    private boolean isRelease = false;

    public CaptureDrawable(Context context, CircleDrawable[] layers) {
        super(context,layers);
        setDrawables(layers, null);
    }

    @Override
    public boolean isRunning() {
        // Only the middle and inner circles count. The outer ring's fades are not included.
        return midDrawable.isRunning() || miniDrawable.isRunning();
    }

    @Override
    public void switchButtonStatus(boolean enabled) {

    }

    @Override
    public boolean onPressed() {
        super.onAnimtableAction(ActionFactory.pressedAction());
        Logger.d(TAG, "onPressed");
        midDrawable.getConfiguration().update(1,
                sharpInterpolator, 125L, 0.8f);
        miniDrawable.getConfiguration().update(1,
                sharpInterpolator, 125L, 0.8f);
        midDrawable.start();
        miniDrawable.start();
        isRelease = false;
        return true;
    }

    @Override
    public void onCancel() {
        if (isRelease) {
            return;
        }
        super.onAnimtableAction(ActionFactory.cancelAction());
        Logger.d(TAG, "onCancel");
        // Same proportional timing as the base class, so releasing a half-shrunk button takes
        // about half of 125 ms.
        long duration = getUpOrCancelDuration(midDrawable, 125L);
        midDrawable.getConfiguration().update(2, 0,
            sharpInterpolator, duration);
        miniDrawable.getConfiguration().update(2, 0,
            sharpInterpolator, duration);
        midDrawable.start();
        miniDrawable.start();
        isRelease = true;
    }

    @Override
    public void show() {
        // Showing is treated as a release, which the isRelease flag limits to once per press.
        onCancel();
    }

    @Override
    public void reset() {
        // After the base reset, the release flag is cleared and a redraw is requested.
        super.reset();
        isRelease = false;
        invalidateSelf();
    }

    @Override
    public void stop() {
    }
}
