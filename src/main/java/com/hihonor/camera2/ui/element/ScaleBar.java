/*
 * Draws a ruler of tick lines along a vertical or horizontal bar, maps a float value to a line
 * index and a pixel position and back, and lets the user drag or tap to pick a value. Callers set
 * the range, step and bar length, then call init. init sizes the ruler through calcuLineNum and
 * getRealyOnDraw. When midValue lies inside the range, init also splits the lines into sections,
 * each with its own value-per-line scale, and creates a TwoSectionSeekBarController. setValueTo,
 * setValueByIndex and drags in onTouchEvent all end in setValueToInner, which clamps the value,
 * tells the ScaleValueChangedListener and refreshes the accessibility description. onDraw fills
 * the first section with a translucent block and enlarges and colours lines near currentIndex,
 * while an animator started by setOneActionStop changes their length; in vertical mode index 0
 * holds the maximum value.
 */
package com.hihonor.camera2.ui.element;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Locale;

/**
 * Scale bar
 *
 */
public class ScaleBar extends AntiColorView {
    /**
     * Passed to init to select the wider normal right margin; any other type keeps the simple
     * margin.
     */
    public static final int SCALE_BAR_TYPE_NORMAL = 1;

    public static final int SCALE_BAR_TYPE_SIMPLE = 0;

    private static final String TAG = ScaleBar.class.getSimpleName();

    /**
     * Translucent fill colour for drawSolidRect on a normal background; COLOR_BLACK is used when
     * isAntiBackground is set.
     */
    private static final int COLOR_WHITE = 0xB3FFFFFF;

    private static final int COLOR_BLACK = 0xB3000000;

    /**
     * Fallback returned by getValueByIndex when its two-decimal rounding cannot be parsed back
     * into a float.
     */
    private static final float ZOOM_DEFAULT_VALUE = 1.0f;

    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final int INDEX_5 = 5;
    private static final int INDEX_6 = 6;
    private static final int MINUS_ONE = -1;


    /**
     * In three-section mode init puts the line for value 1 at 20% of the bar and the line for
     * midValue at 60% (MID_INDEX), then derives the per-section scales from those positions.
     */
    private static final float SUB_MID = 0.2f;
    private static final float MID_INDEX = 0.6f;
    /**
     * calcuLineNum multiplies the count of value steps until there are at least this many
     * intervals, so short ranges still get a dense ruler.
     */
    private static final int MIN_LINE_NUM = 30;

    /**
     * Default lines per value step, kept until calcuLineNum or stretch layout replaces it.
     */
    private static final int PER_STEP = 3;

    /**
     * Minimum gap between minValue and midValue for setValueByIndex to snap to the controller's
     * mid progress.
     */
    private static final float SCALE_BAR_DRAW_OFFSET_BIG = 0.001f;

    /**
     * Tolerance under which minValue and midValue count as equal; equal values turn off the solid
     * block, the line hiding in drawLines and the highlight restriction.
     */
    private static final float SCALE_BAR_DRAW_OFFSET_SMALL = 0.00001f;

    /**
     * Length in milliseconds of the highlight-length animation started by setOneActionStop.
     */
    private static final int HIGH_LIGHT_ANIMATOR_TIME = 1500;

    private static final int LINE_SPACE_SCALE = 3;

    private static final int HIGHLIGHT_EXTEND_NUM = 3;

    /**
     * Half-line offsets added to the mid line index when creating the TwoSectionSeekBarController,
     * negative for vertical bars whose indices run in reverse.
     */
    private static final float VERTICAL_OFFSET = -0.5f;
    private static final float HORIZONTAL_OFFSET = 0.5f;

    private static final float FLOAT2INT_OFFSET = 0.5f;
    /**
     * Used by getIndexByValue: a value scaled by ten is tested against ten steps to see whether it
     * lies exactly on a step, and if not, 0.5 is added so truncation rounds to the nearest step.
     */
    private static final int STEP_NUMBER_SCALE = 10;
    private static final float STEP_NUMBER_OFFSET = 0.5f;


    /**
     * Tick thickness along the bar axis for ordinary lines; MAX and MID thicknesses go to the
     * selected line and its nearest neighbours in updateLineInfo.
     */
    private static final int DEFAULT_LINE_HIGHT = AppUtil
            .getDimensionPixelSize(R.dimen.scale_height_default);
    private static final int MAX_LINE_HIGHT = AppUtil
            .getDimensionPixelSize(R.dimen.scale_center_height_one);

    private static final int MID_LINE_HIGHT = AppUtil
            .getDimensionPixelSize(R.dimen.scale_center_height_two);

    /**
     * Tick extent across the bar for ordinary lines; MAX_LINE_LENGTH is the extent of the selected
     * line.
     */
    private static final int DEFAULT_LINE_LENGTH = AppUtil
            .getDimensionPixelSize(R.dimen.scale_length_default);
    private static final int MAX_LINE_LENGTH = AppUtil
            .getDimensionPixelSize(R.dimen.scale_center_length_one);

    /**
     * Distance in pixels from the down point beyond which a gesture counts as a drag instead of a
     * tap when the finger lifts.
     */
    protected static final int MOVE_MINDISSTANCE = AppUtil
            .getDimensionPixelSize(R.dimen.zoom_scale_bar_move_minspace);

    /**
     * Number of tick lines, set by calcuLineNum or by stretch layout and 0 before either runs.
     */
    protected int lineNum = 0;

    /**
     * Distance from the cross-axis edge to the line column, used by calcLineRect and
     * drawSolidRect.
     */
    private float marginRight = AppUtil
            .getDimensionPixelSize(R.dimen.scale_margin_right_simple);

    /**
     * Line spacing
     */
    private float lineSpace = AppUtil.getDimensionPixelSize(R.dimen.scale_line_space);

    /**
     * Cross-axis size of the bar used to place lines against the far edge; stretch layout replaces
     * it with the horizontal dimension.
     */
    private float width = AppUtil.getDimensionPixelSize(R.dimen.wave_bar_width);

    /**
     * Scale line of width
     */
    private int lineWidth = DEFAULT_LINE_HIGHT;

    /**
     * Scale line of length
     */
    private int lineLength = DEFAULT_LINE_LENGTH;

    /**
     * Lines per value step: getIndexByValue multiplies step counts by it and getValueByIndex
     * divides indices by it.
     */
    private int stepBy = PER_STEP;

    /**
     * Index of the selected line in drawing order, -1 before init; isHighlightArea ignores it
     * while it is outside 0..lineNum-1.
     */
    private int currentIndex = -1;

