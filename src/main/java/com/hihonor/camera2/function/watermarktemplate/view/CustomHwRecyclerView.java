package com.hihonor.camera2.function.watermarktemplate.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.camera.utils.Logger;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * a hwRecycleView which only attaches to window once to avoid memory leak
 *
 */
public class CustomHwRecyclerView extends HwRecyclerView {
    /**
     * Set by the first attach and cleared by detach, so only one attach runs per attach/detach
     * cycle.
     */
    private boolean attachedOnce = false;

    public CustomHwRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The super call is skipped on repeated attaches, hence the lint suppression.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected final void onAttachedToWindow() {
        if (attachedOnce) {
            return;
        }
        Logger.logD("CustomHwRecyclerView", "only attach to window once to avoid memory leak");
        super.onAttachedToWindow();
        attachedOnce = true;
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared so the next attach after a detach runs normally.
        attachedOnce = false;
    }

    /**
     * Change the ACTION_CANCEL's behaviour by setting translationY and translationX to zero
     * Change the DOWN and MOVE's behavior which is same as HwRecyclerView
     *
     * @param event motionEvent
     * @return boolean value true means has consumed the event
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // On cancel, translation is reset to zero before normal handling so the list returns to
        // its resting position.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            Logger.i("CustomHwRecyclerView", "MotionEvent.ACTION_CANCEL");
            setTranslationY(0);
            setTranslationX(0);
        }
        return super.onTouchEvent(event);
    }
}
