package com.hihonor.util;

import logging.LogHelper;
import interpolator.EaseInterpolator;
import interpolator.SmoothInterpolator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.model.BaseUiModel;

import java.util.HashMap;

/**
 * The animation manager for feature
 * Such as :show(appear) hide(disappear)
 */
public final class AnimatorManager {

    /**
     * Only features registered here can be enabled or animated. Every other id is ignored by the
     * methods below.
     */
    final HashMap<FeatureId, FeatureState> featureStates = new HashMap<FeatureId, FeatureState>() {
        {
            // FeatureId: MOVIE_MODE_LUT_EFFECT_FILTER
            put(FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, new FeatureState());
        }
    };

    /**
     * This stays null until a registered feature is enabled. Disabling a feature does not clear
     * it.
     */
    FeatureId activeFeature;

    private static final long FADE_IN_DURATION = 150L;

    private final String logTag = AnimatorExpendUtil.class.getSimpleName();

    /**
     * setRotation keeps this between -359 and 359. getScrollBarOffset only compares it with 0 and
     * 180.
     */
    private int rotation = 0;

    /**
     * FeatureState
     */
    public static final class FeatureState {
        boolean enabled = false;

        private AnimatorExpendUtil.AnimatorEndListener listener;

        /**
         * get the end listener
         *
         * @return the end listener
         */
        public final AnimatorExpendUtil.AnimatorEndListener getListener() {
            return listener;
        }

        /**
         * set the end listener
         *
         * @param callback listener callback
         */
        public final void setListener(final AnimatorExpendUtil.AnimatorEndListener callback) {
            this.listener = callback;
        }