    /**
     * Vertical bars number lines from the top, so index 0 holds the maximum value and every
     * value/index conversion is mirrored with lineNum - 1 - index.
     */
    private boolean isVertical = true;

    private boolean isNeedDoMirrorInRtlLanguage = true;

    /**
     * 2 formats valueDescription with the value rounded to an int, 3 with the float; any other
     * type leaves the one-decimal description set by setContentDescription(float).
     */
    private int valueDescriptionType;

    private float minValue = 0.0f;

    private float midValue = 0.0f;

    private float maxValue = 0.0f;

    /**
     * Runs from 1 to 0; each frame becomes currentHighlightLengthScale, which updateLineInfo uses
     * to lengthen highlighted lines.
     */
    private ValueAnimator lineHighlightAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
    private float currentHighlightLengthScale = 0.0f;

    /**
     * When true, onLayout derives lineNum from the view size, values become line indices
     * 0..lineNum-1, and setValueTo and onValueChanged convert to and from the origin range.
     */
    private boolean isStretchByWidth = false;

    /**
     * Range of caller values in stretch mode, mapped linearly onto line indices.
     */
    private float originMinValue = 0.0f;

    private float originMaxValue = 0.0f;

    private int currentY = -1;

    private Paint linePaint;

    /**
     * Value change between consecutive step marks; zero makes calcuLineNum and getIndexByValue
     * return early.
     */
    private float valueStep;

    /**
     * Format string for the accessibility description; its conversion must match
     * valueDescriptionType (%d for 2, a float conversion for 3) or String.format throws.
     */
    private String valueDescription;

    /**
     * Line where the first section ends, in drawing order like currentIndex; -1 when the bar is
     * linear, which is what every midIndex > 0 check tests.
     */
    private int midIndex = -1;

    private float subMidValue = 0.0f;

    private float thirdMidValue = 0.0f;

    /**
     * Line holding value 1 in three-section mode, in drawing order; -1 otherwise.
     */
    private int subMidIndex = -1;

    /**
     * Created by init only when midValue lies strictly between min and max or equals max; null
     * leaves drawing and setValueByIndex linear.
     */
    private TwoSectionSeekBarController twoSectionSeekBarController;

    /**
     * Multipliers on valueStep for each section, computed by init so each section's lines cover
     * its share of the values; 1 for a bar that init never split.
     */
    private float stepScaleInSectionOne = 1.0f;

    private float stepScaleInSectionTwo = 1.0f;

    private float stepScaleInSubSectionOne = 1.0f;

    private float currentValue;

    private float currentValueMove;

    /**
     * Length in pixels of the bar along its axis; with lineNum and lineSpace it fixes realYonDraw.
     */
    private int barHeight;

    private int realYonDraw;

    private int yyPositionMove;

    /**
     * Axis position of ACTION_DOWN, flipped in mirrored RTL layout like every touch coordinate
     * here.
     */
    private int downY;

    private MovingListener movingListener;

    /**
     * Pixel position of the selected line at ACTION_DOWN; drags move from it by the finger's
     * offset instead of jumping to the finger.
     */
    private float scaleBarPostionWhenDown;

    /**
     * Attaches vertical lines to the left margin instead of the right.
     */
    private boolean isLeft;

    private ScaleValueChangedListener scaleValueChangedListener;

    private MenuConfiguration menuConfiguration;

    /**
     * Set once a drag passes MOVE_MINDISSTANCE; a gesture that never sets it is handled as a tap
     * on lift.
     */
    private boolean isMoving = false;

    /**
     * fromUser flag of the last setValueTo that went through; a repeat with the same flag and
     * nearly the same value is ignored.
     */
    private boolean mIsFromUser = false;

    /**
     * Every constructor prepares linePaint; range, step, bar length and init are still needed
     * before any line is drawn.
     */
    public ScaleBar(Context context) {
        super(context);
        initPainter();
    }

