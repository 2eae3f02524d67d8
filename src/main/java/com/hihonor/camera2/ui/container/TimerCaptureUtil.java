/*
 * Static helpers that animate the movie clapper board. One helper builds a per-number set that
 * fades the count-down text in, holds it and fades it out. Another swings the lever image on top
 * open, snaps it shut, optionally plays a sound and lets it bounce. The lever set is kept in one
 * static field shared by every caller, so starting a new lever animation replaces the reference
 * and cancelclapperBoardAnimation stops only the latest one. updateClapperBoardCenterText links
 * the two by starting the lever when the localized two is shown.
 */
package com.hihonor.camera2.ui.container;

import sound.BurstSoundUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.utils.LocalizeUtil;

public class TimerCaptureUtil {
    private static final String TAG = MovieTimerCapture.class.getSimpleName();

    private static final long DURATION_800 = 800;

    private static final long DELAY_750 = 750;

    private static final long DURATION_600 = 600;

    private static final int FADE_DURATION_SINGLE_TIP = 50;

    private static final int ONE = 1;

    private static final int TWO = 2;

    private static final float NORMAL_ROTATION = 14.0f;

    private static final float SKIP_ROTATION = 5.0f;

    private static final String ALPHA = "alpha";

    private static final String ROTATION = "rotation";

    private static final float MIN_ROTATION = 0.0f;

    private static final float MAX_ROTATION = 40.0f;

    /**
     * Written only by startClapperBoardAnimator; null until the first lever animation.
     */
    private static AnimatorSet clapperBoardAnimatorSet;

    public static void cancelclapperBoardAnimation() {
        if (clapperBoardAnimatorSet != null) {
            clapperBoardAnimatorSet.cancel();
        }
    }

    /**
     * get clapper board number animator set
     *
     * @param text count down value
     * @param movieBoardLayout move board layout view
     * @param textViewCountDown count down text view
     * @param movieAboveImage movie above image view
     * @return AnimatorSet animator set
     */
    public static AnimatorSet getClapperBoardNumberAnimatorSet(String text,
        RelativeLayout movieBoardLayout, TextView textViewCountDown, ImageView movieAboveImage) {
        AnimatorSet clapperBoardNumberAnimatorSet = new AnimatorSet();

        // Without a board an empty set is returned, so callers always receive a non-null set.
        if (movieBoardLayout == null) {
            Logger.e(TAG, "The process is abnormal and the animation cannot get clapper board countdown AnimatorSet");
            return clapperBoardNumberAnimatorSet;
        }

        // A hidden or fully transparent board is made visible at alpha 0, its lever reset to the
        // resting tilt, and it is faded in by a separate animator that runs apart from the
        // returned set.
        if (movieBoardLayout.getVisibility() == View.GONE || movieBoardLayout.getAlpha() == 0.0f) {
            movieBoardLayout.setVisibility(View.VISIBLE);
            movieBoardLayout.setAlpha(1.0f);
            movieAboveImage.setRotation(-NORMAL_ROTATION);
            movieBoardLayout.setAlpha(MIN_ROTATION);
            getMovieBoardLayoutAnimatorIn(movieBoardLayout).start();
        }

        // Each number takes 50 ms to fade in, 800 ms to hold and 50 ms to fade out, 900 ms in
        // total.
        clapperBoardNumberAnimatorSet.playSequentially(getClapperBoardtAnimatorIn(textViewCountDown),
            getClapperBoardtAnimatorStay(textViewCountDown),
            getClapperBoardtAnimatorOut(text, textViewCountDown, movieBoardLayout));
        return clapperBoardNumberAnimatorSet;
    }

