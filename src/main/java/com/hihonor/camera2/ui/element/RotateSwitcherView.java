/*
 * Draws a circular or rounded-rectangle badge holding two texts that slide past each other, and
 * rotates the whole drawing to an orientation. setOrientation only records the target angle, the
 * direction and the end time, then invalidates. onDraw advances currentDegree from the elapsed
 * time, rotates the canvas about the content center, paints the background and outline, clips to
 * the same shape and draws the texts. updatePosition sets ratio, which offsets the two texts by
 * multiples of DROP_DOWN_DISTANCE, while targetDegree and the sign of translateY choose the slide
 * axis and way.
 */
package com.hihonor.camera2.ui.element;

import captureflow.CaptureFlowUtil;

import logging.LogFormatter;

import logging.DebugLog;
import format.StringFormatter;

import styleable.AttrStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;

public class RotateSwitcherView extends View implements Rotatable {

    private static final String TAG = RotateSwitcherView.class.getSimpleName();

    private static final String TYPE_OVAL = "oval";

    private static final int STROK_WIDTH = 3;

    private static final int ALPHA_FF = 255;

    /**
     * (int)(255 * 0.6f) = 153, the outline alpha before it is scaled by paintAlpha.
     */
    private static final int ALPHA_153 = (int) (ALPHA_FF * 0.6f);

    /**
     * (int)(255 * 0.2f) = 51, the fill alpha before it is scaled by paintAlpha.
     */
    private static final int ALPHA_51 = (int) (ALPHA_FF * 0.2f);

    private static final int SHADOW_COLOR = 0x66000000;

    private static final float SHADOW_RADIUS = 1.5f;

    private static final int TEXT_SIZE = AppUtil.getDimensionPixelSize(R.dimen.zoom_bar_text_size);

    private static final int TEXT_LINE_SPACE_SIZE = AppUtil.getDimensionPixelSize(R.dimen.zoom_bar_text_line_sapce_size);

    /**
     * Degrees per second of turning, so a 90-degree turn takes 90 * 1000 / 300 = 300 ms.
     */
    private static final int ANIMATION_SPEED = 300;

    /**
     * Only frames where rotateTime % 4 == 1 are logged.
     */
    private static final int ROTATE_TIME_4 = 4;

    private static final int MS_TO_S = 1000;

    private static final int DROP_DOWN_DISTANCE = 2 * AppUtil.getDimensionPixelSize(R.dimen.zoom_ratio_switcher_drop_down);