    public ScaleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPainter();
    }

    public ScaleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPainter();
    }

    /**
     * Builds one tick: startPoint is its leading edge along the axis, lineWidth its thickness
     * along the axis and lineLength its extent across. Vertical ticks start marginRight from the
     * left edge or end marginRight before width, per isLeft; horizontal ticks hang up from width -
     * marginRight.
     */
    private RectF calcLineRect(int lineLength, int lineWidth, float startPoint) {
        float left;
        float top;
        float right;
        float bottom;
        float topOffsetBy = startPoint;
        RectF rectF = new RectF();
        if (isVertical) {
            if (isLeft) {
                left = marginRight;
                top = topOffsetBy;
                right = left + lineLength;
                bottom = top + lineWidth;
                rectF.set(left, top, right, bottom);
            } else {
                left = width - marginRight - lineLength;
                top = topOffsetBy;
                right = width - marginRight;
                bottom = top + lineWidth;
                rectF.set(left, top, right, bottom);
            }
        } else {
            // The top padding shifts horizontal ticks down with the content area.
            int offsetRight = getPaddingTop();
            float offsetBottom = width - marginRight;
            left = topOffsetBy;
            top = offsetBottom - lineLength + offsetRight;
            right = topOffsetBy + lineWidth;
            bottom = offsetBottom + offsetRight;
            rectF.set(left, top, right, bottom);
        }
        return rectF;
    }

    private float convertIndexToValue(int i) {
        return i * lineSpace + realYonDraw;
    }

    /**
     * On the left side of the slider is the non-solid area, which needs to be drawn so that the
     * line does not become a solid block when enlarged.
     *
     * @param top    top line
     * @param bottom bottom line
     * @param startI the starting coordinate of the bar at the left of the slider.
     * @param endI   slider start position - 1
     * @param canvas canvas
     */
    private void drawHorizontalRect(float top, float bottom, int startI, int endI, Canvas canvas) {
        boolean markDraw = false;
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setColor(getBackgroundColor());
        final int pointOffset = 3;
        if (currentIndex - pointOffset > startI && currentIndex - pointOffset < endI) {
            canvas.drawRect(convertIndexToValue(startI), top,
                    convertIndexToValue(currentIndex - pointOffset), bottom, drawPaint);
            markDraw = true;
        }

        if (currentIndex + pointOffset > startI && currentIndex + pointOffset < endI) {
            canvas.drawRect(convertIndexToValue(currentIndex + pointOffset), top,
                    convertIndexToValue(endI), bottom, drawPaint);
            markDraw = true;
        }
        if (!markDraw) {
            canvas.drawRect(convertIndexToValue(startI), top,
                    convertIndexToValue(endI), bottom, drawPaint);
        }
    }

    /**
     * Each line becomes a rounded highlighted tick within three lines of currentIndex, is skipped,
     * or is drawn as a plain rectangle. updateLineInfo overwrites lineLength and lineWidth, so the
     * plain branch resets them to defaults whenever it does not call it.
     */
    private void drawLines(Canvas canvas) {
        int i;
        for (i = 0; i < lineNum; i++) {
            boolean isHighlightArea = isHighlightArea(i);
            boolean isCanShowAsHighlight = isCanShowAsHighlight(i);
            // selfCondition ends up true for lines on the second-section side of midIndex (higher
            // indices horizontally, lower vertically) or for every line when min and mid coincide.
            boolean isMidBetweenMinMax = !isVertical && i > midIndex;
            boolean isMidBetweenMinMax2 = isVertical && i < midIndex;
            boolean isMinMidSame = Math.abs(minValue - midValue) < SCALE_BAR_DRAW_OFFSET_SMALL;
            boolean selfCondition = isMidBetweenMinMax || isMidBetweenMinMax2;
            if (selfCondition || isMinMidSame) {
                selfCondition = true;
            } else {
                selfCondition = false;
            }

            if (isHighlightArea && isCanShowAsHighlight) {
                updateLineInfo(i);
                float verticalOffset = 0.5f;
                float top = convertIndexToValue(i) - verticalOffset * lineWidth;
                canvas.drawRoundRect(calcLineRect(lineLength, lineWidth, top), lineWidth * 0.5f,
                        lineWidth * 0.5f, linePaint);
                continue;
            }

            // With a controller, first-section lines are not drawn one by one; drawSolidRect
            // covers that span, so only highlighted ticks show there.
            if (twoSectionSeekBarController != null
                    && !selfCondition) {
                Logger.d(TAG, "no need to draw line");
                continue;
            }

            // Lines four to six away from currentIndex get the tapered lengths from updateLineInfo
            // in the normal colour; farther ones fall back to defaults.
            if (isCanShowAsHighlight) {
                updateLineInfo(i);
            } else {
                linePaint.setColor(getLineNormalColor());
                lineLength = DEFAULT_LINE_LENGTH;
                lineWidth = DEFAULT_LINE_HIGHT;
            }
            float top = convertIndexToValue(i) - lineWidth * 0.5f;
            canvas.drawRect(calcLineRect(lineLength, lineWidth, top), linePaint);
        }

    }

    /**
     * Only a two-section bar with distinct min and mid gets the block, spanning from the minimum
     * value's line to midIndex.
     */
    private void drawSolidRect(Canvas canvas) {
        if (Math.abs(minValue - midValue) < SCALE_BAR_DRAW_OFFSET_SMALL) {
            return;
        }
        if (twoSectionSeekBarController == null) {
            return;
        }
        int startI;
        int endI;
        // Vertical bars hold the minimum at the larger index, so the span runs from midIndex down
        // to it.
        if (isVertical) {
            // since down is start of vertical scale and up is end, so index is reversed.
            startI = midIndex;
            endI = getIndexByValue(minValue);
        } else {
            startI = getIndexByValue(minValue);
            endI = midIndex;
        }

        // The block is DEFAULT_LINE_LENGTH wide across the bar, at the same cross-axis place as
        // plain ticks.
        if (isVertical) {
            if (isLeft) {
                drawVerticalRect(marginRight, marginRight
                        + DEFAULT_LINE_LENGTH, startI, endI, canvas);
            } else {
                drawVerticalRect(width - marginRight
                        - DEFAULT_LINE_LENGTH, width - marginRight, startI, endI, canvas);
            }
        } else {
            drawHorizontalRect(width - marginRight
                    - DEFAULT_LINE_LENGTH, width - marginRight, startI, endI, canvas);
        }

    }

    /**
     * On the upper side of the slider is the non-solid area, which needs to be drawn so that the
     * line does not become a solid block when enlarged.
     *
     * @param left   left line
     * @param right  right line
     * @param startI the starting coordinate of the bar at the upper side of the slider.
     * @param endI   slider start position - 1
     * @param canvas canvas
     */
    private void drawVerticalRect(float left, float right, int startI, int endI, Canvas canvas) {
        // Applies drawHorizontalRect's gap rule along the vertical axis, leaving three lines
        // either side of currentIndex unfilled so the highlighted ticks show through the block.
        boolean markDraw = false;
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setColor(getBackgroundColor());
        final int pointOffset = 3;
        if (currentIndex - pointOffset >= startI && currentIndex - pointOffset < endI) {
            canvas.drawRect(left, convertIndexToValue(startI), right,
                    convertIndexToValue(currentIndex - pointOffset),
                    drawPaint);
            markDraw = true;
        }
        if (currentIndex + pointOffset > startI && currentIndex + pointOffset < endI) {
            canvas.drawRect(left, convertIndexToValue(currentIndex + pointOffset),
                    right, convertIndexToValue(endI), drawPaint);
            markDraw = true;
        }
        if (!markDraw) {
            canvas.drawRect(left, convertIndexToValue(startI), right,
                    convertIndexToValue(endI), drawPaint);
        }
    }

    /**
     * isAntiBackground comes from AntiColorView and selects the darker fill.
     */
    private int getBackgroundColor() {
        if (isAntiBackground) {
            return COLOR_BLACK;
        } else {
            return COLOR_WHITE;
        }
    }

    /**
     * Line for a value below midValue in three-section mode, in left-to-right order: values under
     * 1 count steps up from minValue scaled by stepScaleInSubSectionOne, values from 1 count steps
     * from the value-1 line scaled by stepScaleInSectionOne. The caller mirrors the result for
     * vertical bars.
     */
    private int getIndexToMinValue(float value, float convertf2i) {
        int index = 0;
        // subMidIndex is kept in drawing order, so vertical bars mirror it back before adding.
        int subIndex = isVertical ? lineNum - 1 - subMidIndex : subMidIndex;
        if (value < 1) {
            index = ((int) ((value
                    - minValue) / valueStep / stepScaleInSubSectionOne
                    + convertf2i)) * stepBy;
        } else {
            index = subIndex + ((int) ((value - 1)
                    / valueStep / stepScaleInSectionOne
                    + convertf2i)) * stepBy;
        }
        return index;
    }

    /**
     * Get line index by Y position
     *
     * @param yPosition Track Y-coordinate
     * @return index index
     */
    private int getLineIndexByY(int yPosition) {
        if (yPosition <= 0) {
            return 0;
        }
        if (yPosition >= convertIndexToValue(lineNum - 1)) {
            return lineNum - 1;
        }
        int index;
        for (index = 0; index < lineNum; index++) {
            float value = convertIndexToValue(index);
            if (yPosition < value + lineSpace * 0.5f
                    && yPosition >= value - lineSpace * 0.5f) {
                return index;
            }
        }
        return INDEX_0;
    }

    private int getLineNormalColor() {
        if (isAntiBackground) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    private int getRealyOnDraw() {
        return (int) ((barHeight - (lineNum - 1) * lineSpace) * 0.5f);
    }

    /**
     * Value of a first-section counter in three-section mode: before the value-1 line it counts
     * steps from minValue scaled by stepScaleInSubSectionOne, from that line it counts from 1
     * scaled by stepScaleInSectionOne. addOffset is 1 for a line between step marks, rounding it
     * up to the next step.
     */
    private float getValueOne(int index, int addOffset) {
        int preHalfValue = isVertical ? lineNum - 1 - subMidIndex : subMidIndex;
        float valueOne = 0.0f;
        float tempValue;
        if (index < preHalfValue) {
            tempValue = ((index / stepBy) + addOffset) * valueStep;
            valueOne = minValue + tempValue * stepScaleInSubSectionOne;
        } else {
            tempValue = (((index - preHalfValue) / stepBy) + addOffset) * valueStep;
            valueOne = 1 + tempValue * stepScaleInSectionOne;
        }
        return valueOne;
    }

    /**
     * Needs barHeight, range and step set first; in stretch mode onLayout computes lineNum and
     * realYonDraw itself, so they are skipped here.
     */
    private void initBarDescription(int bareType) {
        Logger.d(TAG, "init barHeight = " + barHeight + " valueStep = " + valueStep);
        if (bareType == SCALE_BAR_TYPE_NORMAL) {
            marginRight = AppUtil.getDimensionPixelSize(R.dimen.scale_margin_right_normal);
        }
        if (!isStretchByWidth) {
            calcuLineNum();
            realYonDraw = getRealyOnDraw();
        }
        if (valueDescription != null) {
            setContentDescription(valueDescription, currentValue);
        }
    }

    /**
     * The null check keeps a single Paint; drawLines changes its colour per line.
     */
    private void initPainter() {
        if (linePaint == null) {
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(getLineNormalColor());
            linePaint.setDither(true);
            linePaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Only a two-section bar with distinct min and mid can refuse: when the controller reports the
     * action started in section one, lines past its mid progress toward the maximum are not
     * highlighted.
     */
    private boolean isCanShowAsHighlight(int i) {
        boolean canShowAsHighlight = true;
        if (twoSectionSeekBarController != null && !(Math.abs(
                minValue - midValue) < SCALE_BAR_DRAW_OFFSET_SMALL)) {
            boolean dayOffset = isVertical
                    && i >= twoSectionSeekBarController.getMidProgress();
            boolean yearOffset =
                    !isVertical && i <= twoSectionSeekBarController.getMidProgress();
            boolean isCurrentPosAddDayOffset = dayOffset || yearOffset;
            if ((!twoSectionSeekBarController.isStartedInSectionOne() || !isCurrentPosAddDayOffset)
                    && twoSectionSeekBarController.isStartedInSectionOne()) {
                canShowAsHighlight = false;
            }
        }
        return canShowAsHighlight;
    }

    /**
     * Covers seven lines, currentIndex and three either side, and none while currentIndex is unset
     * or out of range.
     */
    private boolean isHighlightArea(int i) {
        boolean isHighlightArea = this.currentIndex >= 0 && this.currentIndex <= lineNum - 1
                && i <= this.currentIndex + 3 && i >= this.currentIndex - 3;
        return isHighlightArea;
    }

    /**
     * Check and set whether to draw a mirror in Arabic.
     *
     * @return if need draw mirror
     */
    private boolean isNeedDoMirror() {
        // Only horizontal bars mirror; draw flips the canvas and onTouchEvent flips x to match.
        return DevkitUiUtil.isLayoutDirectionRtl(
                getContext()) && !isVertical && isNeedDoMirrorInRtlLanguage;
    }

    /**
     * In stretch mode the value is a line index and is mapped back to the origin range: origin
     * 0..100 with 51 lines turns index 15 into 100 * 15 / 50 = 30.
     */
    private void onValueChanged(float value, boolean fromUser) {
        if (isStretchByWidth) {
            value = (originMaxValue - originMinValue) * value / (lineNum - 1) + originMinValue;
        }
        if (scaleValueChangedListener != null) {
            scaleValueChangedListener.onScaleValueChanged(value, lineNum,
                    currentIndex, fromUser);
        }
    }

    private void setContentDescription(float value) {
        // Locale.ROOT keeps '.' as the decimal separator; updateContentDescription later replaces
        // this one-decimal text when valueDescription is set.
        String strValue = String.format(Locale.ROOT, "%.1f", value);
        setContentDescription(strValue);
    }

    private void setContentDescription(String format, float value) {
        String strValue;
        if (valueDescriptionType == 2) {
            // Adding 0.5 before truncating rounds non-negative values half up, so 2.5 is announced
            // as 3.
            strValue = String.format(Locale.ENGLISH, format, (int) (value + 0.5f));
        } else if (valueDescriptionType == 3) {
            strValue = String.format(Locale.ENGLISH, format, value);
        } else {
            Logger.d(TAG, "ignored description");
            return;
        }
        setContentDescription(strValue);
    }

    private void setLine(int width, int length) {
        this.lineWidth = width;
        this.lineLength = length;
    }

    private void setValueByIndexInner(int index, boolean isFromUser) {
        // The same index sends no callbacks, so repeated taps on one line do not notify again.
        if (currentIndex != index) {
            currentIndex = index;
            float value = getValueByIndex(index);
            setValueToInner(value, isFromUser);
            invalidate();
        }
    }

    private void setValueToInner(float value, boolean isFromUser) {
        // Clamping here keeps listeners within [minValue, maxValue] whatever the caller passes.
        currentValue = Util.clamp(value, minValue, maxValue);
        onValueChanged(currentValue, isFromUser);
        setContentDescription(currentValue);
        updateContentDescription();
        invalidate();
    }

    /**
     * Besides setting the text, it takes focus and sends an accessibility-focus event so the new
     * value is announced.
     */
    private void updateContentDescription() {
        if (valueDescription != null) {
            setContentDescription(valueDescription, currentValue);
            requestFocus();
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /**
     * Styles line i by its distance from currentIndex: up to three lines away take the theme
     * colour, distances 0 to 6 get thickness and length tapering outwards from the selected line,
     * and anything farther gets defaults and skips the animated lengthening.
     */
    private void updateLineInfo(int i) {
        final int line3 = 3;
        final int line4 = 4;
        final int line5 = 5;
        final int line6 = 6;
        int subIndex = Math.abs(i - currentIndex);
        if (subIndex <= line3) {
            linePaint.setColor(UiUtil.getProductThemeColor());
        } else {
            linePaint.setColor(getLineNormalColor());
        }

        if (subIndex == INDEX_0) {
            setLine(MAX_LINE_HIGHT, MAX_LINE_LENGTH);
            currentY = getRawyByy((int) convertIndexToValue(i));
        } else if (subIndex == INDEX_1) {
            setLine(MID_LINE_HIGHT, AppUtil
                    .getDimensionPixelSize(R.dimen.scale_center_length_two));
        } else if (subIndex == INDEX_2) {
            setLine(MID_LINE_HIGHT, AppUtil
                    .getDimensionPixelSize(R.dimen.scale_center_length_three));
        } else if (subIndex == INDEX_3) {
            setLine(DEFAULT_LINE_HIGHT, AppUtil.getDimensionPixelSize(
                    R.dimen.scale_center_length_four));
        } else if (subIndex == line4) {
            setLine(DEFAULT_LINE_HIGHT, AppUtil.getDimensionPixelSize(
                    R.dimen.scale_center_length_five));
        } else if (subIndex == line5) {
            setLine(DEFAULT_LINE_HIGHT, AppUtil.getDimensionPixelSize(
                    R.dimen.scale_center_length_six));
        } else if (subIndex == line6) {
            setLine(DEFAULT_LINE_HIGHT, AppUtil.getDimensionPixelSize(
                    R.dimen.scale_center_length_seven));
        } else {
            setLine(DEFAULT_LINE_HIGHT, DEFAULT_LINE_LENGTH);
            return;
        }
        //Dynamic change length
        float extraLength = lineLength - DEFAULT_LINE_LENGTH;
        // The length above default is added again, scaled by 1 - currentHighlightLengthScale: with
        // length 40 and default 20, scale 1 keeps 40, 0.5 gives 50 and 0 gives 60, so lines grow
        // as the animator runs from 1 to 0.
        lineLength = (int) ((1.0f - currentHighlightLengthScale) * extraLength + lineLength);
    }

    /**
     * With min 0, max 5 and step 0.5 there are 10 steps; 10 and 20 are under 30, so multiple 3
     * gives 30 intervals, lineNum 31 and stepBy 31 / 10 = 3 lines per step.
     */
    protected void calcuLineNum() {
        if (Util.floatEqual(valueStep, 0.0f) || maxValue < minValue) {
            Logger.w(TAG, "calcLineNum ignored, step=" + valueStep
                    + ", max=" + maxValue + ", min=" + minValue);
            return;
        }

        // Truncation drops a partial last step, and a range smaller than one step leaves lineNum
        // unchanged.
        int numInit = (int) ((maxValue - minValue) / valueStep);
        if (numInit <= 0) {
            Logger.w(TAG, "calcLineNum ignored, numInit=" + numInit);
            return;
        }
        int multiple = INDEX_1;
        int num = numInit;
        while (num < MIN_LINE_NUM) {
            multiple++;
            num = multiple * numInit;
        }

        lineNum = num + 1;
        Logger.e(TAG, "lineNum = " + lineNum);
        stepBy = lineNum / numInit;
    }

    /**
     * Only stores the configuration; stretch-mode onLayout reads its value as the default
     * position.
     */
    public void changed(@NonNull MenuConfiguration newConfig) {
        Logger.d(TAG, "menuConfiguration changed. old:" + menuConfiguration + ", "
                + "new:" + newConfig + ", stretchByWidth:" + isStretchByWidth);
        menuConfiguration = newConfig;
    }

    /**
     * Flips the view around its centre so RTL horizontal bars run right to left; save and restore
     * keep the flip from leaking into later drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        if (isNeedDoMirror()) {
            canvas.save();
            canvas.scale(-1, 1, getWidth() * 0.5f, getHeight() * 0.5f);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Linear example with min 0, step 0.5, stepBy 3 and 31 lines: 2.0 lies on a step (20 % 5 == 0)
     * and gives 4 * 3 = 12; 2.25 does not, so 4.5 + 0.5 truncates to 5 and gives 15. Vertical bars
     * mirror these to 18 and 15.
     */
    public int getIndexByValue(float value) {
        if (Util.floatEqual(valueStep, 0.0f)) {
            return 0;
        }
        //Convert float to int
        float convertF2I = (value * STEP_NUMBER_SCALE % (STEP_NUMBER_SCALE * valueStep)
                == 0) ? 0.0f : STEP_NUMBER_OFFSET;
        int index = 0;
        if (midIndex > 0) {
            if (value < midValue) {
                if (subMidIndex > 0) {
                    index = getIndexToMinValue(value, convertF2I);
                } else {
                    index = (int) ((value - minValue) / valueStep / stepScaleInSectionOne
                            + convertF2I) * stepBy;
                }
            } else {
                // midIndex is stored mirrored for vertical bars, so it is converted back before
                // second-section steps are counted from it.
                int temp = (isVertical) ? lineNum - 1 - midIndex : midIndex;
                index = (int) ((value - midValue) / valueStep / stepScaleInSectionTwo
                        + convertF2I) * stepBy + temp;

            }
        } else {
            index = (int) ((value - minValue) / valueStep + convertF2I) * stepBy;
        }
        return isVertical ? lineNum - 1 - index : index;
    }

    /**
     * Pixel positions of the range ends follow from their lines; on vertical bars the maximum gets
     * the smaller coordinate.
     */
    public float getMaxPosition() {
        return convertIndexToValue(getIndexByValue(maxValue));
    }

    public float getMidPosition() {
        return convertIndexToValue(getIndexByValue(midValue));
    }

    public float getMinPosition() {
        return convertIndexToValue(getIndexByValue(minValue));
    }

    public float getPosition() {
        return convertIndexToValue(currentIndex);
    }

    protected float getPostionOfValue(float value) {
        return convertIndexToValue(getIndexByValue(value));
    }

    /**
     * Returns -1 here, as do getRawyByy and getyByRawy.
     */
    public float getRawYofCurrentPosition() {
        return -1;
    }

    public int getRawyByy(int y) {
        return -1;
    }

    public float getSubMidPosition() {
        return convertIndexToValue(getIndexByValue(subMidValue));
    }

    public float getThirdMidPosition() {
        return convertIndexToValue(getIndexByValue(thirdMidValue));
    }

    public float getValue() {
        return currentValue;
    }

    /**
     * Get the value by index.
     *
     * @param index index
     * @return value
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_IDIV_CAST_TO_DOUBLE")
    public float getValueByIndex(int index) {
        // Works in left-to-right order; indices between step marks round up to the next step.
        int counter = (isVertical) ? lineNum - 1 - index : index;
        int startInt = INDEX_0;
        // With min 0, step 0.5 and stepBy 3, index 13 gives 13 / 3 = 4 plus 1, so 2.5, while index
        // 12 gives exactly 2.0.
        if (!(counter % stepBy == INDEX_0)) {
            startInt = INDEX_1;
        }
        float value = 0.0f;
        if (midIndex > 0) {
            int preHalfValue = (isVertical) ? lineNum - 1 - midIndex : midIndex;
            // The mid line itself still belongs to the first section.
            if (counter <= preHalfValue) {
                if (subMidIndex > 0) {
                    value = getValueOne(counter, startInt);
                } else {
                    value = minValue + ((counter / stepBy) + startInt)
                            * valueStep * stepScaleInSectionOne;
                }
            } else {
                float tempValue =
                        ((counter - preHalfValue) / stepBy) + startInt;
                value = midValue + tempValue * valueStep * stepScaleInSectionTwo;
            }
        } else {
            float tempValue = minValue + ((counter / stepBy) + startInt) * valueStep;
            value = tempValue;
        }
        // Rounds to two decimals through text; Locale.ENGLISH gives a '.' separator that
        // Float.valueOf can parse.
        try {
            value = Float.valueOf(
                    String.format(Locale.ENGLISH, "%.2f", value));
        } catch (NumberFormatException e) {
            Logger.e(TAG, "convert float exception: " + CameraUtil.getExceptionMessage(e));
            value = ZOOM_DEFAULT_VALUE;
        }
        return value;
    }

    /**
     * Interpolates by distance from the minimum line, using absolute distances so mirrored
     * vertical bars work the same, and each section maps between its own end values. Linear
     * example: minimum at 50, maximum at 350, range 0..5 and y 200 give 150 / 300 * 5 = 2.5.
     */
    public float getValueByY(float y) {
        float minPosition = getMinPosition();
        float maxPosition = getMaxPosition();
        float total = maxPosition > minPosition ? maxPosition - minPosition :
                minPosition - maxPosition;
        float currentDistance = y > minPosition ? y - minPosition :
                minPosition - y;
        if (midIndex > 0) {
            float midPosition = getMidPosition();
            float midDistance = midPosition > minPosition ? midPosition - minPosition :
                    minPosition - midPosition;
            float midMaxDistance = maxPosition > midPosition ? maxPosition
                    - midPosition : midPosition - maxPosition;
            if (currentDistance >= midDistance) {
                float distance2 = y > midPosition
                        ? y - midPosition : midPosition - y;
                return (maxValue - midValue) * distance2 / midMaxDistance + midValue;
            } else {
                if (subMidIndex > 0) {
                    // In three-section mode the line of value 1 bounds the lowest section.
                    float subMidPosition = convertIndexToValue(getIndexByValue(1));
                    float subMidDistance = subMidPosition > minPosition
                            ? subMidPosition - minPosition
                            : minPosition - subMidPosition;
                    float midToSubMaxDistance = midPosition > subMidPosition ? midPosition
                            - subMidPosition : subMidPosition - midPosition;
                    if (currentDistance < subMidDistance) {
                        return (1 - minValue) * currentDistance / subMidDistance + minValue;
                    } else {
                        float distance3 = y > subMidPosition
                                ? y - subMidPosition : subMidPosition - y;
                        return (midValue - 1) * distance3 / midToSubMaxDistance + 1;
                    }
                } else {
                    return (midValue - minValue) * currentDistance / midDistance + minValue;
                }
            }
        } else {
            return ((maxValue - minValue) * currentDistance / total) + minValue;
        }
    }

    public int getyByRawy(int rawy) {
        return -1;
    }

    /**
     * Run after the range, step, barHeight and current value are set, and again whenever they
     * change.
     */
    public void init(int bareType) {
        initBarDescription(bareType);
        // the field keeps -1 while indexes are computed below, so getIndexByValue stays linear
        int midLineIndex = -1;
        midIndex = -1;
        subMidIndex = -1;
        float midPosition = 0.5f;
        // A negative product means midValue lies strictly between min and max.
        float yearOffset = (maxValue - midValue) * (minValue - midValue);
        if (yearOffset < 0) {
            // midLineIndex starts at the middle value's line; midPosition is the share of the
            // value range below midValue and midIndexPercent the share of lines below
            // midLineIndex, with signs cancelling for mirrored vertical indices.
            midLineIndex = getIndexByValue((maxValue + minValue) * midPosition);
            midPosition = (midValue - minValue) / (maxValue - minValue);
            float minIndex = getIndexByValue(minValue);
            float maxIndex = getIndexByValue(maxValue);
            float midIndexPercent = (midLineIndex - minIndex) / (maxIndex - minIndex);
            // Three-section mode needs a minimum below 1 and value 1 named as sub or third mid
            // value.
            if (minValue < 1f && (subMidValue == 1f || thirdMidValue == 1f)) {
                midLineIndex = getIndexByValue((maxValue - minValue) * MID_INDEX + minValue);
                midIndexPercent = (midLineIndex - minIndex) / (maxIndex - minIndex);
                subMidIndex = getIndexByValue((maxValue - minValue) * SUB_MID + minValue);
                Logger.d(TAG, "lineNum = " + lineNum + " subMidIndex = "
                        + subMidIndex + " midIndex = " + midLineIndex);
                float temp1 = (midValue - 1) / (maxValue - minValue);
                float temp2 = (midLineIndex - subMidIndex) / (maxIndex - minIndex);
                // temp1 is the value share from 1 to midValue and temp2 the line share between
                // their lines, so the ratio stretches valueStep until those lines cover exactly
                // that span.
                stepScaleInSectionOne = temp1 / temp2;
                Logger.d(TAG, "midToSubMidValuePercent = " + temp1
                        + " midToSubMidIndexPercent = " + temp2
                        + " stepScaleInSectionOne = " + stepScaleInSectionOne);
                temp1 = midPosition - temp1;
                temp2 = midIndexPercent - temp2;
                // The leftover value share min..1 is spread over the lines below the value-1 line.
                stepScaleInSubSectionOne = temp1 / temp2;
                Logger.d(TAG, "midToMinValuePercent - midToSubMidValuePercent = " + temp1
                        + " midToMinIndexPercent - midToSubMidIndexPercent = " + temp2
                        + " stepScaleInSubSectionOne = " + stepScaleInSubSectionOne);
            } else {
                // Range 0..10 with step 0.5 and mid 2 gives midPosition 0.2 and midIndexPercent
                // 0.5, so first-section lines step 0.4 valueStep and second-section lines (1 -
                // 0.2) / (1 - 0.5) = 1.6.
                stepScaleInSectionOne = midPosition / midIndexPercent;
            }
            stepScaleInSectionTwo =
                    (1 - midPosition) / (1 - midIndexPercent);
            twoSectionSeekBarController = new TwoSectionSeekBarController(
                    midLineIndex + (isVertical ? VERTICAL_OFFSET : HORIZONTAL_OFFSET),
                    getIndexByValue(maxValue));
        } else if (midValue == maxValue) {
            twoSectionSeekBarController = new TwoSectionSeekBarController(
                    getIndexByValue(midValue) + (isVertical ? VERTICAL_OFFSET
                            : HORIZONTAL_OFFSET),
                    getIndexByValue(maxValue));
        } else {
            twoSectionSeekBarController = null;
        }
        // Assigned only after every measurement above; currentIndex is the first lookup to use the
        // sections.
        midIndex = midLineIndex;
        currentIndex = getIndexByValue(currentValue);
        Logger.d(TAG, "init currentIndex = " + currentIndex);
    }

    /**
     * Also forwards the stop-at-mid flag when init created a controller.
     */
    public void init(int bareType, boolean isStopUpMid) {
        init(bareType);
        if (twoSectionSeekBarController != null) {
            twoSectionSeekBarController.setNeedStopUpMid(isStopUpMid);
        }
    }

    /**
     * The block goes first so the ticks are painted over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawSolidRect(canvas);
        drawLines(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Values become line indices: a 300-pixel bar with spacing 10 gets 31 lines and values
        // 0..30. The start and stop calls around setValueTo replay the highlight animation at the
        // configured default.
        if (isStretchByWidth) {
            barHeight = isVertical ? getHeight() : getWidth();
            width = AppUtil.getDimensionPixelSize(R.dimen.wave_bar_horizontal_width);
            lineNum = (int) (barHeight / lineSpace + 1);
            valueStep = 1.0f;
            stepBy = 1;
            minValue = 0.0f;
            midValue = 0.0f;
            maxValue = lineNum - 1;
            realYonDraw = getRealyOnDraw();
            setOneActionStart();
            float defaultValue = 0.0f;
            if (menuConfiguration != null) {
                defaultValue = SecurityUtil.parseFloat(menuConfiguration.getValue());
            }
            setValueTo(defaultValue);
            setOneActionStop();
        }
    }

    /**
     * The target position is clamped between the two end lines, swapped first because vertical
     * bars put the maximum above. The listener must be set; it receives the position plus getTop,
     * placing it in the parent's coordinates.
     */
    public void onMovingBy(float pos, float distance) {
        float temp = pos + distance;
        float max = getMaxPosition();
        float min = getMinPosition();
        if (max < min) {
            float temp2 = max;
            max = min;
            min = temp2;
        }

        if (temp > max) {
            temp = max;
        }
        if (temp < min) {
            temp = min;
        }
        float newValue = getValueByY(temp);
        // Index and value change only when the value does, so drags inside one value send nothing
        // to the value listener.
        if (currentValue != newValue) {
            currentIndex = getLineIndexByY((int) temp);
            currentValue = newValue;
            setValueToInner(newValue, true);
        }
        movingListener.moving(this, temp + getTop());
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (null == movingListener) {
            return;
        }
        if (screenState == View.SCREEN_STATE_ON) {
            movingListener.onStartMoving(this);
        }
    }

    /**
     * Acts only when movingListener accepts the event and otherwise returns false so the event is
     * not consumed. The axis coordinate is y for vertical bars and x otherwise, flipped in
     * mirrored layout.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SF_SWITCH_FALLTHROUGH")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        int yPosition = (int) (isNeedDoMirror()
                ? (getWidth() - ev.getX()) : (isVertical ? ev.getY() : ev.getX()));
        if (movingListener != null && movingListener.isHandleEvent(ev)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops any running highlight animation and fixes highlighted lines at their
                    // base length for the gesture.
                    setOneActionStart();
                    downY = (int) (isNeedDoMirror()
                            ? (getWidth() - ev.getX()) : (isVertical ? ev.getY() : ev.getX()));
                    isMoving = false;
                    scaleBarPostionWhenDown = getPosition();
                    movingListener.onStartTouching(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the finger passes the threshold the gesture stays a drag even if it
                    // returns.
                    if (Math.abs(yPosition - downY) >= MOVE_MINDISSTANCE) {
                        isMoving = true;
                    }
                    // The offset is applied to the line's position at down, so the selected line
                    // moves with the finger's delta.
                    onMovingBy(scaleBarPostionWhenDown, yPosition - downY);
                    // update description
                    setContentDescription(currentValue);
                    yyPositionMove = yPosition;
                    currentValueMove = currentValue;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap jumps to the line under the down point and reports that point in view
                    // coordinates.
                    if (!isMoving) {
                        int index = getLineIndexByY(downY);
                        setValueByIndex(index, true);
                        movingListener.moving(this, downY);
                        Logger.d(TAG, "action up, yPosition = " + yPosition + " currentValue = "
                                + currentValue);
                    }
                    onUp();
                    Logger.d(TAG, "action up, yPositionMove = " + yyPositionMove
                            + " currentValueMove = " + currentValueMove + " currentValue = "
                            + currentValue + " yPosition = " + yPosition);
                    // Starts the animation that lengthens highlighted lines after release.
                    setOneActionStop();
                    break;
                default:
                    // do nothing
            }
        } else {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Reports the final value as a user change even when it did not change, then calls
     * onStopTouching, so movingListener must be set.
     */
    public void onUp() {
        if (currentValue > maxValue) {
            currentValue = maxValue;
        }
        if (currentValue < minValue) {
            currentValue = minValue;
        }
        onValueChanged(currentValue, true);
        updateContentDescription();
        setContentDescription(currentValue);
        movingListener.onStopTouching(this);
        invalidate();
    }

    public void setBarHeight(int height) {
        barHeight = height;
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void setDirection(boolean isleft) {
        isLeft = isleft;
        invalidate();
    }

    /**
     * set LineSpace, range is 0-1
     *
     * @param ratio ratio
     */
    public void setLineSpaceRatio(float ratio) {
        // Below 1 the spacing blends the default thickness (ratio 0) with the dimension spacing
        // (ratio 1): spacing 12, thickness 2 and ratio 0.5 give 6 + 1 = 7. lineNum and realYonDraw
        // are not recomputed, so call this before init.
        float tempSpace = 0.0f;
        if (ratio < 1.0f) {
            tempSpace = AppUtil.getDimensionPixelSize(R.dimen.scale_line_space) * ratio;
            tempSpace = (1.0f - ratio) * DEFAULT_LINE_HIGHT + tempSpace;
        } else {
            tempSpace = AppUtil.getDimensionPixelSize(R.dimen.scale_line_space);
        }
        lineSpace = tempSpace;
        Logger.i(TAG, "new lineSpace is " + lineSpace
                + " lineNum is " + lineNum);
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMenuConfiguration(MenuConfiguration menuConfiguration) {
        this.menuConfiguration = menuConfiguration;
    }

    public void setMidValue(float midValue) {
        this.midValue = midValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMovingListener(MovingListener listener) {
        this.movingListener = listener;
    }

    public void setNeedDoMirrorInRtlLanguage(boolean needDoMirrorInRTLLanguage) {
        this.isNeedDoMirrorInRtlLanguage = needDoMirrorInRTLLanguage;
    }

    /**
     * Cancels the running animation and sets the scale to 1, so highlighted lines sit at their
     * base length during a gesture.
     */
    public void setOneActionStart() {
        lineHighlightAnimator.cancel();
        currentHighlightLengthScale = 1.0f;
        invalidate();
        if (twoSectionSeekBarController != null) {
            twoSectionSeekBarController.setOneActionStart();
        }
    }

    public void setOneActionStop() {
        if (twoSectionSeekBarController != null) {
            twoSectionSeekBarController.setOneActionStop();
        }
        // Clearing old listeners first keeps a single listener however often this runs.
        lineHighlightAnimator.removeAllUpdateListeners();
        lineHighlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                currentHighlightLengthScale = (Float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        lineHighlightAnimator.setDuration(HIGH_LIGHT_ANIMATOR_TIME);
        // The animator is started through the main thread.
        HandlerThreadUtil.runOnMainThread(() -> lineHighlightAnimator.start());
    }

    public void setOriginMaxValue(float originMaxValue) {
        this.originMaxValue = originMaxValue;
    }

    public void setOriginMinValue(float originMinValue) {
        this.originMinValue = originMinValue;
    }

    public void setScaleValueChangedListener(
            ScaleValueChangedListener scaleValueChangedListener) {
        this.scaleValueChangedListener = scaleValueChangedListener;
    }

    public void setStretchByWidth(boolean stretchByWidth) {
        isStretchByWidth = stretchByWidth;
    }

    public void setThirdMidValue(float thirdMidValue) {
        this.thirdMidValue = thirdMidValue;
    }

    public void setToVerticalLayout(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public void setValueByIndex(int index, boolean isFromUser) {
        // Vertical bars give the maximum the lower index, so the bounds swap: 31 lines over 0..5
        // clamp to 0..30 either way.
        int minIndex = getIndexByValue(isVertical ? maxValue : minValue);
        int maxIndex = getIndexByValue(isVertical ? minValue : maxValue);
        int currentIndex = Util.clamp(index, minIndex, maxIndex);
        if (twoSectionSeekBarController != null) {
            boolean isHandled = twoSectionSeekBarController.onProgressChanged(
                    currentIndex,
                    isFromUser);
            // A move the controller rejects, on a bar with distinct min and mid, selects the
            // controller's mid line instead; the value is then recomputed from the field
            // currentIndex, which the local variable shadows.
            if (!isHandled && Math.abs(minValue - midValue) > SCALE_BAR_DRAW_OFFSET_BIG) {
                setValueByIndexInner(twoSectionSeekBarController.getMidProgress(),
                        isFromUser);
                currentValue = getValueByIndex(this.currentIndex);
                return;
            }
        }

        setValueByIndexInner(currentIndex, isFromUser);
    }

    public void setValueDescription(String scaleDescription) {
        this.valueDescription = scaleDescription;
    }

    public void setValueDescriptionType(int type) {
        this.valueDescriptionType = type;
    }

    public void setValueStep(float step) {
        this.valueStep = step;
    }

    public void setValueTo(float value) {
        setValueTo(value, true);
    }

    /**
     * set Value
     *
     * @param isFromUser isFromUser
     */
    public void setValueTo(float value, boolean isFromUser) {
        // In stretch mode the value is scaled onto line indices and capped at the last line:
        // origin 0..100 with 51 lines turns 30 into 15.
        if (isStretchByWidth) {
            float ratio = (value - originMinValue) * (lineNum - 1)
                    / (originMaxValue - originMinValue);
            value = ratio;
            // Without lines nothing can be selected.
            if (lineNum == 0) {
                return;
            }
            if (value > lineNum - 1) {
                int temp = lineNum - 1;
                value = temp;
            }
        }
        // Skipped when the flag matches and the value differs by at most 1e-5, which avoids
        // duplicate callbacks.
        if (mIsFromUser != isFromUser || Math.abs(
                currentValue - value) > 1e-05) {
            mIsFromUser = isFromUser;
            currentIndex = getIndexByValue(value);
            setValueToInner(value, isFromUser);
        }
    }

    /**
     * isHandleEvent decides whether onTouchEvent acts; the other methods are called at down,
     * during drags, at lift and when the screen turns on. moving gets parent coordinates during
     * drags but the view-local down position on taps.
     */
    public interface MovingListener {
        /**
         * Check whether event need to be handled.
         *
         * @param event MotionEvent
         * @return boolean
         */
        boolean isHandleEvent(MotionEvent event);

        /**
         * Notification scale key moved to y.
         *
         * @param scaleBar scalebar
         * @param y        Y-coordinate
         */
        void moving(ScaleBar scaleBar, float y);

        /**
         * on Start Moving
         */
        void onStartMoving(ScaleBar scalebar);

        /**
         * Touch point and start moving.
         *
         * @param scaleBar scaleBar
         */
        void onStartTouching(ScaleBar scaleBar);

        /**
         * Stop moving.
         *
         * @param scaleBar scaleBar
         */
        void onStopTouching(ScaleBar scaleBar);
    }

    /**
     * Gets the clamped value (origin-range in stretch mode), lineNum and currentIndex for each
     * accepted change and on every lift.
     */
    public interface ScaleValueChangedListener {
        /**
         * Callback On value changed
         *
         * @param value       Value
         * @param lineNums    Line number
         * @param currentLine Current line number
         * @param isFromUser  value whether is from user
         */
        void onScaleValueChanged(float value, int lineNums, int currentLine, boolean isFromUser);
    }
}
