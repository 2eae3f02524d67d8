/*
 * A text view that can draw its text turned a quarter turn clockwise. In vertical mode, onMeasure
 * measures with the two specs swapped and then swaps the result. onDraw then rotates the canvas
 * and draws the text layout itself, offset across the view according to the stored horizontal
 * gravity. The gravity handed to the superclass stays centered while vertical; the stored value is
 * applied only when vertical mode is turned off.
 */
package com.hihonor.camera2.uiservice.renderer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.hihonor.camera2.ui.element.AntiColorTextView;
import com.hihonor.camera2.ui.utils.UiUtil;

public class VerticalTextView extends AntiColorTextView {
    private boolean vertical;
    private int horizontalGravity;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting the flag first makes setVertical see no change, so construction does not request
        // a layout.
        vertical = true;
        setVertical(true);
        setHorizontalGravity(Gravity.CENTER);
    }

    /**
     * The value is kept for the vertical offset in onDraw and for when vertical mode is switched
     * off.
     */
    public final void setHorizontalGravity(int gravity) {
        horizontalGravity = gravity;
        super.setGravity(vertical ? Gravity.CENTER : gravity);
    }

    public final void setVertical(boolean enable) {
        boolean changed = vertical != enable;
        vertical = enable;
        super.setGravity(!enable ? this.horizontalGravity : Gravity.CENTER);
        // Only a real change needs a new layout, since it flips which axis the text is measured
        // along.
        if (changed) {
            requestLayout();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (!vertical) {
            super.onDraw(canvas);
            return;
        }
        // The layout is drawn by hand rather than through super.onDraw, so the paint's color and
        // drawable state must be set here.
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        canvas.save();
        // After moving the origin to the right edge and rotating by 90 degrees, the text runs top
        // to bottom and its lines stack leftward.
        canvas.translate(this.getWidth(), 0);
        canvas.rotate(90);
        int gravity = horizontalGravity;
        Layout layout;
        float translateY;
        // START pushes the text to the far side: the offset is the width minus the text height,
        // plus any negative left position. For example, a width of 100 and a text height of 40
        // give 60.
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.START) {
            translateY = this.getWidth() - UiUtil.measureTextHeight(this) + (this.getLeft() < 0 ? this.getLeft() : 0);
        } else if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END) {
            translateY = 0;
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            translateY = 0;
        } else {
            // Centering uses half of the START offset, for example 30 for a width of 100 and a
            // text height of 40.
            translateY = (this.getWidth() - UiUtil.measureTextHeight(this) + (this.getLeft() < 0 ? this.getLeft() : 0)) * 0.5f;
        }
        canvas.translate(0, translateY);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        layout = getLayout();
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (vertical) {
            // The text is measured as if laid out horizontally along the view's height, then the
            // dimensions are swapped so the view is as tall as the text is long.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
