/*
 * Shows a text bubble with an arrow through a TipsPlatformService and hides it again when a touch
 * down lands outside the text on screen. initServices must run first: it stores the tips and touch
 * services and registers a touch listener whose outside-touch check calls hide. initLayout or
 * initRightLayout place the arrow and store the bubble margins that show passes to the service.
 * show posts its work to a main-looper handler; hide runs the optional hide listener, drops any
 * queued show and hides on the UI thread. The touch listener is added again on attach and removed
 * on detach, with isHasRegister tracking whether it is on the service.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.utils.AppUtil;

public class BubbleTipsView extends RelativeLayout {
    private static final int DEGREE_0 = 0;
    private static final int DEGREE_180 = 180;
    private static final int PRO_TIPS_LOCATION_NUM = 2;
    private static final int PRO_TIPS_OFFSET_FOR_PAD = 72;
    private static final float RATIO_MAX_TIP_WIDTH_TO_SCREEN = 0.6666667f;
    private static final String TAG = BubbleTipsView.class.getSimpleName();
    private int bubbleBottomMargin;
    private int bubbleLeftMargin;
    /**
     * Tied to the main looper; show posts through it so that hide can cancel a show that has not
     * run yet.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Run synchronously on the calling thread at the start of every hide call.
     */
    private Runnable hideListener;
    private boolean isZoomTipsShowing = false;
    /**
     * True while mTouchListener is added to touchEventService; it keeps the listener from being
     * added twice and tells unregisterTouchListener whether to remove it.
     */
    private boolean isHasRegister = false;
    private Bus mBus;
    private TouchEventService.TouchListener mTouchListener;
    /**
     * Fetched from tipService on first use and cached afterwards.
     */
    private ViewGroup recommendTipsLayout;
    /**
     * One rect is reused for every getTipsLocation call, so a returned value is overwritten by the
     * next call.
     */
    private RectF tipsRect = new RectF();
    private TextView textView;
    private TipsPlatformService tipService;
    private TouchEventService touchEventService;

    /**
     * Unlike the other constructors, this one does not look up the text view; with no inflation,
     * onFinishInflate does not run either.
     */
    public BubbleTipsView(Context context) {
        super(context);
    }

    public BubbleTipsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initRecommendTips();
    }

    public BubbleTipsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initRecommendTips();
    }

    private void initRecommendTips() {
        String tag = TAG;
        Logger.d(tag, "initRecommendTips");
        // In a view inflated from XML the children are usually not added yet during the
        // constructor, so this can find nothing there; onFinishInflate repeats the lookup once
        // they exist.
        if (this.textView == null) {
            this.textView = (TextView) findViewById(R.id.bubble_tips_text);
        }
    }

    /**
     * Only a down event counts, using raw screen coordinates to match the on-screen
     * text bounds. With no text view, or the bubble not visible, the location is null and this
     * returns false.
     */
    private boolean isTouchDownOutsideTips(MotionEvent motionEvent) {
        // Only ACTION_DOWN is checked, so moves and ups never hide the bubble.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            RectF tipsLocation = getTipsLocation();
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            if (tipsLocation != null && !tipsLocation.contains(rawX, rawY)) {
                return true;
            }
        }
        return false;
    }

    public boolean isZoomTipShow() {
        return this.isZoomTipsShowing;
    }

    public ViewGroup getRecommendTipsLayout() {
        if (this.recommendTipsLayout == null) {
            // Needs initServices to have set tipService before the first call.
            this.recommendTipsLayout = this.tipService.getRecommendTipsLayout();
        }
        return this.recommendTipsLayout;
    }

    public int getTextViewHeight() {
        TextView currentTextView = this.textView;
        // Zero when there is no text view, and also before layout, since the view has no size yet.
        if (currentTextView != null) {
            return currentTextView.getHeight();
        }
        return 0;
    }

    public int getTextViewWidth() {
        TextView currentTextView = this.textView;
        if (currentTextView != null) {
            return currentTextView.getWidth();
        }
        return 0;
    }

    public RectF getTipsLocation() {
        TextView currentTextView = this.textView;
        // Null, meaning nothing to test against, when there is no text view or the bubble itself
        // is not visible.
        if (currentTextView == null || getVisibility() != View.VISIBLE) {
            return null;
        }
        // Screen coordinates are used so the result can be compared with the raw coordinates of a
        // MotionEvent.
        this.tipsRect.set(DevkitUiUtil.getLocationOnScreen(currentTextView));
        return this.tipsRect;
    }

    public void hide() {
        // Read into a local so the listener runs even if it is replaced while running.
        Runnable listener = this.hideListener;
        if (listener != null) {
            listener.run();
        }
        // Removes every pending post on this handler, such as a show queued but not yet run, so it
        // cannot bring the bubble back after this hide.
        this.handler.removeCallbacksAndMessages(null);
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(BubbleTipsView.TAG, "BubbleTipsView hide run");
                // Without tipService nothing is hidden and the zoom-tip flag is left as it is.
                if (BubbleTipsView.this.tipService != null) {
                    BubbleTipsView.this.tipService.hideCustView(BubbleTipsView.this);
                    BubbleTipsView.this.setZoomTipShow(false);
                }
            }
        });
    }

    /**
     * Returns early when the arrow view is missing, and then the bubble margins keep their earlier
     * values too.
     */
    public void initLayout(int arrowMarginStart, int bubbleLeftMargin, int bubbleBottomMargin) {
        ImageView imageView = (ImageView) findViewById(R.id.bubble_tips_arrow_icon);
        if (imageView == null) {
            Logger.d(TAG, "arrow == null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) layoutParams;
            arrowParams.setMarginStart(arrowMarginStart);
            // The end margin is fixed to a dimension resource, while the start margin comes from
            // the caller.
            arrowParams.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.recommend_tips_arrow_left_margin_limit));
            imageView.setLayoutParams(arrowParams);
        }
        // Stored for show, which hands both margins to tipService.showCustViewWithMargins.
        this.bubbleLeftMargin = bubbleLeftMargin;
        this.bubbleBottomMargin = bubbleBottomMargin;
    }

    /**
     * Only the arrow's end margin is set here; its start margin is left unchanged.
     */
    public void initRightLayout(int arrowMarginEnd, int bubbleLeftMargin, int bubbleBottomMargin) {
        ImageView imageView = (ImageView) findViewById(R.id.bubble_tips_arrow_icon);
        if (imageView == null) {
            Logger.d(TAG, "arrow == null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) layoutParams;
            arrowParams.setMarginEnd(arrowMarginEnd);
            imageView.setLayoutParams(arrowParams);
        }
        this.bubbleLeftMargin = bubbleLeftMargin;
        this.bubbleBottomMargin = bubbleBottomMargin;
    }

    public void initServices(TipsPlatformService tipsPlatformService, TouchEventService touchEventService) {
        // Must run before the service fields are replaced, because it removes the listener from
        // the service that was stored before.
        unregisterTouchListener();
        this.tipService = tipsPlatformService;
        this.touchEventService = touchEventService;
        // hide the tips when the user touches anywhere outside them
        TouchEventService.TouchListener listener = new TouchEventService.TouchListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent motionEvent) {
                if (BubbleTipsView.this.isTouchDownOutsideTips(motionEvent)) {
                    Logger.d(BubbleTipsView.TAG, "touch down event outside tips");
                    BubbleTipsView.this.hide();
                }
            }
        };
        // Kept even when the new touch service is null, so it can be registered later once
        // onAttachedToWindow finds a service.
        this.mTouchListener = listener;
        TouchEventService service = this.touchEventService;
        if (service != null) {
            service.addListener(listener);
            this.isHasRegister = true;
        }
    }

    private void unregisterTouchListener() {
        // The listener is removed only if it was marked as registered; the flag is cleared in any
        // case.
        if (this.isHasRegister && this.touchEventService != null && this.mTouchListener != null) {
            this.touchEventService.removeListener(this.mTouchListener);
        }
        this.isHasRegister = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the listener removed on detach, but only once initServices has supplied a
        // service and a listener.
        if (!this.isHasRegister && this.touchEventService != null && this.mTouchListener != null) {
            this.touchEventService.addListener(this.mTouchListener);
            this.isHasRegister = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener before the base detach so no touch reaches a detached bubble.
        unregisterTouchListener();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initRecommendTips();
        // The text can be at most two thirds of the screen width: on a 1080-pixel-wide screen
        // (int) (1080 * 0.6666667f) gives 720.
        this.textView.setMaxWidth((int) (AppUtil.getScreenWidth() * RATIO_MAX_TIP_WIDTH_TO_SCREEN));
    }

    public void rotateTextView() {
        TextView currentTextView = this.textView;
        if (currentTextView != null) {
            // Sets an absolute rotation, so calling it again leaves the text at 180 degrees, not
            // back at 0.
            currentTextView.setRotation(180.0f);
        }
    }

    public void setHideListener(Runnable hideListener) {
        this.hideListener = hideListener;
    }

    public void setTips(String tips) {
        // With no text view the text is neither logged nor set.
        if (this.textView != null) {
            ControllerLogger.log("setTips: ", tips, TAG);
            this.textView.setText(tips);
        }
    }

    public void setZoomTipShow(boolean isZoomTipsShowing) {
        this.isZoomTipsShowing = isZoomTipsShowing;
    }

    public void show() {
        // Posted even when called on the main thread, so showing happens on a later loop pass and
        // a hide in between cancels it.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(BubbleTipsView.TAG, "BubbleTipsView show run");
                if (BubbleTipsView.this.tipService != null) {
                    BubbleTipsView.this.tipService.showCustViewWithMargins(BubbleTipsView.this, BubbleTipsView.this.bubbleLeftMargin, BubbleTipsView.this.bubbleBottomMargin);
                }
            }
        });
    }
}
