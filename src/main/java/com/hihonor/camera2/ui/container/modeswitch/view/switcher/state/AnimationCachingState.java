/*
 * Collects slides that arrive during an animation as a net count and, when the animation ends,
 * restarts the animation toward the mode that count points at, or falls back to NormalState.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher.state;

import android.widget.TextView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.container.modeswitch.api.SwitchStateControllerInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;

import java.util.List;

/**
 * 播报动画的时候，触发滑动，需要缓存滑动的事件。
 */
public class AnimationCachingState extends BaseState {
    private static final String TAG = "AnimationCachingState";
    /**
     * Net slide count: each left slide adds 1 and each right slide subtracts 1, so left, left,
     * right gives 1, and left, right gives 0.
     */
    private int slidePlusCount = 0;

    public AnimationCachingState(SwitchStateControllerInterface switchStateController) {
        super(switchStateController);
    }

    @Override
    public boolean hasAnimationCached() {
        int currentIndex = switchStateController.getCurrentIndex();
        Logger.debug(TAG, "currentIndex : {}, slidePlusCount: {}", currentIndex, slidePlusCount);
        List<TextView> childViews = switchStateController.getChildViews();

        // Opposite slides cancel out, so a count of 0 means nothing is replayed.
        if (slidePlusCount == 0) {
            return false;
        }
        // The check is made against the current index, not the target. With 5 views and current
        // index 4, a positive count is dropped; at index 0, a negative count is dropped.
        if (currentIndex == childViews.size() - 1 && slidePlusCount > 0) {
            return false;
        }
        if (currentIndex == 0 && slidePlusCount < 0) {
            return false;
        }
        return true;
    }

    @Override
    public void slide(ModeSwitcher.SlideDirection slideDirection) {
        if (slideDirection == ModeSwitcher.SlideDirection.SLIDE_TO_LEFT) {
            slidePlusCount++;
        } else {
            slidePlusCount--;
        }
        Logger.debug(TAG, "slidePlusCount: {}", slidePlusCount);
    }

    @Override
    public void onAnimationEnd(int index, List<TextView> childViews) {
        if (!hasAnimationCached()) {
            Logger.debug(TAG, "not handle cached slide event, because index is the border already, index: {}", index);
            // The count is reset before leaving, so no stale slides carry into the next state.
            slidePlusCount = 0;
            switchStateController.changeState(new NormalState(switchStateController));
            return;
        }
        switchStateController.clearWaitingChangeModeTask();
        // Example: index 2 with count 1 asks getValidIndex for 3.
        int cacheNewIndex = switchStateController.getValidIndex(index + slidePlusCount);
        Logger.debug(TAG, "update layout for cached slide event, newIndex: {}", cacheNewIndex);
        // On an empty list or an out-of-range target, the method returns while still in this
        // state, and the count is kept.
        if (childViews == null || childViews.isEmpty() || cacheNewIndex < 0 || cacheNewIndex >= childViews.size()) {
            return;
        }
        // The restart happens only when the text is a String; other CharSequence types skip it but
        // still move to AnimatingState.
        if (childViews.get(cacheNewIndex).getText() instanceof String) {
            String modeName = (String) childViews.get(cacheNewIndex).getText();
            switchStateController.restartAnimation(modeName);
        }
        switchStateController.changeState(new AnimatingState(switchStateController));
    }

    @Override
    public void onException() {
        switchStateController.changeState(new NormalState(switchStateController));
    }
}
