/*
 * Shows or hides a switch control bar with alpha animations and keeps its icon in step. dealAction
 * posts the work to the main thread. There, handleAction chooses hide when the target visibility
 * is GONE and show otherwise, then updates the icon. If a current state exists, it receives the
 * action. Otherwise a new SwitchHideState or SwitchShowState is built around the matching animator
 * from animatorMap and given the action. States can call back through switchState to move to the
 * other state. initAnimationManager must run before any action, because the views and the map are
 * empty until then.
 */
package com.hihonor.camera2.ui.page.manager;

import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.RotateImageView;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorBase;
import com.hihonor.camera2.ui.page.blur.listener.StateChangeListener;
import com.hihonor.camera2.ui.page.blur.state.BaseState;
import com.hihonor.camera2.ui.page.blur.state.StateParams;
import com.hihonor.camera2.ui.page.switchcontrolbar.animator.HideSwitchControlBarAnimator;
import com.hihonor.camera2.ui.page.switchcontrolbar.animator.ShowSwitchControlBarAnimator;
import com.hihonor.camera2.ui.page.switchcontrolbar.state.SwitchHideState;
import com.hihonor.camera2.ui.page.switchcontrolbar.state.SwitchShowState;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换按钮状态管理
 */
public class SwitchStatusManager implements StateChangeListener {
    private static final String TAG = "SwitchStatusManager";

    /**
     * Null means no state is active, so the next hide or show creates one; it is also cleared when
     * the bar already has the target visibility.
     */
    private BaseState currentState;

    /**
     * Holds only the HIDE_SWITCH_CONTROL_BAR and SHOW_SWITCH_CONTROL_BAR keys, filled by
     * initAnimatorMap.
     */
    private final Map<AnimatorAction, AnimatorBase> animatorMap = new HashMap<>();

    private FrameLayout switchControlBar;

    private RotateImageView switchIcon;

    /**
     * 供主线程任务调用的切换动作入口
     *
     * @param animParams 动画参数：源数据
     */
    public static void dispatchDealAction(SwitchStatusManager manager, AnimParams animParams) {
        // Reached from the runnable that dealAction posts to the main thread.
        manager.handleAction(animParams);
    }

    private void dealHideAction(AnimParams params) {
        Logger.i(TAG, "deal hide action");
        // The bar is already gone, so there is nothing to hide: any active state is dropped and no
        // animation starts.
        if (switchControlBar.getVisibility() == View.GONE) {
            Logger.i(TAG, "controlBar is not shown");
            currentState = null;
            return;
        }
        Logger.i(TAG, "next controlBar visibility is " + params.getControlBarVisibility());
        // Rewrites the caller's params so the animator lookup uses the hide key. For example,
        // UPDATE_SWITCH_CONTROL_BAR with visibility GONE becomes HIDE_SWITCH_CONTROL_BAR.
        params.setAction(AnimatorAction.HIDE_SWITCH_CONTROL_BAR);
        if (currentState == null) {
            switchHideState(new StateParams().setAnimParams(params));
        } else {
            currentState.dealAction(params);
        }
    }

    private void dealShowAction(AnimParams params) {
        Logger.i(TAG, "deal show action");
        // Only VISIBLE counts as shown, so an INVISIBLE bar still goes through the show animation.
        if (switchControlBar.getVisibility() == View.VISIBLE) {
            Logger.i(TAG, "controlBar is not need shown");
            currentState = null;
            return;
        }
        Logger.i(TAG, "current controlBar visibility is " + switchControlBar.getVisibility());
        // Rewrites the caller's params to the show key, as in the hide path.
        params.setAction(AnimatorAction.SHOW_SWITCH_CONTROL_BAR);
        if (currentState == null) {
            switchShowState(new StateParams().setAnimParams(params));
        } else {
            currentState.dealAction(params);
        }
    }

