/*
 * State while a mode-bar animation plays: a slide moves to caching, while animation end or an
 * exception returns to NormalState.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher.state;

import android.widget.TextView;

import com.hihonor.camera2.ui.container.modeswitch.api.SwitchStateControllerInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;

import java.util.List;

/**
 * 动画播动状态(滑动动画和点击状态)
 */
public class AnimatingState extends BaseState {

    public AnimatingState(SwitchStateControllerInterface switchStateController) {
        super(switchStateController);
    }

    @Override
    public void slide(ModeSwitcher.SlideDirection slideDirection) {
        // The caching state is installed before the slide is handed to it, so this first slide is
        // counted along with any that follow before the animation ends.
        ModeSwitchStateInterface switchStateInterface = new AnimationCachingState(switchStateController);
        switchStateController.changeState(switchStateInterface);
        switchStateInterface.slide(slideDirection);
    }

    @Override
    public void onAnimationEnd(int index, List<TextView> childViews) {
        switchStateController.changeState(new NormalState(switchStateController));
    }

    @Override
    public void onException() {
        switchStateController.changeState(new NormalState(switchStateController));
    }

}