    @NonNull
    private static ObjectAnimator getClapperBoardtAnimatorIn(TextView textViewCountDown) {
        ObjectAnimator movieNumberIn = ObjectAnimator.ofFloat(textViewCountDown, ALPHA, MIN_ROTATION, ONE);
        movieNumberIn.setDuration(FADE_DURATION_SINGLE_TIP);
        movieNumberIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The text is set transparent as soon as the fade-in starts.
                textViewCountDown.setAlpha(MIN_ROTATION);
            }
            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        return movieNumberIn;
    }

    private static ObjectAnimator getClapperBoardtAnimatorOut(String text, TextView textViewCountDown,
        RelativeLayout movieBoardLayout) {
        ObjectAnimator movieNumberOut = null;
        // When the value equals the localized one, the whole board fades out instead of only the
        // text.
        if (LocalizeUtil.getLocalizeDecimal(ONE).equals(text)) {
            movieNumberOut = ObjectAnimator.ofFloat(
                movieBoardLayout, ALPHA, ONE, MIN_ROTATION);
        } else {
            movieNumberOut = ObjectAnimator.ofFloat(textViewCountDown, ALPHA, ONE, MIN_ROTATION);
        }
        movieNumberOut.setDuration(FADE_DURATION_SINGLE_TIP);
        return movieNumberOut;
    }

    @NonNull
    private static ObjectAnimator getClapperBoardtAnimatorStay(TextView textViewCountDown) {
        // Animating alpha from 1 to 1 changes nothing visible; it only keeps the number on screen
        // for 800 ms within the sequence.
        ObjectAnimator movieNumberStay = ObjectAnimator.ofFloat(textViewCountDown, ALPHA, ONE, ONE);
        movieNumberStay.setDuration(DURATION_800);
        return movieNumberStay;
    }

    private static ObjectAnimator getMovieBoardLayoutAnimatorIn(RelativeLayout movieBoardLayout) {
        ObjectAnimator movieNumberIn = ObjectAnimator.ofFloat(movieBoardLayout, ALPHA, MIN_ROTATION, ONE);
        // The board fade-in lasts 100 ms, twice a single number fade.
        movieNumberIn.setDuration(100);
        return movieNumberIn;
    }

    /**
     * start clapper board animator
     *
     * @param movieAboveImage image view
     * @param isSoundPlay sound effect open
     * @param context context
     */
    public static void startClapperBoardAnimator(ImageView movieAboveImage, boolean isSoundPlay, Context context) {
        // Timeline: after a 750 ms delay the lever opens from -14 to -40 degrees over 600 ms,
        // ending at 1350 ms; after another 100 ms it snaps to 0 in 100 ms, ending at 1550 ms; it
        // then bounces to -5 and back in 50 ms each, finishing at 1650 ms.
        clapperBoardAnimatorSet = new AnimatorSet();
        ObjectAnimator movieNumberIn = ObjectAnimator.ofFloat(movieAboveImage, ROTATION, -NORMAL_ROTATION, -MAX_ROTATION);
        movieNumberIn.setDuration(DURATION_600);
        movieNumberIn.setStartDelay(DELAY_750);
        ObjectAnimator movieNumberOut = ObjectAnimator.ofFloat(movieAboveImage, ROTATION, -MAX_ROTATION, MIN_ROTATION);
        movieNumberOut.setDuration(100);
        movieNumberOut.setStartDelay(100);
        movieNumberOut.setInterpolator(
            DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_0_100));
        movieNumberOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The sound is played once the lever has closed, and only if sound is enabled and
                // a context is present.
                if (isSoundPlay && context != null) {
                    BurstSoundUtil.playSound(12, context);
                }
            }
        });
        ObjectAnimator movieNumberStay1 = ObjectAnimator.ofFloat(movieAboveImage, ROTATION, MIN_ROTATION, -SKIP_ROTATION);
        movieNumberStay1.setDuration(50);
        ObjectAnimator movieNumberStay2 = ObjectAnimator.ofFloat(movieAboveImage, ROTATION, -SKIP_ROTATION, MIN_ROTATION);
        movieNumberStay2.setDuration(50);
        clapperBoardAnimatorSet.playSequentially(movieNumberIn, movieNumberOut, movieNumberStay1, movieNumberStay2);
        clapperBoardAnimatorSet.start();
    }

    /**
     * update clapper board center text
     *
     * @param text count down value
     * @param textViewCountDown count down text view
     * @param movieAboveImage image view
     * @param isSoundPlay sound effect open
     * @param context context
     */
    public static void updateClapperBoardCenterText(@NonNull String text, TextView textViewCountDown, ImageView movieAboveImage,
        boolean isSoundPlay, Context context) {
        // Showing the localized two also starts the lever animation; every value is then written
        // to the label.
        if (LocalizeUtil.getLocalizeDecimal(TWO).equals(text)) {
            startClapperBoardAnimator(movieAboveImage, isSoundPlay, context);
        }
        textViewCountDown.setText(text);
    }

    /**
     * update clapper board layout params
     *
     * @param degreesRotation Layout rotation angle
     * @param movieBoardLayout movie board layout
     */
    public static void updateClapperBoardLayoutParams(int degreesRotation, RelativeLayout movieBoardLayout) {
        // Only the board's rotation is set; its layout params are left unchanged.
        movieBoardLayout.setRotation((float) degreesRotation);
    }
}
