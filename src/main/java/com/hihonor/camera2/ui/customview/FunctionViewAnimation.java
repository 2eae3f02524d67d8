/*
 * Drives horizontal slide and fade animations for a feature's views, driven by the shared
 * EffectBarAnimationController and keyed by this feature id. Each init method registers a
 * start/end listener and an update listener with that controller. The start callback measures a
 * horizontal distance into a one-element array shared with the update callback, which translates
 * the view by (1 - value) times that distance; the end callback zeroes the distance and
 * translation. The fast function bar variant also fades the toggle holder, using the animated
 * value as its alpha.
 */
package com.hihonor.camera2.ui.customview;

import helpers.StringFormatter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.function.beautymakeup.listener.AnimatorStatusChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarAnimationController;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarToggleHolder;
import com.hihonor.camera2.uiservice.container.FastFunctionBarContainer;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

public class FunctionViewAnimation {
    /**
     * Alpha restored on the toggle holder when the fast function bar animation ends.
     */
    private final float MAX_ALPHA = 1.0f;
    /**
     * The current function environment
     */
    private final FunctionEnvironmentInterface env;
    /**
     * The id of this feature
     */
    private final FeatureId featureId;

    public FunctionViewAnimation(FunctionEnvironmentInterface env, FeatureId featureId) {
        this.env = env;
        this.featureId = featureId;
    }

    /**
     * Get EffectBarToggleHolder of the fast function bar
     *
     * @return The toggle holder, or null if not available
     */
    private EffectBarToggleHolder getEffectBarToggleHolder() {
        // Stays null unless the UI service is a UiServiceImpl and its fast function bar container
        // is a FastFunctionBarContainer; initFastFunctionBarAnimation(View) returns early on null.
        EffectBarToggleHolder effectBarToggleHolder = null;
        UiServiceInterface mUiService = env.getUiService();
        if (mUiService instanceof UiServiceImpl) {
            UiServiceImpl mUiServiceImpl = (UiServiceImpl) (mUiService);
            Container mContainer = mUiServiceImpl.getContainerManager().getContainer(Location.FAST_FUNCTION_BAR);
            if (mContainer instanceof FastFunctionBarContainer) {
                FastFunctionBarContainer fastFunctionBarContainer = (FastFunctionBarContainer) mContainer;
                effectBarToggleHolder = fastFunctionBarContainer.getToggleHolder();
            }
        }
        return effectBarToggleHolder;
    }

    /**
     * Signed gap between the two centers in global coordinates, positive when the holder lies to
     * the right. Example: view center at x=100 and holder center at x=300 give 200, so at value 0
     * the view is drawn over the holder and slides back to its own place as value reaches 1.
     */
    private int getViewTranslationDistance(View view, EffectBarToggleHolder toggleHolder) {
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        Rect toggleHolderRect = new Rect();
        toggleHolder.getGlobalVisibleRect(toggleHolderRect);
        return toggleHolderRect.centerX() - viewRect.centerX();
    }

    public enum AnimationOrientation {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    /**
     * Phone UI follows RTL directly. Flip UI style follows RTL at orientation 0 and inverts it
     * otherwise. Any other UI type never reverses.
     */
    private boolean isNeedReverseDistance() {
        if (UiUtil.isPhoneUiType(env.getContext())) {
            // The reverse distance is required in RTL language layout
            return AppUtil.isLayoutDirectionRtl();
        }
        if (UiUtil.isFlipUiStyle(env.getContext())) {
            if (BaseUiModel.from(env.getContext()).getCurrentOrientation() == 0) {
                return AppUtil.isLayoutDirectionRtl();
            } else {
                return !AppUtil.isLayoutDirectionRtl();
            }
        }
        return false;
    }

    /**
     * Returns 0 when the UI service is not UiServiceImpl or the effect bar has no view. A zero
     * distance makes the scroll bar update listener leave the translation untouched.
     */
    private int getScrollBarTranslationDistance(AnimationOrientation orientation) {
        UiServiceInterface uiService = StringFormatter.getService(env, UiServiceInterface.class);
        if (uiService instanceof UiServiceImpl) {
            UiServiceImpl uiServiceImpl = (UiServiceImpl) uiService;
            Container container = uiServiceImpl.getContainerManager().getContainer(Location.EFFECT_BAR);
            View effectBarView = container.getView();
            if (effectBarView == null){
                return 0;
            }
            float effectBarViewX = effectBarView.getX();
            float effectBarViewWidth = effectBarView.getWidth();
            // Despite the name, this is the bar's x plus half its width, that is its horizontal
            // center in parent coordinates. Example: x=40 and width=200 give 140. Without
            // reversal, RIGHT_TO_LEFT returns +140 and LEFT_TO_RIGHT returns -140; a required
            // reverse swaps both signs.
            int effectBarViewRightPosition = (int) (effectBarViewX + effectBarViewWidth * 0.5f);
            // The distance is negated when a reverse distance is required
            if (isNeedReverseDistance()) {
                if (orientation == AnimationOrientation.RIGHT_TO_LEFT) {
                    return -effectBarViewRightPosition;
                } else {
                    return effectBarViewRightPosition;
                }
            } else {
                if (orientation == AnimationOrientation.RIGHT_TO_LEFT) {
                    return effectBarViewRightPosition;
                } else {
                    return -effectBarViewRightPosition;
                }
            }
        }
        return 0;
    }

