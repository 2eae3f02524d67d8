/*
 * Idle state: slides go straight to the controller, an animation start switches to AnimatingState,
 * and taps are hit-tested against the mode title views to choose the mode to switch to.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher.state;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.container.modeswitch.api.SwitchStateControllerInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.List;

/**
 * 普通状态(非滑动和点击状态)
 */
public class NormalState extends BaseState {
    private static final String TAG = "NormalState";

    public NormalState(SwitchStateControllerInterface switchStateController) {
        super(switchStateController);
    }

    @Override
    public void slide(ModeSwitcher.SlideDirection slideDirection) {
        switchStateController.handleSlide(slideDirection);
    }

    @Override
    public void onAnimationEnd(int index, List<TextView> childViews) {
    }

    @Override
    public void onAnimationStart() {
        // Later slides and animation-end events are then handled by AnimatingState instead of
        // going straight to the controller.
        switchStateController.changeState(new AnimatingState(switchStateController));
    }

    @Override
    public boolean onSingleTapUp(Point point, @NonNull List<TextView> childViews, @NonNull String currentModeName,
                                 @NonNull String currentModeTitle, Rect rect) {
        // The first view containing the point decides the result. A hit returns true even when its
        // text is null or it is the current group, so the tap is consumed without switching.
        for (TextView textView : childViews) {
            if (UiUtil.isPointInView(textView, point.x, point.y, rect)) {
                if (textView.getText() != null) {
                    String modeTitle = textView.getText().toString();
                    // Tapping a title in the current mode group is consumed without changing
                    // modes.
                    if (UiUtil.isSameModeGroup(modeTitle, currentModeTitle)) {
                        Logger.d(TAG, "click the selected duplicate, not response click");
                        return true;
                    }
                    // 打点
                    ReporterWrap.enterMultiCamerModeByClick(modeTitle);

                    // The tapped title is mapped to its mode group name before the controller
                    // handles the switch.
                    String clickMode = switchStateController.getCurrentModeGroupNameByTitle(modeTitle);
                    switchStateController.handleSingleTapUp(clickMode, true);
                }
                return true;
            }
        }
        // False only when no child view contains the point.
        return false;
    }
}
