/*
 * Fades a text view in and out as a mode tip, using runnables posted to the view's message queue.
 * show() posts showRunnable, which sets alpha to 0 and animates it to 1 over 400 ms. The
 * animation's start action calls showToast, which lays the view out and makes it visible. hide()
 * posts hideRunnable, which animates alpha to 0 and then, in endRunnable, passes false to
 * Util.setRapidToastWaitingShow and hides the view. cancel() drops whichever of the two posted
 * runnables is still queued.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import uiinfo.UiInfoProvider;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.element.recordingview.AutoRotateTransparentTextView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

/**
 * Mode custom tips display
 *
 */
public class ModeCustomTipManager {
    /**
     * Top margin in pixels for every UI type except TAH_FULL, read once when the class loads.
     */
    private static final int CAMERA_TOAST_TEXT_MARGE_TOP = AppUtil
            .getDimensionPixelSize(R.dimen.camera_toast_text_marge_top);

    private static final long ANIMATE_DURATION = 400;

    private static final String TAG = "ModeCustomTipManager";

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (messageView != null) {
                messageView.animate()
                        .withLayer()
                        .alpha(0)
                        .setDuration(ANIMATE_DURATION)
                        .withEndAction(endRunnable);
            }
        }
    };

    /**
     * Runs only after the fade-out finishes. INVISIBLE keeps the view's space in the layout,
     * unlike GONE.
     */
    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            Util.setRapidToastWaitingShow(false);
            messageView.setVisibility(View.INVISIBLE);
        }
    };

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (messageView != null) {
                // Starting from fully transparent makes the fade-in always run from 0 to 1, even
                // if an earlier fade-out stopped partway.
                messageView.setAlpha(0f);
                //设置当前为显示Toast的条件
                messageView.animate()
                        .withLayer()
                        .alpha(1)
                        .setDuration(ANIMATE_DURATION)
                        .withStartAction(startRunnable);
            }
        }
    };

    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            showToast();
        }
    };

    private Context context;
    private TextView messageView;

    /**
     * Styles the view once: toast background, all-caps text, and transparent text when the view is
     * an AutoRotateTransparentTextView.
     */
    public ModeCustomTipManager(Context context, TextView messageView) {
        this.context = context;
        this.messageView = messageView;
        messageView.setBackgroundResource(R.drawable.toast_background);
        messageView.setAllCaps(true);
        if (messageView instanceof AutoRotateTransparentTextView) {
            ((AutoRotateTransparentTextView) messageView).setTextTransparent(true);
        }
    }

    private void layoutToast() {
        ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
        // Margins are adjusted only under LinearLayout params. With any other params the view is
        // just made visible.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            // No margins in TAH full screen
            UiType uiType = UiInfoProvider.getUiInfo(context).uiType;
            if (uiType == UiType.TAH_FULL) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(0, CAMERA_TOAST_TEXT_MARGE_TOP, 0, 0);
            }
            messageView.setLayoutParams(params);
        }
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel pending show and hide
     */
    public void cancel() {
        // Removes only runnables still waiting in the queue; an animation that has already begun
        // keeps running.
        messageView.removeCallbacks(showRunnable);
        messageView.removeCallbacks(hideRunnable);
    }

    public void hide() {
        messageView.post(hideRunnable);
    }

    /**
     * Forwards the UI type only when the view itself implements OnUiTypeChangedCallback; otherwise
     * nothing happens.
     */
    public void onUiType(UiType uiType, boolean rotate) {
        if (messageView instanceof OnUiTypeChangedCallback) {
            ((OnUiTypeChangedCallback) messageView).onUiType(uiType, rotate);
        }
    }

    public void show() {
        messageView.post(showRunnable);
    }

    public void showToast() {
        Logger.d(TAG, "showToast message");
        // Without an Activity context nothing is laid out, so this path never makes the view
        // visible.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, () -> layoutToast());
        }
    }
}
