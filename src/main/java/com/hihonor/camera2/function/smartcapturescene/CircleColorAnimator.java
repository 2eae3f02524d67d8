package com.hihonor.camera2.function.smartcapturescene;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Optional;

/**
 * Colours of the round buttons and backgrounds (set at once or faded from the current colour) and
 * the animations of the smart capture card: its tip fading after the card collapses, icons fading
 * in when a scene is added and out when one is removed, and views fading in.
 */
public final class CircleColorAnimator {
    private static final long COLOR_DURATION = 200L;

    private static final long ICON_DURATION = 300L;

    private static final int OPAQUE = 255;

    private static final AnimatorPair ICON_ANIMATOR_PAIR = new AnimatorPair();

    private static ValueAnimator tipAnimator;

    private static ValueAnimator alphaShowAnimator;

    private static ValueAnimator alphaHideAnimator;

    private CircleColorAnimator() {
    }

    /**
     * Sets the colour of the view's background at once.
     */
    public static void setCircleColor(int color, View view) {
        if (view == null) {
            return;
        }
        setDrawableColor(view.getBackground(), color);
    }

    /**
     * Same as {@link #setCircleColor(int, View)}.
     */
    public static void applyColor(int color, View view) {
        setCircleColor(color, view);
    }

    /**
     * Fades the view's background colour to the given one; nothing without a background.
     */
    public static void applyBackgroundColor(int color, View view) {
        animateBackgroundColor(color, view);
    }

    /**
     * Same as {@link #animateBackgroundColor(int, View)}.
     */
    public static Optional<ValueAnimator> animate(int color, View view) {
        return animateBackgroundColor(color, view);
    }

    /**
     * Fades the view's background from its current colour to the given one. Empty when the view has
     * no background, or when the background already has that colour (the colour is then kept).
     */
    public static Optional<ValueAnimator> animateBackgroundColor(int color, View view) {
        if (view == null || view.getBackground() == null) {
            return Optional.empty();
        }
        final Drawable background = view.getBackground().mutate();
        Integer current = getDrawableColor(background);
        if (current == null || current == color) {
            setDrawableColor(background, color);
            return Optional.empty();
        }
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), current, color);
        animator.setDuration(COLOR_DURATION);
        animator.addUpdateListener(animation -> setDrawableColor(background, (Integer) animation.getAnimatedValue()));
        animator.start();
        return Optional.of(animator);
    }

    private static Integer getDrawableColor(Drawable drawable) {
        if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
            return ((GradientDrawable) drawable).getColor().getDefaultColor();
        }
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        return null;
    }

    private static void setDrawableColor(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        } else if (drawable != null) {
            drawable.setTint(color);
        }
    }

    /**
     * Once the card has collapsed to its icons, fades the tip's background out.
     */
    public static void start(LinearLayout linearLayout, View smartCaptureTip) {
        cancel();
        if (linearLayout == null || smartCaptureTip == null || smartCaptureTip.getBackground() == null) {
            return;
        }
        final Drawable background = smartCaptureTip.getBackground();
        tipAnimator = ValueAnimator.ofInt(OPAQUE, 0);
        tipAnimator.setDuration(ICON_DURATION);
        tipAnimator.addUpdateListener(animation -> background.setAlpha((Integer) animation.getAnimatedValue()));
        tipAnimator.start();
    }

    /**
     * Stops the tip's fade where it is.
     */
    public static void cancel() {
        if (tipAnimator != null && tipAnimator.isRunning()) {
            tipAnimator.cancel();
        }
        tipAnimator = null;
    }

    /**
     * Fades an added scene icon in.
     */
    public static void animateAddedIcon(View icon) {
        if (icon == null) {
            return;
        }
        ICON_ANIMATOR_PAIR.setValueAnimatorShow(fade(icon, 0f, 1f, ICON_DURATION, 0));
    }

    /**
     * Fades a removed scene icon out, then takes it out of the icon row if the row still holds
     * more icons than the scenes shown.
     */
    public static void animateRemovedIcon(final View icon, final LinearLayout iconLayout, final List<Integer> allScenes) {
        if (icon == null || iconLayout == null) {
            return;
        }
        ValueAnimator hide = fade(icon, icon.getAlpha(), 0f, ICON_DURATION, 0);
        hide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The row shows no icon for the master scene at index 0 of the list.
                if (allScenes == null || iconLayout.getChildCount() > allScenes.size() - 1) {
                    iconLayout.removeView(icon);
                }
            }
        });
        ICON_ANIMATOR_PAIR.setValueAnimatorHide(hide);
    }

    public static AnimatorPair getIconAnimatorPair() {
        return ICON_ANIMATOR_PAIR;
    }

    /**
     * Shows the view and fades it in over the duration after the delay, from its current alpha or
     * from transparent; a duration of 0 shows it at once.
     */
    public static void fadeIn(View view, int duration, boolean isFromCurrentAlpha, int delay) {
        if (view == null) {
            return;
        }
        if (alphaShowAnimator != null && alphaShowAnimator.isStarted()) {
            alphaShowAnimator.cancel();
        }
        view.setVisibility(View.VISIBLE);
        alphaShowAnimator = fade(view, isFromCurrentAlpha ? view.getAlpha() : 0f, 1f, duration, delay);
    }

    public static Animator getAlphaShowAnimator() {
        return alphaShowAnimator;
    }

    public static Animator getAlphaHideAnimator() {
        return alphaHideAnimator;
    }

    /**
     * Fades the sky effect scroll bar in and lets the other moveable views give way to it.
     */
    public static void showScrollBar(View scrollBar, ScrollBarHolder holder) {
        if (scrollBar == null) {
            return;
        }
        cancelAnimator(alphaHideAnimator);
        alphaHideAnimator = null;
        fadeIn(scrollBar, (int) ICON_DURATION, false, 0);
        if (holder != null) {
            holder.refresh();
        }
    }

    /**
     * Fades a shown scroll bar out; once gone, the other moveable views take its place back. A
     * hidden scroll bar is left as it is.
     */
    public static void hideScrollBar(final View scrollBar, final ScrollBarHolder holder) {
        if (scrollBar == null || scrollBar.getVisibility() != View.VISIBLE) {
            return;
        }
        cancelAnimator(alphaHideAnimator);
        ValueAnimator hide = fade(scrollBar, scrollBar.getAlpha(), 0f, ICON_DURATION, 0);
        hide.addListener(new AnimatorListenerAdapter() {
            private boolean isCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCanceled) {
                    return;
                }
                scrollBar.setVisibility(View.GONE);
                if (holder != null) {
                    holder.refresh();
                }
            }
        });
        alphaHideAnimator = hide;
    }

    /**
     * Stops the icon animations and the fade in, leaving the views as they are.
     */
    public static void reset() {
        cancelAnimator(ICON_ANIMATOR_PAIR.getValueAnimatorShow());
        cancelAnimator(ICON_ANIMATOR_PAIR.getVauleAnimatorHide());
        cancelAnimator(alphaShowAnimator);
        ICON_ANIMATOR_PAIR.setValueAnimatorShow(null);
        ICON_ANIMATOR_PAIR.setValueAnimatorHide(null);
        alphaShowAnimator = null;
    }

    private static void cancelAnimator(Animator animator) {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    private static ValueAnimator fade(final View view, float from, float to, long duration, long delay) {
        view.setAlpha(from);
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(animation -> view.setAlpha((Float) animation.getAnimatedValue()));
        animator.start();
        return animator;
    }
}
