/*
 * Shows the count-down of a timed capture as a clapper board. The board views are inflated once,
 * each new count-down value is written onto the board and animated through TimerCaptureUtil, and
 * the board is placed in the shared LinearLayout and rotated to follow the BigTextArea's
 * orientation. initTimerCaptureView must run before showCountDownText, because the board views
 * stay null until then and showClapperBoard only logs and returns. BigTextArea holds the running
 * number animation and the orientation listener, while the lever animation lives in
 * TimerCaptureUtil's static set, which cancelCountDown stops.
 */
package com.hihonor.camera2.ui.container;

import sound.BurstSoundUtil;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

public class MovieTimerCapture extends TimerCapture {
    /**
     * movie board layout width
     */
    public static final int MOVIE_BOARD_LAYOUT_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.movie_board_layout_width);

    /**
     * movie board layout height
     */
    public static final int MOVIE_BOARD_LAYOUT_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.movie_board_layout_height);

    /**
     * movie board layout margin
     */
    public static final int MOVIE_BOARD_MARGIN = AppUtil.getDimensionPixelSize(R.dimen.movie_board_margin);

    /**
     * Resting tilt of the lever image, applied negated; TimerCaptureUtil uses the same value as
     * the start of its lever swing.
     */
    private static final float NORMAL_ROTATION =  14.0F;
    private static final String TAG = MovieTimerCapture.class.getSimpleName();

    private BigTextArea bigTextArea;

    private TextView textViewCountDown;

    private ImageView movieAboveImage;

    private RelativeLayout movieBoardLayout;

    private LinearLayout layout;

    private final Context context;

    public MovieTimerCapture(BigTextArea bigTextArea, Context context, LinearLayout linearLayout) {
        this.bigTextArea = bigTextArea;
        this.context = context;
        this.layout = linearLayout;
    }

    /**
     * Stops following orientation, freezes the shown degree at the current one and cancels the
     * lever animation; the board is faded out only when it is not already fully transparent.
     */
    private void hideMovieCountDown() {
        if (bigTextArea == null || movieBoardLayout == null) {
            Logger.e(TAG, "The process is abnormal and the animation cannot hide movie count down");
            return;
        }
        this.bigTextArea.registerOrientationChangeListener(false);
        bigTextArea.setShowDegree(bigTextArea.getCurrentDegree());
        TimerCaptureUtil.cancelclapperBoardAnimation();
        if (movieBoardLayout.getAlpha() == 0.0F) {
            return;
        }
        bigTextArea.getFadeOutAnimation(movieBoardLayout).start();
    }

    private void updateClapperBoardLayoutParams(TipType tipType, int degree) {
        // Only right angles relayout the board; any other degree leaves the layout as it is.
        if (degree != 0 && degree != 90 && degree != 180 && degree != 270) {
            return;
        }
        layout.setOrientation( LinearLayout.HORIZONTAL);
        layout.removeAllViews();
        // Rotating by 360 minus the current degree counters the device turn, e.g. a current degree
        // of 90 gives a rotation of 270.
        layout.setRotation(360 - bigTextArea.getCurrentDegree());
        layout.addView(movieBoardLayout);
        bigTextArea.rotationLandscape(tipType);
    }

    @Override
    public void cancelCountDown() {
        hideMovieCountDown();
        // Clearing the label matters because showClapperBoard skips any value equal to the shown
        // text, so without it a restarted count-down could not show its first number again.
        TimerCaptureUtil.updateClapperBoardCenterText("", textViewCountDown, movieAboveImage, true, context);
    }

    public RelativeLayout getMovieBoardLayout() {
        return movieBoardLayout;
    }

    @Override
    public void initTimerCaptureView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; if the root is not a RelativeLayout the board fields stay
        // null and later calls do nothing.
        View view = inflater.inflate(R.layout.movie_timer_capture, null);
        RelativeLayout relativeLayout = view instanceof RelativeLayout ? (RelativeLayout) view : null;
        if (relativeLayout == null) {
            return;
        }
        movieBoardLayout = relativeLayout.findViewById(R.id.movie_board_layout);
        movieAboveImage = relativeLayout.findViewById(R.id.movie_above_board);
        textViewCountDown = relativeLayout.findViewById(R.id.movie_count_down_text);
        movieAboveImage.setRotation(-NORMAL_ROTATION);
        // In right-to-left layouts both the board and its text are mirrored, the second flip
        // keeping the digits readable inside the mirrored board.
        if (AppUtil.isLayoutDirectionRtl()) {
            movieBoardLayout.setScaleX(-1);
            textViewCountDown.setScaleX(-1);
        }
        RelativeLayout.LayoutParams childLayoutParams = new RelativeLayout.LayoutParams(
                MOVIE_BOARD_LAYOUT_WIDTH, MOVIE_BOARD_LAYOUT_HEIGHT);
        childLayoutParams.addRule(RelativeLayout.END_OF);
        movieBoardLayout.setLayoutParams(childLayoutParams);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
            params.setMargins(0, MOVIE_BOARD_MARGIN, 0, MOVIE_BOARD_MARGIN);
            layout.setLayoutParams(params);
        }
        // Starts hidden; getClapperBoardNumberAnimatorSet makes it visible and fades it in when
        // the first number arrives.
        movieBoardLayout.setVisibility(View.GONE);
    }

    @Override
    public void playTimerCaptureSound(FunctionEnvironmentInterface environment) {
        BurstSoundUtil.playSound(11, environment.getContext());
    }

    public void showClapperBoard(String text, TipType type) {
        if (bigTextArea == null || context == null || textViewCountDown == null) {
            Logger.e(TAG, "The process is abnormal and the animation cannot show clapper board");
            return;
        }
        bigTextArea.cancelAnimation();

        String textString = Util.toUpperCase(text, context);
        if (textString != null) {
            // A call with the value already shown is ignored, so each number animates once.
            if (!textString.equals(textViewCountDown.getText().toString())) {
                bigTextArea.registerOrientationChangeListener(true);
                TimerCaptureUtil.updateClapperBoardCenterText(textString, textViewCountDown, movieAboveImage,
                        true, context);
                updateClapperBoardLayoutParams(type, bigTextArea.getShowDegree());
                bigTextArea.setGestureMaterialGuideVisible(View.INVISIBLE);
                // A fully transparent container is made opaque again, otherwise the new number
                // would not be seen.
                if (layout != null && layout.getAlpha() == 0.0F) {
                    layout.setAlpha(1.0F);
                }
                // The set is built from the original text, not the upper-cased one; its listeners
                // are removed before BigTextArea stores it and starts it.
                AnimatorSet set = TimerCaptureUtil.getClapperBoardNumberAnimatorSet(text,
                        movieBoardLayout, textViewCountDown, movieAboveImage);
                set.removeAllListeners();
                bigTextArea.setAnimatorSet(set);
                bigTextArea.getAnimatorSet().start();
            }
        }
    }

    @Override
    public void showCountDownText(FunctionEnvironmentInterface environment, String text, TipType type) {
        showClapperBoard(text, type);
    }
}
