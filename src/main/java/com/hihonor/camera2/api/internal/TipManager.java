/*
 * Routes tip requests from other modules onto the main thread and shows them in whichever tip
 * views have been bound, one view per tip kind. Each public show call wraps its arguments in a Tip
 * and posts it to the main thread. There showTip dispatches on the numeric tip type to a handler
 * that replaces whatever that kind is currently showing. Toasts and toasts with a view run through
 * the inner Toast and ToastWithView helpers: fade in, wait for the duration, fade out, then call
 * doEnd so the next queued tip of that kind can start. Some tips requested before their view is
 * bound are kept in the shown fields, and bindTipView or bindBottomTipView replays those for
 * toasts, plain text and the bottom text.
 */
package com.hihonor.camera2.api.internal;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.TipService;
import com.hihonor.camera2.api.plugin.core.TipView;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.element.CustTipsLayout;
import com.hihonor.camera2.ui.element.TipViewImpl;
import com.hihonor.camera2.ui.element.VisibleConflictable;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.TipScreenArea;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * TipManager processes tips from other modules. It decides when to properly show or hide the tips
 * on the screen UI.
 */
public class TipManager implements TipService {
    /**
     * Fade length in milliseconds for the image view and for the normal fade-in and fade-out of
     * both toast helpers.
     */
    private static final long ANIMATE_DURATION = 400;
    private static final String TAG = TipManager.class.getSimpleName();
    /**
     * Duration in milliseconds given to every Tip whose constructor takes no duration; only the
     * two toast constructors set another value.
     */
    private static final int TOAST_DURATION = 2500;

    /**
     * Bound to the main looper, so every animation and delayed hide posted through it runs on the
     * UI thread whichever thread called in.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Toast tips waiting for the current toast to end; showNextToast polls it after doEnd, and a
     * toast with a different key empties it.
     */
    private Queue<Tip> waitingTips = new ConcurrentLinkedQueue<>();
    private Queue<Tip> waitingTipsBottom = new ConcurrentLinkedQueue<>();
    /**
     * Pending toast-with-view tips in display order; moveToEnd replaces an earlier entry with the
     * same message or non-default key, and showNextToastWithView takes from the head.
     */
    private Queue<Tip> waitingTipsWithView = new ConcurrentLinkedQueue<>();
    /**
     * Bottom-tip string resource id saved by showBottomTextTip(int, int) while no bottom view is
     * bound; -1 means none, and bindBottomTipView resolves it only when it is positive.
     */
    private int id = -1;
    /**
     * Bottom-tip text size in pixels; -1 means bindBottomTipView takes the bound view's own size
     * when it resolves a saved resource.
     */
    private int textSize = -1;
    /**
     * Text colors the bottom view had when it was bound, restored whenever a bottom tip is shown
     * without the selector color.
     */
    private ColorStateList oldColors;
    private TipViewImpl tipViewHint;
    private TipViewImpl tipImageView;
    private TipViewImpl tipTextView;
    private TipViewImpl tipTextWithImage;
    private TipViewImpl tipAnimationView;
    private TipViewImpl tipViewToast;
    private TipViewImpl tipTextWithView;
    private TextView tipsPanelView;
    private TextView tipsBottomView;
    private LinearLayout recommendTipsLayout;
    /**
     * Alpha applied to the bottom text view on each showBottomTextTip; changing it through
     * setBottomTipAlpha affects only later shows.
     */
    private float tipAlpha = 1.0f;

    /**
     * Each shown field holds the tip last given to its kind and hide paths reset it to null; for
     * text, text-with-image, animation and toast tips it is set even when the view is not yet
     * bound.
     */
    private Tip shownHintTip;
    private Tip shownTipText;
    private Tip shownTipTextWithImage;
    private Tip shownAnimationTip;
    private Tip shownToastTip;
    private Tip shownToastTipWithView;
    /**
     * Helper for the current toast; the old one is cancelled before a new one replaces it, and
     * doEnd nulls it.
     */
    private Toast shownToast;
    private ToastWithView shownToastWithView;
    private String text;
    private boolean isItemTipsShown;

    /**
     * Tip help class
     */
    public static class Tip {
        /**
         * Multiplier for the usual 31-based hash combination in hashCode.
         */
        private static final int HASH_CODE_PREFIX = 31;

        /**
         * Selects the handler in showTip: 0 toast, 1 hint, 4 text with image, 5 toast with view, 6
         * image, 7 animated text, and any other value plain text.
         */
        private int tipsType;
        private String message;
        private Drawable viewDrawable;
        /**
         * Defaults to TOAST_DURATION; only the toast constructors set another value.
         */
        private int duration = TOAST_DURATION;
        /**
         * Bit flags; isNeedDiscard checks bit 0x800, and the value is passed on to Toast and
         * reported by tipDisplayRule().
         */
        private int tipDisplayRule;
        private int imageType;
        /**
         * The value "default" means no key: moveToEnd and doShowToastTip never match tips on it,
         * while the literal "hide" makes doShowToastWithViewTip cancel the current toast with view
         * instead of showing one.
         */
        private final String toastKey;
        private boolean isPlay;

        /**
         * tip May be a text tip, an image tip, or a hint.
         *
         * @param tipsType
         * @param message
         */
        public Tip(int tipsType, String message) {
            // Non-toast constructors fix the key to "default" and the display rule to 0, so these
            // tips never merge by key and are never forced past isNeedDiscard.
            this.toastKey = "default";
            this.tipsType = tipsType;
            this.message = message;
            this.tipDisplayRule = 0;
        }

        /**
         * tip May be a text tip, an image tip, or a hint.
         *
         * @param tipsType
         * @param message
         */
        public Tip(int tipsType, String message, Drawable viewDrawable, int imageType) {
            this.toastKey = "default";
            this.tipsType = tipsType;
            this.message = message;
            this.viewDrawable = viewDrawable;
            this.imageType = imageType;
            this.tipDisplayRule = 0;
        }

