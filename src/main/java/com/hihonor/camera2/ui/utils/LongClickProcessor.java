/*
 * Triggers a long-click on a view after a chosen delay by posting a Runnable to that view.
 * postCheckForLongPress arms the delay and cancelLongPress removes it. When the Runnable fires, it
 * calls the given listener, or the view's own performLongClick if there is no listener, and
 * records a handled press. Everything is inert unless the modify flag was true and the view was
 * non-null at construction.
 */
package com.hihonor.camera2.ui.utils;

import logging.DebugLogger;

import android.view.View;

import com.hihonor.camera.utils.Logger;

/**
 * Long click processor
 *
 */
public class LongClickProcessor {
    private static final String TAG = "LongClickProcessor";
    private static final int DEFAULT_LONG_PRESS_TIMEOUT = 400;
    /**
     * Used as the timeout by the two-argument constructor, which also turns the modify flag off,
     * so this value never reaches postDelayed.
     */
    private static final int MINUS_ONE = -1;

    /**
     * The delay in milliseconds passed to postDelayed.
     */
    private int longPressTimeout;
    private boolean isNeedModifyLongClickTime;
    /**
     * Set once a long click has been handled and reset by every post and cancel. It stops a
     * runnable that was queued twice from firing a second time.
     */
    private boolean isHasPerformedLongPress;
    private CheckForLongPress pendingCheckForLongPress;
    private View view;
    private View.OnLongClickListener longClickListener;

    /**
     * Builds a disabled processor: with the flag false, post, cancel and run all return at once.
     */
    public LongClickProcessor(View view,
            View.OnLongClickListener longClickListener) {
        this(view, longClickListener, MINUS_ONE, false);
    }

    /**
     * Constructor
     *
     * @param view             view
     * @param longClickListener longClickListener
     * @param time             timeout
     * @param modifyLongClick  whether modify long click
     */
    public LongClickProcessor(View view, View.OnLongClickListener longClickListener, int time,
            boolean modifyLongClick) {
        this.view = view;
        this.longClickListener = longClickListener;
        longPressTimeout = time;
        isNeedModifyLongClickTime = modifyLongClick;
        DebugLogger.logBoolean("LongClickProcessor: ", modifyLongClick, TAG);
    }

    /**
     * Start long click
     */
    public void postCheckForLongPress() {
        if (!isNeedModifyLongClickTime || view == null) {
            Logger.d(TAG, "postCheckForLongPress: " + isNeedModifyLongClickTime + ", view" + view);
            return;
        }
        // Cleared so that a new press can fire again.
        isHasPerformedLongPress = false;
        // The runnable is reused between posts. postDelayed does not remove an earlier copy, so
        // posting twice without a cancel queues two runs, and the flag set by the first handled
        // run stops the second.
        if (pendingCheckForLongPress == null) {
            pendingCheckForLongPress = new CheckForLongPress();
        }
        Logger.d(TAG, "postCheckForLongPress: " + pendingCheckForLongPress);
        view.postDelayed(pendingCheckForLongPress, longPressTimeout);
    }

    /**
     * Cancel long click
     */
    public void cancelLongPress() {
        if (!isNeedModifyLongClickTime || view == null) {
            Logger.d(TAG, "cancelLongPress: " + isNeedModifyLongClickTime + ", view" + view);
            return;
        }
        isHasPerformedLongPress = false;
        Logger.d(TAG, "cancelLongPress: " + pendingCheckForLongPress);
        if (pendingCheckForLongPress != null) {
            view.removeCallbacks(pendingCheckForLongPress);
            // Dropped so the next post creates a fresh runnable.
            pendingCheckForLongPress = null;
        }
    }

    /**
     * implement runnable interface, checking for long click
     */
    private class CheckForLongPress implements Runnable {
        private CheckForLongPress() {
        }

        @Override
        public void run() {
            Logger.d(TAG, "CheckForLongPress run.");
            if (!isNeedModifyLongClickTime || view == null) {
                return;
            }
            boolean hasWindowFocus = view.hasWindowFocus();
            // The long click is skipped if the view is detached, its window lacks focus, or the
            // press was already handled.
            if (view.getParent() == null || !hasWindowFocus || isHasPerformedLongPress) {
                Logger.debug(TAG, "no response long click, hasWindowFocus = {}, isHasPerformedLongPress = {}",
                        hasWindowFocus, isHasPerformedLongPress);
                return;
            }
            boolean isHandled;
            // The supplied listener takes priority; performLongClick runs the view's own
            // long-click handling instead.
            if (longClickListener != null) {
                isHandled = longClickListener.onLongClick(view);
            } else {
                isHandled = view.performLongClick();
            }
            // Only a handled click clears the pressed state and sets the flag; an unhandled one
            // leaves the flag false.
            if (isHandled) {
                view.setPressed(false);
                isHasPerformedLongPress = true;
            }
        }
    }
}
