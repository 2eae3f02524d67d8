/*
 * A single-line text view that clips its text to a set maximum width and, when the text is wider
 * than that, scrolls it leftward. startMarqueeAnimation resets the scroll offset and posts the
 * first message to a main-looper Handler. Each message moves the offset by one step, redraws, and
 * posts the next message until the end condition is reached, and then the listener is told the
 * scroll has ended. onDraw draws the shifted text into an offscreen layer and, for long texts,
 * fades both edges with DST_IN gradients built during onMeasure. Vertical mode swaps the measured
 * width and height and rotates the canvas 90 degrees about its center.
 */
package com.hihonor.camera2.ui.element;

import styleable.AttrStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;

public class MarqueeTextView extends View {
    private static final String FORMAT_STRING = "MarqueeTextView";

    /**
     * The scroll step is 1dp in pixels. The delay between steps is this step divided by speed, so
     * speed is in pixels per millisecond. For example, a 3 px step at speed 0.1 gives about 30 ms
     * per step.
     */
    private static final int DEFAULT_STEP_LENGTH = AppUtil.dpToPixel(1);

    private static final int PROCESS_DRAW_TEXT = 0;

    private static final String TAG = "MarqueeTextView";

    private static final float TEXT_DEFAULT_LENGTH = 0.0f;

    private static final float NUMBER_TWO = 2.0f;

    private static final int SHOW_GRADIENT_RECT_MIN_TEXT_LENGTH = 4;

    /**
     * This speed is used when the speed attribute is absent. At 0.1 px/ms the text moves about 100
     * pixels per second.
     */
    private static final float DEFAULT_RUNNING_SPEED = 0.1f;

    private String currentText;

    private int currentTextColor;

    private int currentTextSize;

    /**
     * if vertical, should set the attribute.
     */
    private boolean isVertical = false;

    /**
     * The visible width in pixels. The measured width is capped to it, and text measured wider
     * than it starts scrolling. It stays 0 until setMaxTextLength is called, which makes the
     * measured width 0.
     */
    private int maxTextLength;

    private Paint paint;

    private float speed;

    /**
     * Pixel bounds of currentText at the current size, refreshed by setText and onMeasure. Its
     * width sets where the scroll stops.
     */
    private Rect bound;

    /**
     * Bounds of a fixed reference string. Its bottom is the descent below the baseline, which is
     * added to the measured height and subtracted from the baseline, so descenders fit whatever
     * the actual text is.
     */
    private Rect usualBound;

    /**
     * DST_IN keeps the pixels already in the layer, scaled by the source alpha. A rect painted
     * with a transparent-to-opaque gradient therefore fades the text under it.
     */
    private final PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * The scroll offset in pixels. Text is drawn at x equal to minus this value, so a larger value
     * moves the text further left.
     */
    private int currentLength;

    /**
     * The size of each edge fade band: its width, or its height in vertical mode. It also extends
     * the scroll end, so the tail of the text moves past the right fade.
     */
    private int gradientLength;

    private Paint gradientPaintLeft;

    private Paint gradientPaintRight;

    private Rect gradientRectLeft;

    private Rect gradientRectRight;

