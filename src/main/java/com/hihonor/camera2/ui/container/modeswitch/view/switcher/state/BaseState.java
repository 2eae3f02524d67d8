/*
 * Default state in which every event is ignored. Slides, animation start and end, and exceptions
 * do nothing, hasAnimationCached reports false, and taps are logged and rejected. Subclasses
 * override only the events they handle and reach the controller through the shared field.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher.state;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.TextView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.container.modeswitch.api.SwitchStateControllerInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;

import java.util.List;

public class BaseState implements ModeSwitchStateInterface {

    private static final String TAG = "BaseState";

    /**
     * Shared by all subclasses; they call changeState on it to replace the active state.
     */
    protected SwitchStateControllerInterface switchStateController;

    public BaseState(SwitchStateControllerInterface switchStateController) {
        this.switchStateController = switchStateController;
    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public boolean hasAnimationCached() {
        return false;
    }

    @Override
    public void slide(ModeSwitcher.SlideDirection slideDirection) {
    }

    @Override
    public void onAnimationEnd(int index, List<TextView> childViews) {
    }

    @Override
    public boolean onSingleTapUp(Point point, List<TextView> childViews, String currentModeName, String currentModeTitle, Rect rect) {
        Logger.d(TAG, "not response onSingleTapUp");
        // Returning false marks the tap as not handled.
        return false;
    }

    @Override
    public void onException() {

    }

}
