/*
 * Hosts the share screen for an AI video: inflateView must run first, because it sets
 * relativeLayout, which every getter and listener setter dereferences, and it creates the tip
 * toast. setButtonListener then wires the exit, play, save, share and mode controls to
 * caller-supplied runnables. Each runnable is posted onto this view's message queue, and all
 * controls are gated by one shared one-second click debounce. The mode button flips isNormalMode
 * between normal and reverse playback, swaps its icon and shows a fading tip through the inner
 * ModeChangeToast, whose steps run on a main-looper handler. isShareClickEvent records whether the
 * last shareFunction run came from share or save.
 */
package com.hihonor.camera2.ui.element;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.commonui.NotchCompatible;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ReporterWrap;

public class AiVideoShareView extends RelativeLayout implements NotchCompatible {

    private static final String TAG = "AiVideoShareView";

    private RelativeLayout relativeLayout;

    private Context context;

    private ModeChangeToast toastTip;

    /**
     * Set true by the share button and false by the save button; callers read and reset it through
     * isShareFlag and setShareFlag.
     */
    private boolean isShareClickEvent = false;

    private static final int VALUE_DEFAULT = 0;

    /**
     * Milliseconds from the start of the tip's fade-in until its fade-out is started, so the tip
     * is fully hidden about 3400 ms after show.
     */
    private static final int SHOW_TOAST_DURATION = 3000;

    private static final long ANIMATE_DURATION = 400L;

    private static final long POST_DELAY_100MS = 100L;
    private static final long NO_DELAY = 0L;

    private static final float ALPHA_START_VALUE = 0f;
    private static final float ALPHA_END_VALUE = 1f;

    private static final float CHANGE_MODE_DISABLE = 0.3f;
    private static final float CHANGE_MODE_ENABLE = 1f;

    public static final long ENABLE_TIMEOUT = 1000;
    /**
     * Elapsed-realtime millisecond stamp of the last accepted click; it is shared by every
     * control, so an accepted click on any button blocks clicks on all of them for ENABLE_TIMEOUT.
     */
    private long enableTime = 0L;

    // normal mode or reverse playing mode
    // keep default in normal mode
    private boolean isNormalMode = true;
    /**
     * Bound to the main looper so the toast's cancel, show and delayed fade-out steps run in
     * posting order on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AiVideoShareView(Context context) {
        super(context);
        this.context = context;
    }

    public AiVideoShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns true to swallow a click made less than ENABLE_TIMEOUT after the last accepted one;
     * otherwise it stamps the current time and lets the click through. Swallowed clicks do not
     * move the stamp: if a click is accepted at 5000 ms, a click at 5600 gives 600 < 1000 and is
     * ignored, and the next accepted click must come at 6000 or later.
     */
    private boolean clickNoResponse() {
        if (SystemClock.elapsedRealtime() - enableTime < ENABLE_TIMEOUT) {
            Logger.d(TAG, "onInterceptTouchEvent return");
            return true;
        }
        enableTime = SystemClock.elapsedRealtime();
        return false;
    }

    private void handleExitClick(Runnable exitListener, View view) {
        if (clickNoResponse()) {
            return;
        }
        // The exit runnable is posted with a 100 ms delay, while the other controls post with no
        // delay.
        postDelayed(exitListener, POST_DELAY_100MS);
    }

    private void handleShareClick(Runnable shareListener, UserActionService.ActionCallback callback, View view) {
        if (clickNoResponse()) {
            return;
        }
        // The runnable is only queued here, so the flag is set and the callback is told of
        // ACTION_AIVIDEO_SHARE, with a null argument, before shareFunction actually runs.
        postDelayed(shareListener, NO_DELAY);
        isShareClickEvent = true;
        callback.onAction(UserActionService.UserAction.ACTION_AIVIDEO_SHARE, null);
    }