        /**
         * tip May be a text tip, an image tip, or a hint.
         *
         * @param tipsType
         * @param message
         */
        public Tip(int tipsType, String message, boolean isPlay) {
            this.toastKey = "default";
            this.tipsType = tipsType;
            this.message = message;
            this.isPlay = isPlay;
            this.tipDisplayRule = 0;
        }

        /**
         * toast tip
         *
         * @param tipsType
         * @param toastKey
         * @param message
         * @param duration
         */
        public Tip(int tipsType, String toastKey, String message, int duration) {
            // The key decides merging: a later toast with the same non-default key replaces this
            // one in place instead of clearing the waiting queue.
            this.tipsType = tipsType;
            this.toastKey = toastKey;
            this.message = message;
            this.duration = duration;
            this.tipDisplayRule = 0;
        }

        /**
         * toast tip
         *
         * @param tipsType        tipsType
         * @param toastKey        toastKey
         * @param message         message
         * @param duration        duration
         * @param viewDrawable    viewDrawable
         * @param tipDisplayRule  tipDisplayRule
         */
        public Tip(
                int tipsType,
                String toastKey,
                String message,
                int duration,
                Drawable viewDrawable,
                int tipDisplayRule) {
            this.tipsType = tipsType;
            this.toastKey = toastKey;
            this.message = message;
            this.duration = duration;
            this.viewDrawable = viewDrawable;
            this.tipDisplayRule = tipDisplayRule;
        }

        /**
         * tip May be a image tip.
         *
         * @param viewDrawable
         */
        public Tip(int tipsType, Drawable viewDrawable) {
            // Image-only tip with no message; for type 6 a null drawable means hide the image
            // view.
            this.toastKey = "default";
            this.tipsType = tipsType;
            this.viewDrawable = viewDrawable;
            this.tipDisplayRule = 0;
        }

        /**
         * getter for duration
         * @return duration
         */
        public int getDuration() {
            return duration;
        }

        /**
         * getter for ImageType
         * @return Image Type
         */
        public int getImageType() {
            return imageType;
        }

        /**
         * getter for message
         * @return message
         */
        public String getMessage() {
            return message;
        }

        /**
         * getter for tipDisplayRule
         * @return tipDisplayRule
         */
        public int getTipDisplayRule() {
            return tipDisplayRule;
        }

        /**
         * getter for TipsType
         * @return TipsType
         */
        public int getTipsType() {
            return tipsType;
        }

        /**
         * getter for ToastKey
         * @return ToastKey
         */
        public String getToastKey() {
            return toastKey;
        }

        /**
         * getter for ViewDrawable
         * @return imageView
         */
        public Drawable getViewDrawable() {
            return viewDrawable;
        }

        /**
         * equal method
         *
         * @param o o
         * @return boolean
         */
        @Override
        public boolean equals(Object o) {
            // Identity is the only equality: two separately created tips with identical fields are
            // unequal, so the queue head check in doShowToastWithViewTip matches only the very tip
            // object being shown.
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            if (!(o instanceof Tip)) {
                return false;
            }
            // Two distinct tips are never equal.
            return false;
        }

        /**
         * hashcode
         *
         * @return hash
         */
        @Override
        public int hashCode() {
            // Consistent with identity equality, since equal tips are the same object. Example:
            // type 0, null message and duration 2500 give (31*0+0)*31+2500 = 2500.
            int result = tipsType;
            result = HASH_CODE_PREFIX * result + (message != null ? message.hashCode() : 0);
            result = HASH_CODE_PREFIX * result + duration;
            return result;
        }

        /**
         * isPlay
         * @return isPlay
         */
        public boolean isPlay() {
            return isPlay;
        }

        /**
         * setter for imageType
         * @param imageType imageType
         */
        public void setImageType(int imageType) {
            this.imageType = imageType;
        }

        /**
         * setter for isPlay
         * @param isPlay isPlay
         */
        public void setPlay(boolean isPlay) {
            this.isPlay = isPlay;
        }
    }

