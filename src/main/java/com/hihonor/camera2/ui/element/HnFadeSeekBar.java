/*
 * Seek bar that fades out over four seconds with an alpha animation and then hides. The fade
 * starts when the bar is shown, when its value is set or when it is released, and the bar is not
 * hidden while the user is dragging it. Dragging cancels the fade and releasing restarts it. The
 * one AlphaAnimation is reused for every fade. isFadeAbility, inherited from HnSeekBar, turns
 * fading on and off, and rangeConfiguration is told of the animation's start, repeat and end.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import com.hihonor.camera.R;

/**
 * seekbar fade out (more than 4s not touch, it will fade out).
 */

public class HnFadeSeekBar extends HnSeekBar {
    private static final int SEEKBAR_FADE_TIME = 4000;

    /**
     * Created in the constructor before hideBar, which reads it through isFadeAnimationOn.
     */
    private Animation alphaAnim;

    private Animation titleFadeOutAnimation;

    /**
     * Set between drag start and drag stop, so the end of a fade does not hide the bar under the
     * finger.
     */
    private boolean isTrackingTouch;

    public HnFadeSeekBar(Context context) {
        super(context);
        alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        //hide itself
        hideBar();
    }

    private void cancelFade() {
        if (!isFadeAbility) {
            return;
        }
        // The listener is removed before cancel, so cancelling does not reach the end callback
        // that would hide the bar.
        alphaAnim.setAnimationListener(null);
        alphaAnim.cancel();
        this.clearAnimation();
    }

    private void fade() {
        if (!isFadeAbility) {
            return;
        }
        // Each call sets a new listener and restarts the same animation through startAnimation.
        alphaAnim.setDuration(SEEKBAR_FADE_TIME);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                rangeConfiguration.onSeekBarAnimationChanged(0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rangeConfiguration.onSeekBarAnimationChanged(2);
                // hide() is overridden to call hideBar. At this point the animation has ended, so
                // no stop is made.
                if (!isTrackingTouch) {
                    hide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                rangeConfiguration.onSeekBarAnimationChanged(1);
            }
        });
        startAnimation(alphaAnim);
    }

    private void fadeOutTitle() {
        // Runs only when the title layout is not GONE, and makes the title visible before its
        // fade-out animation starts.
        if (titleLayout.getVisibility() != View.GONE) {
            titleFadeOutAnimation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.beauty_bar_title_fade_out_anim);
            titleTextView.setVisibility(VISIBLE);
            titleTextView.startAnimation(titleFadeOutAnimation);
        }
    }

    private void hideBar() {
        // If is doing fade-out animation, cancel it.
        if (isFadeAnimationOn()) {
            stopFadeAnimation();
        }
        super.hide();
    }

    @Override
    public void hide() {
        hideBar();
    }

    /**
     * Is fade animation still playing.
     * @return true if animation is on go.
     */
    public boolean isFadeAnimationOn() {
        // True from the animation's start until it ends or is cancelled.
        return alphaAnim.hasStarted() && !alphaAnim.hasEnded();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        isTrackingTouch = true;
        // stop fade when start dragging SeekBar
        cancelFade();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        isTrackingTouch = false;
        // restart fade after stop dragging SeekBar
        fade();
    }

    /**
     * Set value to.
     * @param value config value.
     */
    @Override
    public void setValueTo(float value) {
        setValueTo(value, true);
    }

    /**
     * Set value to.
     * @param value   config value.
     * @param shouldFadeOut should Fade Out.
     */
    public void setValueTo(float value, boolean shouldFadeOut) {
        // With shouldFadeOut, a hidden bar is shown first, which itself starts a fade, and then
        // fade runs again. All of this happens between setPriority(0) and setPriority(1).
        super.setValueTo(value);
        if (shouldFadeOut) {
            setPriority(0);
            if (getVisibility() != View.VISIBLE) {
                show();
            }
            fade();
            setPriority(1);
        }
    }

    @Override
    public void show() {
        super.show();
        fade();
        fadeOutTitle();
    }

    /**
     * Start hide Animation.
     */
    public void stopFadeAnimation() {
        cancelFade();
    }
}