    /**
     * Setting AiVideo mode.
     * Set differences according to the mode.
     */
    private void setAiVideoMode() {
        // The flag flip, icon swap and tip run on the Activity's UI thread; the report at the end
        // runs even if the mode button is not found, and then carries the unflipped value.
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                ImageView modeImage = relativeLayout.findViewById(R.id.aivideo_mode);
                if (modeImage != null) {
                    if (isNormalMode) {
                        isNormalMode = false;
                        modeImage.setImageDrawable(AppUtil.getThemeContext()
                                .getDrawable(R.drawable.ic_aivideo_reverse_play_enable));
                        showToastTip(R.string.aivideo_playback_on);
                    } else {
                        isNormalMode = true;
                        modeImage.setImageDrawable(
                                AppUtil.getThemeContext().getDrawable(R.drawable.ic_aivideo_reverse_play));
                        showToastTip(R.string.aivideo_playback_off);
                    }
                }
                ReporterWrap.reportPlayBackIsEnable(isNormalMode, false);
            }
        });
    }

    private void setChangeVideoModeListener(Runnable listenerChangeVideoMode) {
        ImageView modeImage = relativeLayout.findViewById(R.id.aivideo_mode);
        if (modeImage == null) {
            return;
        } else {
            // Starts with the playback-off description to match the default normal mode;
            // isNormalVideoMode refreshes it afterwards.
            modeImage.setContentDescription(context.getString(R.string.aivideo_playback_off));
            modeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickNoResponse()) {
                        return;
                    }
                    // The mode is toggled before the caller's listener is posted.
                    setAiVideoMode();
                    postDelayed(listenerChangeVideoMode, NO_DELAY);
                }
            });
        }
    }

    /**
     * Fades a tip TextView in over ANIMATE_DURATION, starts the fade-out showTime after the
     * fade-in starts, then hides it. The runnables chain in this order: startAnimatorRunnable,
     * then startRunnable as the start action, then endAnimatorRunnable after a delay, then
     * endRunnable as the end action.
     */
    class ModeChangeToast {
        private int showTime;
        private TextView modeChangeToast;
        private int tipMessageId;

        ModeChangeToast(TextView modeChangeToast, int showTime) {
            this.modeChangeToast = modeChangeToast;
            this.showTime = showTime;
        }

        private ViewPropertyAnimator showAnimator;
        private ViewPropertyAnimator endAnimator;

        private final Runnable endRunnable = new Runnable() {
            @Override
            public void run() {
                if (modeChangeToast == null) {
                    return;
                }
                // GONE plus clearing both animators returns the toast to its idle state, ready for
                // the next show.
                modeChangeToast.setVisibility(GONE);
                showAnimator = null;
                endAnimator = null;
            }
        };

        private final Runnable endAnimatorRunnable = new Runnable() {

            @Override
            public void run() {
                if (modeChangeToast == null) {
                    return;
                }
                // Fades from the current alpha to 0 using a hardware layer during the animation,
                // then hands off to endRunnable to hide the view.
                endAnimator = modeChangeToast.animate().withLayer().alpha(ALPHA_START_VALUE).setDuration(ANIMATE_DURATION)
                        .withEndAction(endRunnable);
            }
        };

        private final Runnable startAnimatorRunnable = new Runnable() {

            @Override
            public void run() {
                if (modeChangeToast == null) {
                    return;
                }
                modeChangeToast.setText(tipMessageId);
                // alpha(1) supersedes the zero alphaBy, so the text animates from its current
                // alpha to 1; startRunnable makes it VISIBLE when the animation starts.
                showAnimator = modeChangeToast.animate().withLayer().alphaBy(ALPHA_START_VALUE).alpha(ALPHA_END_VALUE)
                        .setDuration(ANIMATE_DURATION)
                        .withStartAction(startRunnable);
            }
        };

        private final Runnable startRunnable = new Runnable() {

            @Override
            public void run() {
                if (modeChangeToast == null) {
                    return;
                }
                modeChangeToast.setVisibility(VISIBLE);
            }
        };

        private void cancel() {
            // Queued on the same handler as show's start step, so the reset always runs before the
            // new fade-in.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Drops a pending fade-out from an earlier show so that it cannot cut the new
                    // tip short.
                    handler.removeCallbacks(endAnimatorRunnable);

                    if (showAnimator != null) {
                        showAnimator.cancel();
                    }
                    if (endAnimator != null) {
                        endAnimator.cancel();
                    }
                    // Cancelling a ViewPropertyAnimator does not run its end action, so
                    // endRunnable is run directly to hide the view and clear the animators.
                    endRunnable.run();
                }
            });

        }

        /**
         * Setting visibility state for toastTip.
         *
         * @param visibility boolean
         */
        public void setVisibility(boolean visibility) {
            if (modeChangeToast != null) {
                modeChangeToast.setVisibility(visibility ? VISIBLE : GONE);
            }
        }

        public void show(int tipMessageId) {
            this.tipMessageId = tipMessageId;

            // Example: a tip shown at t=0 and a second tap at t=1500 remove the fade-out pending
            // for t=3000, hide the old text, fade the new text in, and schedule its fade-out for
            // t=4500.
            cancel();
            // begin show and animator
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startAnimatorRunnable.run();
                    // With the defaults, the fade-in runs from 0 to 400 ms, the fade-out starts at
                    // 3000 ms and the view is GONE by about 3400 ms.
                    handler.postDelayed(endAnimatorRunnable, showTime);
                }
            });
        }
    }

    private void showToastTip(int showTipMessageId) {
        if (toastTip != null) {
            toastTip.show(showTipMessageId);
        } else {
            Logger.d(TAG, "The toastTip is null.");
        }
    }

    @Override
    public void adaptLayoutForNotch(int topHeight) {
        // Does nothing before inflateView; the exit and mode buttons move down by topHeight pixels
        // through translation only, so their layout params stay unchanged.
        if (relativeLayout == null) {
            return;
        }
        ImageView exitImage = relativeLayout.findViewById(R.id.aivideo_exit);
        if (exitImage != null) {
            Logger.d(TAG, "isRealfullEnabled setTranslationY ");
            exitImage.setTranslationY(topHeight);
        }
        ImageView modeImage = relativeLayout.findViewById(R.id.aivideo_mode);
        if (modeImage != null) {
            Logger.d(TAG, "isRealfullEnabled setTranslationY with modeImage.");
            modeImage.setTranslationY(topHeight);
        }
    }

    /**
     * Returns the aivideo view.
     *
     * @return VideoView
     */
    public VideoView getAiVideoView() {
        View view = relativeLayout.findViewById(R.id.aivideo_view);
        // Returns null when the id is absent or is not a VideoView.
        return view instanceof VideoView ? (VideoView) view : null;
    }

    /**
     * Get aivideo player button.
     *
     * @return ImageView
     */
    public ImageView getAiVideoPlayerButton() {
        View view = relativeLayout.findViewById(R.id.aivideo_play);
        return view instanceof ImageView ? (ImageView) view : null;
    }

    /**
     * Is the aivideo in normal mode.
     *
     * @return boolean
     */
    public boolean isNormalVideoMode() {
        // Besides returning the flag, this refreshes the mode button's description: playback-off
        // while normal, playback-on while reversed.
        ImageView modeImage = relativeLayout.findViewById(R.id.aivideo_mode);
        if (modeImage != null) {
            modeImage.setContentDescription(isNormalMode ? context.getString(R.string.aivideo_playback_off)
                    : context.getString(R.string.aivideo_playback_on));
        }
        return isNormalMode;
    }

    /**
     * Loading aivideo share layout.
     *
     * @param margin Distance top margin for aivideo view.
     */
    public void inflateView(int margin) {
        LayoutInflater layoutInflater = null;
        // The inflater comes from the system service and is cloned for this view's context before
        // inflating.
        Object service = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (service instanceof LayoutInflater) {
            layoutInflater = (LayoutInflater) service;
        }
        if (layoutInflater == null) {
            Logger.w(TAG, "inflateView: get system service LAYOUT_INFLATER_SERVICE return null.");
            return;
        }
        // With attachToRoot true, inflate returns the root, so relativeLayout ends up as this
        // view, holding the inflated children.
        View view = layoutInflater.cloneInContext(context).inflate(R.layout.aivideo_share_layout, this, true);
        if (view instanceof RelativeLayout) {
            relativeLayout = (RelativeLayout) view;
            // A zero margin keeps the layout's own placement of the video; any other value pins
            // the video to the top with that many pixels of top margin, for example 120 puts its
            // top edge 120 px down.
            if (margin != VALUE_DEFAULT) {
                Logger.d(TAG, "topMargin is:" + margin);
                ViewGroup.LayoutParams layoutParam = getAiVideoView().getLayoutParams();
                if (layoutParam instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams) layoutParam;
                    layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParam2.topMargin = margin;
                }
            }
            ImageView modeImage = relativeLayout.findViewById(R.id.aivideo_mode);
            if (modeImage != null) {
                // The mode button starts hidden until setChangeModeEnable or setChangeModeDisable
                // shows it.
                modeImage.setVisibility(View.GONE);
            }
        }
        // The tip is looked up on this view and starts GONE; show makes it visible again.
        toastTip = new ModeChangeToast(findViewById(R.id.aivideo_tips_text), SHOW_TOAST_DURATION);
        toastTip.setVisibility(false);
    }

    /**
     * Setting button listener.
     *
     * @param event              ActionCallback
     * @param listenerShare      Runnable
     * @param shareFunction      Runnable
     * @param listenerPlayer     Runnable
     * @param listenerChangeMode Runnable
     */
    public void setButtonListener(UserActionService.ActionCallback event, Runnable listenerShare,
        final Runnable shareFunction, Runnable listenerPlayer, Runnable listenerChangeMode) {
        // Requires inflateView to have set relativeLayout; any control missing from the layout is
        // skipped. The exit button posts listenerShare after 100 ms.
        ImageView exitImage = relativeLayout.findViewById(R.id.aivideo_exit);
        if (exitImage != null) {
            exitImage.setOnClickListener(view -> handleExitClick(listenerShare, view));
            exitImage.setContentDescription(context.getString(R.string.aivideo_desc_share_exit));
        }
        ImageView playerImage = relativeLayout.findViewById(R.id.aivideo_play);
        if (playerImage != null) {
            playerImage.setOnClickListener(view -> {
                if (clickNoResponse()) {
                    return;
                }
                // Made INVISIBLE, so it keeps its space in the layout, before the player runnable
                // is posted.
                playerImage.setVisibility(INVISIBLE);
                postDelayed(listenerPlayer, NO_DELAY);
            });
            playerImage.setContentDescription(context.getString(R.string.aivideo_desc_share_play));
        }
        Button saveButton = relativeLayout.findViewById(R.id.aivideo_save);
        if (saveButton != null) {
            saveButton.setOnClickListener(view -> {
                if (clickNoResponse()) {
                    return;
                }
                // Save and share both post shareFunction; this flag is how the two cases are told
                // apart later.
                isShareClickEvent = false;
                postDelayed(shareFunction, NO_DELAY);
            });
        }

        Button shareButton = relativeLayout.findViewById(R.id.aivideo_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(view -> {
                handleShareClick(shareFunction, event, view);
            });
        }
        setChangeVideoModeListener(listenerChangeMode);
    }

    /**
     * Change mode button disable.
     */
    public void setChangeModeDisable() {
        // Only acts when the context is an Activity; the button is shown but disabled, so it takes
        // no clicks.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    ImageView modeImage = relativeLayout.findViewById(R.id.aivideo_mode);
                    if (modeImage != null) {
                        modeImage.setVisibility(VISIBLE);
                        modeImage.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Change mode button enable.
     */
    public void setChangeModeEnable() {
        // Shows the mode button and enables it on the UI thread so its click listener can fire
        // again.
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                ImageView modeImage = relativeLayout.findViewById(R.id.aivideo_mode);
                if (modeImage != null) {
                    modeImage.setVisibility(VISIBLE);
                    modeImage.setEnabled(true);
                }
            }
        });
    }

    /**
     * Returns isShareClickEvent.
     *
     * @return boolean
     */
    public boolean isShareFlag() {
        return isShareClickEvent;
    }

    /**
     * Setting isShareClickEvent.
     *
     * @param isShareClickEvent boolean
     */
    public void setShareFlag(boolean isShareClickEvent) {
        this.isShareClickEvent = isShareClickEvent;
    }
}
