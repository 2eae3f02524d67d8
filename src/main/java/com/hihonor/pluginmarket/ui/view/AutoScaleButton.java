/*
 * Button that shrinks its text so one line fits its width, never going below 9dp. init() copies
 * the widget's paint and records the starting size as the upper bound. The size is rechecked
 * whenever the text changes or the width changes. It is measured with the private paint copy
 * before the chosen size is applied to the button.
 */
package com.hihonor.pluginmarket.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.hihonor.camera2.utils.AppUtil;

import java.util.Locale;

public class AutoScaleButton extends AppCompatButton {
    private static final int MIN_TEXT_SIZE_DP = 9;

    /**
     * Upper bound for the text size, in pixels: the size the button had when init() ran, raised to
     * 9dp if it was smaller.
     */
    private float maxTextSize;

    /**
     * Separate copy of the button paint used only for measuring, so trial sizes do not change what
     * is drawn.
     */
    private Paint paint;

    private float minTextSize;

    public AutoScaleButton(Context context) {
        super(context);
        init();
    }

    public AutoScaleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public AutoScaleButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    /**
     * Measures the text in upper case, using the English locale, when all-caps is on, so the width
     * matches what is shown.
     */
    private String getShowText(String text) {
        return (text == null || !isAllCaps()) ? text : text.toUpperCase(Locale.ENGLISH);
    }

    private void init() {
        this.paint = new Paint();
        this.paint.set(getPaint());
        this.maxTextSize = getTextSize();
        int dpToPixel = AppUtil.dpToPixel(9);
        if (this.maxTextSize <= dpToPixel) {
            this.maxTextSize = dpToPixel;
        }
        this.minTextSize = dpToPixel;
    }

    // Shrinks the text one pixel at a time until it fits the available width or reaches the minimum size.
    private void updateTextSize(String text, int width) {
        // Equal bounds leave nothing to shrink. Before init() runs both sizes are 0, so any call
        // made earlier also returns here without touching the null paint.
        if (this.maxTextSize == this.minTextSize) {
            return;
        }
        String showText = getShowText(text);
        int availableWidth = (width - getPaddingLeft()) - getPaddingRight();
        float textSize = this.maxTextSize;
        // Zero or negative room (for example, an unlaid-out width of 0) leaves the size unchanged.
        if (availableWidth > 0) {
            while (true) {
                this.paint.setTextSize(textSize);
                if (textSize <= this.minTextSize || this.paint.measureText(showText) <= availableWidth) {
                    break;
                }
                // Example: with max 30px and min 27px, a text that never fits is tried at 30, 29
                // and 28, then clamped to 27 and the loop stops.
                textSize -= 1.0f;
                float minSize = this.minTextSize;
                if (textSize <= minSize) {
                    textSize = minSize;
                    break;
                }
            }
            setTextSize(0, textSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height-only changes skip the refit, because only the width limits the text.
        if (w != oldw) {
            updateTextSize(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        updateTextSize(charSequence.toString(), getWidth());
    }
}