        /**
         * set enabled value
         *
         * @param enabled boolean
         */
        public final void setEnabled(final boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Singleton Holder
     */
    private static final class InstanceHolder {
        /**
         * This is the holder idiom: the JVM creates the instance once, on the first call to
         * getInstance.
         */
        private static final AnimatorManager INSTANCE = new AnimatorManager();

    }

    AnimatorManager() {
    }

    /**
     * get the singleton instance
     *
     * @return the AnimatorManager instance
     */
    public static AnimatorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the view height only for TAH full screen at rotation 0 or 180. Every other case
     * gives 0.
     */
    private int getScrollBarOffset(View viewToHide, boolean isTah) {
        int distance = 0;
        if (isTah) {
            if (rotation == 0 || rotation == 180) {
                distance = viewToHide.getHeight();
            } else {
                Log.d(logTag, LogHelper.LogMessageBuilder.begin("getScrollBarOffset: No need to deal with orientation：")
                        .append(rotation).toString());
            }
        }
        return distance;

    }

    /**
     * Reads the UI type from the view's context. A view without a context counts as not TAH full
     * screen.
     */
    private static boolean isTahFullScreen(View viewToHide) {
        return viewToHide.getContext() != null
                && BaseUiModel.from(viewToHide.getContext()).getUiInfo().get().uiType == UiType.TAH_FULL;
    }

    // hide with translation animation
    public final void hideWithTranslation(View viewToHide) {
        if (viewToHide == null) {
            return;
        }
        // Nothing animates unless activeFeature is a registered feature that is currently enabled.
        // A null activeFeature fails containsKey.
        if (!featureStates.containsKey(activeFeature)) {
            return;
        }
        if (!featureStates.get(activeFeature).enabled) {
            return;
        }
        boolean isTah = isTahFullScreen(viewToHide);
        int distance = getScrollBarOffset(viewToHide, isTah);
        int startValue = 0;
        float stopValue = isTah ? distance : 0;
        String direction = isTah ? "translationY" : "translationX";
        // Hide runs for 200 ms with no end listener. Show runs for 250 ms and passes an
        // AnimatorManagerEndListener bound to this manager.
        AnimatorExpendUtil.AnimatorParams params = new AnimatorExpendUtil.AnimatorParams(direction, startValue,
                stopValue, 200, 0, null, new EaseInterpolator());
        AnimatorExpendUtil.startAnimation(viewToHide, params);
    }

    /**
     * show with translation animation
     *
     * @param viewToHide view to show
     */
    public final void showWithTranslation(View viewToHide) {
        if (viewToHide == null) {
            return;
        }
        if (!featureStates.containsKey(activeFeature)) {
            return;
        }
        if (!featureStates.get(activeFeature).enabled) {
            return;
        }
        boolean isTah = isTahFullScreen(viewToHide);
        int distance = getScrollBarOffset(viewToHide, isTah);
        float startValue = isTah ? distance : 0;
        int stopValue = 0;
        String direction = isTah ? "translationY" : "translationX";
        AnimatorExpendUtil.AnimatorParams params;
        params = new AnimatorExpendUtil.AnimatorParams(direction, startValue, stopValue, 250, 0,
                this::notifyActiveFeatureEnd, new EaseInterpolator());
        AnimatorExpendUtil.startAnimation(viewToHide, params);
    }

    /**
     * set the enabled param of the feature and also get the listener if it is open
     *
     * @param featureId FeatureId
     * @param enabled boolean
     */
    public final void setFeatureEnabled(FeatureId featureId, boolean enabled) {
        if (featureId == null) {
            return;
        }
        // Unregistered ids are ignored. Enabling makes the feature active. Disabling drops its
        // listener but leaves activeFeature pointing at it, so show and hide then stop at the
        // enabled check.
        if (featureStates.containsKey(featureId)) {
            featureStates.get(featureId).setEnabled(enabled);
            if (enabled) {
                activeFeature = featureId;
            } else {
                featureStates.get(featureId).setListener(null);
            }
        }
    }

    /**
     * Tells the active feature's end listener, where it has one, that the show animation ended.
     */
    private void notifyActiveFeatureEnd() {
        FeatureState state = featureStates.get(activeFeature);
        if (state != null && state.getListener() != null) {
            state.getListener().onEnd();
        }
    }

    /**
     * to set animator manager listener
     *
     * @param callback AnimatorEndListener.
     */
    public final void setEndListener(AnimatorExpendUtil.AnimatorEndListener callback) {
        // Attaches the callback to whichever feature is active, even a disabled one. With no
        // active feature, the callback is dropped.
        if (featureStates.containsKey(activeFeature)) {
            featureStates.get(activeFeature).setListener(callback);
        }
    }

    /**
     * set rotation
     *
     * @param rotation the degree
     */
    public final void setRotation(int rotation) {
        // Java's remainder keeps the sign: 450 becomes 90, but -180 stays -180 and so never
        // matches 180.
        this.rotation = rotation % 360;
    }


    /**
     * Shows the view and fades it in from transparent to opaque.
     *
     * @param view view to show
     */
    public final void fadeInAlpha(View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(FADE_IN_DURATION);
        animator.setInterpolator(new SmoothInterpolator());
        animator.start();
    }

    /**
     * general animation to slide out while fading out
     *
     * @param view view
     * @param propertyName PropertyName
     * @param distance move distance
     * @param listener listener
     */
    public static void animateSlideOut(View view, String propertyName, int distance,
            AnimatorExpendUtil.AnimatorEndListener listener) {
        if (view == null) {
            return;
        }
        // Both values start from fixed points: propertyName moves from 0 to distance while alpha
        // drops from 1 to 0.
        PropertyValuesHolder[] propertyValuesHolders = {PropertyValuesHolder
                .ofFloat(propertyName, 0f, distance), PropertyValuesHolder.ofFloat("alpha", 1f, 0f)};
        // Uses 350 ms only when the animator duration scale is exactly 1; any other value gives 200 ms.
        long duration = ValueAnimator.getDurationScale() == 1.0f ? 350L : 200L;
        SmoothInterpolator smoothInterpolator = new SmoothInterpolator();
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolders);
        animator.setDuration(duration);
        animator.setInterpolator(smoothInterpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        animator.start();
    }


}