    /**
     * marquee animation callback in step with UI.
     */
    private MarqueeAnimationListener marqueeAnimationListener;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROCESS_DRAW_TEXT) {
                // Scrolling ends once the offset reaches text width minus visible width plus
                // gradient length. For example, with 300 px of text, a 200 px max width and a 20
                // px gradient, it stops at an offset of 120.
                if (currentLength >= bound.width() - maxTextLength + gradientLength) {
                    // stop marquee animation.
                    stopMarqueeAnimation();
                    return;
                }
                currentLength = currentLength + DEFAULT_STEP_LENGTH;
                MarqueeTextView.this.invalidate();
                // Each tick reposts itself. The chain runs until the end condition is met or the
                // message is removed by stop, reset or a new start.
                handler.sendEmptyMessageDelayed(PROCESS_DRAW_TEXT,
                        (long) (DEFAULT_STEP_LENGTH / speed));
            }
        }
    };

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor function.
     *
     * @param context  Context.
     * @param attrs    AttributeSet.
     * @param defStyle defStyle.
     */
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The indices below must match the order of AttrStyleables.MARQUEE_TEXT_VIEW: 0 gradient
        // length, 1 speed, 2 text, 3 color, 4 size.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                AttrStyleables.MARQUEE_TEXT_VIEW, defStyle, 0);

        currentText = typedArray.getString(2);
        if (currentText == null) {
            currentText = "";
        }
        currentTextColor = typedArray.getColor(3,
                getResources().getColor(R.color.switcher_mode_text_normal_anti_supported));
        currentTextSize = typedArray.getDimensionPixelSize(4,
                getResources().getDimensionPixelSize(R.dimen.mode_switcher_text_size));
        speed = typedArray.getFloat(1, DEFAULT_RUNNING_SPEED);
        gradientLength = typedArray.getDimensionPixelSize(0,
                getResources().getDimensionPixelSize(R.dimen.scene_detect_text_gradient_length));
        typedArray.recycle();

        paint = new Paint();
        paint.setTextSize(currentTextSize);
        bound = new Rect();
        usualBound = new Rect();
        // currentText falls back to "" when the text attribute is missing, so it is never null here.
        paint.getTextBounds(currentText, 0, currentText.length(), bound);
        // get the usual bound from a reference text.
        paint.getTextBounds(FORMAT_STRING, 0, FORMAT_STRING.length(), usualBound);
    }

    /**
     * Edge fades are drawn only when the text is wider than the visible width and has more than
     * four characters.
     */
    private boolean isShowGradientRect() {
        return paint.measureText(currentText) > maxTextLength
                && currentText.length() > SHOW_GRADIENT_RECT_MIN_TEXT_LENGTH;
    }

    /**
     * Called on every measure because the bands depend on the measured size. Horizontal mode
     * places bands at the left and right edges, and vertical mode along the top and bottom. The
     * first band goes from transparent to opaque inward and the second from opaque to transparent
     * outward, so under DST_IN the text fades toward each edge.
     */
    private void setGradientRegion() {
        gradientPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaintLeft.setXfermode(mode);
        gradientPaintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaintRight.setXfermode(mode);
        gradientRectLeft = new Rect();
        gradientRectRight = new Rect();

        if (isVertical) {
            gradientRectLeft.set(0, 0, getMeasuredWidth(), gradientLength);
            gradientPaintLeft.setShader(new LinearGradient(gradientRectLeft.left, gradientRectLeft.top,
                    gradientRectLeft.left, gradientRectLeft.bottom, 0x00000000, 0xff000000, Shader.TileMode.CLAMP));

            gradientRectRight.set(0, getMeasuredHeight() - gradientLength, getMeasuredWidth(), getMeasuredHeight());
            gradientPaintRight.setShader(new LinearGradient(gradientRectRight.left, gradientRectRight.top,
                    gradientRectRight.left, gradientRectRight.bottom, 0xff000000, 0x00000000, Shader.TileMode.CLAMP));
        } else {
            gradientRectLeft.set(0, 0, gradientLength, getMeasuredHeight());
            gradientPaintLeft.setShader(new LinearGradient(gradientRectLeft.left, gradientRectLeft.top,
                    gradientRectLeft.right, gradientRectLeft.top, 0x00000000, 0xff000000, Shader.TileMode.CLAMP));

            gradientRectRight.set(getMeasuredWidth() - gradientLength, 0, getMeasuredWidth(), getMeasuredHeight());
            gradientPaintRight.setShader(new LinearGradient(gradientRectRight.left, gradientRectRight.top,
                    gradientRectRight.right, gradientRectRight.top, 0xff000000, 0x00000000, Shader.TileMode.CLAMP));
        }
    }

    /**
     * Only pending tick messages are removed. The listener is notified on every call, including
     * the one from the end condition.
     */
    private void stopMarqueeAnimation() {
        Logger.d(TAG, "stop MarqueeAnimation.");
        handler.removeMessages(PROCESS_DRAW_TEXT);
        if (marqueeAnimationListener != null) {
            marqueeAnimationListener.onMarqueeAnimationEnd();
        }
    }

    /**
     * Add Marquee Animation Listener.
     *
     * @param listener the listener.
     */
    public void addMarqueeAnimationListener(MarqueeAnimationListener listener) {
        this.marqueeAnimationListener = listener;
    }

    /**
     * get the current Text Length.
     *
     * @return float.
     */
    public float getCurrentTextLength() {
        // The advance width at the current paint size. It is the same measure that decides whether
        // to scroll and whether to fade.
        return paint.measureText(currentText);
    }

    /**
     * get Marquee Animation Listener.
     *
     * @return MarqueeAnimationListener.
     */
    public MarqueeAnimationListener getMarqueeAnimationListener() {
        return marqueeAnimationListener;
    }

    /**
     * get Max Text Length.
     *
     * @return maxTextLength.
     */
    public int getMaxTextLength() {
        return maxTextLength;
    }

    /**
     * get Current Text.
     *
     * @return String.
     */
    public String getText() {
        return currentText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The count is taken before the rotation and the layer, so restoreToCount at the end
        // undoes both and composites the layer onto the view.
        int saveCount = canvas.save();
        paint.setColor(currentTextColor);
        if (isVertical) {
            canvas.rotate(90, getWidth() / NUMBER_TWO, getHeight() / NUMBER_TWO);
        }
        // The offscreen layer confines the DST_IN gradients to the text drawn inside it, so
        // content beneath the view is not masked.
        canvas.saveLayer(TEXT_DEFAULT_LENGTH, TEXT_DEFAULT_LENGTH, getMeasuredWidth(), getMeasuredHeight(), null,
                Canvas.ALL_SAVE_FLAG);

        if (isVertical) {
            canvas.rotate(-90, getWidth() / NUMBER_TWO, getHeight() / NUMBER_TWO);
        }
        // In vertical mode, both coordinates are shifted by half of height minus width to offset
        // the rotation about the center. The baseline sits at height minus usualBound.bottom; for
        // example, a height of 30 with a bottom of 6 puts it at 24.
        canvas.drawText(currentText, -1 * currentLength - (isVertical ? (getHeight() - getWidth()) / NUMBER_TWO : 0)
                , getHeight() - usualBound.bottom - (isVertical ? (getHeight() - getWidth()) / NUMBER_TWO : 0), paint);

        if (isVertical) {
            canvas.rotate(90, getWidth() / NUMBER_TWO, getHeight() / NUMBER_TWO);
        }

        // draw gradient for left and right border if textLength exceed.
        if (isShowGradientRect()) {
            // The gradient fields exist only after setGradientRegion has run during measure, so a
            // draw before the first measure takes the log branch.
            if (gradientRectRight != null && gradientPaintRight != null
                    && gradientRectLeft != null && gradientPaintLeft != null) {
                canvas.drawRect(gradientRectRight, gradientPaintRight);
                canvas.drawRect(gradientRectLeft, gradientPaintLeft);
            } else {
                Logger.e(TAG, "GradientRect is null");
            }
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any non-EXACTLY mode takes that dimension from the text bounds. The width is then capped
        // in every case.
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int valWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int valHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (modeWidth != MeasureSpec.EXACTLY) {
            paint.setTextSize(currentTextSize);
            paint.getTextBounds(currentText, 0, currentText.length(), bound);
            valWidth = bound.width();
        }
        if (modeHeight != MeasureSpec.EXACTLY) {
            paint.setTextSize(currentTextSize);
            paint.getTextBounds(currentText, 0, currentText.length(), bound);
            valHeight = bound.height();
        }
        // The cap also applies to EXACTLY widths, so the view is never wider than maxTextLength.
        valWidth = Math.min(valWidth, maxTextLength);
        if (isVertical) {
            // In vertical mode, the text height becomes the width and the capped text width
            // becomes the height.
            setMeasuredDimension(valHeight + usualBound.bottom, valWidth);
        } else {
            setMeasuredDimension(valWidth, valHeight + usualBound.bottom);
        }
        // The gradient rects read the measured size, so they must be built after
        // setMeasuredDimension.
        setGradientRegion();
        requestLayout();
    }

    /**
     * remove Marquee Animator Listener.
     */
    public void removeMarqueeAnimatorListener() {
        marqueeAnimationListener = null;
    }

    /**
     * reset the state of the marquee animation.
     */
    public void resetMarqueeAnimationState() {
        Logger.d(TAG, "reset MarqueeAnimationState.");
        // Unlike stopMarqueeAnimation, this clears every message and callback on the handler and
        // does not notify the listener.
        handler.removeCallbacksAndMessages(null);
        currentLength = 0;
    }

    /**
     * set gradient length.
     *
     * @param gradientLength gradientLength.
     */
    public void setGradientLength(int gradientLength) {
        // The stop condition sees the new value on the next tick, while the fade bands change only
        // at the next measure.
        this.gradientLength = gradientLength;
    }

    /**
     * set Max Text Length.
     *
     * @param maxTextLength maxTextLength.
     */
    public void setMaxTextLength(int maxTextLength) {
        this.maxTextLength = maxTextLength;
    }

    /**
     * set Text.
     *
     * @param text text.
     */
    public void setText(String text) {
        // Null or empty input becomes "", which keeps currentText non-null for measureText and
        // getTextBounds. Neither layout nor a redraw is requested here.
        currentText = TextUtils.isEmpty(text) ? "" : text;
        bound = new Rect();
        paint.getTextBounds(currentText, 0, currentText.length(), bound);
    }

    /**
     * set Text Color.
     *
     * @param textColor textColor.
     */
    public void setTextColor(int textColor) {
        currentTextColor = textColor;
    }

    /**
     * set the state of vertical.
     *
     * @param vertical flag of vertical.
     */
    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    /**
     * start marquee text running.
     *
     * @param delayMillis running delay time.
     */
    public void startMarqueeAnimation(long delayMillis) {
        Logger.d(TAG, "start MarqueeAnimation.");
        // The offset is reset so the text starts from its beginning. When no scroll is needed,
        // only the end callback fires, with no start callback.
        currentLength = 0;
        // when text length exceed the setting max length, start marquee animation.
        if (paint.measureText(currentText) > maxTextLength) {
            // Any pending tick is cleared so that repeated starts do not run two chains at once.
            handler.removeMessages(PROCESS_DRAW_TEXT);
            // delayMillis applies only before the first step. Later steps use the speed-based
            // delay.
            handler.sendEmptyMessageDelayed(PROCESS_DRAW_TEXT, delayMillis);
            if (marqueeAnimationListener != null) {
                marqueeAnimationListener.onMarqueeAnimationStart();
            }
        } else {
            if (marqueeAnimationListener != null) {
                marqueeAnimationListener.onMarqueeAnimationEnd();
            }
        }
    }

    /**
     * Marquee Animation Listener in step with UI.
     */
    public interface MarqueeAnimationListener {
        /**
         * the end callback for animation.
         */
        void onMarqueeAnimationEnd();

        /**
         * the start callback for animation.
         */
        void onMarqueeAnimationStart();
    }
}