    /**
     * Control the fast function bar animation and the fade in and out of the toggle holder
     *
     * @param view The view of the current feature to animate
     */
    public void initFastFunctionBarAnimation(View view) {
        final EffectBarToggleHolder effectBarToggleHolder = getEffectBarToggleHolder();
        if (view == null || effectBarToggleHolder == null) {
            return;
        }
        final View animatorView = view;
        EffectBarAnimationController controller =
                StringFormatter.getService(env, EffectBarAnimationController.class);
        // A one-element array lets both anonymous listeners share a mutable distance. The update
        // listener reads what onAnimationStart wrote, and while it is zero the view's translation
        // is left alone, though the holder's alpha still changes.
        final int[] distance = new int[] {0};
        controller.addAnimatorListener(featureId, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Measured when the animation starts, not at registration, so the layout current
                // at that moment decides the slide.
                distance[0] = getViewTranslationDistance(animatorView, effectBarToggleHolder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                distance[0] = 0;
                animatorView.setTranslationX(0);
                // Modify the state, Need to be consistent with the state before animation
                effectBarToggleHolder.setVisibility(View.GONE);
                effectBarToggleHolder.setAlpha(MAX_ALPHA);
            }
        });
        controller.addFastFunctionBarAnimatorUpdateListener(featureId, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // A value that is effectively 0 hides the holder entirely instead of leaving an
                // invisible but laid-out view; any other value shows it before the alpha is
                // applied.
                final boolean isVisibilityZero = Util.floatEqual(value, 0);
                if (isVisibilityZero) {
                    effectBarToggleHolder.setVisibility(View.GONE);
                } else {
                    effectBarToggleHolder.setVisibility(View.VISIBLE);
                }
                effectBarToggleHolder.setAlpha(value);
                final int distanceValue = distance[0];
                if (distanceValue != 0) {
                    // Example: a distance of 200 at value 0.25 gives a translation of 150, and
                    // value 1 gives 0.
                    animatorView.setTranslationX((1 - value) * distanceValue);
                }
            }
        });
    }

    /**
     * Control the fast function bar animation for the parent view of the given toggle
     *
     * @param toggle Scroll bar toggle button instance
     */
    public void initFastFunctionBarAnimation(ScrollBarToggle toggle) {
        // The animation is applied to the toggle's parent. When the parent is not a View, no
        // listeners are registered.
        ViewParent parentView = toggle.getParent();
        if (parentView instanceof View){
            View view = (View) parentView;
            initFastFunctionBarAnimation(view);
        }
    }

    /**
     * ScrollBar animation transition
     * @param view The view to animate
     * @param orientation The orientation of animation transition
     * @param animatorChangedListener Listener for animation state changes
     */
    public void initScrollBarAnimation(View view, AnimationOrientation orientation,
                                       AnimatorStatusChangedListener animatorChangedListener) {
        final View animatorView = view;
        EffectBarAnimationController controller =
                StringFormatter.getService(env, EffectBarAnimationController.class);
        final int[] distance = new int[] {0};
        controller.addAnimatorListener(featureId, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The orientation passed at init is captured here, but the distance is recomputed
                // at each start, so effect bar position and layout direction are read fresh each
                // run.
                distance[0] = getScrollBarTranslationDistance(orientation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                distance[0] = 0;
                // Translation is reset before the optional listener is told the scroll bar
                // animation ended, so it sees the view at rest.
                animatorView.setTranslationX(0);
                if (animatorChangedListener != null) {
                    animatorChangedListener.onShowScrollBarAnimationEnd();
                }
            }
        });
        controller.addScrollBarAnimatorUpdateListener(featureId, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // Uses the same (1 - value) × distance formula as the fast function bar. A zero
                // distance, such as when the effect bar has no view, means no translation is
                // applied.
                if (distance[0] != 0) {
                    float value = (float) animation.getAnimatedValue();
                    animatorView.setTranslationX((1 - value) * distance[0]);
                }
            }
        });
    }
}