    private static final int TEXT_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.zoom_switcher_tv_width);

    private static final int TEXT_PADDING = AppUtil.getDimensionPixelSize(R.dimen.zoom_switcher_tv_padding);

    /**
     * Slide progress. At 0 the down text sits at offset 0 with the top text one DROP_DOWN_DISTANCE
     * away, and at 1 the top text sits at offset 0. Set by updatePosition.
     */
    float ratio = 0f;

    private int currentDegree = 0;

    private int targetDegree = 0;

    /**
     * TYPE_OVAL selects the circle, and any other string selects the rounded rectangle with the
     * radius below.
     */
    private String type;

    private int textColor = Color.WHITE;

    private Rect bounds;

    private float textSizeTop = TEXT_SIZE;

    private float textSizeDown = TEXT_SIZE;

    private String[] textTop = {""};

    private String[] textDown = {""};

    private int startDegree = 0;

    /**
     * Counts frames of a turn and is used only to throttle logging. setOrientation resets it, and
     * it wraps to 0 after 900.
     */
    private int rotateTime = 0;

    private boolean isClockwise = false;

    private long animationStartTime = 0;

    private long animationEndTime = 0;

    private float radius = 0;

    private float paintAlpha = 1.0f;

    private float density = 1.0f;

    /**
     * Only its sign is read, together with targetDegree, to pick the slide way in drawText.
     */
    private float translateY = 0f;

    private Paint paint;

    private TextPaint textPaint;

    private Path path;

    public RotateSwitcherView(Context context) {
        super(context);
        initPaint();
        type = TYPE_OVAL;
    }

    public RotateSwitcherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        // Index 1 holds the shape type and index 0 the corner radius. A missing type falls back to
        // the circle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.ROTATE_SWITCHER_VIEW);
        type = typedArray.getString(1);
        radius = typedArray.getDimension(0, 0);
        typedArray.recycle();
        if (type == null) {
            type = TYPE_OVAL;
        }
    }

    public RotateSwitcherView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.ROTATE_SWITCHER_VIEW);
        type = typedArray.getString(1);
        radius = typedArray.getDimension(0, 0);
        typedArray.recycle();
        if (type == null) {
            type = TYPE_OVAL;
        }
    }

    /**
     * Measures the text at TEXT_SIZE against the content width, and only when the text is wider
     * does it split at whitespace and hyphens. If the text contains a hyphen, each piece but the
     * last gets one back, so an over-wide "Ultra-wide" becomes "Ultra-" and "wide". Text with no
     * split point stays as one line. Before layout the width is zero or less, so any splittable
     * text with visible width splits.
     */
    private String[] checkIfNeedSplitText(Paint measurePaint, String text) {
        measurePaint.setTextSize(TEXT_SIZE);
        int allWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        Rect textRect = new Rect();
        measurePaint.getTextBounds(text, 0, text.length(), textRect);
        if (textRect.width() > allWidth) {
            String[] mSplitArray = text.split("[\\s" + "-" + "]");
            if (mSplitArray.length > 1) {
                if (text.contains("-")) {
                    for (int i = 0; i < mSplitArray.length - 1; i++) {
                        mSplitArray[i] = mSplitArray[i] + "-";
                    }
                }
                return mSplitArray;
            }
        }
        return new String[] {text};
    }

    /**
     * Clips to the badge shape so text slid past its edge is cut off. The circle's radius is half
     * the measured height less the top padding.
     */
    private void clipCanvas(Canvas canvas) {
        path.reset();
        if (TYPE_OVAL.equals(type)) {
            path.addCircle(getMeasuredWidth() * 0.5F, getMeasuredHeight() * 0.5F, getMeasuredHeight() * 0.5F - getPaddingTop(),
                Path.Direction.CW);
        } else {
            path.addRoundRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), radius, radius,
                Path.Direction.CW);
        }
        canvas.clipPath(path, Region.Op.INTERSECT);
    }

    /**
     * The top text starts one DROP_DOWN_DISTANCE above centre, and both texts move down as ratio
     * goes from 0 to 1. The true flag applies the offset to y.
     */
    private void drawDirectionDown(Canvas canvas) {
        textPaint.setTextSize(textSizeTop);
        drawTextArray(canvas, textTop, (ratio - 1) * DROP_DOWN_DISTANCE, true);
        textPaint.setTextSize(textSizeDown);
        drawTextArray(canvas, textDown, ratio * DROP_DOWN_DISTANCE, true);
    }

    private void drawDirectionLeftToRight(Canvas canvas) {
        textPaint.setTextSize(textSizeTop);
        drawTextArray(canvas, textTop, (ratio - 1) * DROP_DOWN_DISTANCE, false);
        textPaint.setTextSize(textSizeDown);
        drawTextArray(canvas, textDown, ratio * DROP_DOWN_DISTANCE, false);
    }

    /**
     * Along x, the top text starts one distance to the right, and both texts move left as ratio
     * grows.
     */
    private void drawDirectionRightToLeft(Canvas canvas) {
        textPaint.setTextSize(textSizeTop);
        drawTextArray(canvas, textTop, (1 - ratio) * DROP_DOWN_DISTANCE, false);
        textPaint.setTextSize(textSizeDown);
        drawTextArray(canvas, textDown, -ratio * DROP_DOWN_DISTANCE, false);
    }

    /**
     * Along y, the top text starts one distance below, and both texts move up as ratio grows.
     */
    private void drawDirectionUp(Canvas canvas) {
        textPaint.setTextSize(textSizeTop);
        drawTextArray(canvas, textTop, (1 - ratio) * DROP_DOWN_DISTANCE, true);
        textPaint.setTextSize(textSizeDown);
        drawTextArray(canvas, textDown, -ratio * DROP_DOWN_DISTANCE, true);
    }

    private void drawText(Canvas canvas) {
        // The paint is rebuilt on each draw from textColor and paintAlpha, so setTextDown's reset
        // of the same paint does not carry over.
        textPaint.reset();
        textPaint.setColor(textColor);
        textPaint.setAlpha((int) (ALPHA_FF * paintAlpha));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(density * SHADOW_RADIUS, 0, 0, SHADOW_COLOR);
        // The branch follows targetDegree, not the angle mid-turn. At 90 and 270 the texts slide
        // along x, and at 0, 180 or any other angle along y; translateY's sign then picks the way.
        if (targetDegree == 90) {
            if (translateY <= 0) {
                drawDirectionLeftToRight(canvas);
            } else {
                drawDirectionRightToLeft(canvas);
            }
        } else if (targetDegree == 180) {
            if (translateY >= 0) {
                drawDirectionUp(canvas);
            } else {
                drawDirectionDown(canvas);
            }
        } else if (targetDegree == 270) {
            if (translateY >= 0) {
                drawDirectionLeftToRight(canvas);
            } else {
                drawDirectionRightToLeft(canvas);
            }
        } else if (targetDegree == 0) {
            if (translateY < 0) {
                drawDirectionUp(canvas);
            } else {
                drawDirectionDown(canvas);
            }
        } else {
            if (translateY >= 0) {
                drawDirectionUp(canvas);
            } else {
                drawDirectionDown(canvas);
            }
        }
    }

    /**
     * Centers the lines as a block on half the view height. The first baseline starts half its
     * text height below centre. Each added line goes below, and every earlier baseline moves up by
     * half the new line's height plus half TEXT_LINE_SPACE_SIZE. For two 20 px lines with spacing
     * 4 in a 100 px view, the first baseline goes from 60 to 48 and the second is 44 * 0.5 + 50 +
     * 2 = 74.
     */
    private void drawTextArray(Canvas canvas, String[] textArray, float yOffset, boolean isHorizontal) {
        if (textArray == null || textArray.length == 0) {
            return;
        }

        int textArrayLength = textArray.length;
        int[] textYPosArray = new int[textArrayLength];

        textPaint.getTextBounds(textArray[0], 0, textArray[0].length(), bounds);
        int textPosYNew = 0;
        textPosYNew += bounds.height();
        textYPosArray[0] = (int) (textPosYNew * 0.5f + getHeight() * 0.5f);
        for (int i = 1; i < textArrayLength; i++) {
            textPaint.getTextBounds(textArray[i], 0, textArray[i].length(), bounds);
            textPosYNew += bounds.height() + TEXT_LINE_SPACE_SIZE;
            textYPosArray[i] = (int) (textPosYNew * 0.5f + getHeight() * 0.5f + TEXT_LINE_SPACE_SIZE * 0.5f);
            for (int j = i - 1; j >= 0; j--) {
                textYPosArray[j] -= bounds.height() * 0.5f + TEXT_LINE_SPACE_SIZE * 0.5f;
            }
        }

        for (int i = 0; i < textArrayLength; i++) {
            StringFormatter.logFloat(new StringBuilder("drawText text = ").append(textArray[i]).append(" text height = ")
                .append(TEXT_WIDTH).append(" ratio = "), ratio, TAG);
            // When isHorizontal is true the offset is added to the y baseline, and otherwise to
            // the x centre.
            if (isHorizontal) {
                canvas.drawText(textArray[i], getWidth() * 0.5f, textYPosArray[i] + yOffset, textPaint);
            } else {
                canvas.drawText(textArray[i], getWidth() * 0.5f + yOffset, textYPosArray[i], textPaint);
            }
        }
    }

    private void initPaint() {
        // The null guards create each object only once, and density later scales the text shadow
        // radius.
        if (paint == null) {
            paint = new Paint();
        }
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        if (bounds == null) {
            bounds = new Rect();
        }
        if (path == null) {
            path = new Path();
        }
        density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * This method draws as well as configures. It paints a black fill at alpha 51 * paintAlpha,
     * then a textColor outline at 153 * paintAlpha. The filled circle is STROK_WIDTH smaller than
     * the stroked one so the fill stays inside the outline.
     */
    private void setPaint(Canvas canvas) {
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(STROK_WIDTH);
        paint.setAntiAlias(true);
        paint.setARGB((int) (ALPHA_51 * paintAlpha), 0, 0, 0);
        if (TYPE_OVAL.equals(type)) {
            canvas.drawCircle(getMeasuredWidth() * 0.5F, getMeasuredHeight() * 0.5F, getMeasuredHeight() * 0.5F - STROK_WIDTH - getPaddingTop(), paint);
        } else {
            canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), radius, radius, paint);
        }
        paint.setColor(textColor);
        paint.setAlpha((int) (ALPHA_153 * paintAlpha));
        paint.setStyle(Paint.Style.STROKE);
        if (TYPE_OVAL.equals(type)) {
            canvas.drawCircle(getMeasuredWidth() * 0.5F, getMeasuredHeight() * 0.5F, getMeasuredHeight() * 0.5F - getPaddingTop(), paint);
        } else {
            canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), radius, radius, paint);
        }
    }

    /**
     * Returns an empty string for a null or empty array, and the only element when there is one
     * line.
     */
    public String getTextTop() {
        if (textTop == null || textTop.length == 0) {
            return "";
        }
        if (textTop.length > 1) {
            String textMerge = textTop[0];
            StringBuilder sb = new StringBuilder(textMerge);
            for (String s : textTop) {
                sb.append(" ").append(s);
            }
            return sb.toString();
        }
        return textTop[0];
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Advances the turn linearly from elapsed time and invalidates to get the next frame. Once
        // past the end time it snaps to the target and stops invalidating. For example, turning
        // from 0 to 270 goes counterclockwise with an end at 300 ms, so at 150 ms the angle is 300
        // * -150 / 1000 = -45, which wraps to 315.
        if (currentDegree != targetDegree) {
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            if (currentTime < animationEndTime) {
                int elapsedTime = (int) (currentTime - animationStartTime);
                elapsedTime = isClockwise ? elapsedTime : -elapsedTime;
                int newDegree = ANIMATION_SPEED * elapsedTime / MS_TO_S;
                newDegree += startDegree;
                newDegree = newDegree >= 0 ? newDegree % 360 : newDegree % 360 + 360;
                currentDegree = newDegree;
                invalidate();
            } else {
                currentDegree = targetDegree;
            }
            rotateTime++;
            if (rotateTime > 900) {
                rotateTime = 0;
            }
            if ((rotateTime % ROTATE_TIME_4) == 1) {
                DebugLog.logInt(new StringBuilder().append("Time =").append(currentTime).append("  currentDrgree = "),
                    currentDegree, TAG);
            }
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        // The rotation pivots on the content center, so uneven padding does not shift the turning
        // point off the badge.
        canvas.rotate(-currentDegree, paddingLeft + width * 0.5f, paddingTop + height * 0.5f);
        super.onDraw(canvas);
        // The background and outline are drawn before the clip, so the clip only limits the text
        // drawn after it.
        setPaint(canvas);
        clipCanvas(canvas);
        drawText(canvas);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Negative angles wrap once, so -90 becomes 270. An unchanged target only logs and
        // returns.
        int degree = orientation % 360;
        degree = (orientation < 0 ? degree + 360 : degree);
        if (degree == targetDegree) {
            LogFormatter.logInt("setOrientation orientation == targetDegree = " , orientation, TAG);
            return;
        }
        this.targetDegree = degree;
        this.startDegree = this.currentDegree;
        this.animationStartTime = AnimationUtils.currentAnimationTimeMillis();
        DebugLog.logInt(new StringBuilder("setOrientation startDegree = ").append(this.startDegree)
            .append("  targetDegree = "), this.targetDegree, TAG);
        // Folds the difference into the shorter turn, and a result of exactly 180 counts as
        // clockwise.
        int diffDegree = (targetDegree - currentDegree);
        diffDegree = (diffDegree > 0 ? diffDegree : diffDegree + 360);
        diffDegree = (diffDegree > 180 ? diffDegree - 360 : diffDegree);
        isClockwise = diffDegree >= 0;
        // Without animation, or when the view is not shown, an end time of 0 makes the next onDraw
        // jump straight to the target.
        if (animation && UiUtil.isViewShown(this)) {
            diffDegree = Math.abs(diffDegree);
            int diffTime = diffDegree * MS_TO_S / ANIMATION_SPEED;
            this.animationEndTime = this.animationStartTime + diffTime;
        } else {
            this.animationEndTime = 0;
        }
        CaptureFlowUtil.logLong(new StringBuilder("animationStartTime=").append(this.animationStartTime)
            .append(" animationEndTime="), this.animationEndTime, TAG);
        this.rotateTime = 0;
        invalidate();
    }

    public void setPaintAlpha(float paintAlpha) {
        this.paintAlpha = paintAlpha;
        postInvalidate();
    }

    /**
     * Takes effect on the next draw, since this does not invalidate.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextDown(String text) {
        ControllerLogger.log("setTextDown ", text, TAG);
        // Resets the shared textPaint before measuring. The split lines and the size from
        // UiUtil.refitTextSize are stored, and the drawDirection methods apply that size to
        // textDown.
        textPaint.reset();

        textDown = checkIfNeedSplitText(textPaint, text);
        textSizeDown = UiUtil.refitTextSize(textPaint, textDown, TEXT_WIDTH, new UiUtil.TextSizeWrap(TEXT_PADDING, TEXT_SIZE, TEXT_LINE_SPACE_SIZE, TEXT_LINE_SPACE_SIZE, TEXT_LINE_SPACE_SIZE));
        postInvalidate();
    }

    /**
     * Does not invalidate, so the new sign is used on the next draw, such as the one
     * updatePosition requests.
     */
    public void setmTranslateY(float mTranslateY) {
        this.translateY = mTranslateY;
    }

    public void updatePosition(float ratio) {
        this.ratio = ratio;
        postInvalidate();
    }

}
