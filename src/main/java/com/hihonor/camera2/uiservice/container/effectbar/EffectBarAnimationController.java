package com.hihonor.camera2.uiservice.container.effectbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.ui.container.effectbar.AnimationControllerBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The show and hide animations of the effect bar's scroll bars, one of each at a time. A show runs
 * its value from 0 to 1 and a hide from 1 to 0; the listeners registered for the animated feature
 * follow every frame, and its show (type 0) or hide (type 1) listeners the start and end.
 */
public class EffectBarAnimationController implements AnimationControllerBase {
    private static final long SCROLL_BAR_DURATION = 250L;

    private static final long ALPHA_DURATION = 150L;

    private final Map<FeatureId, List<Animator.AnimatorListener>> showListeners = new ConcurrentHashMap<>();

    private final Map<FeatureId, List<Animator.AnimatorListener>> hideListeners = new ConcurrentHashMap<>();

    private final Map<FeatureId, List<ValueAnimator.AnimatorUpdateListener>> scrollBarUpdateListeners =
            new ConcurrentHashMap<>();

    private final Map<FeatureId, List<ValueAnimator.AnimatorUpdateListener>> fastFunctionBarUpdateListeners =
            new ConcurrentHashMap<>();

    private final ValueAnimator showScrollBarAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

    private final ValueAnimator hideScrollBarAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);

    private AnimatorSet showScrollBarAnimatorSet;

    private Animator.AnimatorListener hideAnimatorListener;

    private boolean isAlphaAniShowRunning;

    private boolean isAlphaAniHideRunning;

    private boolean isDoValueAnimatorHideRunning;

    public EffectBarAnimationController() {
        showScrollBarAnimator.setDuration(SCROLL_BAR_DURATION);
        hideScrollBarAnimator.setDuration(SCROLL_BAR_DURATION);
    }

    @Override
    public void addAnimatorListener(FeatureId featureId, int type, Animator.AnimatorListener listener) {
        listeners(type == 0 ? showListeners : hideListeners, featureId).add(listener);
    }

    @Override
    public void removeAnimatorListener(FeatureId featureId, int type, Animator.AnimatorListener listener) {
        listeners(type == 0 ? showListeners : hideListeners, featureId).remove(listener);
    }

    @Override
    public void addScrollBarAnimatorUpdateListener(FeatureId featureId,
            ValueAnimator.AnimatorUpdateListener listener) {
        listeners(scrollBarUpdateListeners, featureId).add(listener);
    }

    @Override
    public void removeScrollBarAnimatorUpdateListener(FeatureId featureId,
            ValueAnimator.AnimatorUpdateListener listener) {
        listeners(scrollBarUpdateListeners, featureId).remove(listener);
    }

    @Override
    public void addFastFunctionBarAnimatorUpdateListener(FeatureId featureId,
            ValueAnimator.AnimatorUpdateListener listener) {
        listeners(fastFunctionBarUpdateListeners, featureId).add(listener);
    }

    @Override
    public void removeFastFunctionBarAnimatorUpdateListener(FeatureId featureId,
            ValueAnimator.AnimatorUpdateListener listener) {
        listeners(fastFunctionBarUpdateListeners, featureId).remove(listener);
    }

    private static <T> List<T> listeners(Map<FeatureId, List<T>> map, FeatureId featureId) {
        return map.computeIfAbsent(featureId, key -> new CopyOnWriteArrayList<>());
    }

    /**
     * The listener is told of the hide animation of every feature, e.g. to drop a tip as it starts;
     * null removes it.
     */
    public void setHideAnimatorListener(Animator.AnimatorListener listener) {
        hideAnimatorListener = listener;
    }

    public ValueAnimator getShowScrollBarAnimator() {
        return showScrollBarAnimator;
    }

    public ValueAnimator getHideScrollBarAnimator() {
        return hideScrollBarAnimator;
    }

    public AnimatorSet getShowScrollBarAnimatorSet() {
        return showScrollBarAnimatorSet;
    }

    public boolean getIsAlphaAniShowRunning() {
        return isAlphaAniShowRunning;
    }

    public boolean getIsAlphaAniHideRunning() {
        return isAlphaAniHideRunning;
    }

    public boolean isDoValueAnimatorHideRunning() {
        return isDoValueAnimatorHideRunning;
    }

    public void setDoValueAnimatorHideRunning(boolean isRunning) {
        isDoValueAnimatorHideRunning = isRunning;
    }

    /**
     * The bar about to be shown becomes the target of the show animator.
     */
    public void updateShowAnimatorParam(View scrollBar) {
        showScrollBarAnimator.setTarget(scrollBar);
    }

    /**
     * The bar about to be hidden becomes the target of the hide animator.
     */
    public void updateHideAnimatorParam(View scrollBar) {
        hideScrollBarAnimator.setTarget(scrollBar);
    }

    /**
     * Puts a bar moved by its show or hide translation back at the given offset.
     */
    public void resetScrollBarLayout(View scrollBar, int offset) {
        if (scrollBar != null) {
            scrollBar.setTranslationX(offset);
            scrollBar.setTranslationY(offset);
        }
    }

    /**
     * Runs the show animation of a feature's bar: the given updater and the feature's frame
     * listeners get every value from 0 to 1, its show listeners the start and end.
     */
    public void showScrollBarAnimator(ValueAnimator.AnimatorUpdateListener updateListener, FeatureId featureId) {
        prepare(showScrollBarAnimator, updateListener, featureId, listeners(showListeners, featureId), null);
        showScrollBarAnimatorSet = new AnimatorSet();
        showScrollBarAnimatorSet.play(showScrollBarAnimator);
        showScrollBarAnimatorSet.start();
    }

    /**
     * Runs the hide animation of a feature's bar, values from 1 to 0. The value-animator hide
     * counts as running until the caller clears it when the end listener has run.
     */
    public void hideScrollBarAnimator(Animator.AnimatorListener endListener,
            ValueAnimator.AnimatorUpdateListener updateListener, FeatureId featureId) {
        isDoValueAnimatorHideRunning = true;
        prepare(hideScrollBarAnimator, updateListener, featureId, listeners(hideListeners, featureId), endListener);
        hideScrollBarAnimator.start();
    }

    private void prepare(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener,
            FeatureId featureId, List<Animator.AnimatorListener> featureListeners,
            Animator.AnimatorListener endListener) {
        if (animator.isRunning()) {
            animator.end();
        }
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        for (ValueAnimator.AnimatorUpdateListener listener : listeners(scrollBarUpdateListeners, featureId)) {
            animator.addUpdateListener(listener);
        }
        for (ValueAnimator.AnimatorUpdateListener listener : listeners(fastFunctionBarUpdateListeners, featureId)) {
            animator.addUpdateListener(listener);
        }
        for (Animator.AnimatorListener listener : featureListeners) {
            animator.addListener(listener);
        }
        if (animator == hideScrollBarAnimator && hideAnimatorListener != null) {
            animator.addListener(hideAnimatorListener);
        }
        if (endListener != null) {
            animator.addListener(endListener);
        }
    }

    /**
     * Fades a bar in; the alpha show counts as running until it ends.
     */
    public void doAlphaAnimationShow(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
        animator.setDuration(ALPHA_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAlphaAniShowRunning = false;
            }
        });
        isAlphaAniShowRunning = true;
        animator.start();
    }

    /**
     * Fades a bar out; the alpha hide counts as running until it ends, then the listener is told.
     */
    public void doAlphaAnimationHide(View view, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f);
        animator.setDuration(ALPHA_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAlphaAniHideRunning = false;
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        isAlphaAniHideRunning = true;
        animator.start();
    }
}
