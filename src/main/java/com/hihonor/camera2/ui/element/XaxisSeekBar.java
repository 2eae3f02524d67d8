/*
 * A SeekBar that leaves Enter key presses unhandled, consumes every accessibility action without
 * acting on it, and can route progress through an optional TwoSectionSeekBarController that
 * approves or rejects each value before it is applied.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;

public class XaxisSeekBar extends SeekBar {
    private TwoSectionSeekBarController twoSectionController;

    public XaxisSeekBar(Context context) {
        super(context);
    }

    public XaxisSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XaxisSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Enter skips SeekBar's own key handling and leaves the event
        // unconsumed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Consumes every accessibility action without performing it.
        return true;
    }

    public void setTwoSectionController(TwoSectionSeekBarController controller) {
        twoSectionController = controller;
    }

    /**
     * Sets the progress unless the two-section controller rejects it.
     *
     * @param progress progress
     * @return false if the controller rejected the progress, true otherwise
     */
    public boolean setTwoSectionProgress(int progress) {
        if (twoSectionController != null) {
            // The controller is asked with false as its second argument; only an approval reaches
            // super.setProgress.
            if (twoSectionController.onProgressChanged(progress, false)) {
                super.setProgress(progress);
                return true;
            } else {
                return false;
            }
        }
        // With no controller set, every progress is applied.
        super.setProgress(progress);
        return true;
    }
}
