/*
 * Caps the ScrollView's measured height at maxHeight and ignores touch gestures when the content
 * does not need scrolling. maxHeight comes from the XML attribute, or from setMaxHeight; a value
 * of 0 or less means no cap.
 */
package com.hihonor.camera2.commonui;

import styleable.AttrStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The MaxHeight ScrollView
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * Pixel value used when the attribute is absent from the given attribute set; the one-argument
     * constructor skips init, so maxHeight stays 0 and there is no cap.
     */
    private static final int DEFAULT_HEIGHT = 200;

    private int maxHeight;

    private boolean mScrollable = true;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.MAX_HEIGHT_SCROLL_VIEW);
            maxHeight = typedArray.getDimensionPixelSize(0, DEFAULT_HEIGHT);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // AT_MOST lets the view shrink to its content but never exceed maxHeight.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            // Scrolling is enabled only when the capped height is reached. With a cap of 600 and
            // 400 px of content, the measured height is 400, so it stays false.
            mScrollable = getMeasuredHeight() >= maxHeight;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Without a cap, scrolling is enabled when the content is taller than the view.
            mScrollable = getChildCount() > 0
                    && getChildAt(0).getMeasuredHeight() > getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mScrollable) {
                return super.onTouchEvent(ev);
            } else {
                // Not consuming the down event tells the framework this view declines the gesture,
                // so the rest of it goes elsewhere.
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }


    /**
     * Set Max Scroll View Height
     *
     * @param maxHeight max Height
     */
    public void setMaxHeight(int maxHeight) {
        // No relayout is requested here; the new cap takes effect at the next measure pass.
        this.maxHeight = maxHeight;
    }

}