    /**
     * Bottom margin for the bottom text tip: foldable square full-display products take the fold
     * dimension, other landscape products the landscape one, and all others 0; the fold check wins
     * when both hold.
     */
    private int getDefaultMarginBottom() {
        int defaultMarginBottom = 0;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            defaultMarginBottom =
                    AppUtil.getDimensionPixelSize(R.dimen.tips_area_bottom_text_fold_full_margin_bottom);
        } else if (CustomConfigurationUtil.isLandScapeProduct()) {
            defaultMarginBottom =
                    AppUtil.getDimensionPixelSize(R.dimen.default_bottom_tip_land_margin_bottom);
        } else {
            Logger.pass();
        }
        return defaultMarginBottom;
    }

    /**
     * Called from the toast helpers' end runnables once a toast has faded out and been hidden;
     * clearing the shown fields first is what lets showNextToast or showNextToastWithView start
     * the next queued tip, since both act only while nothing is shown.
     */
    private synchronized void doEnd(TipConfiguration.Type type) {
        if (type == TipConfiguration.Type.TIP_TOAST) {
            shownToastTip = null;
            shownToast = null;
            showNextToast();
        } else if (type == TipConfiguration.Type.TIP_TOAST_WITH_VIEW) {
            shownToastTipWithView = null;
            showNextToastWithView();
        }
    }

    /**
     * Hides any current hint unconditionally, then shows the new message; with no hint view bound
     * the request is dropped and nothing is remembered.
     */
    private void doShowHintTip(Tip tip) {
        if (tip == null || tipViewHint == null) {
            return;
        }
        if (shownHintTip != null) {
            hideHintTip(null);
        }
        shownHintTip = tip;
        tipViewHint.showHint(shownHintTip.getMessage());
    }

    /**
     * Order matters: the discard check runs before the tip area is relaid for the position, and
     * the old toast is cancelled before shownToastTip is replaced, so its pending hide cannot
     * reach doEnd and clear the new toast.
     */
    private void doShowToastTip(Tip tip, int position) {
        if (isNeedDiscard(tipViewToast, waitingTips, tip)) {
            return;
        }
        updateTipArea(tipViewToast, position);
        // Same non-default key as the toast on screen: the old Toast is cancelled and the new tip
        // takes its place, but the waiting queue is kept. Example: key "zoom" is showing and
        // another "zoom" tip arrives, so it restarts at once. Any other case empties the queue
        // first.
        if (shownToastTip != null
                && !"default".equals(shownToastTip.toastKey)
                && tip.getToastKey().equals(shownToastTip.toastKey)) {
            if (shownToast != null) {
                shownToast.cancel();
            }
            shownToastTip = tip;
        } else {
            // The next toast is different from the toast displayed at present.
            // Only the toast content displayed most recently is retained.
            waitingTips.clear();
            // Hide the toast displayed now.
            if (shownToast != null) {
                shownToast.cancel();
            }
            shownToastTip = tip;
        }
        // Always builds a fresh Toast helper, even when the tip replaced one with the same key, so
        // its duration starts again from the beginning.
        showToastTip(tip);
    }

    private void doShowToastWithViewTip(Tip tip) {
        // The reserved key "hide" only cancels the current toast with view; that cancel still ends
        // through doEnd, so the next queued tip, if any, follows.
        if ("hide".equals(tip.getToastKey())) {
            Logger.d(TAG, "hide toast tip");
            if (shownToastWithView != null) {
                shownToastWithView.cancel();
            }
            return;
        }

        // Same discard rule as plain toasts, checked against the toast-with-view view and its own
        // queue.
        if (isNeedDiscard(tipTextWithView, waitingTipsWithView, tip)) {
            return;
        }

        // After moveToEnd the queue holds at least this tip, so next() cannot fail; the head is
        // the oldest pending tip, not necessarily this one.
        moveToEnd(waitingTipsWithView, tip);
        Tip firstTip = waitingTipsWithView.iterator().next();

        // Drop the head of the queue if it is the tip already being shown.
        if (firstTip != null && firstTip.equals(shownToastTipWithView)) {
            waitingTipsWithView.remove(firstTip);
        }

        // Cancelling posts the end runnable, which runs doEnd and then showNextToastWithView from
        // the queue; the direct call below covers the case where nothing is showing, since it does
        // nothing while shownToastTipWithView is set.
        if (shownToastWithView != null) {
            shownToastWithView.cancel();
        }
        showNextToastWithView();
    }

    /**
     * A null message hides whatever hint is shown; a non-null one hides only when it equals the
     * bound view's current message, so a late hide for an older hint leaves a newer one on screen.
     */
    private void hideHintTip(String sourceHintTip) {
        Logger.logD(TAG, "hideHintTip message=" + sourceHintTip);
        if (tipViewHint == null) {
            return;
        }
        if (sourceHintTip != null
                && !sourceHintTip.equals(tipViewHint.getMessage())) {
            // Only hide when the message matches the displayed one.
            return;
        }
        tipViewHint.hideTip();
        shownHintTip = null;
    }

    /**
     * The tip serves only as a null check; the fade is posted to the main handler, and hideTip
     * runs after the 400 ms fade ends, with the view field checked again at that point.
     */
    private synchronized void hideImageView(Tip tip) {
        if (tip == null) {
            return;
        }
        if (tipImageView == null) {
            Logger.d(TAG, "tipImageView is null, not hide");
            return;
        }
        // Fade the image view out, then hide it.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        animateImageViewOut();
                    }
                });
    }

    private void animateImageViewOut() {
        tipImageView.animate()
                .withLayer()
                .alpha(0.0f)
                .setDuration(ANIMATE_DURATION)
                .withEndAction(() -> {
                    if (tipImageView != null) {
                        tipImageView.hideTip();
                    }
                });
    }

    /**
     * Fades to full opacity over ANIMATE_DURATION; the drawable is set by the start action, so it
     * is in place as the fade begins.
     */
    private void animateImageViewIn(Tip tip) {
        tipImageView.animate()
                .withLayer()
                .alphaBy(0.0f)
                .alpha(1.0f)
                .setDuration(ANIMATE_DURATION)
                .withStartAction(() -> tipImageView.showImageView(tip.getViewDrawable()));
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
    private void hideTipText() {
        // Cleared before the view check, so a later bindTipView for the text view does not replay
        // a tip that was hidden.
        shownTipText = null;
        if (tipTextView == null) {
            return;
        }
        tipTextView.hideTip();
    }

    private void hideTipTextWithImage() {
        // Cleared even with no view bound, in the same way as hideTipText.
        shownTipTextWithImage = null;
        if (tipTextWithImage == null) {
            return;
        }
        tipTextWithImage.hideTip();
    }

    /**
     * Hides the image view at once, with no fade, unlike hideImageView.
     */
    private void hideTipWithImage() {
        if (tipImageView == null) {
            return;
        }
        tipImageView.hideTip();
    }

    /**
     * Decides whether a toast request is dropped. A null tip is always dropped, and a tip with bit
     * 0x800 in its display rule is never dropped. Otherwise it is dropped only when the view
     * already shows the same message and nothing is queued. Example: the view shows "Saved" with
     * an empty queue; a new "Saved" with rule 0 is dropped, while rule 0x800 shows it again.
     */
    private boolean isNeedDiscard(TipViewImpl vimpl, Queue<Tip> waitingtips, Tip tip) {
        if (tip == null) {
            return true;
        }
        if ((tip.tipDisplayRule & 0x800) == 0x800) {
            return false;
        }
        // With no view bound the tip is always kept.
        return vimpl != null
                && vimpl.getMessage().equals(tip.getMessage())
                && waitingtips.isEmpty();
    }

    /**
     * Every makeTip overload builds the Tip on the calling thread and hands showTip to the main
     * thread, so all display work runs on the UI thread.
     */
    private void makeTip(int tipsType, Drawable viewDrawable) {
        final Tip tip = new Tip(tipsType, viewDrawable);

        HandlerThreadUtil.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showTip(tip);
                    }
                });
    }

    /**
     * Used for hints (type 1) and plain text (type 3).
     */
    private void makeTip(String message, int tipsType) {
        Logger.d(TAG, "makeTip message=" + message + ", type=" + tipsType);

        final Tip tip = new Tip(tipsType, message);
        HandlerThreadUtil.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showTip(tip);
                    }
                });
    }

    /**
     * Used only for text-with-image tips (type 4).
     */
    private void makeTip(String message, Drawable viewDrawable, int imageType, int tipsType) {
        Logger.d(TAG, "makeTip message=" + message + ", type=" + tipsType + ", imageType=" + imageType);

        final Tip tip = new Tip(tipsType, message, viewDrawable, imageType);
        HandlerThreadUtil.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showTip(tip);
                    }
                });
    }

    /**
     * Toast overload without a position; showTip(tip) then passes the default position 1.
     */
    private void makeTip(
            String message,
            String toastKey,
            int duration,
            int tipsType,
            Drawable viewDrawable,
            int tipDisplayRule) {
        Logger.d(TAG, "makeTip message=" + message + ", type=" + tipsType);

        final Tip tip =
                new Tip(tipsType, toastKey, message, duration, viewDrawable, tipDisplayRule);
        HandlerThreadUtil.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showTip(tip);
                    }
                });
    }

    /**
     * Like the previous overload, but carries a layout position that doShowToastTip hands to
     * updateTipArea before showing.
     */
    private void makeTip(
            String message,
            String toastKey,
            int duration,
            int tipsType,
            Drawable viewDrawable,
            int tipDisplayRule,
            int position) {
        Logger.logD(TAG, "makeTip message=" + message + ", type=" + tipsType + ", toastPosition=" + position);

        final Tip tip =
                new Tip(tipsType, toastKey, message, duration, viewDrawable, tipDisplayRule);
        HandlerThreadUtil.runOnMainThread(() -> showTip(tip, position));
    }

    /**
     * Used only for animated text tips (type 7); isPlay is passed through to the animation view.
     */
    private void makeTip(String messge, boolean isPlay, int tipsType) {
        Logger.d(TAG, "makeTip message=" + messge + ", isPlay=" + isPlay + ", type=" + tipsType);

        final Tip tip = new Tip(tipsType, messge, isPlay);
        HandlerThreadUtil.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showTip(tip);
                    }
                });
    }

    /**
     * Removes the first pending tip with an equal message or the same non-default key, then
     * appends the new tip, so a repeated request moves to the back instead of appearing twice.
     * Example: queue [A("one", "default"), B("two", "k")] plus C("three", "k") becomes [A, C].
     */
    private synchronized void moveToEnd(Queue<Tip> tipQueue, Tip tip) {
        // Move existing message to the end of the queue.
        Tip find = null;
        for (Tip iterTip : tipQueue) {
            String findMessage = iterTip.getMessage();
            // A null message never matches by message, and "default" keys never match by key.
            if ((findMessage != null && findMessage.equals(tip.getMessage()))
                    || (
                        (iterTip.getToastKey() != null)
                            && !"default".equals(iterTip.getToastKey())
                            && iterTip.getToastKey().equals(tip.getToastKey()))) {
                find = iterTip;
                break;
            }
        }
        if (find != null) {
            tipQueue.remove(find);
        }
        // Add new message to the end of the queue.
        tipQueue.add(tip);
    }

    /**
     * Does the bottom-tip work for all public overloads. A null text returns before anything is
     * posted; otherwise the text and size are recorded on the main thread even if no view is
     * bound, so bindBottomTipView can replay them later.
     */
    private void showBottomTextTip(
            final String text,
            final int textSize,
            final int marginBottom,
            final boolean isSelectorColor) {
        Logger.d(
                TAG,
                "showBottomTextTip text="
                        + text
                        + ", size="
                        + textSize
                        + ", marginBottom="
                        + marginBottom
                        + ", isSelectorColor="
                        + isSelectorColor);

        if (text == null) {
            return;
        }

        HandlerThreadUtil.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        TipManager.this.textSize = textSize;
                        TipManager.this.text = text;
                        if (tipsBottomView == null) {
                            return;
                        }

                        // The margin is applied only when the view's layout params carry margins;
                        // other params keep their position and skip the relayout.
                        ViewGroup.LayoutParams layoutParams = tipsBottomView.getLayoutParams();
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin =
                                    marginBottom;
                            tipsBottomView.requestLayout();
                        }

                        tipsBottomView.setAlpha(tipAlpha);
                        tipsBottomView.setText(text);

                        // The selector color list replaces the text color; otherwise the colors
                        // captured at bind time are restored, undoing an earlier selector show.
                        tipsBottomView.setTextColor(
                                isSelectorColor
                                    ? AppUtil.getContext()
                                        .getResources()
                                        .getColorStateList(
                                            R.color.color_text_non_selected_normal_anti_supported)
                                    : oldColors);

                        // Sizes are pixels, matching the getTextSize value stored at bind time.
                        tipsBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                        // Visibility goes through VisibleConflictable when the view supports it,
                        // with the same argument 2 that hideBottomTextTip uses to hide.
                        if (tipsBottomView instanceof VisibleConflictable) {
                            ((VisibleConflictable) tipsBottomView).setVisible(true, 2);
                        }
                    }
                });
    }

    /**
     * As in hideImageView, the tip is only null-checked here; its drawable is read when the posted
     * fade-in starts.
     */
    private synchronized void showImageView(Tip tip) {
        if (tip == null) {
            return;
        }
        if (tipImageView == null) {
            Logger.d(TAG, "tipImageView is null, not show");
            return;
        }
        // Fade the image view in.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        animateImageViewIn(tip);
                    }
                });
    }

    /**
     * Starts the next queued toast only when none is shown; reached from doEnd after the previous
     * toast ends.
     */
    private synchronized void showNextToast() {
        if (shownToastTip == null && !waitingTips.isEmpty()) {
            shownToastTip = waitingTips.poll();
            showToastTip(shownToastTip);
        }
    }

    /**
     * Same rule for toasts with view; the polled tip becomes the shown one even before its helper
     * is built.
     */
    private synchronized void showNextToastWithView() {
        if (shownToastTipWithView == null && !waitingTipsWithView.isEmpty()) {
            shownToastTipWithView = waitingTipsWithView.poll();
            showToastTipWithView(shownToastTipWithView);
        }
    }

    /**
     * Position 1 is what updateTipArea receives for toasts made without an explicit position.
     */
    private synchronized void showTip(Tip tip) {
        showTip(tip, 1);
    }

    /**
     * Types 0 and 5 are queued toasts, and 6 shows or hides the image view depending on whether a
     * drawable is present. Every unlisted type, including the 3 used by showOnScreenTipText, falls
     * through to plain text.
     */
    private synchronized void showTip(Tip tip, int position) {
        if (tip.getTipsType() == 0) {
            doShowToastTip(tip, position);
        } else if (tip.getTipsType() == 5) {
            doShowToastWithViewTip(tip);
        } else if (tip.getTipsType() == 1) {
            doShowHintTip(tip);
        } else if (tip.getTipsType() == 6) {
            if (tip.getViewDrawable() == null) {
                Logger.i(TAG, "hide toast image");
                hideImageView(tip);
            } else {
                showImageView(tip);
            }
        } else if (tip.getTipsType() == 4) {
            showTipTextWithImage(tip);
        } else if (tip.getTipsType() == 7) {
            showTipWithAnimation(tip);
        } else {
            showTipText(tip);
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
    private void showTipText(Tip tip) {
        // The previous text is hidden first, and the new tip is stored before the null and view
        // checks, so a null tip just clears the field and an unbound view still gets the tip
        // replayed by bindTipView.
        if (shownTipText != null) {
            hideTipText();
        }
        shownTipText = tip;
        if (tip == null) {
            return;
        }

        if (tipTextView == null) {
            return;
        }
        tipTextView.showTipText(tip.getMessage());
    }

    /**
     * Same replace-then-store order as showTipText, but bindTipView does not replay this kind when
     * its view is bound later.
     */
    private void showTipTextWithImage(Tip tip) {
        if (shownTipTextWithImage != null) {
            hideTipTextWithImage();
        }
        shownTipTextWithImage = tip;
        if (tip == null) {
            return;
        }

        if (tipTextWithImage == null) {
            return;
        }
        tipTextWithImage.showTipTextWithImage(
                shownTipTextWithImage.getMessage(),
                shownTipTextWithImage.getViewDrawable(),
                shownTipTextWithImage.getImageType());
    }

    /**
     * Hides any running animation tip, then stores and shows the new one.
     */
    private void showTipWithAnimation(Tip tip) {
        if (shownAnimationTip != null) {
            shownAnimationTip = null;
            if (tipAnimationView != null) {
                tipAnimationView.hideTip();
            }
        }
        shownAnimationTip = tip;
        if (tip == null) {
            return;
        }

        if (tipAnimationView == null) {
            return;
        }

        tipAnimationView.showTipTextWithAnimation(
                shownAnimationTip.getMessage(), shownAnimationTip.isPlay());
    }

    /**
     * Shared by new toasts, the queue and bind replay. With no toast view it returns before a
     * Toast is made, leaving shownToastTip set so showToastTipOnBindTipView can show it when the
     * view arrives.
     */
    private void showToastTip(Tip tip) {
        if (tip == null) {
            return;
        }
        if (tipViewToast == null) {
            Logger.d(TAG, "tipViewToast is null, show later");
            return;
        }
        tipViewToast.setToastKey(tip.getToastKey());
        Logger.d(TAG, "showToastTip " + tip.getMessage());

        tipViewToast.readToast(tip.getToastKey(), tip.getMessage());

        // The Toast helper keeps the view and owns the fade-in, the delayed hide and the final
        // doEnd call.
        this.shownToast = new Toast(tipViewToast, tip.getMessage(), tip.getDuration(),
                tip.getTipDisplayRule());
        this.shownToast.show();
    }

    /**
     * Replays the toast requested before the toast view was bound, or shows the current one again
     * on a rebind.
     */
    private synchronized void showToastTipOnBindTipView() {
        if (shownToastTip != null) {
            Logger.d(TAG, "show toast tip on bindTipView");
            showToastTip(shownToastTip);
        }
    }

    /**
     * Nothing here is replayed when the view binds later.
     */
    private void showToastTipWithView(Tip tip) {
        if (tip == null) {
            return;
        }
        if (tipTextWithView == null) {
            Logger.d(TAG, "tipTextWithView is null, show later");
            return;
        }

        shownToastWithView =
                new ToastWithView(
                        tipTextWithView, tip.getMessage(), tip.getDuration(), tip.getViewDrawable());
        shownToastWithView.show();
    }

    /**
     * Asks the tip screen area, found through the activity's UI service, to relayout for the given
     * position; it does nothing unless the service is UiServiceImpl and the TIP_AREA container is
     * a TipScreenArea.
     */
    private void updateTipArea(TipViewImpl tipViewImpl, int position) {
        if (tipViewImpl == null) {
            Logger.i(TAG, "updateTipArea :tipViewImpl is null ");
            return;
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(tipViewImpl.getContext());
        if (uiService != null && uiService instanceof UiServiceImpl) {
            UiServiceImpl uiServiceImpl = (UiServiceImpl) uiService;
            Container container = uiServiceImpl.getContainerManager().getContainer(Location.TIP_AREA);
            if (container instanceof TipScreenArea) {
                TipScreenArea tipArea = (TipScreenArea) container;
                tipArea.updateStentsGalleryLayout(position);
                tipArea.updateTipAreaIfNeed();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void bindBottomTipView(TextView view) {
        // Bind-time colors are captured before anything changes the view, so shows without the
        // selector color can restore them.
        tipsBottomView = view;
        if (tipsBottomView != null) {
            oldColors = tipsBottomView.getTextColors();
        }

        // Resolves a resource id saved while no view was bound; only a plain String result is
        // used, so styled text is skipped, and a saved size of -1 is replaced by the view's own
        // size.
        if (tipsBottomView != null && id > 0) {
            CharSequence str = tipsBottomView.getResources().getText(id);
            if (str instanceof String) {
                this.text = (String) str;
                if (textSize == -1) {
                    this.textSize = (int) tipsBottomView.getTextSize();
                }
            }
        }

        // Replays the pending or last shown bottom text; a null text makes this a no-op.
        showBottomTextTip(text, textSize);
    }

    /**
     * bindRecommendTipLayout
     *
     * @param view view
     */
    @Override
    public void bindRecommendTipLayout(LinearLayout view) {
        recommendTipsLayout = view;
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void bindTipView(TipView tipView) {
        // Routes the view to its field by type. Only the toast and plain-text views replay a tip
        // requested before binding; views of another class or with an unlisted type are ignored.
        if (tipView == null) {
            return;
        }
        if (tipView instanceof TipViewImpl) {
            if (tipView.getType().equals(TipConfiguration.Type.TIP_HINT)) {
                tipViewHint = (TipViewImpl) tipView;
            } else if (tipView.getType().equals(TipConfiguration.Type.TIP_TOAST)) {
                tipViewToast = (TipViewImpl) tipView;
                showToastTipOnBindTipView();
            } else if (tipView.getType().equals(TipConfiguration.Type.TIP_TEXT_VIEW)) {
                tipTextView = (TipViewImpl) tipView;
                if (shownTipText != null) {
                    tipTextView.showTipText(shownTipText.getMessage());
                }
            } else if (tipView.getType().equals(TipConfiguration.Type.TIP_TEXT_IMAGE)) {
                tipTextWithImage = (TipViewImpl) tipView;
            } else if (tipView.getType().equals(TipConfiguration.Type.TIP_TEXT_ANIMATION)) {
                tipAnimationView = (TipViewImpl) tipView;
            } else if (tipView.getType().equals(TipConfiguration.Type.TIP_IMAGEVIEW)) {
                tipImageView = (TipViewImpl) tipView;
            } else if (tipView.getType().equals(TipConfiguration.Type.TIP_TOAST_WITH_VIEW)) {
                tipTextWithView = (TipViewImpl) tipView;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void clearWaitingTipsBottom() {
        Logger.d(TAG, "clearWaitingTipsBottom ");
        waitingTipsBottom.clear();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void clearWaitingToast() {
        // Drops every pending tip but leaves whatever is on screen running.
        waitingTips.clear();
        waitingTipsBottom.clear();
        waitingTipsWithView.clear();
    }

    /** {@inheritDoc} */
    @Override
    public String getBottomTextTip() {
        // Returns the text on the view, which is empty after hideBottomTextTip, or an empty string
        // when no view is bound.
        if (tipsBottomView != null) {
            return tipsBottomView.getText().toString();
        }
        return "";
    }

    /** {@inheritDoc} */
    @Override
    public ViewGroup getRecommendTipsLayout() {
        return recommendTipsLayout;
    }

    /** {@inheritDoc} */
    @Override
    public void hideBottomTextTip() {
        Logger.d(TAG, "hideBottomTextTip");
        HandlerThreadUtil.runOnMainThread(() -> {
            if (tipsBottomView == null) {
                return;
            }
            // Clearing the text as well as hiding keeps getBottomTextTip from reporting a hidden
            // tip.
            tipsBottomView.setText("");
            if (tipsBottomView instanceof VisibleConflictable) {
                ((VisibleConflictable) tipsBottomView).setVisible(false, 2);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void hideCustView(View custView) {
        Logger.d(TAG, "hideCustView");
        if (recommendTipsLayout == null) {
            return;
        }
        // The layout is hidden even if other custom views remain in it.
        recommendTipsLayout.removeView(custView);
        if (recommendTipsLayout instanceof CustTipsLayout) {
            ((CustTipsLayout) recommendTipsLayout).hide();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void hideHintTemp() {
        // Temporary hide: only alpha changes, so shownHintTip and the message stay and
        // restoreHintFromTemp can bring the hint back.
        if (tipViewHint == null) {
            return;
        }
        tipViewHint.setAlpha(0.0f);
    }

    /** {@inheritDoc} */
    @Override
    public void hideOnScreenAnimationTipText() {
        // Clears the stored tip even with no view bound.
        shownAnimationTip = null;
        if (tipAnimationView == null) {
            return;
        }
        tipAnimationView.hideTip();
    }

    /**
     * hide OnScreenChanged
     */
    public void hideOnScreenChanged() {
        if (recommendTipsLayout == null) {
            return;
        }
        ((CustTipsLayout) recommendTipsLayout).hide();
    }

    /** {@inheritDoc} */
    @Override
    public void hideOnScreenHint(String message) {
        hideHintTip(message);
    }

    /** {@inheritDoc} */
    @Override
    public void hideOnScreenTipText() {
        hideTipText();
    }

    /** {@inheritDoc} */
    @Override
    public void hideOnScreenTipTextWithImage() {
        hideTipTextWithImage();
    }

    /** {@inheritDoc} */
    @Override
    public void hideOnScreenTipWithImage() {
        hideTipWithImage();
    }

    /** {@inheritDoc} */
    @Override
    public void hideToast() {
        // Starts the quick fade-out of the current toast through Toast.end; the queue then
        // continues through doEnd.
        if (shownToast != null) {
            shownToast.end();
        }
    }

    /**
     * isToastShowing
     *
     * <p>true toast is showing, false toast is not showing.
     *
     * @return boolean
     */
    @Override
    public boolean isToastShowing() {
        // Returns false once doEnd has cleared shownToast; otherwise the toast view's visibility
        // decides.
        if (shownToast == null) {
            return false;
        }
        if (shownToast.toastView.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void restoreHintFromTemp() {
        if (tipViewHint == null) {
            return;
        }
        tipViewHint.setAlpha(1.0f);
    }

    /** {@inheritDoc} */
    @Override
    public void setBottomTipAlpha(float alpha) {
        tipAlpha = alpha;
    }

    /** {@inheritDoc} */
    @Override
    public void showBottomTextTip(int resId, int textSize) {
        // With no view bound the id and size are only saved for bindBottomTipView; with a view the
        // resource is resolved now, and -1 means no text.
        if (tipsBottomView == null) {
            this.id = resId;
            this.textSize = textSize;
        }

        if (tipsBottomView != null && resId != -1) {
            CharSequence str = tipsBottomView.getResources().getText(resId);
            if (str instanceof String) {
                showBottomTextTip((String) str, textSize);
            }
        }
    }

    /**
     * show Bottom Text tip
     *
     * @param text     text
     * @param textSize textSize
     */
    @Override
    public void showBottomTextTip(String text, int textSize) {
        // Uses the product default margin and the bind-time text colors.
        showBottomTextTip(text, textSize, getDefaultMarginBottom());
    }

    /**
     * show Bottom Text tip
     *
     * @param text         text
     * @param textSize     textSize
     * @param marginBottom marginBottom
     */
    @Override
    public void showBottomTextTip(String text, int textSize, int marginBottom) {
        showBottomTextTip(text, textSize, marginBottom, false);
    }

    /**
     * show Bottom Text tip
     *
     * @param text             text
     * @param textSize         textSize
     * @param isSelectorColor  isSelectorColor
     */
    @Override
    public void showBottomTextTip(String text, int textSize, boolean isSelectorColor) {
        showBottomTextTip(text, textSize, getDefaultMarginBottom(), isSelectorColor);
    }

    /** {@inheritDoc} */
    @Override
    public void showCustViewWithMargins(View custView, int marginLeft, int marginBottom) {
        // The view is removed before being added, so calling this again with the same view does
        // not fail on a child that already has this parent.
        Logger.d(TAG, "showCustView");
        if (recommendTipsLayout == null) {
            return;
        }
        recommendTipsLayout.removeView(custView);
        recommendTipsLayout.addView(custView);
        ViewGroup.LayoutParams params = recommendTipsLayout.getLayoutParams();
        // Margins apply only to RelativeLayout params; the left margin is used for both left and
        // right, and rotation is reset to 0.
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).leftMargin = marginLeft;
            ((RelativeLayout.LayoutParams) params).rightMargin = marginLeft;
            ((RelativeLayout.LayoutParams) params).bottomMargin = marginBottom;
            recommendTipsLayout.setLayoutParams(params);
            recommendTipsLayout.setRotation(0);
        }
        ((CustTipsLayout) recommendTipsLayout).show();
    }

    /** {@inheritDoc} */
    @Override
    public void showOnScreenHint(String msg) {
        // Type 1 routes to the hint handler.
        makeTip(msg, 1);
    }

    /** {@inheritDoc} */
    @Override
    public void showOnScreenImageView(Drawable imageView) {
        // Type 6 with a null drawable hides the image view instead of showing it.
        makeTip(6, imageView);
    }

    /** {@inheritDoc} */
    @Override
    public void showOnScreenTipText(String txt) {
        // Type 3 has no case in showTip, so it reaches the plain-text handler.
        makeTip(txt, 3);
    }

    /** {@inheritDoc} */
    @Override
    public void showOnScreenTipTextWithAnimation(String txt, boolean isPlay) {
        makeTip(txt, isPlay, 7);
    }

    /** {@inheritDoc} */
    @Override
    public void showOnScreenTipTextWithImage(String txt, Drawable viewDrawable, int imageType) {
        makeTip(txt, viewDrawable, imageType, 4);
    }

    /** {@inheritDoc} */
    @Override
    public void showOnScreenToast(String msg, int duration) {
        // Uses the "default" key, so this toast never merges with another by key, and rule 0.
        showOnScreenToast(msg, "default", duration, 0);
    }

    /** {@inheritDoc} */
    @Override
    public void showOnScreenToast(String msg, String toastKey, int duration, int displayRule) {
        makeTip(msg, toastKey, duration, 0, null, displayRule);
    }

    /** {@inheritDoc} */
    @Override
    public void showOnScreenToast(String msg, String toastKey, int duration, int displayRule, int position) {
        makeTip(msg, toastKey, duration, 0, null, displayRule, position);
    }

    /** {@inheritDoc} */
    @Override
    public void showOnScreenToastWithView(
            String msg, String toastKey, int duration, Drawable viewDrawable) {
        // Toasts with view get display rule 0, so they are never forced past the duplicate check.
        makeTip(msg, toastKey, duration, 5, viewDrawable, 0);
    }

    @Override
    public int tipDisplayRule() {
        // Rule of the toast currently held, or 0 between toasts.
        if (this.shownToast != null) {
            return this.shownToast.getTipDisplayRule();
        } else {
            return 0;
        }
    }

    /**
     * Runs one toast on the main handler: show posts the fade-in and schedules hideRunnable after
     * duration; hideRunnable fades out over ANIMATE_DURATION, and endRunnable then hides the view
     * and calls doEnd. Example: duration 2500 starts the fade-out at 2500 ms, so doEnd runs near
     * 2900 ms.
     */
    class Toast {
        /**
         * Short fade used by end(), so an early dismissal is nearly immediate.
         */
        private static final long END_ANIMATION_DURATION_MS = 50;
        /**
         * Normal fade-out after duration; its end action is endRunnable.
         */
        private final Runnable hideRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        if (toastView != null) {
                            toastView.animate()
                                    .withLayer()
                                    .alpha(0.0f)
                                    .setDuration(ANIMATE_DURATION)
                                    .withEndAction(endRunnable);
                        }
                    }
                };
        private final Runnable showRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        if (toastView != null) {
                            toastView.animate()
                                    .withLayer()
                                    .alpha(1.0f)
                                    .setDuration(ANIMATE_DURATION)
                                    .withStartAction(startRunnable);
                        }
                    }
                };
        /**
         * Runs as the fade-in starts, so the message is on the view before it becomes opaque.
         */
        private final Runnable startRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        toastView.showToast(message, duration);
                    }
                };
        private final Runnable endRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        // The rapid-toast flag is reset before the cancel check, so even a
                        // cancelled toast's ending clears it.
                        Util.setRapidToastWaitingShow(false);
                        // A cancelled toast has already been replaced, so it must not hide the
                        // view or call doEnd, which would clear the new toast's fields.
                        if (isCancelled) {
                            return;
                        }
                        toastView.hideTip();
                        TipConfiguration.Type type = toastView.getType();
                        // Nulling the view also makes later hide or end calls on this helper do
                        // nothing.
                        toastView = null;
                        // Call another show method when the previous view is hidden.
                        doEnd(type);
                    }
                };
        private String message;
        private int duration;
        private TipViewImpl toastView;

        /**
         * Set by cancel and read by endRunnable when a fade that was already running finishes.
         */
        private boolean isCancelled;
        private int tipDisplayRule;

        Toast(TipViewImpl tipViewToast, String message, int duration, int tipDisplayRule) {
            this.toastView = tipViewToast;
            this.message = message;
            this.duration = duration;
            this.tipDisplayRule = tipDisplayRule;
        }

        private void endToastBody() {
            if (toastView != null) {
                toastView
                        .animate()
                        .withLayer()
                        .alpha(0.0f)
                        .setDuration(END_ANIMATION_DURATION_MS)
                        .withEndAction(endRunnable);
            }
        }

        /**
         * Removes only pending posts; a fade already under way still finishes, and isCancelled
         * turns its end action into a no-op apart from the rapid flag.
         */
        public void cancel() {
            handler.removeCallbacks(showRunnable);
            handler.removeCallbacks(hideRunnable);
            isCancelled = true;
        }

        public void end() {
            // if Util.isIsRapidToastWaitingShow() is false, endToast
            if (toastView != null && Util.isIsRapidToastWaitingShow()) {
                return;
            }

            // Otherwise pending show and hide posts are dropped and the short 50 ms fade-out is
            // posted, which ends through endRunnable and doEnd like a normal hide.
            handler.removeCallbacks(showRunnable);
            handler.removeCallbacks(hideRunnable);
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            endToastBody();
                        }
                    });
        }

        public int getTipDisplayRule() {
            return this.tipDisplayRule;
        }

        /**
         * The fade-in is posted at once and the hide timer counts from the same moment, so the 400
         * ms fade-in is part of the duration.
         */
        public void show() {
            handler.post(showRunnable);
            handler.postDelayed(hideRunnable, duration);
        }
    }

    /**
     * Runs one toast with view: show fades in and schedules the fade-out after duration, the end
     * runnable hides the view, calls doEnd and clears the references, and cancel cuts the sequence
     * short and ends at once.
     */
    class ToastWithView {
        /**
         * Sets text and drawable as the fade-in starts; the null check covers a toast that has
         * already ended.
         */
        private final Runnable startWithViewRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        if (toastWithView == null) {
                            return;
                        }
                        toastWithView.showTipTextWithView(message, viewDrawable);
                    }
                };
        /**
         * The delayed fade-out; its animator is kept so cancel can stop it.
         */
        private final Runnable withViewRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        if (toastWithView == null) {
                            return;
                        }
                        endAnimator =
                                toastWithView
                                        .animate()
                                        .withLayer()
                                        .alpha(0.0f)
                                        .setDuration(ANIMATE_DURATION)
                                        .withEndAction(endWithViewRunnable);
                    }
                };
        private final Runnable animateWithViewRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        if (toastWithView == null) {
                            return;
                        }
                        showAnimator =
                                toastWithView
                                        .animate()
                                        .withLayer()
                                        .alphaBy(0.0f)
                                        .alpha(1.0f)
                                        .setDuration(ANIMATE_DURATION)
                                        .withStartAction(startWithViewRunnable);
                    }
                };
        /**
         * Every runnable here null-checks toastWithView, so after this runs once, a second cancel
         * or a late callback does nothing. doEnd is called before the fields are cleared and may
         * already start the next tip, which has its own helper.
         */
        private final Runnable endWithViewRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        if (toastWithView == null) {
                            return;
                        }
                        toastWithView.hideTip();
                        TipConfiguration.Type type = toastWithView.getType();
                        // Call another show method when the previous view is hidden.
                        doEnd(type);
                        toastWithView = null;
                        showAnimator = null;
                        endAnimator = null;
                    }
                };
        private String message;
        private int duration;
        private Drawable viewDrawable;
        private TipViewImpl toastWithView;
        private ViewPropertyAnimator showAnimator;
        private ViewPropertyAnimator endAnimator;

        ToastWithView(
                TipViewImpl toastWithView, String message, int duration, Drawable viewDrawable) {
            this.toastWithView = toastWithView;
            this.message = message;
            this.duration = duration;
            this.viewDrawable = viewDrawable;
        }

        /**
         * Posted so it runs on the main thread after work already queued there; the animators are
         * cancelled and the end runnable is called directly, so the view is hidden and the next
         * queued tip starts without waiting for the duration.
         */
        public void cancel() {
            handler.post(
                    () -> {
                        handler.removeCallbacks(withViewRunnable);
                        if (showAnimator != null) {
                            showAnimator.cancel();
                        }
                        if (endAnimator != null) {
                            endAnimator.cancel();
                        }
                        endWithViewRunnable.run();
                    });
        }

        public void show() {
            handler.post(
                    () -> {
                        animateWithViewRunnable.run();
                        // The hide delay is scheduled only once this posted block runs, so the
                        // duration counts from the start of the fade-in.
                        handler.postDelayed(withViewRunnable, duration);
                    });
        }
    }
}