    /**
     * Returns null for an action with no mapped animator. In that case the caller leaves
     * currentState unchanged. A found animator has its AnimatorSet rebuilt before it is returned.
     */
    private AnimatorBase generateBlurAnimator(StateParams stateParams) {
        AnimParams animParams = stateParams.getAnimParams();
        AnimatorBase animatorBase = animatorMap.get(animParams.getAction());
        if (animatorBase != null) {
            animatorBase.initAnimator();
        }
        return animatorBase;
    }

    private void initAnimatorMap() {
        HideSwitchControlBarAnimator hideControlBarAnimator = new HideSwitchControlBarAnimator(switchControlBar);
        animatorMap.put(AnimatorAction.HIDE_SWITCH_CONTROL_BAR, hideControlBarAnimator);

        ShowSwitchControlBarAnimator showControlBarAnimator = new ShowSwitchControlBarAnimator(switchControlBar);
        animatorMap.put(AnimatorAction.SHOW_SWITCH_CONTROL_BAR, showControlBarAnimator);
    }

    private void handleAction(AnimParams animParams) {
        // Only GONE means hide; VISIBLE and INVISIBLE both lead to show. The icon is updated even
        // when the hide or show path returns early.
        if (animParams.getControlBarVisibility() == View.GONE) {
            dealHideAction(animParams);
        } else {
            dealShowAction(animParams);
        }
        updateSwitchIcon(animParams.getImageResource());
    }

    private void switchHideState(StateParams stateParams) {
        Logger.i(TAG, "switch to hide state");
        AnimatorBase hideAnimator = generateBlurAnimator(stateParams);
        if (hideAnimator != null) {
            currentState = new SwitchHideState(this, hideAnimator);
            currentState.dealAction(stateParams.getAnimParams());
        }
    }

    private void switchShowState(StateParams stateParams) {
        Logger.i(TAG, "switch to show state");
        AnimatorBase showAnimator = generateBlurAnimator(stateParams);
        if (showAnimator != null) {
            currentState = new SwitchShowState(this, showAnimator);
            currentState.dealAction(stateParams.getAnimParams());
        }
    }

    private void updateSwitchIcon(int iconRes) {
        // -1 means the action carries no icon change.
        if (iconRes == -1) {
            return;
        }
        Object oldResource = switchIcon.getTag();
        Logger.i(TAG, "resource tag is " + oldResource + " ,target resource is " + iconRes);
        // The tag caches the last resource id so the image is set only when it changes. With tag
        // 5, target 5 is skipped and target 7 sets the image and tag 7. A non-null tag that is not
        // an Integer leaves the icon untouched.
        if (oldResource == null || (oldResource instanceof Integer && iconRes != (int) oldResource)) {
            switchIcon.setImageResource(iconRes);
            switchIcon.setTag(iconRes);
        }
    }

    /**
     * 发出切换动作，在主线程处理
     *
     * @param animParams 动作源数据
     */
    public void dealAction(AnimParams animParams) {
        Logger.i(TAG, "dealAction action is " + animParams.getAction());
        // The view and state work runs later on the main thread, reading the same animParams
        // object that was passed in here.
        HandlerThreadUtil.runOnMainThread(
                () -> dispatchDealAction(this, animParams));
    }

    /**
     * Calling this again replaces both map entries with animators bound to the new bar.
     */
    public void initAnimationManager(FrameLayout switchControlBarLayout,
                                     RotateImageView switchIconView) {
        switchControlBar = switchControlBarLayout;
        switchIcon = switchIconView;
        initAnimatorMap();
    }

    public void setCurrentState(BaseState currentState) {
        this.currentState = currentState;
    }

    @Override
    public void switchState(StateParams stateParams) {
        // Called back by a state; a next state other than SHOW or HIDE leaves currentState as it
        // is.
        if (StateParams.ActionState.SHOW == stateParams.getNextState()) {
            this.switchShowState(stateParams);
        } else if (StateParams.ActionState.HIDE == stateParams.getNextState()) {
            this.switchHideState(stateParams);
        } else {
            Logger.pass();
        }
    }
}
